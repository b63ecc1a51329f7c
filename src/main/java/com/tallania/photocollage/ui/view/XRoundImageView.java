/*
 * Draws the image clipped to a rounded rectangle that covers the whole view. The clip path is
 * rebuilt from the new size in onSizeChanged, and onDraw applies it before ImageView draws. The
 * corner radius is fixed when the view is built; at density 3 it comes to 24 px.
 */
package com.tallania.photocollage.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image clipped to a rounded rectangle (the app icon of the native ad
 * on the share screen).
 */
public class XRoundImageView extends ImageView {
    private float cornerRadius;
    private Path roundPath = new Path();
    private RectF roundRect = new RectF();

    public XRoundImageView(Context context) {
        this(context, null);
    }

    public XRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 8 dp corners
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundRect.set(0, 0, w, h);
        roundPath.reset();
        // The same radius is used for the x and y corners, so the corners are circular arcs.
        roundPath.addRoundRect(roundRect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the clip from affecting whatever the view draws after onDraw.
        canvas.save();
        canvas.clipPath(roundPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
