/*
 * Models one movable item on a collage canvas: a picture, a cropped shape or a piece of text. An
 * init method or setCropBitmap computes the content rectangle dstRect, the drawing matrix, a
 * larger helpBox and the corner button rectangles. updatePos and updateRotateAndScale then move,
 * scale and rotate all of them together from touch deltas, and a draw method paints the content,
 * its border and the selection frame with buttons. For pictures, draw keeps a filtered copy and a
 * frame bitmap, and rebuilds them only when the "pre" fields show that the filter, intensity,
 * frame or mirror state has changed.
 */
package com.tallania.photocollage.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.tools.BitmapTool;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.control.fragment.TextToolFragment;
import com.tallania.photocollage.ui.view.widget.comboseekbar.StickerItemBgAttribute;

import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * All geometry is in view coordinates. helpBox is dstRect grown on each side, and each button rect
 * is a square of side 2*BUTTON_WIDTH centred on a helpBox corner. The plain button rects stay
 * unrotated because draw rotates the canvas instead. The detect* copies are the same rects rotated
 * about the dstRect centre by rotateAngle, and they are the ones used for hit testing.
 */
public class StickerItem {
	/**
	 * Maps bitmap pixels to view coordinates. Every translate, scale and rotate from the touch
	 * methods is post-concatenated here, so the matrix already contains rotateAngle.
	 */
	public Matrix matrix;
	private StickerType stickerType; // 类型
	/**
	 * -1 means no filter. Otherwise it is an index into the app-wide filter list read by
	 * filterBitmap; the "pre" value is the index last applied, and draw compares the two to decide
	 * whether to filter again.
	 */
	private int filterBitmapIndex = -1; // 当前滤镜ID
	private int prefilterBitmapIndex = -1; // 上一次滤镜ID
	/**
	 * Rectangle filled as a solid border behind the picture. It is kept unrotated, and draw
	 * rotates the canvas around it.
	 */
	RectF borderBox;
	/**
	 * A copy of matrix scaled up about the dstRect centre. Drawing the bitmap's alpha mask through
	 * it gives an outline that follows the picture's shape.
	 */
	Matrix borderMatrix;
	/**
	 * Resource id of the decorative frame, 0 for none; preborderId is the id whose bitmap was last
	 * built.
	 */
	private  int borderId =0;
	private int preborderId =0;
	private Bitmap shaderBitmap;
	/**
	 * Half the side of each button rect. It is static, so every instance shares it, and the
	 * constructor and copyItem overwrite it with 15dp in pixels.
	 */
	private static int BUTTON_WIDTH = 25;
	private Rect helpToolsRect;
	private RectF dstRect;
	public RectF detectRotateRect;
	public RectF detectDeleteRect;
	public RectF detectColorRect;
	public RectF detectEditRect;
	public RectF detectCloneRect;
	public  Paint helpBoxPaint;
	private Paint borderBoxPaint;
	private Paint borderMatrixPaint;

	private Paint dstPaint;
	private Paint greenPaint;
	 RectF helpBox;
	/**
	 * Shift applied on both axes to a duplicate in copyItem; changeText also uses it as the
	 * padding between the text box and helpBox.
	 */
	private static final int HELP_BOX_PAD = 30;
	private Context context;
	/**
	 * updateRotateAndScale ignores a gesture that would shrink the width below 15% of initWidth.
	 */
	private static final float MIN_SCALE = 0.15f;
	private float initWidth;
	private float initHeight;
	/**
	 * Outline of the content in local coordinates; each init method rebuilds it.
	 */
	Path path = new Path();
	private Bitmap bitmap;
	// 处理后的图片
	private Bitmap filterBitmap;
	private Bitmap borderBitmap;
	private RectF rotateRect;
	private RectF deleteRect;
	private RectF editRect;
	private RectF colorRect;
	private RectF cloneRect;
	private float rotateAngle;
	private boolean isMirro =false;
	
	private StickerItemBgAttribute stickerItemBgAttribute;
	private int textAlpha;
	private float baseline;
	private int textGravity;
	private float textSize;
	private Paint.FontMetrics fm;
	private int textColor = Color.WHITE;
	private boolean isBitmapMirror =false;
	/**
	 * Set when draw makes a new filterBitmap, so that the frame bitmap is rebuilt from it once.
	 */
	private boolean  isFilterBitmapChange =false;
	private int   textShaderId = -1;
	private int   preTextShaderId = -1;
	/**
	 * Percent; filterBitmap passes filterIntensity/100, so the default 90 becomes 0.9.
	 * preIntensity is the value last applied.
	 */
	private float filterIntensity = 90;
	private float preIntensity = 90;
	/**
	 * isOneFrame and isOneColor record which border geometry is in place. draw flips them so that
	 * the frame growth and its inverse are each applied once per switch.
	 */
	private boolean    isPhotoFrame ;
	private boolean    isOneColor = false;
	private boolean    isOneFrame = true;
	/**
	 * Pixels added on each side of helpBox. preBorderWidth is the width draw last applied, and a
	 * difference between the two triggers a resize.
	 */
	private int borderWidth = 20;
	private int preBorderWidth = 20;
	private int         borderColor;
	private String      imagePath;
	private int         stickerResId;

	private TextPaint textPaint;
	public boolean  isDrawHelpTool;
	private int deviceWidth;
	private boolean isLocked=false;
	private float textViewHeight;
	private View parentView;
	private Typeface fontface;
	private Path textPath;
	private String textSource;
	/**
	 * Button icons shared by all instances; only the first construction decodes them.
	 */
	private static Bitmap deleteBit;
	private static Bitmap editBit;
	private static Bitmap rotateBit;
	private static Bitmap colorBit;
	private static  Bitmap cloneBit;
	private TextToolFragment textToolFragment = new TextToolFragment();
	/**
	 * One more than the number of '\n' characters in the text; it multiplies the line height into
	 * textViewHeight.
	 */
	private int textLineNum = 1;
	/**
	 * Collects the scale steps from updateRotateAndScale so that changePaintShader can resize the
	 * text pattern.
	 */
	private  Matrix shaderMatrix;
	private  int samplesize =1;


	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	private  boolean isLocked(){
		return  isLocked;
	};
	private void  setLocked(boolean isLocked){
		this.isLocked = isLocked;
	};
	

	public RectF getDstRect() {
		return dstRect;
	}

	public void setDstRect(RectF dstRect) {
		this.dstRect = dstRect;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * When a filter is active, the new source is filtered before it is stored, so filterBitmap
	 * matches it.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (filterBitmapIndex != -1) { //若使用了滤镜，实时更新
			filterBitmap = filterBitmap(context,filterBitmapIndex,bitmap);
		}
		this.bitmap = bitmap;
	}

	public int getPrefilterBitmapIndex() {
		return prefilterBitmapIndex;
	}

	public void setPrefilterBitmapIndex(int prefilterBitmapIndex) {
		this.prefilterBitmapIndex = prefilterBitmapIndex;
	}


	public Bitmap getFilterBitmap() {
		return filterBitmap;
	}

	public void setFilterBitmap(Bitmap filterBitmap) {
		this.filterBitmap = filterBitmap;
	}

	public Bitmap getBorderBitmap() {
		return borderBitmap;
	}

	public void setBorderBitmap(Bitmap borderBitmap) {
		this.borderBitmap = borderBitmap;
	}

	public Paint getHelpBoxPaint() {
		return helpBoxPaint;
	}

	public void setHelpBoxPaint(Paint helpBoxPaint) {
		this.helpBoxPaint = helpBoxPaint;
	}

	public int getBorderId() {
		return borderId;
	}

	public void setBorderId(int borderId) {
		this.borderId = borderId;
	}

	public int getFilterBitmapIndex() {
		return filterBitmapIndex;
	}

	public void setFilterBitmapIndex(int filterBitmapIndex) {
		this.filterBitmapIndex = filterBitmapIndex;
	}

	public StickerItem(Context context) {
		this(context, null);
	}

