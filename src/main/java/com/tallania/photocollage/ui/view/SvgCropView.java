package com.tallania.photocollage.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tallania.photocollage.svg.SvgPathWrapper;

import java.util.ArrayList;

/**
 * Thumbnail of one crop shape in the crop tool's strip: an ImageView that draws the shape's paths
 * over its image, filled with the svg paint (white by default; the strip turns the selected one
 * to the highlight colour). The paths are already scaled to the view's size by the caller.
 */
public class SvgCropView extends ImageView {
    private ArrayList<SvgPathWrapper> svgPathWrapperList;
    private Paint svgPaint;

    public SvgCropView(Context context) {
        this(context, null);
    }

    public SvgCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvgCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        svgPaint = new Paint();
        svgPaint.setColor(Color.WHITE);
        svgPaint.setStyle(Paint.Style.FILL);
        svgPaint.setAntiAlias(true);
        svgPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (svgPathWrapperList != null) {
            for (int i = 0; i < svgPathWrapperList.size(); i++) {
                canvas.drawPath(svgPathWrapperList.get(i).getPath(), svgPaint);
            }
        }
    }

    public Paint getSvgPaint() {
        return svgPaint;
    }

    public void setSvgPathWrapperList(ArrayList<SvgPathWrapper> svgPathWrapperList) {
        this.svgPathWrapperList = svgPathWrapperList;
    }
}
