/*
 * Reads the whole asset file into memory, decodes it as UTF-8 and parses it as one JSON object.
 * Errors from opening, reading or parsing propagate to the caller.
 */
package com.dorratia.cdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads the event table shipped in the assets.
 */
public class EventJsonUtil {
    private static final String FILE_NAME = "dorratia_event.json";

    public static JSONObject loadJSONFromAsset(Context context) throws Exception {
        InputStream in = context.getAssets().open(FILE_NAME);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, and each pass copies only the n bytes actually
            // read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }
}
