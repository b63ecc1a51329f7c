/*
 * Shows a bitmap stretched to fill the view, dims it everywhere except inside a crop outline, and
 * lets the user move and resize that outline by touch. The outline is either a fixed 200 by 200
 * square or the union of the paths from setSvgPathWrapperList, and the shared matrix maps it into
 * view coordinates. onTouchEvent hit-tests the corners, the interior and the edge handles against
 * pathRectF from the last onDraw, and the update methods post scales or translations onto matrix.
 * invalidate then makes onDraw rebuild path, pathRectF and the clipped copy. cropBitmap cuts that
 * copy to the outline's bounds, so setBitmap and at least one draw must come before it.
 */
package com.tallania.photocollage.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.svg.SvgPathWrapper;
import com.tallania.photocollage.tools.Utils;

import java.util.ArrayList;

public class CropView extends View {

    private static final float MIN_SCALE = 0.5F;
    private Bitmap bitmap;
    /**
     * When this list is non-null and non-empty, onDraw joins its paths into the crop outline
     * instead of the square; reset() sets it back to null.
     */
    private ArrayList<SvgPathWrapper> svgPathWrapperList;
    /**
     * Divisor for the SVG's starting scale. onDraw computes 400 / svgWidth in integer arithmetic,
     * so the default 100 gives a factor of 4 and a 400-pixel outline.
     */
    private int svgWidth = 100;
    private int svgHeight = 100;
    /**
     * Bounds of the transformed outline in view coordinates, recomputed on every draw. Every hit
     * test, bound check and cropBitmap reads it, and it is null until the first draw.
     */
    private RectF pathRectF;
    /**
     * Area the outline must stay inside, less circleRadius on each side. The first move or resize
     * creates it from the view size unless setBorderRectF has supplied one.
     */
    private RectF borderRectF;
    private Paint svgPaint;
    /**
     * Radius of the drawn corner dots, and also the margin the bound checks keep between the
     * outline and borderRectF.
     */
    private float circleRadius = 10;
    private Path path;
    /**
     * Same outline as path but without the matrix applied; getInitPath scales it by the matrix's
     * scale factors only.
     */
    private Path initPath;
    /**
     * Together these flags make each branch of onDraw reset the matrix only when the view switches
     * from the other branch. The square branch resets when isTwo is set and then sets isOne; the
     * SVG branch does the reverse. They start as isOne false and isTwo true, so the first square
     * frame sets up the matrix.
     */
    private boolean isOne = false;
    private boolean isTwo;
    boolean isResize = false;
    private Canvas bitmapcavas;
    /**
     * Copy of bitmap scaled to the view size, rebuilt on every draw.
     */
    private Bitmap canvasBitmap;
    /**
     * Transparent view-sized bitmap into which each draw paints canvasBitmap clipped to the
     * outline. It is the undimmed crop area on screen and the source for cropBitmap.
     */
    private Bitmap emptyBitmap;
    private Context context;
    private Paint rectPaint;
    private int rectWidth;
    private int rectHeigth;
    /**
     * Maps the outline from its own units to view coordinates. Touch handling changes it only
     * through postScale and postTranslate, so changeInitPath can read the scale from two entries.
     */
    private Matrix matrix;
    private SvgEntity svgEntity;

    /**
     * All ten values share currentStatus. Values 0 to 5 stand for idle, moving and the four
     * corners, and 6 to 9 for the four edge handles, so they must stay distinct.
     */
    private final int STATUS_IDLE = 0;
    private final int STATUS_SELECT = 1;
    private final int STATUS_SCALE_ONE = 2;
    private final int STATUS_SCALE_TWO = 3;
    private final int STATUS_SCALE_THREE = 4;
    private final int STATUS_SCALE_FOUR = 5;
    private final int LEFT = 6;
    private final int TOP = 7;
    private final int RIGHT = 8;
    private final int BOTTOM = 9;