	public StickerItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The context must be an Activity because it is cast below to read the display width; any
	 * other Context throws ClassCastException.
	 */
	public StickerItem(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		helpBoxPaint = new Paint();
		// 5px outline used for the selection frame; draw sets its colour each frame.
		helpBoxPaint.setStrokeWidth(5);
		helpBoxPaint.setStyle(Paint.Style.STROKE);
		helpBoxPaint.setAntiAlias(true);
		helpBoxPaint.setDither(true);

		// Fill paints for the solid border. draw sets their colour from borderColor.
		borderBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderBoxPaint.setStrokeWidth(1);
		borderBoxPaint.setStyle(Paint.Style.FILL);
		borderBoxPaint.setAntiAlias(true);
		borderBoxPaint.setFilterBitmap(true);
		borderBoxPaint.setDither(true);

		borderMatrixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderMatrixPaint.setStrokeWidth(1);
		borderMatrixPaint.setStyle(Paint.Style.FILL);
		borderMatrixPaint.setAntiAlias(true);
		borderMatrixPaint.setFilterBitmap(true);
		borderMatrixPaint.setDither(true);

		// Translucent red and green, alpha 120 of 255.
		dstPaint = new Paint();
		dstPaint.setColor(Color.RED);
		dstPaint.setAlpha(120);

		greenPaint = new Paint();
		greenPaint.setColor(Color.GREEN);
		greenPaint.setAlpha(120);

		// The text starts at 50sp converted to pixels; scaleTextToFit lowers it in steps of 10
		// until the widest line fits.
		textSize = Utils.sp2px(context, 50);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		// Recomputed per device density; at density 3, 15dp is 45px, so each button is 90px
		// square.
		BUTTON_WIDTH = Utils.dip2px(context, 15);
		// The null checks mean later instances reuse the icons already decoded.
		if (deleteBit == null) {
			deleteBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.text_edit_butn2_n);
		}
		if (rotateBit == null) {
			rotateBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.text_edit_butn3_n);
		}
		if (editBit == null) {
			editBit = BitmapFactory.decodeResource(context.getResources(), R.mipmap.text_edit_butn1_n);
		}
		if (colorBit == null) {
			colorBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.editcolor1);
		}
		// deviceWidth is the fitting limit for the text init that takes a colour and a path.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		deviceWidth = metrics.widthPixels;
		if (cloneBit == null) {
			cloneBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.addon102x);
		}
	}
	Path shapePath;

	/**
	 * Copies currentItem into desItem. Geometry is copied as new RectF and Matrix objects so the
	 * two items move independently, and the main bitmap is copied as a mutable ARGB_8888 bitmap.
	 * All rects and the matrix are then shifted down-right by HELP_BOX_PAD, so the duplicate
	 * appears offset by 30px. The rotate, delete and clone rects and their detect copies of
	 * currentItem are read without null checks.
	 */
	public void copyItem( StickerItem desItem,StickerItem currentItem){
		desItem.setStickerType(currentItem.getStickerType());
		Matrix matrix = new Matrix(currentItem.matrix);
		RectF sourceDstRect = new RectF(currentItem.dstRect);
		Bitmap cloneBitmap = currentItem.bitmap.copy(Bitmap.Config.ARGB_8888,true);
		BUTTON_WIDTH = Utils.dip2px(context,15);
		desItem.bitmap =  cloneBitmap;
		desItem.dstRect =sourceDstRect;
		desItem.matrix=matrix;
		RectF sourceHelpBox = new RectF(currentItem.helpBox);
		desItem.helpBox =sourceHelpBox;
		desItem.initWidth = dstRect.width();
		desItem.rotateAngle = currentItem.rotateAngle;

		RectF sourceRotateRect = new RectF(currentItem.rotateRect);
		RectF sourceDeleteRect = new RectF(currentItem.deleteRect);
		RectF sourceCloneRect = new RectF(currentItem.cloneRect);
		RectF sourceDetectRotateRect = new RectF(currentItem.detectRotateRect);
		RectF sourceDetectDeleteRect = new RectF(currentItem.detectDeleteRect);
		RectF sourceDetectCloneRect = new RectF(currentItem.detectCloneRect);
		desItem.rotateRect = sourceRotateRect;
		desItem.deleteRect = sourceDeleteRect;
		desItem.cloneRect = sourceCloneRect;
		desItem.detectRotateRect=sourceDetectRotateRect;
		desItem.detectDeleteRect=sourceDetectDeleteRect;
		desItem.detectCloneRect=sourceDetectCloneRect;

		// The matrix gets the same 30px shift as the rects, so the drawn bitmap stays aligned with
		// its frame and buttons.
		desItem.matrix.postTranslate(HELP_BOX_PAD, HELP_BOX_PAD);
		desItem.dstRect.offset(HELP_BOX_PAD,HELP_BOX_PAD);
		desItem.helpBox.offset(HELP_BOX_PAD,HELP_BOX_PAD);
		desItem.deleteRect.offset(HELP_BOX_PAD,HELP_BOX_PAD);
		desItem.rotateRect.offset(HELP_BOX_PAD,HELP_BOX_PAD);
		desItem.cloneRect.offset(HELP_BOX_PAD,HELP_BOX_PAD);
		desItem.detectRotateRect.offset(HELP_BOX_PAD,HELP_BOX_PAD);
		desItem.detectDeleteRect.offset(HELP_BOX_PAD,HELP_BOX_PAD);
		desItem.detectCloneRect.offset(HELP_BOX_PAD,HELP_BOX_PAD);

		// Only picture and crop items carry border, frame and filter state; for other kinds only
		// the geometry is copied.
		if (desItem.getStickerType() ==StickerType.STICKER_PICTURE ||	desItem.getStickerType() ==StickerType.STICKER_CROP ){

			if (currentItem.borderMatrix !=null){
				Matrix cloneBorderMatrix= new Matrix(currentItem.borderMatrix);
				desItem.borderMatrix = cloneBorderMatrix;
				desItem.borderMatrix.postTranslate(HELP_BOX_PAD, HELP_BOX_PAD);
			}

			if (borderBitmap!=null){
				desItem.borderBitmap  =	Bitmap.createBitmap(borderBitmap);
				desItem.preborderId =preborderId;
				desItem.borderId = borderId;
			}
			if (filterBitmap !=null){
				desItem.filterBitmap = Bitmap.createBitmap(filterBitmap);
				// Setting both indexes equal makes the copy's draw reuse the copied filterBitmap
				// instead of filtering again.
				desItem.filterBitmapIndex = desItem.prefilterBitmapIndex = filterBitmapIndex;
			}
			desItem.borderBox =  new RectF(borderBox);
			desItem.isOneFrame = isOneFrame;
			desItem.isOneColor = isOneColor;
			desItem.borderColor = borderColor;
			desItem.borderWidth = borderWidth;
			desItem.preBorderWidth = preBorderWidth;
			desItem.isPhotoFrame = isPhotoFrame ;
			if (currentItem.getBitmap()!=null){
				currentItem.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
			}
			desItem.borderBox.offset(HELP_BOX_PAD,HELP_BOX_PAD);
			desItem. filterIntensity =filterIntensity;
			desItem.preIntensity = preIntensity;
			desItem.imagePath = currentItem.imagePath;

		}
	}


	/*
	 *
	 * *********************************************
	 * This is for crop.
	 */
	public void setCropBitmap(Bitmap bitmap, int canvasHeight,Path shapePath) {
		// Places a cropped bitmap centred on the point (canvasHeight/2, canvasHeight/2), at most
		// half the canvas height wide. Example: canvasHeight 1000 and an 800x600 bitmap give half
		// = 500, dstWidth = min(800,500) = 500, dstHeight = 500*600/800 = 375, left = 500-250 =
		// 250, top = 500-187 = 313.
		this.setStickerType(StickerType.STICKER_CROP);
		this.shapePath = shapePath;
		this.bitmap = bitmap;
		path.reset();
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		path.addRect(src.left, src.top, src.right, src.bottom, Path.Direction.CW);

		int width = bitmap.getWidth();
		int height = canvasHeight >> 1;
		int dstWidth = Math.min(width, height);
		int dstHeight = dstWidth * bitmap.getHeight() / bitmap.getWidth();
		int dstLeft = height - (dstWidth >> 1);
		int dstTop = height - (dstHeight >> 1);
		dstRect = new RectF(dstLeft, dstTop, dstLeft + dstWidth, dstTop
				+ dstHeight);
		matrix = new Matrix();
		// The scale pivots on dstRect's top-left corner, so after the translation the bitmap fills
		// dstRect exactly.
		matrix.postTranslate(dstRect.left, dstRect.top);
		matrix.postScale((float) dstWidth / bitmap.getWidth(),(float) dstHeight / bitmap.getHeight(), dstRect.left, dstRect.top);

		initWidth = dstRect.width();
		initHeight = dstRect.height();
		isDrawHelpTool = true;

		// 初始化用于绘制边框的矩形框
		helpBox = new RectF(dstRect);
		borderBox = new RectF(dstRect);
		updateHelpBoxRect();

		// 初始化位于矩形框左下，右上，右下角的三个工具用的矩形框
		helpToolsRect = new Rect(0, 0, deleteBit.getWidth(),deleteBit.getHeight());
		// Rotate sits at the bottom-right corner, delete at bottom-left and clone at top-right.
		rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
		deleteRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
		cloneRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);

		detectRotateRect = new RectF(rotateRect);
		detectDeleteRect = new RectF(deleteRect);
		detectCloneRect = new RectF(cloneRect);

		// 这里变换一些矩阵
		matrix.postRotate(rotateAngle, dstRect.centerX(), dstRect.centerY());
		rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		rotateRect(detectCloneRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);

		// With a frame selected, the filter is applied first, and the frame is built around the
		// filtered image when isPhotoFrame is set; without a frame only the filter is applied.
		if(borderId!=0){
			isOneFrame = true;
			if(filterBitmapIndex!=-1){
				filterBitmap = filterBitmap(context,filterBitmapIndex,bitmap);
				if (isPhotoFrame){
					borderBitmap = BitmapTool.createBorderBitmap(filterBitmap,borderId,context,samplesize);
				}
			}else{
				if (isPhotoFrame){// 这里是边框的处理
					borderBitmap = BitmapTool.createBorderBitmap(bitmap,borderId,context,samplesize);
				}
			}
		}else{
			if(filterBitmapIndex!=-1){
				filterBitmap = filterBitmap(context,filterBitmapIndex,bitmap);
			}
		}
		// Scale factor (helpBox size + 2*borderWidth)/helpBox size about the centre; for example,
		// 540 wide with width 20 gives 580/540 ≈ 1.074.
		borderMatrix = new Matrix(matrix);
		borderMatrix.postScale((helpBox.width() + borderWidth * 2) / helpBox.width(),(helpBox.height() + borderWidth * 2) / helpBox.height(), dstRect.centerX(), dstRect.centerY());
	}
	
	
	/*
	 * ***************************************************** This is for Newadd.
	 * 初始化图片显示控件，传入Bitmap，及BitmpaPath（并非是文件路径，如果在资源文件中取，资源id）
	 */
	public void init(Bitmap bitmap, int width, String sourcePath, int resId) {
		// A non-empty sourcePath is stored. A resource id is stored only when there is no path and
		// the id is non-zero.
		if(!TextUtils.isEmpty(sourcePath)){
			imagePath = sourcePath;
		}else{
			if(resId!=0){
				stickerResId = resId;
			}
		}
		this.bitmap = bitmap;
		path.reset();
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		path.addRect(src.left, src.top, src.right, src.bottom, Path.Direction.CW);

		int viewWidth = bitmap.getWidth();
		// The same fit as setCropBitmap, with half of width as both the size cap and the centre.
		// Example: width 1080 and a 300x200 bitmap give centre 540; the bitmap keeps its size at
		// left 390, top 440.
		int viewHeight = width >> 1;
		int dstWidth = Math.min(viewWidth, viewHeight);
		int dstHeight = dstWidth * bitmap.getHeight() / bitmap.getWidth();
		int dstLeft = viewHeight - (dstWidth >> 1);
		int dstTop = viewHeight - (dstHeight >> 1);
		dstRect = new RectF(dstLeft, dstTop, dstLeft + dstWidth, dstTop
				+ dstHeight);
		matrix = new Matrix();
		matrix.postTranslate(dstRect.left, dstRect.top);
		matrix.postScale((float) dstWidth / bitmap.getWidth(),(float) dstHeight / bitmap.getHeight(), dstRect.left, dstRect.top);

		initWidth = dstRect.width();
		initHeight = dstRect.height();
		isDrawHelpTool = true;

		// 初始化用于绘制边框的矩形框
		helpBox = new RectF(dstRect);
		borderBox = new RectF(dstRect);
		updateHelpBoxRect();

		// 初始化位于矩形框左下，右上，右下角的三个工具用的矩形框
		helpToolsRect = new Rect(0, 0, deleteBit.getWidth(),deleteBit.getHeight());
		rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
		deleteRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
		cloneRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);

		detectRotateRect = new RectF(rotateRect);
		detectDeleteRect = new RectF(deleteRect);
		detectCloneRect = new RectF(cloneRect);

		// 这里变换一些矩阵
		matrix.postRotate(rotateAngle, dstRect.centerX(), dstRect.centerY());
		rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		rotateRect(detectCloneRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
	
	}

	/*
	 * *******************************************************************
	 * 初始化贴纸文本，并计算相应的参数，从而在draw中绘制出来。
	 * 
	 *
	 * helpBox : 最外层的矩形框，用于定义控制点的范围
	 * initWidth: 初始化文本的宽度，这里的文本宽度指的是文本的最大行的宽度，即测量line中所有字符的宽度，从而获得最大值 rotateRect:
	 * 用于绘制旋转点的矩形框 dstRect: 用于绘制文本 Matrix: 更新文本矩阵
	 */
	public void init(String text, int align, View parent) {
		// Measures the text, lowering the font size until the widest line fits the parent width
		// minus 40dp. The box height is the number of lines times descent−ascent, and the box is
		// centred in the parent.
		path.reset();
		this.textSource = text;
		parentView = parent;
		this.textGravity = align;
		fontface = Typeface.createFromAsset(PhotoCollageApp.getInstance().getAssets(),"fonts/058-CAI978.ttf");
		textPaint.setTypeface(fontface);
		fm = textPaint.getFontMetrics();
		// "baseline" holds one line's height (descent minus the negative ascent), not a y
		// position. For example, ascent -40 and descent 10 give 50.
		baseline = fm.descent - fm.ascent;
		float width = scaleTextToFit(textSource, parent.getWidth() - Utils.dip2px(40));
		textViewHeight = baseline;
		char[] chars = textSource.toCharArray();

		// Each newline adds to textLineNum's current value, which is 1 on a fresh item.
		for (int i = 0; i < textSource.length(); i++) {
			if(chars[i]=='\n'){
				textLineNum++;
			}
		}
		textViewHeight = textLineNum * textViewHeight;
		path.addRect(0, 0,width, textViewHeight, Path.Direction.CW);
		float textLeft = (parent.getWidth() - width) / 2;
		float textTop = (parent.getHeight() -textViewHeight)/ 2;
		dstRect = new RectF(textLeft, textTop,textLeft + width, textTop + textViewHeight);
		matrix = new Matrix();
		matrix.postTranslate(dstRect.left, dstRect.top);
		// A scale of 1 leaves the matrix as a pure translation to dstRect's top-left corner.
		matrix.postScale(1f, 1f, dstRect.left, dstRect.top);

		initWidth = dstRect.width();

		isDrawHelpTool = true;
		// 初始化用于绘制边框的矩形框
		helpBox = new RectF(dstRect);
		updateHelpBoxRect();

		// 初始化位于矩形框左上，左下，右下角的三个工具用的矩形框
		helpToolsRect = new Rect(0, 0, deleteBit.getWidth(),deleteBit.getHeight());
		// Text items get an edit button top-left in place of clone, so the clone rects stay null
		// and callers check them for null.
		editRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.top + BUTTON_WIDTH);
		rotateRect = new RectF(helpBox.right - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH,helpBox.bottom + BUTTON_WIDTH);
		deleteRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
		detectRotateRect = new RectF(rotateRect);
		detectDeleteRect = new RectF(deleteRect);
		detectEditRect = new RectF(editRect);
	}

	/*
	 * *******************************************************************
	 * init的重载函数，内容同init。
	 */
	public void init(String text, int align, Typeface face,int parentWidth) {
		// Variant that takes the typeface and parent width directly. It resets textLineNum before
		// counting and puts a colour button top-left instead of an edit button.
		path.reset();
		this.textSource = text;
		this.textGravity = align;
		textPaint.setTypeface(face);
        textPaint.setColor(Color.WHITE);
		fontface = face;
		fm = textPaint.getFontMetrics();
		baseline = fm.descent - fm.ascent;
		float textWidth = scaleTextToFit(textSource, parentWidth - Utils.dip2px(40));
		textViewHeight = baseline;
		textLineNum = 1;
		char[] chars = textSource.toCharArray();
		for (int i = 0; i < textSource.length(); i++) {
			if(chars[i]=='\n'){
				textLineNum++;
			}
		}
		textViewHeight = textLineNum * textViewHeight;
		path.addRect(0, 0, textWidth, textViewHeight, Path.Direction.CW);
		float textLeft = (parentWidth - textWidth) / 2;
		float textTop = (parentWidth - textViewHeight) / 2;
		dstRect = new RectF(textLeft, textTop, textLeft + textWidth, textTop + textViewHeight);
		matrix = new Matrix();
		matrix.postTranslate(dstRect.left, dstRect.top);
		matrix.postScale(0f, 0f, dstRect.left, dstRect.top);

		initWidth = dstRect.width();

		isDrawHelpTool = true;
		// 初始化用于绘制边框的矩形框
		helpBox = new RectF(dstRect);
		updateHelpBoxRect();

		// 初始化位于矩形框左上，左下，右下角的三个工具用的矩形框
		helpToolsRect = new Rect(0, 0, deleteBit.getWidth(),
				deleteBit.getHeight());
		rotateRect = new RectF(helpBox.right - BUTTON_WIDTH,
				helpBox.bottom - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH,
				helpBox.bottom + BUTTON_WIDTH);
		deleteRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom
				- BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.bottom
				+ BUTTON_WIDTH);
		colorRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.top
				- BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.top
				+ BUTTON_WIDTH);

		detectRotateRect = new RectF(rotateRect);
		detectDeleteRect = new RectF(deleteRect);
		detectColorRect = new RectF(colorRect);
	}

	/*
	 * 传入指定字体，颜色的文本，并加入到图层中
	 */
	public void init(String text, String color, Typeface face,Path textPath 	,View parent) {
		// Variant for coloured text drawn along a path. A null face or color keeps the current
		// typeface or the white default.
		this.path.reset();
		this.path = textPath;
		this.textSource = text;
		this.parentView = parent;
		this.textPath = textPath;
		if(face !=null){
			textPaint.setTypeface(face);
			fontface = face;
		}
		if(color !=null){
			// color is hex without the leading '#', for example "FF8800". Color.parseColor throws
			// IllegalArgumentException on text it cannot parse.
			textPaint.setColor(Color.parseColor("#"+color));
			textColor =Color.parseColor("#"+color);
		}
		fm = textPaint.getFontMetrics();
		baseline = fm.descent - fm.ascent;
		// The width is fitted to the screen width minus 40dp, while the box is centred in the
		// parent view.
		float width = scaleTextToFit(textSource, deviceWidth - Utils.dip2px(40));
		textViewHeight = baseline;
		textLineNum = 1;
		char[] chars = textSource.toCharArray();
		for (int i = 0; i < textSource.length(); i++) {
			if(chars[i]=='\n'){
				textLineNum++;
			}
		}
		textViewHeight = textLineNum * textViewHeight;
		path.addRect(0, 0, width, textViewHeight, Path.Direction.CW);
		float textLeft = (parent.getWidth() - width) / 2;
		float textTop = (parent.getHeight() - textViewHeight) / 2;
		dstRect = new RectF(textLeft, textTop, textLeft + width, textTop + textViewHeight);
		matrix = new Matrix();
		matrix.postTranslate(dstRect.left, dstRect.top);
		matrix.postScale(0f, 0f, dstRect.left, dstRect.top);
		initWidth = dstRect.width();

		isDrawHelpTool = true;
		// 初始化用于绘制边框的矩形框
		helpBox = new RectF(dstRect);
		updateHelpBoxRect();

		// 初始化位于矩形框左上，左下，右下角的三个工具用的矩形框
		helpToolsRect = new Rect(0, 0, deleteBit.getWidth(),  deleteBit.getHeight());
		rotateRect = new RectF(helpBox.right - BUTTON_WIDTH,
				helpBox.bottom - BUTTON_WIDTH, helpBox.right + BUTTON_WIDTH,
				helpBox.bottom + BUTTON_WIDTH);
		deleteRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.bottom
				- BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.bottom
				+ BUTTON_WIDTH);
				colorRect = new RectF(helpBox.left - BUTTON_WIDTH, helpBox.top
				- BUTTON_WIDTH, helpBox.left + BUTTON_WIDTH, helpBox.top
				+ BUTTON_WIDTH);


		detectRotateRect = new RectF(rotateRect);
		detectDeleteRect = new RectF(deleteRect);
		detectColorRect = new RectF(colorRect);
	}

	/**
	 * Splits the text at '\n', measures each line with textPaint and keeps the widest. If that is
	 * wider than parentWidth and the font is above 10px, it lowers the size by 10, stores it in
	 * textSize and measures again. The recursion ends because the size drops on every step.
	 * Example: a 1200px line at 150px with a limit of 1000 goes to 140, 130 and so on until it
	 * fits. The loop reads textSource, and every caller passes textSource as src.
	 */
	private float scaleTextToFit(String src, float parentWidth) {
		float srcWidth = 0;
		char[] chars = textSource.toCharArray();
		int lastIndex = 0;
		for (int i = 0; i < textSource.length(); i++) {

			if(chars[i]=='\n'&& i!=textSource.length()){
				String s = src.substring(lastIndex, i);
				float sWidth = textPaint.measureText(s) ;
				if(sWidth >srcWidth){
					srcWidth = sWidth;
				}
				lastIndex = i;
			}else{
				// The last segment runs from the last newline to the end, so a text with no
				// newline is measured whole here.
				if(i==textSource.length()-1){
					String s = src.substring(lastIndex);
					float sWidth = textPaint.measureText(s) ;
					if(sWidth >srcWidth){
						srcWidth = sWidth;
					}
				}
			}
		}
		// Zero only when the loop measured nothing, for example with empty text.
		if (srcWidth <= 0) {
			srcWidth = textPaint.measureText(src) ;
		}
		Log.v("heywo", parentWidth+" " +srcWidth);
	
		// 文本过宽时缩小字号后重新测量
		if (parentWidth < srcWidth && textPaint.getTextSize() > 10) {
			textSize = textPaint.getTextSize();
			textSize -=10;
			textPaint.setTextSize(textSize);
			srcWidth = scaleTextToFit(src, parentWidth);
		}
		
		return srcWidth;
	}

	/**
	 * Grows helpBox, and borderBox when present, by borderWidth on each side. borderBox is null
	 * for text items.
	 */
	private void updateHelpBoxRect() {
		int distance = borderWidth;
		helpBox.left -= distance;
		helpBox.right += distance;
		helpBox.top -= distance;
		helpBox.bottom += distance;
		if(borderBox!=null){
			borderBox.left -= distance;
			borderBox.right += distance;
			borderBox.top -= distance;
			borderBox.bottom += distance;
		}
	}
	/**
	 * Applies the change in border width at the item's current scale. Each box is divided by the
	 * scale, grown by the difference, then scaled back, so a change of 10 at scale 2 moves each
	 * side 20px on screen. Rotating a rect about its own centre leaves it where it is. The buttons
	 * are then moved to the new corners, and the detect copies are rotated about the dstRect
	 * centre.
	 */
	private void updateHelpBoxRectByBorderWidth() {
		int distance= borderWidth-preBorderWidth;
		scaleRect(helpBox,1/getScale());
		scaleRect(borderBox,1/getScale());
		rotateRect(helpBox,helpBox.centerX(),helpBox.centerY(),-rotateAngle);
		 rotateRect(borderBox,borderBox.centerX(),borderBox.centerY(),-rotateAngle);
		helpBox.left -= distance;
		helpBox.right += distance;
		helpBox.top -= distance;
		helpBox.bottom += distance;

		borderBox.left -= distance;
		borderBox.right += distance;
		borderBox.top -= distance;
		borderBox.bottom += distance;
		rotateRect(helpBox,helpBox.centerX(),helpBox.centerY(),rotateAngle);
		 rotateRect(borderBox,borderBox.centerX(),borderBox.centerY(),rotateAngle);
		scaleRect(helpBox, getScale());
		scaleRect(borderBox, getScale());

		// 更新位于矩形框左下，右上，右下角的三个工具用的矩形框
		rotateRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		deleteRect.offsetTo(helpBox.left - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		cloneRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.top - BUTTON_WIDTH);

		detectRotateRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		detectDeleteRect.offsetTo(helpBox.left - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		detectCloneRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.top - BUTTON_WIDTH);

		rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		rotateRect(detectCloneRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
	}
	/**
	 * Applies the frame geometry. The matrix is rotated back to 0, translated up-left by rate,
	 * then rotated again, so the shift happens in the item's unrotated frame. rate is the current
	 * scale times 112, so at scale 1 the boxes grow 112px on each side. updateHelpBoxRectByBorder
	 * is the inverse, given the same scale.
	 */
	private void updateHelpBoxRectByFrame() {
		//伪旋转
		matrix.postRotate(-getRotateAngle(), dstRect.centerX(), dstRect.centerY());
		float rate = getScale()*56*2;
		matrix.postTranslate(-rate, -rate);

		//伪旋转
		matrix.postRotate(getRotateAngle(), dstRect.centerX(), dstRect.centerY());

		if(borderMatrix!=null){
			//伪旋转
			borderMatrix.postRotate(-getRotateAngle(), dstRect.centerX(), dstRect.centerY());
			borderMatrix.postTranslate(-rate, -rate);
			//伪旋转
			borderMatrix.postRotate(getRotateAngle(), dstRect.centerX(), dstRect.centerY());

		}
		helpBox.left -= rate;
		helpBox.right += rate;
		helpBox.top -= rate;
		helpBox.bottom += rate;
		borderBox.left -= rate;
		borderBox.right +=rate;
		borderBox.top -= rate;
		borderBox.bottom += rate;

		// 更新位于矩形框左下，右上，右下角的三个工具用的矩形框
		rotateRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		deleteRect.offsetTo(helpBox.left - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		cloneRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.top - BUTTON_WIDTH);

		detectRotateRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		detectDeleteRect.offsetTo(helpBox.left - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		detectCloneRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.top - BUTTON_WIDTH);

		rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		rotateRect(detectCloneRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
	}

	/**
	 * Undoes updateHelpBoxRectByFrame: the bitmap shifts down-right by rate and both boxes shrink
	 * by rate on each side. It cancels exactly only if getScale has not changed since the frame
	 * was applied.
	 */
	private void updateHelpBoxRectByBorder() {
		//伪旋转
		matrix.postRotate(-getRotateAngle(), dstRect.centerX(), dstRect.centerY());
		float rate = getScale()*56*2;
		matrix.postTranslate(rate, rate);

		//伪旋转
		matrix.postRotate(getRotateAngle(), dstRect.centerX(), dstRect.centerY());

		if(borderMatrix!=null){
			//伪旋转
			borderMatrix.postRotate(-getRotateAngle(), dstRect.centerX(), dstRect.centerY());
			borderMatrix.postTranslate(rate, rate);
			//继续伪旋转
			borderMatrix.postRotate(getRotateAngle(), dstRect.centerX(), dstRect.centerY());
		}
		helpBox.left += rate;
		helpBox.right -= rate;
		helpBox.top += rate;
		helpBox.bottom -= rate;
		borderBox.left += rate;
		borderBox.right -=rate;
		borderBox.top += rate;
		borderBox.bottom -= rate;

		// 更新位于矩形框左下，右上，右下角的三个工具用的矩形框
		rotateRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		deleteRect.offsetTo(helpBox.left - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		cloneRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.top - BUTTON_WIDTH);

		detectRotateRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		detectDeleteRect.offsetTo(helpBox.left - BUTTON_WIDTH,helpBox.bottom - BUTTON_WIDTH);
		detectCloneRect.offsetTo(helpBox.right - BUTTON_WIDTH,helpBox.top - BUTTON_WIDTH);

		rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		rotateRect(detectCloneRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
	}


	/**
	 * Moves the item by one drag step. Every rect and both matrices get the same offset so drawing
	 * and hit testing stay aligned. Rects that only some item kinds create (border, clone, edit,
	 * color) are null-checked; every init creates the delete and rotate rects and their detect
	 * copies.
	 */
	public void updatePos(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		if(borderMatrix!=null){
			borderMatrix.postTranslate(dx, dy);
		}
		dstRect.offset(dx, dy);
		helpBox.offset(dx, dy);
		deleteRect.offset(dx, dy);
		rotateRect.offset(dx, dy);
		if(borderBox!=null){
			borderBox.offset(dx, dy);
		}
		if(cloneRect!=null){
			cloneRect.offset(dx, dy);
		}
		if(editRect!=null){
			editRect.offset(dx, dy);
		}
		if(colorRect!=null){
			colorRect.offset(dx, dy);
		}
		detectRotateRect.offset(dx, dy);
		detectDeleteRect.offset(dx, dy);
		if(detectEditRect!=null){
			detectEditRect.offset(dx, dy);
		}
		if(detectColorRect!=null){
			detectColorRect.offset(dx, dy);
		}
		if(detectCloneRect!=null){
			detectCloneRect.offset(dx, dy);
		}
	}
	
	/**
	 * Turns a drag of the rotate handle into a scale and a rotation about the dstRect centre. a is
	 * the vector from the centre to the handle and b is a plus the finger delta. The scale is
	 * |b|/|a|, the angle is acos(a·b/(|a||b|)), and the sign comes from the cross product.
	 * Example: a=(100,0) and a delta of (0,100) give b=(100,100), a scale of 1.414 and +45°. In
	 * y-down view coordinates a positive angle turns clockwise on screen.
	 */
	public void updateRotateAndScale(float oldX, float oldY, float dx, float dy) {
		// 获得旋转中心点的坐标x0,y0（通过矩阵拉伸图片的中心点坐标，其实就是x,y方向一半的位置）
		float x0 = dstRect.centerX();
		float y0 = dstRect.centerY();

		float x1 = detectRotateRect.centerX();
		float y1 = detectRotateRect.centerY();

		float xa = x1 - x0;
		float ya = y1 - y0;
		float xb = dx + x1 - x0;
		float yb = dy + y1 - y0;
		float srcLen = (float) Math.sqrt(xa * xa + ya * ya);
		float curLen = (float) Math.sqrt(xb * xb + yb * yb);
		float scale = curLen / srcLen;
		// The whole gesture is dropped, rotation included. Example: initWidth 300, width 50 and a
		// scale of 0.8 give 40/300 ≈ 0.133, which is below 0.15.
		if (dstRect.width() * scale / initWidth < MIN_SCALE)
			return ;
		matrix.postScale(scale, scale, dstRect.centerX(),dstRect.centerY());
		if(borderMatrix!=null){
			borderMatrix.postScale(scale,scale,dstRect.centerX(),dstRect.centerY());
		}

		if(shaderMatrix !=null){

			shaderMatrix.postScale(scale,scale,dstRect.centerX(),
			dstRect.centerY());
		}
		// scaleRect scales each box about its own centre.
		scaleRect(dstRect, scale);
		scaleRect(helpBox, scale);
		if(borderBox!=null){
			scaleRect(borderBox, scale);
		}
		// The font size follows the gesture so the text keeps filling the box.
		scaleTextSize(scale);
		// offsetTo moves each button to its new corner without resizing it, so the icons keep a
		// constant on-screen size.
		rotateRect.offsetTo(helpBox.right - BUTTON_WIDTH,
				helpBox.bottom - BUTTON_WIDTH);
		deleteRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom
				- BUTTON_WIDTH);
		
		if(editRect!=null){
			editRect.offsetTo(helpBox.left - BUTTON_WIDTH,
					helpBox.top - BUTTON_WIDTH);
		}
		if(colorRect!=null){
			colorRect.offsetTo(helpBox.left - BUTTON_WIDTH,
					helpBox.top - BUTTON_WIDTH);
		}

		if(cloneRect!=null){
			cloneRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
		}

		// The detect rects are first reset to unrotated corners, then rotated by the whole
		// rotateAngle below; this keeps successive rotations from stacking.
		detectRotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
		detectDeleteRect.offsetTo(helpBox.left - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
		
		if(detectEditRect!=null){
			detectEditRect.offsetTo(helpBox.left - BUTTON_WIDTH,
					helpBox.top - BUTTON_WIDTH);
		}
		if(detectColorRect!=null){
			detectColorRect.offsetTo(helpBox.left - BUTTON_WIDTH,
					helpBox.top - BUTTON_WIDTH);
		}
	
		if(detectCloneRect!=null){
			detectCloneRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.top - BUTTON_WIDTH);
		}
		
		double cosb = (xa * xb + ya * yb) / (srcLen * curLen);
		// Float rounding can push the cosine slightly outside [-1,1], where acos returns NaN. In
		// that case the scale above is kept and the rotation is skipped.
		if (cosb > 1 || cosb < -1)
			return;
		float angle = (float) Math.toDegrees(Math.acos(cosb));
		float calMatrix = xa * yb - xb * ya;
		int flag = calMatrix > 0 ? 1 : -1;
		angle = flag * angle;

		rotateAngle += angle;
		matrix.postRotate(angle, dstRect.centerX(), dstRect.centerY());
		if(borderMatrix!=null){
			borderMatrix.postRotate(angle,dstRect.centerX(),dstRect.centerY());
		}
		rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		rotateRect(detectDeleteRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		if(detectEditRect!=null){
			rotateRect(detectEditRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		}
		if(detectColorRect!=null){
			rotateRect(detectColorRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		}
		if(detectCloneRect!=null){
			rotateRect(detectCloneRect, dstRect.centerX(), dstRect.centerY(), rotateAngle);
		}
	}
	/**
	 * Builds a new GPUImage for each call, takes the HashMap at the given index of the app filter
	 * list and uses its "filter" entry. The intensity comes from the filterIntensity field, not
	 * from a parameter. The index must be inside the list, and a new filtered bitmap is returned.
	 */
	private Bitmap filterBitmap(Context context,int prefilterBitmapIndex,Bitmap bitmap){
		GPUImage mGPUImage=new GPUImage(context);
		Bitmap filterBitmap;
		mGPUImage.setImage(bitmap);
		HashMap map = (HashMap) PhotoCollageApp.getInstance().getFilterDataList().get(prefilterBitmapIndex);
		ObteTroGPUImageFilter filter = (ObteTroGPUImageFilter) map.get("filter");
		mGPUImage.setFilter(filter.getGPUImageFilter(context));
		filter.setIntensity(filterIntensity/100);
		filterBitmap = mGPUImage.getBitmapWithFilterApplied();
		return filterBitmap;
	}
	/*
	 * ****************************************************** 注意：画图时height，width都是
	 * bitmap的宽和高
	 */
	public void draw(Canvas canvas,Context context,int filterBitmapId) {
		if (filterBitmapId != 0) {
			if (prefilterBitmapIndex!=filterBitmapId) {
			    filterBitmap = filterBitmap(context,filterBitmapId,bitmap);
			}
			prefilterBitmapIndex = filterBitmapId;
			canvas.drawBitmap(filterBitmap, matrix, null);
			// 不设置默认没有边框,这里是边框的处理
			if (borderId != 0) {
				if (preborderId !=borderId) {
					borderBitmap = BitmapFactory.decodeResource(context.getResources(), borderId);
					borderBitmap =  Bitmap.createScaledBitmap(borderBitmap, bitmap.getWidth(), bitmap.getHeight(), true);
				}
				canvas.drawBitmap(borderBitmap , matrix, null);   
			}
		} 
		else {
			// 不设置默认没有边框,这里是边框的处理
			if (bitmap != null && !bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, matrix, null);
				if (borderId != 0) {
					if (preborderId !=borderId) {
						borderBitmap = BitmapFactory.decodeResource(context.getResources(), borderId);
						borderBitmap = Bitmap.createScaledBitmap(borderBitmap,bitmap.getWidth(), bitmap.getHeight(), true);
					}
					preborderId = borderId;
					canvas.drawBitmap(borderBitmap, matrix, null);
				}
			}
		}

		// The unrotated helpBox and buttons are drawn on a canvas rotated about the helpBox
		// centre; restore at the end undoes this.
		canvas.save();
		canvas.rotate(rotateAngle, helpBox.centerX(), helpBox.centerY());
		if (isDrawHelpTool) {
			helpBoxPaint.setColor(Color.BLACK);
			canvas.drawRect(helpBox, helpBoxPaint);
			canvas.drawBitmap(deleteBit, helpToolsRect, deleteRect, null);
			canvas.drawBitmap(rotateBit, helpToolsRect, rotateRect, null);
			if (editRect!= null) {
				canvas.drawBitmap(editBit, helpToolsRect, editRect, null);
			}
			if (colorRect!= null) {
				canvas.drawBitmap(colorBit, helpToolsRect, colorRect, null);
			}
			if(cloneRect !=null){
				canvas.drawBitmap(cloneBit, helpToolsRect, cloneRect, null);
			}
		}else{
			helpBoxPaint.setColor(Color.WHITE);
		}

	    // A STICKER_TTF item needs a StickerItemBgAttribute, which is read without a null check.
	    // Its text goes into a bitmap the size of dstRect: x is the middle because the paint is
	    // centre-aligned, and y = (height - textViewHeight)/2 - ascent. For example, 150, 150 and
	    // -40 give 40.
	    if(textSource!=null && !"".equals(textSource)){
			if (getStickerType() == StickerType.STICKER_TTF){
				Bitmap textBitmap = Bitmap.createBitmap((int)dstRect.width(), (int)dstRect.height(), Bitmap.Config.ARGB_8888);
				if (getStickerItemBgAttribute().getStickerItemBgAttributeType() == StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN){
					Canvas textCanvas = new Canvas(textBitmap);
					textCanvas.drawText(textSource, dstRect.width() /2.0f, (dstRect.height() - textViewHeight) / 2.0f - fm.ascent,textPaint);
					Bitmap colorBitmap = BitmapFactory.decodeResource(context.getResources(),getStickerItemBgAttribute().getStikcerPatternColor());
					// In the pattern case the pattern image is stretched over dstRect in a new
					// layer. DST_IN with the text bitmap then keeps the pattern only where the
					// text has alpha, and restoreToCount blends the layer onto the canvas.
					int saveCount = canvas.saveLayer(0,0,canvas.getWidth(),canvas.getHeight(),null,Canvas.MATRIX_SAVE_FLAG |
							Canvas.CLIP_SAVE_FLAG |
							Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
							Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
							Canvas.CLIP_TO_LAYER_SAVE_FLAG);
					canvas.drawBitmap(colorBitmap,null,dstRect,null);
					if (colorBitmap != null && !colorBitmap.isRecycled()) {
						colorBitmap.recycle();
					}
					// 用文字位图作为遮罩，只保留图案在文字内的部分
					textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					canvas.drawBitmap(textBitmap,null,dstRect,textPaint);
					textPaint.setXfermode(null);
					canvas.restoreToCount(saveCount);
				}else{
					Canvas textCanvas = new Canvas(textBitmap);
					setTextColor(getStickerItemBgAttribute().getStickerFontColor());
					textCanvas.drawText(textSource, dstRect.width() /2.0f, (dstRect.height() - textViewHeight) / 2.0f - fm.ascent, textPaint);
					// Drawing through textPaint applies the text alpha to the whole text bitmap.
					canvas.drawBitmap(textBitmap,null,dstRect,textPaint);
				}
				if (textBitmap != null && !textBitmap.isRecycled()) {
					textBitmap.recycle();
				}
			}else if (getStickerType() == StickerType.STICKER_TEXT){
				// The origin moves to the top middle of the box. With the paint's CENTER alignment
				// each StaticLayout line is centred on that x, and the canvas is still rotated
				// from the save above.
				canvas.translate(dstRect.centerX(), dstRect.top);
				StaticLayout staticLayout = new StaticLayout(textSource, textPaint, (int)(dstRect.right-dstRect.left+30), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
				staticLayout.draw(canvas);
			}
			else if (getStickerType() == StickerType.STICKER_PATH_TEXT){
				canvas.translate(dstRect.centerX(), dstRect.top);
				canvas.drawTextOnPath(textSource, textPath, 0.0f, 0.0f, textPaint);
			}
		}
		canvas.restore();
	}
	//这个是带边框的
	public void draw(Canvas canvas,Context context) {
		if (getStickerType().equals(StickerType.STICKER_PICTURE)|| getStickerType().equals(StickerType.STICKER_CROP)){
			if(filterBitmapIndex != -1){ //若使用了滤镜

				// The filter is applied again when the index, the intensity or the mirror flag has
				// changed; isFilterBitmapChange tells the frame step to rebuild from the new
				// image.
				if(prefilterBitmapIndex != filterBitmapIndex){
					if (bitmap !=null){
						isFilterBitmapChange =true;
						filterBitmap = filterBitmap(context, filterBitmapIndex, bitmap);
					}
				}
				if (filterIntensity!=preIntensity) {

					if (bitmap!=null){
						isFilterBitmapChange =true;
						filterBitmap = filterBitmap(context, filterBitmapIndex, bitmap);
					}
				}
				if (prefilterBitmapIndex == filterBitmapIndex && filterIntensity == preIntensity) {
					isFilterBitmapChange =false;
				}
				if (isBitmapMirror){
					isFilterBitmapChange =true;
					filterBitmap = filterBitmap(context, filterBitmapIndex, bitmap);
				}
				// Records what was just applied, so the next frame reuses filterBitmap.
				prefilterBitmapIndex = filterBitmapIndex;
				preIntensity = filterIntensity;
				if(filterBitmap ==null){
					isFilterBitmapChange = false;
					Log.e("FreeStyle","filterBitmap = null");
				}
			}else{
				// With no filter the filtered copy is dropped. The flag stays true only on the
				// frame where a filter was removed or the mirror flag is set, so the frame is
				// rebuilt from the plain bitmap.
				isFilterBitmapChange = true;
				if (prefilterBitmapIndex == filterBitmapIndex &&  !isBitmapMirror ) {
					isFilterBitmapChange = false;
				}
				filterBitmap=null;
				prefilterBitmapIndex=filterBitmapIndex;
			}

			// 先处理出普通的图片，去掉边框
			if (!isPhotoFrame){
				// isOneColor set means the frame geometry is still applied, so it is removed once
				// before the solid border is drawn.
				if (isOneColor){ //针对纯色边框的先处理成为无边框的状态，然后才按新的边框颜色和粗细进行加边框
					isOneFrame = true;
					isOneColor = false;
					updateHelpBoxRectByBorder();
				}
				if(preBorderWidth!=borderWidth){
					// borderColor is a colour resource id, and 0 falls back to white. A width of 0
					// makes the box paint transparent.
					if (borderColor!= 0){
						borderBoxPaint.setColor(context.getResources().getColor(borderColor));
						borderMatrixPaint.setColor(context.getResources().getColor(borderColor));
					}else{
						borderBoxPaint.setColor(Color.WHITE);
						borderMatrixPaint.setColor(Color.WHITE);
					}
					if(borderWidth==0){
						borderBoxPaint.setColor(Color.TRANSPARENT);
					}

					// borderMatrix is set by setCropBitmap, while init(Bitmap, ...) leaves it
					// null. With it, the border is the bitmap's alpha mask drawn enlarged, so it
					// follows the crop shape. Without it, a rotated rectangle is filled.
					if(borderMatrix!=null) {
						borderMatrix.reset();
						borderMatrix = new Matrix(matrix);
						borderMatrix.postScale((helpBox.width() + borderWidth* 2) / helpBox.width(),(helpBox.height() + borderWidth * 2)/helpBox.height(),dstRect.centerX(),dstRect.centerY());
						canvas.drawBitmap(bitmap.extractAlpha(),borderMatrix,borderMatrixPaint);
						preBorderWidth = borderWidth;
					}else{
						updateHelpBoxRectByBorderWidth();
						canvas.save();
						canvas.rotate(rotateAngle,dstRect.centerX(),dstRect.centerY()); //一次旋转 变换点的坐标点问题
						canvas.drawRect(borderBox,borderBoxPaint);
						canvas.restore();
						preBorderWidth = borderWidth;
					}
				}else{// 这里得处理一下颜色，因为颜色切换的话borderbox要重新绘制
					// The width is unchanged, but the border is still painted each frame with the
					// current colour, since the colour can change on its own.
					if (borderColor != 0){
						borderBoxPaint.setColor(context.getResources().getColor(borderColor));
						borderMatrixPaint.setColor(context.getResources().getColor(borderColor));
					}else{
						borderBoxPaint.setColor(Color.WHITE);
						borderMatrixPaint.setColor(Color.WHITE);
					}
				
					if(borderWidth==0){
						borderBoxPaint.setColor(Color.TRANSPARENT);
					}
					if(borderMatrix!=null){
						canvas.drawBitmap(bitmap.extractAlpha(),borderMatrix,borderMatrixPaint);	
					}else{
						canvas.save();
						canvas.rotate(rotateAngle,dstRect.centerX(),dstRect.centerY());
						canvas.drawRect(borderBox,borderBoxPaint);
						canvas.restore();
					}
				}

				// The image goes on top of the border, so only the margin outside the image stays
				// visible. The filtered copy is used when there is one.
				if(filterBitmap!=null && !filterBitmap.isRecycled()){
					canvas.drawBitmap(filterBitmap,matrix, null);
				}else if(bitmap!=null && !bitmap.isRecycled()){
					canvas.drawBitmap(bitmap, matrix, null);
				}
			}

			// 边框的处理。边框要针对一张单独的图片处理。
			if(isPhotoFrame){
			// The frame is rebuilt when its id changes or the filtered image was just rebuilt,
			// from the filtered copy when one exists. Nothing else draws the photo in this mode,
			// only borderBitmap.
			if (borderId != 0){
				if (preborderId !=borderId){
					if(filterBitmap !=null){
	  				    borderBitmap = BitmapTool.createBorderBitmap(filterBitmap, borderId, context,samplesize);
		     		}else{
					    borderBitmap = BitmapTool.createBorderBitmap(bitmap, borderId, context,samplesize);
					}
				}else if (isFilterBitmapChange){
					if(filterBitmap!=null){
						borderBitmap = BitmapTool.createBorderBitmap(filterBitmap,borderId,context,samplesize);
				    }else{
					    borderBitmap = BitmapTool.createBorderBitmap(bitmap, borderId, context,samplesize);
						}
					isFilterBitmapChange =false;
					isBitmapMirror = false;
				}
				preborderId = borderId;
				// On the first frame after leaving the solid border, the frame geometry is applied
				// once and the flags are flipped so the solid-border path can undo it.
				if(isOneFrame){ //如果从纯色过渡为边框的话，进行rect的重整。
					updateHelpBoxRectByFrame();
			          isOneColor = true;
					  isOneFrame = false;
				     }
			     if(borderBitmap!=null){
				   canvas.drawBitmap(borderBitmap, matrix, null);
			     }
		    }
	    }

	} else if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
		canvas.save();
		canvas.rotate(rotateAngle, dstRect.centerX(), dstRect.centerY());
		if (isDrawHelpTool) {
			helpBoxPaint.setColor(Color.BLACK);
			canvas.drawRect(helpBox, helpBoxPaint);
			canvas.drawBitmap(deleteBit, helpToolsRect, deleteRect, null);
			canvas.drawBitmap(rotateBit, helpToolsRect, rotateRect, null);
			if (editRect!= null) {
				canvas.drawBitmap(editBit, helpToolsRect, editRect, null);
			}
			if (colorRect!= null) {
				canvas.drawBitmap(colorBit, helpToolsRect, colorRect, null);
			}
			if(cloneRect !=null){
				canvas.drawBitmap(cloneBit, helpToolsRect, cloneRect, null);
			}
		}else{
			// When the item is not selected, the frame paint becomes transparent and no buttons
			// are drawn.
			helpBoxPaint.setColor(Color.TRANSPARENT);
		}

		if(textSource!=null && !"".equals(textSource)){
			if (getStickerType() == StickerType.STICKER_TTF){
				Bitmap textBitmap = Bitmap.createBitmap((int)dstRect.width(), (int)dstRect.height(), Bitmap.Config.ARGB_8888);
				if (getStickerItemBgAttribute().getStickerItemBgAttributeType() == StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN){
					Canvas textCanvas = new Canvas(textBitmap);
					textCanvas.drawText(textSource, dstRect.width() /2.0f, (dstRect.height() - textViewHeight) / 2.0f - fm.ascent,textPaint);
					Bitmap colorBitmap = BitmapFactory.decodeResource(context.getResources(),getStickerItemBgAttribute().getStikcerPatternColor());
					int saveCount = canvas.saveLayer(0,0,canvas.getWidth(),canvas.getHeight(),null,Canvas.MATRIX_SAVE_FLAG |
							Canvas.CLIP_SAVE_FLAG |
							Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
							Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
							Canvas.CLIP_TO_LAYER_SAVE_FLAG);
					canvas.drawBitmap(colorBitmap,null,dstRect,null);
					if (colorBitmap != null && !colorBitmap.isRecycled()) {
						colorBitmap.recycle();
					}
					// 用文字位图作为遮罩，只保留图案在文字内的部分
					textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					canvas.drawBitmap(textBitmap,null,dstRect,textPaint);
					textPaint.setXfermode(null);
					canvas.restoreToCount(saveCount);
				}else{
					Canvas textCanvas = new Canvas(textBitmap);
					setTextColor(getStickerItemBgAttribute().getStickerFontColor());
					textCanvas.drawText(textSource, dstRect.width() /2.0f, (dstRect.height() - textViewHeight) / 2.0f - fm.ascent, textPaint);
					canvas.drawBitmap(textBitmap,null,dstRect,textPaint);
				}
				if (textBitmap != null && !textBitmap.isRecycled()) {
					textBitmap.recycle();
				}
			}else if (getStickerType() == StickerType.STICKER_TEXT){
				canvas.translate(dstRect.centerX(), dstRect.top);
				StaticLayout staticLayout = new StaticLayout(textSource, textPaint, (int)(dstRect.right-dstRect.left+30), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
				staticLayout.draw(canvas);
			}
			else if (getStickerType() == StickerType.STICKER_PATH_TEXT){
				canvas.translate(dstRect.centerX(), dstRect.top);
				canvas.drawTextOnPath(textSource, textPath, 0.0f, 0.0f, textPaint);
			}
		}
		canvas.restore();
	}

	/*
	 * ********************************************************* 旋转一个角度后,就把角度恢复为0,但是实际上matrix改变了
	 * 用处：这个函数用在Touch_up函数中，因为旋转或者放大缩小图片的时候，图片的位置也在改变，
	 * 最后矩阵变换后，图片位置我并不知道，所以，这里加一个把角度恢复为，然后在后面计算一下矩阵，把旋转相关的变量都重置：
	 * rotateRect， deleteRect；这样就能达到我的目的：知道图片旋转后的位置（知道后，我才能知道图片是否选中），
	 * 同时也能恢复到原来旋转过的形式
	 */
	public void flat(float angle) {

		if(borderMatrix!=null){
			borderMatrix.postRotate(-getRotateAngle(),dstRect.centerX(),dstRect.centerY());
		}
		matrix.postRotate(-getRotateAngle(), dstRect.centerX(),dstRect.centerY());
		if(detectRotateRect!=null)
			detectRotateRect.set(rotateRect);
		if(detectDeleteRect!=null)
			detectDeleteRect.set(deleteRect);
		if(detectCloneRect!=null)
			detectCloneRect.set(cloneRect);
		rotateAngle = angle;
	}

	/**
	 * Resizes a rect about its own centre. Example: 100x50 at 1.2 moves the sides out by 10 and 5,
	 * giving 120x60 with the same centre.
	 */
	private static void scaleRect(RectF r, float scale) {
		float width = r.width();
		float height = r.height();

		float deltaX = (scale * width - width) / 2;
		float deltaY = (scale * height - height) / 2;

		r.left -= deltaX;
		r.top -= deltaY;
		r.right += deltaX;
		r.bottom += deltaY;
	}

	/**
	 * Scales the font by the gesture scale and recomputes the line height and total text height.
	 */
	private void scaleTextSize(float scale) {
		textSize *= scale;
		textPaint.setTextSize(textSize);
		fm = textPaint.getFontMetrics();
		baseline = fm.descent - fm.ascent;
		textViewHeight = baseline;
		textViewHeight = textLineNum * baseline;
	}

	/**
	 * Moves a rect so that its centre turns by angle degrees about (x,y); its size and axis
	 * alignment do not change. Example: centre (200,100) about (100,100) by 90° moves to
	 * (100,200), which is clockwise in y-down coordinates like Matrix.postRotate.
	 */
	private void rotateRect(RectF r, float x, float y, float angle) {

		float x0 = r.centerX();
		float y0 = r.centerY();

		float sin = (float) Math.sin(Math.toRadians(angle));
		float cos = (float) Math.cos(Math.toRadians(angle));

		float x1 = x0 - x;
		float y1 = y0 - y;
		float tempX = x1
				* cos
				- y1* sin + x;
		float tempY = x1 * sin
				+ y1* cos + y;

		r.offset(tempX - x0, tempY - y0);
	}
	/**
	 * Changes the typeface, refreshes the metrics and rebuilds the text geometry through
	 * changeText.
	 */
	public void setTextFontFamily(Typeface newFont){
		if(textPaint!=null){
			textPaint.setTypeface(newFont);
			textPaint.setTextSize(textPaint.getTextSize());
			fm = textPaint.getFontMetrics();
			fontface = newFont;
			changeText();
		}
	}
	/**
	 * 重置文本
	 */
	public void resetText(String text,int align){
		this.textSource = text;
		this.textGravity = align;
		changeText();
	
	}

	/**
	 * Rebuilds the text geometry for new text or a new font and keeps the box centred where
	 * dstRect was. The box is built centred in parentView and its detect rects are rotated about
	 * that centre. Everything is then shifted by the difference between the two centres. helpBox
	 * is padded by HELP_BOX_PAD rather than borderWidth. parentView must already be set, which
	 * only the View-taking init methods do. Example: old centre (540,800) with new size 400x150
	 * gives a box from (340,725) to (740,875).
	 */
	private  void changeText(){
		path.reset();
		float width = scaleTextToFit(textSource, parentView.getLayoutParams().width- Utils.dip2px(40));
		textViewHeight = baseline;
		textLineNum = 1;
		char[] chars = textSource.toCharArray();
		for (int i = 0; i < textSource.length(); i++) {
			if(chars[i]=='\n'){
				textLineNum++;
			}
		}
		textViewHeight = textLineNum * textViewHeight;
		path.addRect(0, 0, width, textViewHeight, Path.Direction.CW);
		float textLeft = (parentView.getWidth() - width) / 2;
		float textTop = (parentView.getHeight() - textViewHeight) / 2;
		RectF textBox = new RectF(textLeft, textTop,textLeft + width, textTop + textViewHeight);
		float textBoxcenterX =	textBox.centerX();
		float textBoxcenterY =	textBox.centerY();
		Matrix textMatrix = new Matrix();
		// Puts the new box's top-left so its centre matches the old dstRect centre, then applies
		// rotateAngle.
		textMatrix.postTranslate(dstRect.centerX()-width/2, dstRect.centerY()-textViewHeight/2);
		textMatrix.postRotate(rotateAngle, textBoxcenterX, textBoxcenterY);

		float textInitWidth  = textBox.width();
		RectF textHelpBox = new RectF(textBox);
		textHelpBox.left -= HELP_BOX_PAD;
		textHelpBox.right += HELP_BOX_PAD;
		textHelpBox.top -= HELP_BOX_PAD;
		textHelpBox.bottom += HELP_BOX_PAD;

		RectF textEditRect = new RectF(textHelpBox.left - BUTTON_WIDTH,
				textHelpBox.top - BUTTON_WIDTH, textHelpBox.left + BUTTON_WIDTH, textHelpBox.top + BUTTON_WIDTH);
		RectF textRotateRect = new RectF(textHelpBox.right - BUTTON_WIDTH,
				textHelpBox.bottom - BUTTON_WIDTH, textHelpBox.right + BUTTON_WIDTH,textHelpBox.bottom + BUTTON_WIDTH);
		RectF textDeleteRect = new RectF(textHelpBox.left - BUTTON_WIDTH, textHelpBox.bottom
				- BUTTON_WIDTH, textHelpBox.left + BUTTON_WIDTH, textHelpBox.bottom
				+ BUTTON_WIDTH);
		RectF textDetectRotateRect = new RectF(textRotateRect);
		RectF textDetectDeleteRect = new RectF(textDeleteRect);
		RectF textDetectEditRect = new RectF(textEditRect);
		RectF textDetectHelpBox = new RectF(textHelpBox);
		rotateRect(textDetectRotateRect, textBoxcenterX, textBoxcenterY, rotateAngle);
		rotateRect(textDetectDeleteRect, textBoxcenterX, textBoxcenterY, rotateAngle);
		rotateRect(textDetectEditRect, textBoxcenterX, textBoxcenterY, rotateAngle);
		rotateRect(textDetectHelpBox, textBoxcenterX, textBoxcenterY, rotateAngle);

		float offLeft = dstRect.centerX() - textBox.centerX();
		float offTop =  dstRect.centerY() - textBox.centerY();
		textBox.offset(offLeft, offTop);
		textHelpBox.offset(offLeft, offTop);
		textEditRect.offset(offLeft, offTop);
		textRotateRect.offset(offLeft, offTop);
		textDeleteRect.offset(offLeft, offTop);
		textDetectRotateRect.offset(offLeft,offTop);
		textDetectDeleteRect.offset(offLeft, offTop);
		textDetectEditRect.offset(offLeft,offTop);
		textDetectHelpBox.offset(offLeft,offTop);

		initWidth = textInitWidth;
		dstRect = textBox;
		helpBox =  textHelpBox;
		editRect = textEditRect;
		rotateRect = textRotateRect;
		deleteRect = textDeleteRect;
		detectRotateRect = textDetectRotateRect;
		detectDeleteRect = textDetectDeleteRect;
		detectEditRect = textDetectEditRect;
		matrix = textMatrix;
	}
	
	/*
	 * 获取矩阵的水平方向缩放比例
	 */
	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Clears any shader first, because a paint's shader overrides its solid colour.
	 */
	public void setTextColor(int color){
		if (textPaint!=null){
			textPaint.setShader(null);
			textPaint.setColor(color);
			textColor= color;
		}
	}
	/**
	 * shaderMatrix goes back to identity so later gesture scales start from the new pattern. The
	 * pattern is decoded through BitmapTool with 200 and 200 as size arguments, and REPEAT tiling
	 * on both axes covers text of any size.
	 */
	public void setTextShader(int shaderId){
		if(textPaint!=null) {
			if (shaderMatrix !=null ){
				shaderMatrix.reset();
			}else{
				shaderMatrix = new Matrix();
			}
		}
		if (textPaint!=null){
			shaderBitmap = BitmapTool.decodeResource(context.getResources(), shaderId, 200, 200);
			BitmapShader shader =new BitmapShader(shaderBitmap,
					Shader.TileMode.REPEAT,
					Shader.TileMode.REPEAT);
			textPaint.setShader(shader);
		}
	}
	/**
	 * alpha ranges from 0 (transparent) to 255 (opaque) and applies to the whole text paint.
	 */
	public void setTextAlpha(int alpha){
		if (textPaint!=null){
			textPaint.setAlpha(alpha);
			textAlpha= alpha;
		}
	}
	public boolean  isTextSticker(){
		return (textSource !=null && !"".equals(textSource)) ;
	}
	public String getText(){
		return  textSource;
	}
	public int getTextGravity(){
		return  textGravity;
	}
	/**
	 * Maps the touch point back through the inverse rotation about the dstRect centre and tests it
	 * against the unrotated helpBox. Negative angles are brought into [0,360), so -30 becomes 330.
	 * Example: at 90° about (0,0), a touch at (0,100) maps to (100,0).
	 */
	public boolean isViewClicked(float rawX, float rawY) {
		float localRotate = rotateAngle % 360;
		localRotate = rotateAngle < 0 ? localRotate + 360 : localRotate;
		double rad = Math.toRadians(-localRotate);
		float x = (float) (dstRect.centerX()+(rawX-dstRect.centerX())*Math.cos(rad)-(rawY-dstRect.centerY())*Math.sin(rad));
		float y = (float) (dstRect.centerY()+(rawX-dstRect.centerX())*Math.sin(rad)+(rawY-dstRect.centerY())*Math.cos(rad));
		return helpBox.contains(x,y);
	}

	public Path getTextPath() {
		return textPath;
	}

	public void setTextPath(Path textPath) {
		this.textPath = textPath;
	}

	public StickerItemBgAttribute getStickerItemBgAttribute() {
		return stickerItemBgAttribute;
	}

	public void setStickerItemBgAttribute(StickerItemBgAttribute stickerItemBgAttribute) {
		this.stickerItemBgAttribute = stickerItemBgAttribute;
	}

	public StickerType getStickerType() {
		return stickerType;
	}

	public void setStickerType(StickerType stickerType) {
		this.stickerType = stickerType;
	}

	/**
	 * STICKER_PNG and any kind without a case in draw are drawn as the plain bitmap.
	 */
	public enum  StickerType{STICKER_CROP,STICKER_TEXT,STICKER_PNG,STICKER_TTF,STICKER_PATH_TEXT, STICKER_PICTURE};

	public float getRotateAngle() {
		return rotateAngle;
	}

	/**
	 * Only the stored angle changes; the matrices and rects are not rotated.
	 */
	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}


	public int getBorderWidth() {
		return borderWidth;
	}

	/**
	 * draw notices a new value by comparing it with preBorderWidth and resizes the border once.
	 */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public TextToolFragment getTextToolFragment() {
		return textToolFragment;
	}

	public void setTextToolFragment(TextToolFragment textToolFragment) {
		this.textToolFragment = textToolFragment;
	}

	public Matrix getBorderMatrix() {
		return borderMatrix;
	}

	public void setBorderMatrix(Matrix borderMatrix) {
		this.borderMatrix = borderMatrix;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * A colour resource id; 0 makes draw use white.
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public boolean isPhotoFrame() {
		return isPhotoFrame;
	}

	public void setPhotoFrame(boolean photoFrame) {
		isPhotoFrame = photoFrame;
	}

	public float getFilterIntensity() {
		return filterIntensity;
	}

	/**
	 * Percent from 0 to 100; draw filters again on the next frame when it differs from
	 * preIntensity.
	 */
	public void setFilterIntensity(float filterIntensity) {
		this.filterIntensity = filterIntensity;
	}

	public int getTextShaderId() {
		return textShaderId;
	}

	public void setTextShaderId(int textShaderId) {
		this.textShaderId = textShaderId;
	}

	public boolean isDrawHelpTool() {
		return isDrawHelpTool;
	}

	public void setDrawHelpTool(boolean drawHelpTool) {
		isDrawHelpTool = drawHelpTool;
	}

	public float getInitWidth() {
		return initWidth;
	}

	public void setInitWidth(float initWidth) {
		this.initWidth = initWidth;
	}

	public float getInitHeight() {
		return initHeight;
	}

	public void setInitHeight(float initHeight) {
		this.initHeight = initHeight;
	}

	public boolean isBitmapMirror() {
		return isBitmapMirror;
	}

	/**
	 * isMirro flips on every call whatever the argument, so it tracks how many times the call was
	 * made. isBitmapMirror makes draw filter again, and the frame branch clears it.
	 */
	public void setBitmapMirror(boolean bitmapMirror) {
		isMirro = !isMirro;
		isBitmapMirror = bitmapMirror;
	}

	public int getTextColor() {
		return textColor;
	}

	public Typeface getFontface() {
		return fontface;
	}

	public void setFontface(Typeface fontface) {
		this.fontface = fontface;
	}

	public int getTextAlpha() {
		return textAlpha;
	}

	public Paint.FontMetrics getFm() {
		return fm;
	}

	public void setFm(Paint.FontMetrics fm) {
		this.fm = fm;
	}

	public Bitmap getShaderBitmap() {
		return shaderBitmap;
	}

	public void setShaderBitmap(Bitmap shaderBitmap) {
		this.shaderBitmap = shaderBitmap;
	}

	public int getStickerResId() {
		return stickerResId;
	}

	public void setStickerResId(int stickerResId) {
		this.stickerResId = stickerResId;
	}

	public float getTextViewHeight() {
		return textViewHeight;
	}

	public void setTextViewHeight(float textViewHeight) {
		this.textViewHeight = textViewHeight;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public RectF getBorderBox() {
		return borderBox;
	}

	public void setBorderBox(RectF borderBox) {
		this.borderBox = borderBox;
	}

	public boolean isMirro() {
		return isMirro;
	}

	public void setMirro(boolean mirro) {
		isMirro = mirro;
	}
	public TextPaint getTextPaint() {
		return textPaint;
	}

	public void setTextPaint(TextPaint textPaint) {
		this.textPaint = textPaint;
	}

	/**
	 * Builds a resized copy of the original pattern through shaderMatrix, so the scale is always
	 * applied to the source and never compounded. When createBitmap hands back the same object, as
	 * it may for an identity matrix, the shader is left unchanged.
	 */
	public void changePaintShader(){
		if (shaderBitmap !=null){
			Bitmap  bitmap =  Bitmap.createBitmap(shaderBitmap, 0, 0, shaderBitmap.getWidth(), shaderBitmap.getHeight(), shaderMatrix, true);
			if(bitmap!=null &&  bitmap!=shaderBitmap && !shaderBitmap.isRecycled()){
				textPaint.setShader(null);
				BitmapShader shader1 =new BitmapShader (bitmap,
						Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT);
				textPaint.setShader(shader1);
			}
		}
	}
}
