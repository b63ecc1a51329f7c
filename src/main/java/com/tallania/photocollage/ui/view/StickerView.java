/*
 * Keeps a stack of sticker items in an insertion-ordered map, paints them bottom to top, and turns
 * touches into select, drag, rotate, delete, clone, edit and color actions. Item types are
 * pictures, crops, PNG-type images, plain text, path text and TTF text. Each add method builds a
 * StickerItem, makes it the selected item with its help tool drawn, and stores it under the next
 * counter key. Touch handling hit-tests from the highest key down, and text setters act on the
 * item under editId. Batch photo changes are staged through the isChange* flags plus isAll,
 * applied to picture and crop items on the next draw with nothing selected, then cleared. The host
 * activity must be set and must be a SvgMainEditorActivity, because the touch and copy code cast
 * it to call its toolbar methods.
 */
package com.tallania.photocollage.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;
import com.tallania.photocollage.ui.view.StickerItem.StickerType;
import com.tallania.photocollage.ui.view.widget.comboseekbar.StickerItemBgAttribute;
import com.tallania.photocollage.ui.view.widget.comboseekbar.StickerItemBgAttribute.StickerItemBgAttributeType;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class StickerView extends View {
    /**
     * Touch states held in currentStatus. Every ACTION_UP or ACTION_CANCEL returns to STATUS_IDLE,
     * and STATUS_MOVE is reached only from STATUS_SELECT or STATUS_MOVE once a single step exceeds
     * 5 pixels.
     */
    private static int STATUS_IDLE = 0;
    private static int STATUS_MOVE = 1;
    private static int STATUS_DELETE = 2;
    private static int STATUS_ROTATE = 3;
    private static int STATUS_EDIT = 4;
    private static int STATUS_SELECT = 5;
    private static int STATUS_COLOR = 6;
    private static int STATUS_CLONE = 7;


    private Activity activity;
    /**
     * The selected item, whose help tool is drawn. Null means nothing is selected, which onDraw
     * requires before it applies staged batch changes.
     */
    private StickerItem currentItem;
    private Context mContext;
    private int currentStatus;

    /**
     * Key source for bank. It is incremented before each put, so the first key is 1 and every key
     * is positive, which lets the touch code use -1 or 0 as "not found". Lowering it through
     * setImageCount lets a later add overwrite an existing key.
     */
    private int imageCount; //ID of image
    /**
     * Last touch point of a rotate or drag. Each ACTION_MOVE measures its delta from here and then
     * replaces it, so deltas are per event, not from the gesture start.
     */
    private float oldx;
    private float oldy;


    private boolean isHide;
    private int touchPointOffsetY;



    private Paint rectPaint = new Paint();
    private Paint boxPaint = new Paint();


    /**
     * Insertion order of this LinkedHashMap is the paint order. onDraw walks it first to last, so
     * higher keys paint on top, and ACTION_DOWN walks it last to first to hit the topmost item.
     */
    private LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<Integer, StickerItem>();

    /**
     * Scratch reference reused by hideHelpToolView; the other methods declare a local item that
     * shadows it.
     */
    StickerItem item;


    /**
     * Last bitmap and width passed to an add or copy call. contentWidth is passed again as the
     * width when a clone touch copies an item.
     */
    private Bitmap bitmap;
    private int contentWidth;



    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Count of STICKER_PICTURE and STICKER_CROP items. It is kept by addBitImage2,
     * copyCurrentItem, resetBitImage and the delete touch, and the clone touch refuses to copy a
     * picture or crop once it reaches 9.
     */
    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }


    public int getBorderId() {
        return borderId;
    }

    public void setBorderId(int borderId) {
        this.borderId = borderId;
    }


    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }


    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public int getFilterBitmapIndex() {
        return filterBitmapIndex;
    }

    public void setFilterBitmapIndex(int filterBitmapIndex) {
        this.filterBitmapIndex = filterBitmapIndex;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    /**
     * Shared by all three constructors. It starts idle and sets rectPaint to red at alpha 100 of
     * 255.
     */
    private void init(Context context) {
        mContext = context;
        currentStatus = STATUS_IDLE;

        rectPaint.setColor(Color.RED);
        rectPaint.setAlpha(100);
    }

    /**
     * Staged batch changes: each flag marks a value below that onDraw pushes into every picture
     * and crop item when isAll is set and nothing is selected. onDraw clears all of them, together
     * with isAll, after every draw whether they were applied or not.
     */
    private boolean isChangeFilterBitmapIndex = false; //是否改变滤镜序号
    private boolean isChangeBorderWidth = false; //是否边框宽度
    private boolean isChangeFrame = false;  //是否改变为相框
    private boolean isChangeBorderColor = false;  //是否改变边框颜色
    private boolean isChangeBorderId = false;  //是否改变边框图案
    private boolean isChangeIntensity = false;  //是否改变滤镜强度

    private int photoCount = 0;  //photo数量
    /**
     * copy当前
     */
    public void copyCurrentItem(Bitmap bitmap, int contentWidth) {
        // Needs a selected item: copyItem copies its state into a fresh StickerItem, which becomes
        // the selection and takes the next key, so the copy paints above every existing item. A
        // picture or crop copy raises photoCount, and the activity is told so its add-photo state
        // can follow the new count.
        this.bitmap = bitmap;
        this.contentWidth = contentWidth;
        StickerItem item = new StickerItem(getContext());
        this.currentItem.copyItem(item, this.currentItem);
        if (this.currentItem != null) {
            this.currentItem.isDrawHelpTool = false;
        }
        this.currentItem = item;
        this.currentItem.isDrawHelpTool = true;
        this.imageCount++;
        bank.put(imageCount, item);

        if (item.getStickerType() == StickerType.STICKER_PICTURE || item.getStickerType() == StickerType.STICKER_CROP) {
            photoCount++;
        }

        ((SvgMainEditorActivity)activity).changeAddPhotoStatus();
        invalidate();
    }

    /**
     * Values for the staged batch update; each reaches items only while its matching isChange*
     * flag is set. filterBitmapIndex starts at -1 and borderWidth at 15.
     */
    private float intensity = 90f;
    private boolean isPhotoFrame = false;
    private int borderColor;
    private int borderId;
    private int borderWidth = 15;
    private boolean isAll = false;
    private int filterBitmapIndex = -1;

    public void addBitImage2(Bitmap bitmap, int temW, int rotateAngle,String filePath) {
        // Adds a STICKER_PICTURE item with the given rotation and border width 0, selects it on
        // top and counts it in photoCount. Unlike copyCurrentItem, it does not notify the activity
        // of the new count.
        this.contentWidth = temW;
        this.bitmap = bitmap;
        StickerItem item = new StickerItem(getContext());
        item.setStickerType(StickerType.STICKER_PICTURE);
        item.setRotateAngle(rotateAngle);
        item.init(bitmap, temW,filePath, 0);

        if (this.currentItem != null) {
            this.currentItem.isDrawHelpTool = false;
        }
        this.currentItem = item;
        this.currentItem.isDrawHelpTool = true;
        this.imageCount++;

        bank.put(imageCount, item);
        photoCount++;
        invalidate();

    }

    public void addBitImage(Bitmap bitmap, int temW,String filePath, int borderWidth) {
        // Adds a STICKER_PNG item, selected and on top. PNG items are not counted in photoCount,
        // so they do not count toward the 9-photo clone limit.
        this.contentWidth = temW;
        this.bitmap = bitmap;
        StickerItem item = new StickerItem(getContext());
        item.setStickerType(StickerType.STICKER_PNG);
        item.init(bitmap, temW, filePath,borderWidth);

        if (this.currentItem != null) {
            this.currentItem.isDrawHelpTool = false;
        }
        this.currentItem = item;
        this.currentItem.isDrawHelpTool = true;
        this.imageCount++;

        bank.put(imageCount, item);

        invalidate();
    }




    public void resetBitImage(Bitmap bitmap, int temW) {
        // Scans keys from last to first and removes only the first item that is not a text
        // sticker. The new bitmap is then added as a PNG item with an empty path and border 0
        // under a fresh key, so it lands on top rather than in the removed slot. If only text
        // items exist, nothing is removed and the bitmap is just added.
        Object[] keyArray = bank.keySet().toArray();
        for (int i = keyArray.length - 1; i >= 0; i--) {
            Integer key = (Integer) keyArray[i];
            StickerItem item = bank.get(key);
            if (item != null && !item.isTextSticker()) {
                bank.remove(key);
                // A removed picture or crop lowers photoCount, and the PNG replacement adds
                // nothing back.
                if (item.getStickerType() == StickerType.STICKER_PICTURE || item.getStickerType() == StickerType.STICKER_CROP) {
                    photoCount--;
                }
                break;
            }
        }
        addBitImage(bitmap, temW, "",0);
    }

    /***
     * 增加文本
     *
     * @param text
     * @param gravity
     */
    public void addNormalText(String text, int gravity) {
        // Also points editId at the new key, so the text setters below act on this text straight
        // away.
        StickerItem item = new StickerItem(getContext());
        item.setStickerType(StickerType.STICKER_TEXT);
        item.init(text, gravity, this);
        if (this.currentItem != null) {
            this.currentItem.isDrawHelpTool = false;
        }
        this.currentItem = item;
        this.currentItem.isDrawHelpTool = true;
        this.imageCount++;
        this.editId = imageCount;

        bank.put(imageCount, item);
        invalidate();
    }

    public void addPathText(String text, String imagePath, Path path, Typeface typeface) {
        // Same sequence as addNormalText for a STICKER_PATH_TEXT item laid along the given path;
        // editId moves to the new key.
        StickerItem item = new StickerItem(getContext());
        item.setStickerType(StickerType.STICKER_PATH_TEXT);
        item.init(text, imagePath, typeface, path, this);
        if (this.currentItem != null) {
            this.currentItem.isDrawHelpTool = false;
        }
        this.currentItem = item;
        this.currentItem.isDrawHelpTool = true;
        this.imageCount++;
        this.editId = imageCount;

        bank.put(imageCount, item);
        invalidate();
    }

    /***
     * 添加艺术字
     *
     * @param text
     * @param gravity
     * @param typeface
     */
    public void addTTF(String text, int gravity, Typeface typeface, int temW) {
        // The TTF item's background attribute starts in font mode with white font color, and
        // R.drawable.pattern_a_16 is stored as its pattern, so setStickerItemBgAtr can later
        // switch it to pattern mode. The attribute is attached before init runs, and editId moves
        // to the new key.
        this.contentWidth = temW;
        StickerItem item = new StickerItem(mContext);
        StickerItemBgAttribute atr = new StickerItemBgAttribute();
        atr.setStickerFontColor(Color.WHITE);
        atr.setStikcerPatternColor(R.drawable.pattern_a_16);
        atr.setStickerItemBgAttributeType(StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
        item.setStickerItemBgAttribute(atr);
        item.setStickerType(StickerType.STICKER_TTF);

        item.init(text, gravity, typeface, contentWidth);
        if (this.currentItem != null) {
            this.currentItem.isDrawHelpTool = false;
        }
        this.currentItem = item;
        this.currentItem.isDrawHelpTool = true;
        this.imageCount++;
        this.editId = imageCount;

        bank.put(imageCount, item);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints in map order, bottom to top. While a selection exists, every other item has its
        // help tool switched off, so only the selected item can show one.
        super.onDraw(canvas);
        Object[] keyArray = bank.keySet().toArray();
        for (int i = 0; i < keyArray.length; i++) {
            Integer key = (Integer) keyArray[i];
            StickerItem item = bank.get(key);
            if (item != null) {
                if (this.currentItem != null && item != this.currentItem) {
                    item.isDrawHelpTool = false;
                    item.draw(canvas, mContext);
                } else {
                    // With no selection and isAll set, staged values are pushed into picture and
                    // crop items before they paint; other types paint unchanged.
                    if (this.currentItem == null) {
                        if (isAll) {
                            if (item.getStickerType() == StickerType.STICKER_PICTURE || item.getStickerType() == StickerType.STICKER_CROP) {
                                if (isChangeFilterBitmapIndex) {
                                    item.setFilterBitmapIndex(filterBitmapIndex);
                                }
                                if (isChangeBorderWidth) {
                                    item.setBorderWidth(borderWidth);
                                }
                                if (isChangeFrame) {
                                    item.setPhotoFrame(isPhotoFrame);
                                }
                                if (isChangeBorderColor) {
                                    item.setBorderColor(borderColor);
                                }

                                if (isChangeBorderId) {
                                    item.setBorderId(borderId);
                                }

                                if (isChangeIntensity) {
                                    item.setFilterIntensity(intensity);
                                }
                            }
                            item.draw(canvas, mContext);
                        } else {
                            item.draw(canvas, mContext);
                        }
                    } else {
                        item.draw(canvas, mContext);
                    }
                }
            }
        }
        // Flags are one-shot: a setter plus invalidate applies them on the next draw. They are
        // cleared even when an item was selected and nothing was applied, so the selection has to
        // be null before a batch change is staged.
        isAll = false;

        isChangeIntensity = false;
        isChangeBorderId = false;
        isChangeBorderColor = false;
        isChangeBorderWidth = false;
        isChangeFrame = false;
        isChangeFilterBitmapIndex = false;
    }

    /**
     * Key of the item that the text setters, setStickerItemBgAtr and the edit touch act on. 0
     * means none, since keys start at 1. Removals here leave it unchanged, so bank.get(editId) can
     * return null, which the setters skip.
     */
    private int editId = 0;
    /**
     * Set once a drag step passes 5 pixels and cleared on every ACTION_UP or ACTION_CANCEL; it
     * tells a tap from a drag when the gesture ends.
     */
    private boolean wasItemMoving = false;
    /**
     * When true, hideHelpToolView clears the help tool on every item, the selection included.
     * Deselect and delete touches set it, and some release paths clear it.
     */
    private boolean isHideAllHelpTool = false;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Starts from the base View result. Returning false from ACTION_DOWN means Android sends
        // no further events of that gesture here, so only hits that set result to true go on to
        // receive ACTION_MOVE and ACTION_UP.
        boolean result = super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // For each item, the hit test order is edit, delete, rotate, color, body
                // (helpBox), then clone. The first match on the topmost matching item stops the
                // scan.
                Object[] keyArray = bank.keySet().toArray();
                int deleteId = -1;
                int cloneId = -1;

                // 从最上层开始查找被点中的item，找到即停止
                for (int i = keyArray.length - 1; i >= 0; i--) {
                    Integer key = (Integer) keyArray[i];
                    StickerItem item = bank.get(key);
                    if (item == null) {
                        continue;
                    }
                    if (item.detectEditRect != null && item.detectEditRect.contains(x, y)) {
                        //编辑
                        editId = key;
                        currentItem = item;
                        currentStatus = STATUS_EDIT;
                        break;
                    } else if (item.detectDeleteRect.contains(x, y)) {
                        deleteId = key;
                        currentStatus = STATUS_DELETE;
                        break;
                    } else if (item.detectRotateRect.contains(x, y)) {
                        //旋转
                        if (this.currentItem != null) {
                            this.currentItem.isDrawHelpTool = false;
                        }
                        this.currentItem = item;
                        this.currentItem.isDrawHelpTool = true;
                        currentStatus = STATUS_ROTATE;
                        this.oldx = x;
                        this.oldy = y;
                        result = true;
                        break;
                    } else if (item.detectColorRect != null && item.detectColorRect.contains(x, y)) {
                        //颜色
                        currentStatus = STATUS_COLOR;
                        result = true;
                        break;
                    } else if (item.helpBox.contains(x, y)) {
                        // A body hit selects the item and raises it to the top key.
                        // bringSelectView2Top reads editId, so editId must be set first.
                        editId = key;
                        currentItem = item;
                        currentStatus = STATUS_SELECT;
                        this.oldx = x;
                        this.oldy = y;
                        result = true;
                        ((SvgMainEditorActivity) activity).changeFilterStatus();
                        bringSelectView2Top();
                        break;
                    } else if (item.detectCloneRect != null && item.detectCloneRect.contains(x, y)) {
                        cloneId = key;
                        currentStatus = STATUS_CLONE;
                        break;
                    }
                }
                // Cloning is refused when photoCount is 9 or more and the selected item is a
                // picture or crop. For example, 9 photos with a picture selected gives result
                // false. Otherwise it copies only when the touch is inside the selected item's
                // clone rect. The status stays STATUS_CLONE, so the deselect check below takes its
                // else branch and returns result.
                if (cloneId > 0 && currentStatus == STATUS_CLONE) {
                    if (photoCount >= 9 && currentItem != null && (currentItem.getStickerType() == StickerType.STICKER_PICTURE || currentItem.getStickerType() == StickerType.STICKER_CROP)) {
                        result = false;
                    } else {
                        if (currentItem != null && currentItem.detectCloneRect != null && currentItem.detectCloneRect.contains(x, y)) {
                            copyCurrentItem(currentItem.getBitmap(), contentWidth);
                            invalidate();
                            result = true;
                        }
                    }

                }

                // A picture or crop delete lowers photoCount before the entry is removed, and the
                // activity is told of the new count.
                if (deleteId > 0 && currentStatus == STATUS_DELETE) {
                    if (currentItem != null && currentItem.detectDeleteRect.contains(x, y)) {
                        if (currentItem.getStickerType() == StickerType.STICKER_PICTURE || currentItem.getStickerType() == StickerType.STICKER_CROP) {
                            photoCount--;
                            ((SvgMainEditorActivity)activity).changeAddPhotoStatus();
                        }

                        bank.remove(deleteId);

                        // recycle frees the pixels of the selected item's bitmap, and currentItem
                        // is nulled right after, so the selection no longer refers to it.
                        if (currentItem.getBitmap() != null) {
                            currentItem.getBitmap().recycle();
                        }
                        currentItem = null;
                        currentStatus = STATUS_IDLE;
                        isHideAllHelpTool = true;
                        invalidate();
                        ((SvgMainEditorActivity) activity).changeFilterStatus();
                        ((SvgMainEditorActivity) activity).showMainToolBar();
                        result = true;
                        // Exits the switch, skipping the edit and deselect checks.
                        break;
                    }else {
                        return result;
                    }
                }

                if (editId > 0 && currentStatus == STATUS_EDIT) {
                    // The edit hit already made the touched item current, so this check passes and
                    // the dialog shows that item's text.
                    if (currentItem != null && currentItem.detectEditRect.contains(x, y)) {
                        StickerItem item = bank.get(editId);
                        ((SvgMainEditorActivity) activity).showTextDialog(item.getText());
                        result = true;
                        break;
                    }else {
                        return result;
                    }
                }

                //点击空白处去掉边框
                if (currentItem != null && currentStatus == STATUS_IDLE) {
                    currentItem.isDrawHelpTool = false;
                    currentItem = null;
                    invalidate();
                    isHideAllHelpTool = true;
                    ((SvgMainEditorActivity) activity).changeFilterStatus();
                    ((SvgMainEditorActivity) activity).showMainToolBar();
                    result = true;
                    break;
                }else {
                    return result;
                }


            case MotionEvent.ACTION_MOVE:
                if (currentStatus == STATUS_ROTATE) {
                    // Passes the previous point and the per-event delta; plain text items also
                    // rebuild their paint shader after the change.
                    float rx = x - oldx;
                    float ry = y - oldy;
                    if (currentItem != null) {
                        currentItem.updateRotateAndScale(oldx, oldy, rx, ry);
                        if (currentItem.getStickerType() == StickerType.STICKER_TEXT) {
                            currentItem.changePaintShader();
                        }
                        invalidate();
                    }
                    oldx = x;
                    oldy = y;
                } else if (currentStatus == STATUS_MOVE || currentStatus == STATUS_SELECT) {
                    // The item moves on every event, but only a step over 5 pixels on either axis
                    // turns SELECT into MOVE. Steps of 3 then 4 pixels move the item 7 pixels, yet
                    // still end as a tap at ACTION_UP.
                    float tx = x - oldx;
                    float ty = y - oldy;
                    if (Math.abs(tx) > 5 || Math.abs(ty) > 5) {
                        currentStatus = STATUS_MOVE;
                        wasItemMoving = true;
                    }
                    if (currentItem != null) {
                        // While dragging, the help tool follows the activity's getVisible().
                        if (((SvgMainEditorActivity) activity).getVisible()) {
                            currentItem.isDrawHelpTool = true;
                        } else {
                            currentItem.isDrawHelpTool = false;
                        }
                        currentItem.updatePos(tx, ty);
                        invalidate();
                    }
                    oldx = x;
                    oldy = y;
                }
                // MOVE always reports the event as handled.
                result = true;

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (currentItem != null) {
                    // A tap with no drag on a selected body opens the toolbar for its type. Plain
                    // text gets the text toolbar with its text and gravity, PNG and other types
                    // get the main toolbar, and pictures and crops get the free photo tools.
                    if (currentStatus == STATUS_SELECT) {
                        if (wasItemMoving == false) {
                            currentItem.isDrawHelpTool = true;
                            if (currentItem.isTextSticker() && currentItem.getStickerType() == StickerType.STICKER_TEXT) {
                                ((SvgMainEditorActivity) activity).resetText(currentItem.getText(), currentItem.getTextGravity());
                                ((SvgMainEditorActivity) activity).showTextToolBar("add_foretext", false);
                            } else if (currentItem.getStickerType() == StickerType.STICKER_PNG) {
                                ((SvgMainEditorActivity) activity).showMainToolBar();
                            } else if (currentItem.getStickerType() == StickerType.STICKER_PICTURE || currentItem.getStickerType() == StickerType.STICKER_CROP) {
                                ((SvgMainEditorActivity) activity).showFreePhototTools();
                            } else {
                                isHideAllHelpTool = false;
                                ((SvgMainEditorActivity) activity).showMainToolBar();
                            }
                            invalidate();
                        }
                    } else if (currentStatus == STATUS_COLOR) {
                        isHideAllHelpTool = false;
                        ((SvgMainEditorActivity) activity).showBackgroundToolBar(true);
                    } else if (currentItem.isDrawHelpTool && currentItem.isTextSticker()) {
                        if (!wasItemMoving && currentStatus == STATUS_EDIT) {
                            ((SvgMainEditorActivity) activity).resetText(currentItem.getText(), currentItem.getTextGravity());
                            ((SvgMainEditorActivity) activity).showTextToolBar("add_foretext", false);
                        } else if (wasItemMoving && currentItem.isTextSticker() && currentItem.getStickerType() == StickerType.STICKER_TTF) {
                            isHideAllHelpTool = false;
                            ((SvgMainEditorActivity) activity).showMainToolBar();
                        }
                    } else if (currentItem.getStickerType() != StickerType.STICKER_PICTURE && currentItem.getStickerType() != StickerType.STICKER_CROP) {
                        isHideAllHelpTool = false;
                        ((SvgMainEditorActivity) activity).showMainToolBar();
                    }
                }
                // Reset for the next gesture.
                wasItemMoving = false;
                currentStatus = STATUS_IDLE;
                result = false;
                break;
        }
        return result;
    }

    /**
     * Returns the live map, so changes made by callers alter paint order and hit-testing directly.
     */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void clear() {
        // Empties bank only. photoCount, imageCount, currentItem and editId keep their values and
        // must be reset separately when needed.
        bank.clear();
        invalidate();
    }

    /**
     * @param index：字体文件名
     */
    public void setTextFontFamily(String index) {
        // Loads fonts/<index> from the app assets and applies it to editId's item if that item is
        // a text sticker. Nothing happens while editId is 0.
        if (editId > 0) {
            Typeface typeface = Typeface.createFromAsset(PhotoCollageApp.getInstance().getAssets(), "fonts/" + index);
            StickerItem item = bank.get(editId);
            if (typeface != null && item != null && item.isTextSticker()) {
                item.setTextFontFamily(typeface);
            }
            invalidate();
        }
    }

    public void setTextColor(int textColor) {
        // Like the other text setters, this changes editId's item only if it is a text sticker,
        // but it still invalidates whenever editId is positive.
        if (editId > 0) {
            StickerItem item = bank.get(editId);
            if (item != null && item.isTextSticker()) {
                item.setTextColor(textColor);
            }
            invalidate();
        }
    }

    public void setTextShader(int shaderId) {
        if (editId > 0) {
            StickerItem item = bank.get(editId);
            if (item != null && item.isTextSticker()) {
                item.setTextShader(shaderId);
            }
            invalidate();
        }
    }

    public void setTextAlpha(int alpha) {
        if (editId > 0) {
            StickerItem item = bank.get(editId);
            if (item != null && item.isTextSticker()) {
                item.setTextAlpha(alpha);
            }
            invalidate();
        }

    }

    public void setStickerItemBgAtr(int attrId, StickerItemBgAttributeType type) {
        // STICKER_TEXT items always take attrId as font color and ignore type. TTF items take it
        // as font color or, for any other type, as pattern, and switch mode to match.
        if (editId > 0) {
            StickerItem item = bank.get(editId);
            if (item != null && item.getStickerType() == StickerType.STICKER_TEXT && item.getStickerItemBgAttribute() != null) {
                item.getStickerItemBgAttribute().setStickerFontColor(attrId);
                item.getStickerItemBgAttribute().setStickerItemBgAttributeType(StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
            } else {
                if (item != null && item.getStickerType() == StickerType.STICKER_TTF) {
                    if (type == StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT) {
                        item.getStickerItemBgAttribute().setStickerFontColor(attrId);
                        item.getStickerItemBgAttribute().setStickerItemBgAttributeType(StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
                    } else {
                        item.getStickerItemBgAttribute().setStikcerPatternColor(attrId);
                        item.getStickerItemBgAttribute().setStickerItemBgAttributeType(StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN);
                    }
                }
            }
            invalidate();
        }

    }

    /***
     * 改变当前选择item的文本内容
     *
     * @param temText
     * @param textGravity
     */
    public void resetCurrentTextItem(String temText, int textGravity) {
        // Null or empty text removes the item instead of storing empty text. editId keeps the
        // removed key, so later setters find null and change nothing.
        if (editId > 0) {
            StickerItem item = bank.get(editId);
            if (temText != null && !"".equals(temText)) {
                item.resetText(temText, textGravity);
            } else {
                bank.remove(editId);
            }
        }
        invalidate();
    }

    /**
     * Must be a SvgMainEditorActivity, set before touch events or copyCurrentItem, which cast it
     * to call its toolbar methods.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public void hideHelpToolView() {
        // Clears the help tool on every item except the selection, or on all items when
        // isHideAllHelpTool is true.
        Set set = bank.keySet();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            Integer key = (Integer) iter.next();
            item = bank.get(key);
            if (item != null) {
                if (isHideAllHelpTool || currentItem != item) {
                    item.isDrawHelpTool = false;
                }
            }
        }
        invalidate();
    }

    public void setIsHideAllHelpTool(boolean isHideAllHelpTool) {
        this.isHideAllHelpTool = isHideAllHelpTool;
    }

    public void setIsHideHelpToolRect(boolean hide) {
        // Only hiding acts. Passing false just stores the flag; the help tool returns when
        // selection or touch code sets isDrawHelpTool again.
        this.isHide = hide;
        if (isHide == false) return;
        if (currentItem != null) {
            currentItem.isDrawHelpTool = false;
            invalidate();
        }
    }


    /**
     * Moves the selected item to the last key by shifting each later value down one key. For
     * example, with keys 1..4 and editId 2, the values at keys 3 and 4 move to keys 2 and 3, the
     * selected item goes to key 4, and editId becomes 4. The existing keys are walked in order,
     * so gaps in the keys are allowed. Re-putting an existing key in a LinkedHashMap keeps its place
     * in iteration order, so only the values are rotated, and onDraw then paints the selected item
     * last.
     */
    public void bringSelectView2Top() {
        if (bank != null) {
            Object[] keyArray = bank.keySet().toArray();
            int last = keyArray.length - 1;
            // Casting to Integer and comparing with the int editId unboxes, so this compares
            // values rather than object identity.
            if (last >= 0 && (Integer) keyArray[last] != editId) {
                StickerItem selItem = bank.get(editId);
                int start = 0;
                // Needs editId to be one of the keys; the body touch sets it from a key just
                // before calling.
                while ((Integer) keyArray[start] != editId) {
                    start++;
                }
                for (int i = start; i < last;
                     i++
                ) {
                    bank.put((Integer) keyArray[i], bank.get(keyArray[i + 1]));
                }
                bank.put((Integer) keyArray[last], selItem);
                editId = (Integer) keyArray[last];
            }
        }
    }

    public StickerItem getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(StickerItem currentItem) {
        // Sets the selection without changing isDrawHelpTool on the old or new item.
        this.currentItem = currentItem;
    }

    public int getTouchPointOffsetY() {
        return touchPointOffsetY;
    }

    public void setTouchPointOffsetY(int touchPointOffsetY) {
        this.touchPointOffsetY = touchPointOffsetY;
    }

    public boolean isPhotoFrame() {
        return isPhotoFrame;
    }

    public void setPhotoFrame(boolean photoFrame) {
        // Setters for staged values only store them; items receive them in onDraw when isAll and
        // the matching isChange* flag are set.
        isPhotoFrame = photoFrame;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public boolean isChangeFilterBitmapIndex() {
        return isChangeFilterBitmapIndex;
    }

    public void setChangeFilterBitmapIndex(boolean changeFilterBitmapIndex) {
        // Each setChange* flag lasts one draw; onDraw resets it afterwards.
        isChangeFilterBitmapIndex = changeFilterBitmapIndex;
    }

    public boolean isChangeIntensity() {
        return isChangeIntensity;
    }

    public void setChangeIntensity(boolean changeIntensity) {
        isChangeIntensity = changeIntensity;
    }

    public boolean isChangeBorderId() {
        return isChangeBorderId;
    }

    public void setChangeBorderId(boolean changeBorderId) {
        isChangeBorderId = changeBorderId;
    }

    public boolean isChangeBorderColor() {
        return isChangeBorderColor;
    }

    public void setChangeBorderColor(boolean changeBorderColor) {
        isChangeBorderColor = changeBorderColor;
    }

    public boolean isChangeFrame() {
        return isChangeFrame;
    }

    public void setChangeFrame(boolean changeFrame) {
        isChangeFrame = changeFrame;
    }

    public boolean isChangeBorderWidth() {
        return isChangeBorderWidth;
    }

    public void setChangeBorderWidth(boolean changeBorderWidth) {
        isChangeBorderWidth = changeBorderWidth;
    }

}