    private float right;
    private float bottom;
    private float left;
    private float top;
    private Paint bitmapPaint;
    /**
     * Thickness of each edge handle; each handle is four times this long, 80 pixels.
     */
    private int rectFResizeWidth;
    private RectF leftRect;
    private RectF topRect;
    private RectF rightRect;
    private RectF bottomRect;
    /**
     * Black at alpha 0xaa, about 67 percent opaque, laid over the whole image to dim it outside
     * the outline.
     */
    private int mHalfTransparentColor = Color.parseColor("#aa000000");
    private int windowWidth;
    /**
     * Outline width from the first draw, used as the reference for the smallest corner scale:
     * updateRotateAndScale rejects widths under half of it. Nothing clears it, so reset() keeps
     * it.
     */
    private float initWidth;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private int currentStatus = STATUS_IDLE;

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        path = new Path();
        initPath = new Path();
        isTwo = true;
        this.context = context;
        svgPaint = new Paint();
        svgPaint.setColor(Color.WHITE);
        svgPaint.setStyle(Paint.Style.FILL);
        svgPaint.setAntiAlias(true);
        svgPaint.setDither(true);


        rectPaint = new Paint();
        rectPaint.setStrokeWidth(3f);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setAntiAlias(true);
        rectPaint.setDither(true);
        rectWidth = Utils.dip2px(50);
        rectHeigth = Utils.dip2px(50);
        matrix = new Matrix();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        rectFResizeWidth = 20;
        currentStatus = STATUS_IDLE;
        windowWidth = Utils.getDeviceWidth(context);
    }


    /**
     * Rebuilds every drawing resource on each call. It copies and scales the bitmap, recomputes
     * path and pathRectF from the matrix and, for the square outline, recreates the edge handles.
     * bitmap must be set before the first draw, because it is copied here without a null check.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty list counts the same as null and selects the square branch.
        if (svgPathWrapperList != null && svgPathWrapperList.size() > 0) {
            if (isOne) {
                isTwo = true;
                isOne = false;
                matrix.reset();
                if (svgEntity != null) {
                    // With the default svgWidth of 100 the integer division gives 4, so a 100-unit
                    // SVG becomes 400 pixels and the translate centres it as it does the square.
                    // If svgEntity is null the matrix stays identity.
                    matrix.postScale(400 / svgWidth, 400 / svgHeight);
                    matrix.postTranslate(getWidth() / 2 - 200, getHeight() / 2 - 200);
                }
            }
            // Handles left from an earlier square frame are dropped, so an SVG outline can only be
            // moved or scaled from its corners.
            leftRect = topRect = rightRect = bottomRect = null;
            // Scaling to the view size lines bitmap pixels up with view coordinates, which
            // cropBitmap relies on when it cuts emptyBitmap with pathRectF.
            canvasBitmap = Bitmap.createScaledBitmap((bitmap.copy(Bitmap.Config.ARGB_8888, true)), getWidth(), getHeight(), true);
            emptyBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmapcavas = new Canvas(emptyBitmap);
            bitmapcavas.save();
            canvas.save();

            path.reset();
            initPath.reset();
            // Each wrapper's path is appended into one outline, so several SVG shapes crop as one
            // region.
            for (int i = 0; i < svgPathWrapperList.size(); i++) {
                path.addPath(svgPathWrapperList.get(i).getPath());
                initPath.addPath(svgPathWrapperList.get(i).getPath());

            }
            pathRectF = new RectF();
            // The transform comes after the copy into initPath, so initPath keeps the
            // untransformed shape while path moves into view coordinates.
            path.transform(matrix);
            path.computeBounds(pathRectF, true);

            // Set only once, from whichever outline is drawn first.
            if (initWidth == 0) {
                initWidth = pathRectF.width();
            }


            // Clipping before drawing the full image leaves emptyBitmap transparent outside the
            // outline. Drawing it over the dimmed canvas below then shows the crop area at full
            // brightness.
            bitmapcavas.clipPath(path);
            bitmapcavas.drawBitmap(canvasBitmap, new Matrix(), null);
            canvas.drawBitmap(canvasBitmap, new Matrix(), null);
            canvas.drawColor(mHalfTransparentColor);
            canvas.drawPath(path, rectPaint);
            canvas.drawRect(pathRectF, rectPaint);
            // These dots mark the corners where onTouchEvent starts a uniform scale.
            canvas.drawCircle(pathRectF.left, pathRectF.top, circleRadius, svgPaint);
            canvas.drawCircle(pathRectF.right, pathRectF.top, circleRadius, svgPaint);
            canvas.drawCircle(pathRectF.left, pathRectF.bottom, circleRadius, svgPaint);
            canvas.drawCircle(pathRectF.right, pathRectF.bottom, circleRadius, svgPaint);


            canvas.drawBitmap(emptyBitmap, new Matrix(), bitmapPaint);
            bitmapcavas.restore();
            canvas.restore();
        } else {
            if (isTwo) {
                matrix.reset();
                isTwo = false;
                isOne = true;
                // The 200 by 200 square scaled by 2 becomes 400 by 400. For a 1080 by 1080 view
                // the translate puts it at (340, 340) to (740, 740). The offset uses the view's
                // size, not the bitmap's.
                matrix.postScale(2f, 2f);
                matrix.postTranslate(getWidth() / 2 - 200, getHeight() / 2 - 200);
            }
            // The square is rebuilt from the origin on every frame as a closed 200 by 200 outline,
            // and initPath gets the same square untransformed. Only the matrix carries the user's
            // moves and resizes.
            path.reset();
            initPath.reset();
            initPath.lineTo(200, 0);
            initPath.lineTo(200, 200);
            initPath.lineTo(0, 200);
            initPath.lineTo(0, 0);
            path.lineTo(200, 0);
            path.lineTo(200, 200);
            path.lineTo(0, 200);
            path.lineTo(0, 0);

            pathRectF = new RectF();
            path.transform(matrix);
            path.computeBounds(pathRectF, true);
            canvasBitmap = Bitmap.createScaledBitmap((bitmap.copy(Bitmap.Config.ARGB_8888, true)), getWidth(), getHeight(), true);
            emptyBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmapcavas = new Canvas(emptyBitmap);
            canvas.save();
            bitmapcavas.save();
            if (initWidth == 0) {
                initWidth = pathRectF.width();
            }
            bitmapcavas.clipPath(path);
            bitmapcavas.drawBitmap(canvasBitmap, new Matrix(), bitmapPaint);
            canvas.drawBitmap(canvasBitmap, new Matrix(), bitmapPaint);
            canvas.drawColor(mHalfTransparentColor);
            canvas.drawPath(path, rectPaint);
            canvas.drawRect(pathRectF, rectPaint);
            canvas.drawBitmap(emptyBitmap, new Matrix(), null);
            canvas.drawCircle(pathRectF.left, pathRectF.top, circleRadius, svgPaint);
            canvas.drawCircle(pathRectF.right, pathRectF.top, circleRadius, svgPaint);
            canvas.drawCircle(pathRectF.left, pathRectF.bottom, circleRadius, svgPaint);
            canvas.drawCircle(pathRectF.right, pathRectF.bottom, circleRadius, svgPaint);

            // Only this branch builds the edge handles. The SVG branch sets them to null, which
            // is why onTouchEvent null-checks them.
            // Each handle is 20 thick and 80 long, centred on its edge. For example, the left one
            // spans x from left-20 to left and y from centre-40 to centre+40.
            leftRect = new RectF(pathRectF.left - rectFResizeWidth, pathRectF.top + pathRectF.height() / 2 - rectFResizeWidth * 2, pathRectF.left, pathRectF.top + pathRectF.height() / 2 + rectFResizeWidth * 2);
            topRect = new RectF(pathRectF.left + pathRectF.width() / 2 - rectFResizeWidth * 2, pathRectF.top - rectFResizeWidth, pathRectF.left + pathRectF.width() / 2 + rectFResizeWidth * 2, pathRectF.top);
            rightRect = new RectF(pathRectF.right, pathRectF.top + pathRectF.height() / 2 - rectFResizeWidth * 2, pathRectF.right + rectFResizeWidth, pathRectF.top + pathRectF.height() / 2 + rectFResizeWidth * 2);
            bottomRect = new RectF(pathRectF.left + pathRectF.width() / 2 - rectFResizeWidth * 2, pathRectF.bottom, pathRectF.left + pathRectF.width() / 2 + rectFResizeWidth * 2, pathRectF.bottom + rectFResizeWidth);
            canvas.drawRect(leftRect, svgPaint);
            canvas.drawRect(topRect, svgPaint);
            canvas.drawRect(rightRect, svgPaint);
            canvas.drawRect(bottomRect, svgPaint);
            canvas.restore();
            bitmapcavas.restore();
        }
    }

    /**
     * @return 切完图的bitmap
     */
    public Bitmap cropBitmap() {
        // Uses emptyBitmap and pathRectF from the latest draw, so it reflects the outline as last
        // drawn. The int casts truncate: left 340.6 and width 400.9 give a 400-pixel-wide cut
        // starting at x 340. Pixels inside the bounds but outside an SVG outline are transparent.
        return Bitmap.createBitmap(emptyBitmap, (int) pathRectF.left, (int) pathRectF.top, (int) pathRectF.width(), (int) pathRectF.height(), new Matrix(), true);

    }

    /**
     * Tracks one gesture. ACTION_DOWN records what the finger grabbed in currentStatus, each
     * ACTION_MOVE applies the change since the previous event, and ACTION_UP returns to idle.
     * Pointer-down and pointer-up events from extra fingers match no case, and x and y always
     * belong to the first pointer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The order of checks sets priority: corners within 30 pixels come before the
                // interior, and the interior before the edge handles. A touch inside the outline
                // near a corner therefore scales rather than moves.
                if (circleContainsPoint(x, y, 1)) {
                    currentStatus = STATUS_SCALE_ONE;
                    oldx = x;
                    oldy = y;
                } else if (circleContainsPoint(x, y, 2)) {
                    currentStatus = STATUS_SCALE_TWO;
                    oldx = x;
                    oldy = y;
                } else if (circleContainsPoint(x, y, 3)) {
                    currentStatus = STATUS_SCALE_THREE;
                    oldx = x;
                    oldy = y;
                } else if (circleContainsPoint(x, y, 4)) {
                    currentStatus = STATUS_SCALE_FOUR;
                    oldx = x;
                    oldy = y;
                } else if (pathRectF.contains(x, y)) {
                    oldx = x;
                    oldy = y;
                    currentStatus = STATUS_SELECT;
                } else if (topRect != null && topRect.contains(x, y)) {
                    oldx = x;
                    oldy = y;
                    currentStatus = TOP;
                } else if (leftRect != null && leftRect.contains(x, y)) {
                    oldx = x;
                    oldy = y;
                    currentStatus = LEFT;
                } else if (rightRect != null && rightRect.contains(x, y)) {
                    oldx = x;
                    oldy = y;
                    currentStatus = RIGHT;
                } else if (bottomRect != null && bottomRect.contains(x, y)) {
                    oldx = x;
                    oldy = y;
                    currentStatus = BOTTOM;
                } else {
                    // If ACTION_DOWN is not claimed, the view receives no further events of this
                    // gesture and currentStatus stays unchanged.
                    return onTouchEvent;
                }
                onTouchEvent = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStatus == STATUS_SELECT) {
                    // oldx and oldy advance even when updatePos rejects the step, so a blocked
                    // drag builds up no offset that could jump later.
                    updatePos(x - oldx, y - oldy);
                    oldx = x;
                    oldy = y;
                    invalidate();
                } else if (currentStatus == STATUS_SCALE_ONE) {
                    updateRotateAndScale(x - oldx, y - oldy, 1);
                    oldx = x;
                    oldy = y;
                    invalidate();
                } else if (currentStatus == STATUS_SCALE_TWO) {
                    updateRotateAndScale(x - oldx, y - oldy, 2);
                    oldx = x;
                    oldy = y;
                    invalidate();
                } else if (currentStatus == STATUS_SCALE_THREE) {
                    updateRotateAndScale(x - oldx, y - oldy, 3);
                    oldx = x;
                    oldy = y;
                    invalidate();
                } else if (currentStatus == STATUS_SCALE_FOUR) {
                    updateRotateAndScale(x - oldx, y - oldy, 4);
                    oldx = x;
                    oldy = y;
                    invalidate();
                } else if (currentStatus == LEFT) {
                    // Dragging the left edge left (dx < 0) grows the box. Width 400 and dx -10
                    // give 400/390, about 1.026, for a new width of about 410.3. The top edge
                    // below follows the same rule on the vertical axis.
                    float dx = x - oldx;
                    //原来item的宽度/移动后的item的宽度
                    float scaleX = pathRectF.width() / (pathRectF.width() + dx);
                    oldx = x;
                    oldy = y;
                    updateEditRect(scaleX, currentStatus);
                    invalidate();
                } else if (currentStatus == TOP) {
                    float dy = y - oldy;
                    float scaleY = pathRectF.height() / (pathRectF.height() + dy);
                    oldx = x;
                    oldy = y;
                    updateEditRect(scaleY, currentStatus);
                    invalidate();
                } else if (currentStatus == RIGHT) {
                    float dx = x - oldx;
                    // For the right edge the factor is exact: width 400 and dx 10 give 1.025 and a
                    // width of 410.
                    float scaleX = (pathRectF.width() + dx) / pathRectF.width();
                    oldx = x;
                    oldy = y;
                    updateEditRect(scaleX, currentStatus);
                    invalidate();
                } else if (currentStatus == BOTTOM) {
                    float dy = y - oldy;
                    float scaleY = (pathRectF.height() + dy) / pathRectF.height();
                    oldx = x;
                    oldy = y;
                    updateEditRect(scaleY, currentStatus);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends the gesture; the outline keeps its last transform in matrix.
                currentStatus = STATUS_IDLE;
                isResize = false;
                break;
        }
        return onTouchEvent;
    }

    /**
     * @param scale  缩放值
     * @param status 缩放的边
     */
    private void updateEditRect(float scale, int status) {
        // The pivot is the opposite edge, so only the dragged edge moves. Before scaling, the
        // method predicts where that edge would land and drops the step if it would come within
        // circleRadius of borderRectF. With the right edge at 740, width 400 and a left factor of
        // 1.9, the left edge would land at -20, below 10, so nothing changes. This method sets no
        // minimum size.
        if (borderRectF == null) {
            borderRectF = new RectF(0, 0, getWidth(), getHeight());
        }
        switch (status) {
            case LEFT:
                if ((pathRectF.right - pathRectF.width() * scale < borderRectF.left + circleRadius)) {
                    return;
                }
                // The pivot x is the right edge; the pivot y has no effect because the y factor is
                // 1.
                matrix.postScale(scale, 1, pathRectF.right, pathRectF.top);
                break;
            case TOP:
                if ((pathRectF.bottom - pathRectF.height() * scale < borderRectF.top + circleRadius)) {
                    return;
                }
                matrix.postScale(1, scale, pathRectF.left, pathRectF.bottom);
                break;
            case RIGHT:
                if ((pathRectF.left + pathRectF.width() * scale > borderRectF.right - circleRadius)) {
                    return;
                }
                matrix.postScale(scale, 1, pathRectF.left, pathRectF.bottom);
                break;
            case BOTTOM:
                if ((pathRectF.top + pathRectF.height() * scale > borderRectF.bottom - circleRadius)) {
                    return;
                }
                matrix.postScale(1, scale, pathRectF.left, pathRectF.top);
                break;
        }
    }

    /**
     * @param dx X坐标偏移量
     * @param dy Y坐标偏移量
     */
    private void updatePos(float dx, float dy) {
        if (borderRectF == null) {
            borderRectF = new RectF(0, 0, getWidth(), getHeight());
        }
        // Rejects the whole step, on both axes, if any edge would pass the margin in the direction
        // it is moving. A diagonal drag into the left border therefore also stops vertical motion.
        // An edge moving away from its border never causes a rejection.
        if ((pathRectF.left + dx < borderRectF.left + circleRadius) && dx < 0) {
            return;
        } else if ((pathRectF.right + dx >= borderRectF.right - circleRadius) && dx > 0) {
            return;
        } else if ((pathRectF.top + dy <= borderRectF.top + circleRadius) && dy < 0) {
            return;
        } else if ((pathRectF.bottom + dy >= borderRectF.bottom - circleRadius) && dy > 0) {
            return;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * Checks whether the point lies within touch distance of a corner of the crop rect.
     *
     * @param x the x coordinate of your finger
     * @param y the y coordinate of your finger
     * @param id corner: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right
     * @return true for yes, false otherwise.
     */
    private boolean circleContainsPoint(float x, float y, int id) {
        // The hit radius is a fixed 30 pixels, three times the drawn dot. It is measured from the
        // corner point, so it also reaches outside the outline. Any id other than 1 to 4 returns
        // false.
        if (id == 1) {
            if (Math.sqrt((x - pathRectF.left) * (x - pathRectF.left) + (y - pathRectF.top) * (y - pathRectF.top)) <= 30) {
                return true;
            }

        } else if (id == 2) {
            if (Math.sqrt((x - pathRectF.right) * (x - pathRectF.right) + (y - pathRectF.top) * (y - pathRectF.top)) <= 30) {
                return true;
            }

        } else if (id == 3) {
            if (Math.sqrt((x - pathRectF.left) * (x - pathRectF.left) + (y - pathRectF.bottom) * (y - pathRectF.bottom)) <= 30) {
                return true;
            }

        } else if (id == 4) {
            if (Math.sqrt((x - pathRectF.right) * (x - pathRectF.right) + (y - pathRectF.bottom) * (y - pathRectF.bottom)) <= 30) {
                return true;
            }
        }
        return false;
    }


    /**
     * Finger position at the previous touch event; each handled move computes its delta from here
     * and then overwrites it.
     */
    private float oldx;
    private float oldy;

    /**
     * Scales the crop rect uniformly around the corner opposite to the dragged one
     * (id: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right).
     */
    public void updateRotateAndScale(float x, float y, int id) {
        if (borderRectF == null) {
            borderRectF = new RectF(0, 0, getWidth(), getHeight());
        }

        float sX = 0;
        float sY = 0;
        float eX = 0;
        float eY = 0;

        // x and y are finger deltas. s is the dragged corner and e is the fixed opposite corner.
        if (id == 1) {
            sX = pathRectF.left;
            sY = pathRectF.top;
            eX = pathRectF.right;
            eY = pathRectF.bottom;
        }

        if (id == 2) {
            sX = pathRectF.right;
            sY = pathRectF.top;
            eX = pathRectF.left;
            eY = pathRectF.bottom;
        }

        if (id == 3) {

            sX = pathRectF.left;
            sY = pathRectF.bottom;
            eX = pathRectF.right;
            eY = pathRectF.top;


        }

        if (id == 4) {

            sX = pathRectF.right;
            sY = pathRectF.bottom;
            eX = pathRectF.left;
            eY = pathRectF.top;
        }


        float diffX = sX - eX;
        float diffY = sY - eY;


        float newDiffX = sX + x - eX;
        float newDiffY = sY + y - eY;

        float oldDistance = (float) Math.sqrt(diffX * diffX + diffY * diffY);
        float newDistance = (float) Math.sqrt(newDiffX * newDiffX + newDiffY * newDiffY);

        // Ratio of the corner-to-corner diagonals after and before the move. Dragging corner 4 of
        // a 400 by 400 box by (30, 30): the old diagonal is 565.7, the new one is sqrt(430² +
        // 430²) = 608.1, the scale is 1.075 and the new width is 430. Motion across the diagonal
        // barely changes its length.
        float scale = newDistance / oldDistance;
        float scalesvgWidth = initWidth;
        float pathWidth = pathRectF.width() * scale;
        float scaleWidth = pathWidth / scalesvgWidth;
        // Lower limit: with initWidth 400, a step that would make the outline narrower than 200 is
        // ignored. Apart from the border checks below, there is no upper limit.
        if (scaleWidth < 0.50f) {
            return;
        }


        if (id == 1) {
            // Checks only the two edges that move; the pivot is the opposite corner, here
            // bottom-right.
            if ((pathRectF.bottom - pathRectF.height() * scale < borderRectF.top + circleRadius) || (pathRectF.right - pathRectF.width() * scale < borderRectF.left + circleRadius)) {
                return;
            }
            matrix.postScale(scale, scale, pathRectF.right, pathRectF.bottom);

        }
        if (id == 2) {
            if ((pathRectF.left + pathRectF.width() * scale > borderRectF.right - circleRadius) || (pathRectF.bottom - pathRectF.height() * scale < borderRectF.top + circleRadius)) {
                return;
            }
            matrix.postScale(scale, scale, pathRectF.left, pathRectF.bottom);
        }
        if (id == 3) {
            if ((pathRectF.top + pathRectF.height() * scale > borderRectF.bottom - circleRadius) || (pathRectF.right - pathRectF.width() * scale < borderRectF.left + circleRadius)) {
                return;
            }
            matrix.postScale(scale, scale, pathRectF.right, pathRectF.top);
        }
        if (id == 4) {
            if ((pathRectF.top + pathRectF.height() * scale > borderRectF.bottom - circleRadius) || (pathRectF.left + pathRectF.width() * scale > borderRectF.right - circleRadius)) {
                return;
            }
            matrix.postScale(scale, scale, pathRectF.left, pathRectF.top);
        }

    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ArrayList<SvgPathWrapper> getSvgPathWrapperList() {
        return svgPathWrapperList;
    }

    public void setSvgPathWrapperList(ArrayList<SvgPathWrapper> svgPathWrapperList) {
        // The list is stored as given and read on every draw; nothing here triggers a redraw.
        this.svgPathWrapperList = svgPathWrapperList;
    }

    public Paint getPaint() {
        return svgPaint;
    }

    public void setPaint(Paint paint) {
        this.svgPaint = paint;
    }

    public Path getPath() {
        // Returns the live path in view coordinates, which the next draw resets and rebuilds.
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Path getInitPath() {
        // changeInitPath transforms initPath in place, and only the next draw rebuilds it. Two
        // calls in a row therefore apply the scale twice.
        changeInitPath();
        return initPath;
    }

    public void setInitPath(Path initPath) {
        this.initPath = initPath;
    }

    /**
     * Scales initPath by the current matrix's x and y scale factors.
     */
    private void changeInitPath() {
        // values[0] and values[4] are the matrix's x and y scale entries. Because matrix only
        // receives scales and translations, they give the outline's total stretch. The translation
        // is left out, so the result sits at the origin. For the starting square, a scale of 2
        // turns the 200 by 200 initPath into 400 by 400.
        float[] values = new float[9];
        matrix.getValues(values);
        Matrix matrix1 = new Matrix();
        matrix1.postScale(values[0], values[4]);
        initPath.transform(matrix1);

    }

    public Bitmap getCanvasBitmap() {
        return canvasBitmap;
    }

    public void setCanvasBitmap(Bitmap canvasBitmap) {
        // The previous bitmap is recycled unless it is the same object or already recycled, so
        // callers must not keep using it. onDraw assigns the field directly, so the next draw
        // replaces a bitmap set here.
        if (this.canvasBitmap != null && this.canvasBitmap != canvasBitmap && !this.canvasBitmap.isRecycled()) {
            this.canvasBitmap.recycle();
        }
        this.canvasBitmap = canvasBitmap;
    }

    public Bitmap getEmptyBitmap() {
        return emptyBitmap;
    }

    public void setEmptyBitmap(Bitmap emptyBitmap) {
        // Same recycling rule as setCanvasBitmap; cropBitmap reads whatever this holds until the
        // next draw replaces it.
        if (this.emptyBitmap != null && this.emptyBitmap != emptyBitmap && !this.emptyBitmap.isRecycled()) {
            this.emptyBitmap.recycle();
        }
        this.emptyBitmap = emptyBitmap;
    }

    public RectF getBorderRectF() {
        return borderRectF;
    }

    /**
     * Replaces the limits used by every move and resize. A null value makes the next one recreate
     * them from the view bounds.
     */
    public void setBorderRectF(RectF borderRectF) {
        this.borderRectF = borderRectF;
    }

    public void reset() {
        // Clearing the SVG list and setting isTwo make the next draw take the square branch with a
        // fresh matrix. initWidth, borderRectF and the bitmaps are left as they are.
        matrix.reset();
        path.reset();
        isTwo = true;
        isOne = false;
        svgPathWrapperList = null;
    }

    public SvgEntity getSvgEntity() {
        return svgEntity;
    }

    public void setSvgEntity(SvgEntity svgEntity) {
        // onDraw only checks this for null: a non-null value turns on the SVG scale and centring.
        this.svgEntity = svgEntity;
    }
}
