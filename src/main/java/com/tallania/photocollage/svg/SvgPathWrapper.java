/*
 * Pairs one android.graphics.Path with the drawing attributes read for it: a width and height, an
 * opacity, a fill colour and a style class name. It is a plain holder with no logic. Nothing here
 * checks ranges or ties the stored width and height to the real bounds of the Path.
 */
package com.tallania.photocollage.svg;

import android.graphics.Path;

public class SvgPathWrapper {
    private float pathWidth;
    private float pathHeight;
    /**
     * No range is enforced, and an unset opacity stays at 0.
     */
    private float opacity;
    /**
     * Stored as the raw colour text and not parsed here.
     */
    private String fillColor;
    private String styleClassName;

    //each path for a image area
    private Path path;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public float getPathWidth() {
        return pathWidth;
    }

    public void setPathWidth(float pathWidth) {
        this.pathWidth = pathWidth;
    }

    public float getPathHeight() {
        return pathHeight;
    }

    public void setPathHeight(float pathHeight) {
        this.pathHeight = pathHeight;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public String getStyleClassName() {
        return styleClassName;
    }

    public void setStyleClassName(String styleClassName) {
        this.styleClassName = styleClassName;
    }
}
