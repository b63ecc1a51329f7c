package com.tallania.photocollage.tools;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers of the services that render the template thumbnails.
 */
public class SvgLoadServiceUtil {

    /**
     * Writes the rendered template as a JPEG into the given stream and closes it.
     */
    public static void saveSvgScreenshot2Local(FileOutputStream fos, Bitmap bitmap) {
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
