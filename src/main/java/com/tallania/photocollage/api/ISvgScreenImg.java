/*
 * Pairs a template name with an Android Bitmap in one mutable object. It keeps the Bitmap
 * reference passed in, so the image is shared with the caller, not copied.
 */
package com.tallania.photocollage.api;

import android.graphics.Bitmap;

public class ISvgScreenImg {

    private String templateName;
    private Bitmap bitmap;

    public ISvgScreenImg(String templateName, Bitmap bitmap) {
        this.templateName=templateName;
        this.bitmap=bitmap;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public Bitmap getBitmap() {

        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
