package com.garledex.sc.tap;

import java.io.File;

class FileUnit {
    /**
     * Deletes a file, or a folder with all it holds. A null path deletes nothing.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
