/*
 * Reads and writes files in the app's private internal storage through a Context. writeData2File()
 * replaces the named file with the string's bytes in the platform default charset, logging and
 * ignoring any failure. isFileExist() reports whether a file is present by trying to open it, and
 * only FileNotFoundException counts as absent.
 */
package com.tallania.photocollage.tools;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static void writeData2File(Context ctx, String fileName, String data) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing content instead of appending to it.
            out = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isFileExist(Context ctx, String fileName) {

        // Starts as true and is cleared only when the open fails with FileNotFoundException.
        boolean ret = true;
        FileInputStream in = null;
        try {
            in = ctx.openFileInput(fileName);
        } catch (FileNotFoundException fne) {
            ret = false;
        } finally {
            try {
                // The stream is opened only as a test and is closed straight away.
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
