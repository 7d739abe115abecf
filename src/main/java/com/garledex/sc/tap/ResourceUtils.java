/*
 * Fetches data over HTTP with one shared OkHttpClient, in two modes. download fetches a file from
 * the CDN by its relative path, de-duplicated through callbackMap. On a 200 reply it hands the
 * bytes to saveFile, which writes them under UpdateProxy.rootPath and reports whether that worked.
 * request returns the raw body of any URL to its ReqCallback. Both answer on OkHttp background
 * threads, so callbacks must not touch views directly.
 */
package com.garledex.sc.tap;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class ResourceUtils{
    private static String TAG = "ResourceUtils"; 
    private static OkHttpClient httpClient = new OkHttpClient();
    /**
     * Pending downloads, keyed by relative URL. A second download of a URL already in flight is
     * dropped, and its callback never fires. Concurrent, since downloads start on the caller's
     * thread while answers are handled on OkHttp threads.
     */
    private static Map<String, ResCallback> callbackMap = new ConcurrentHashMap<String, ResCallback>();
    
    /**
     * Shared by every download. The request tag carries the relative path, which is the
     * callbackMap key. The entry is removed before the callback runs, so the same path can be
     * downloaded again from inside it.
     */
    private static Callback httpCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            String url = (String)call.request().tag();
            ResCallback callback = callbackMap.get(url);
            if(callback != null ){
                callbackMap.remove(url);
                callback.callback(url, false);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String url = (String)call.request().tag();
            ResCallback callback = callbackMap.get(url);
            if(callback != null ){
                callbackMap.remove(url);
                Boolean r = false;
                // Any status other than 200 reports false without reading the body; the response
                // is closed either way.
                if(response.code() == 200){
                    byte[] data = response.body().bytes();
                    r = saveFile(url, data);
                }
                response.close();

                callback.callback(url, r);
            }
        }
    };

    /**
     * The path from ComConst.getRelativeURL serves as both the map key and the request tag. The
     * fetch always goes to the fixed CDN host plus that path, whatever host url named.
     */
    public static void download(String url, ResCallback callback){
        String cacheUrl = ComConst.getRelativeURL(url);
        ResCallback pending = callbackMap.get(cacheUrl);
        if(pending != null){
            return;
        }

        callbackMap.put(cacheUrl, callback);

        String newUrl = "https://cdn.game.example/" + cacheUrl;

        Request request = new Request.Builder()
                .url(newUrl)
                .tag(cacheUrl)
                .build();

        httpClient.newCall(request).enqueue(httpCallback);
    }

    /**
     * A null or empty url calls back at once, on the caller's thread, with null data. Otherwise
     * the callback itself travels as the request tag and is called on an OkHttp thread: with the
     * body on 200, and with null on failure or any other status, so callers cannot tell these
     * cases apart.
     */
    public static void request(String url, ReqCallback callback){
        if(url == null || url.equals("")){
            if(callback != null ){
                callback.callback(url, null);
            }
            return;
        }

        Request request = new Request.Builder()
            .url(url)
            .tag(callback)
            .build();

            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ReqCallback callback = (ReqCallback)call.request().tag();
                    if(callback != null){
                        callback.callback(call.request().url().toString(), null);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ReqCallback callback = (ReqCallback)call.request().tag();
                    if(callback != null ){
                        byte[] data = null;
                        if(response.code() == 200){
                            data = response.body().bytes();
                        }
                        response.close();
                        callback.callback(call.request().url().toString(), data);
                    }
                }
            });
    }

    /**
     * Returns false for null or empty input and for a path that resolves outside the cache root.
     * An existing file is deleted and rewritten, and missing parent folders are created first. Any
     * exception, including one from the canonical path check, is counted through
     * UpdateProxy.saveFileError.
     */
    public static Boolean saveFile(String cacheURL, byte[] data){
        if(cacheURL == null || data == null ||  data.length == 0){
            return false;
        }
        // 缓存数据
        String url = ComConst.getRelativeURL(cacheURL);
        String outFileName = UpdateProxy.rootPath + url;

        try {
            File saveFile = new File(outFileName);
            if (!isInsideRoot(saveFile)) {
                Log.d(TAG, "保存文件失败:" + outFileName);
                return false;
            }
            if (saveFile.exists()) {
                saveFile.delete();
            } else {
                String filepath = saveFile.getParent();
                File dir = new File(filepath);

                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }

            FileOutputStream out = new FileOutputStream(saveFile);
            try {
                out.write(data);
                out.flush();
            } finally {
                out.close();
            }
            return true;
        } catch(Exception e){
            Log.d(TAG, "保存文件失败:" + outFileName);
            UpdateProxy.saveFileError();
        }
        return false;
    }

    /**
     * Canonical paths resolve .. and links, so root /c/cdn/ with url ../x.png gives /c/x.png and
     * is rejected. The added trailing separator keeps a sibling such as /c/cdn2/a from matching
     * /c/cdn. A null root falls back to the current directory.
     */
    private static boolean isInsideRoot(File file) throws IOException {
        String root = UpdateProxy.rootPath == null ? "" : UpdateProxy.rootPath;
        String base = new File(root.isEmpty() ? "." : root).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }
}
