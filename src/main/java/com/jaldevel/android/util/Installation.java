package com.jaldevel.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Id of this installation: a random UUID written to the file INSTALLATION in the app's files
 * directory on first use and read back afterwards, so it lasts until the app data is cleared.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    /**
     * The UUID text, e.g. "0f8fad5b-d9cb-469f-a165-70867728950e".
     */
    public static synchronized String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes, "UTF-8");
        } finally {
            f.close();
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
