package com.jaldevel.android.util;

import android.os.Environment;

/**
 * Storage checks.
 */
public class IOUtils {

    /**
     * True when the shared external storage is mounted for reading and writing.
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
