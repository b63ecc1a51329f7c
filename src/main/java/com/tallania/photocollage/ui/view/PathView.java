/*
 * Draws one cell of a photo collage: a closed outline with a photo clipped to it that the user can
 * drag, pinch-zoom, rotate, mirror and filter, or, when the svg type is "svgmagazine", text, logo
 * or stick-block lettering laid along the outline. Callers set the outline with setPoints or
 * setPath, which fill localRectF, the bounds that every fit and border check measures against.
 * They then load an image with setBitmap or setImagePath and forward touches to handleTouchEvent.
 * Every transform builds up in matrix, which onDraw applies to resultBmp. srcBitmap holds the
 * unfiltered image, and resultBmp is either that same object or a filtered copy, so release code
 * compares the two before recycling. svgType, and for magazine layers fillColor, must be set
 * before setShape, setImagePath or onDraw read them.
 */
package com.tallania.photocollage.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obtetro.filter.customize.ObteTroGPUImageFilter;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.constants.MagazineConstants;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.tools.BitmapTool;
import com.tallania.photocollage.tools.CommonUtils;
import com.tallania.photocollage.tools.FloatMath;
import com.tallania.photocollage.tools.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PathView extends View {

	/**
	 * Gesture state kept by handleTouchEvent: DRAG on the first finger down, ZOOM once a second
	 * finger lands more than 10 px away, NONE when any finger lifts.
	 */
	private enum ACTION_MODE {
		NONE, DRAG, ZOOM
	} // 表示三种触摸动作

	private View.OnClickListener onClickListener;

	private boolean isMirrorVertical = false;
	private boolean isMirrorHorizontal = false;

	/**
	 * Start at -1 and are only read back through their getters; doMirror does not consult them.
	 */
	private int MirrorVerticalOrientation = -1;
	private int MirrorHorizontalOrientation = -1;

	/**
	 * When above zero it is multiplied by 255 to give a paint alpha, e.g. 0.5 gives 127; zero or
	 * less leaves the alpha alone and changes the paint style instead.
	 */
	private float opacity;
	
	/**
	 * doFilterEffect divides this by 100, so the default becomes a filter intensity of 0.5.
	 */
	private float filterIntensity = 50;//默认强度为50

	/**
	 * Not a colour at draw time: it is compared with MagazineConstants tags and with
	 * CommonUtils.isStickBlock to choose what onDraw renders for the layer.
	 */
	private String fillColor;

	private String imagePath;
	
	/**
	 * Index into the app's filter data list, with -1 meaning no filter; doFilterEffect takes its
	 * index as an argument, so this field is only bookkeeping for callers and exchangeBitmap.
	 */
	private int filterSelecindex =-1;

	/**
	 * Target decode size set by setImagePath: the cell size, or the device width when the cell has
	 * no bounds yet.
	 */
	float viewWidth;

	float viewHeight;

	/**
	 * Size of the last loaded bitmap; getMatrixRectF maps this rectangle, not resultBmp's own
	 * size.
	 */
	private int bitmapWidth;

	private int bitmapHeight;
	
	private SvgEntity.ForeTextConfig foreTextConfig;
	
	private SvgEntity.BackTextConfig backTextConfig;
	
	private SvgEntity.StickBlock stickBlock;
	
	private SvgEntity.LogoConfig logoConfig;

	/**
	 * When true, setShape leaves emptyPaint as a plain paint of the given colour and onDraw never
	 * draws the add icon.
	 */
	private boolean isShape = false;

	private Paint foreTextPaint;
	
	private Paint backTextPaint;
	
	private Paint stickBlockPaint;
	
	private Paint emptyPaint;
	
	private Paint logoPaint;
	
	private int shapeColor;
	
	private String svgType;

	private int laceColor;

	private float density;
	
	/**
	 * Set on ACTION_DOWN and cleared by a drag past 10 px or a second finger, so lifting the
	 * finger fires the click listener only for a tap.
	 */
	private boolean isClickable = false;

	private boolean showDimMask = false;

	private boolean showDashLine = true;

	private boolean hideAddIcon = false;
	
	/**
	 * Lower bound, in dp, for stick-block text; onDraw multiplies it by density before clamping.
	 */
	public static float MIN_TEXT_SIZE = 11;

	/**
	 * Number drawn in the centre of the cell; 0 means no number.
	 */
	private int showIndexNum = 0;

	private float pathTextWidth;

	private float pathTextHeight;

	/**
	 * Pinch centre from the last zoom gesture; zoomIn and zoomOut reuse it, so before any pinch
	 * they scale about (0, 0).
	 */
	private PointF mid = new PointF();
	/**
	 * Raw screen coordinates of the first finger; drag offsets are measured from here, and
	 * getClickPoint returns it.
	 */
	private PointF startPt = new PointF();
	/**
	 * Bounds of path, recomputed whenever the outline changes; fit scale, border checks, text
	 * layout and the add-icon position all use it.
	 */
	private RectF localRectF = new RectF();
	// thumbnail bitmap
	private Bitmap thumbnailBmp;
	// original bitmap
	private Bitmap srcBitmap;
	// display bitmap
	private Bitmap resultBmp;

	private Context context;

	private Paint textPaint;

	private boolean grayScalable = false;

	private float oldDist;
	private ACTION_MODE actionMode = ACTION_MODE.NONE;
	private GPUImage gpuImage;
	private GPUImageFilter imageFilter;	

	private Paint paint;
	private Bitmap addBitmap;

	public PathView(Context context) {
		this(context, null);
	}

	public PathView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Canvas.clipPath on a hardware-accelerated canvas is only supported from API 18, so older
		// devices render this view in a software layer.
		int androidVersion = Utils.getAndroidSDKVersion();

		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 取消锯齿
			paint.setFilterBitmap(true);// 对位图进行滤波处理
			paint.setDither(true); // 设置抖动
			if (androidVersion < 18) {
				setLayerType(LAYER_TYPE_SOFTWARE, paint);
			} else {
				setLayerType(LAYER_TYPE_HARDWARE, paint);
			}
		}
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setFilterBitmap(true);// 对位图进行滤波处理
			textPaint.setTextSize(Utils.dip2px(context, 30f));
			textPaint.setStrokeWidth(Utils.dip2px(context, 5f));
			textPaint.setColor(getResources()
					.getColor(R.color.color_c4));
		}
		
		
		// Placeholder icon drawn centred in empty cells; clear() recycles it.
		addBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.add_photo);
		
		logoPaint = new Paint();
		stickBlockPaint = new Paint();
		density = PhotoCollageApp.getInstance().getDensity();
	}

	public int getFilterSelecindex() {
		return filterSelecindex;
	}

	public void setFilterSelecindex(int filterSelecindex) {
		this.filterSelecindex = filterSelecindex;
	}

	/**
	 * Closed outline that onDraw strokes or fills and then clips the image to.
	 */
	private Path path = new Path();// 选择框
	private List<Point> points = new ArrayList<Point>();// 选择框点集合

	public Path getPath() {
		return path;
	}

	/**
	 * Maps bitmap pixels to view coordinates. scaleMatrix is a trial copy used to test a zoom
	 * before applying it, and savedMatrix is the snapshot taken at gesture start so each move is
	 * applied from it instead of compounding.
	 */
	private Matrix matrix = new Matrix();
	private Matrix scaleMatrix = new Matrix();// 缩放
	private Matrix savedMatrix = new Matrix();

	/**
	 * Shifts matrix so the image leaves no gap inside localRectF. For example, an image spanning x
	 * 10..500 over a cell spanning 0..400 gets deltaX -10 and ends at 0..490. An edge that already
	 * overhangs needs no correction.
	 */
	private void checkBorderWhenTranslate() {
		RectF rect = getMatrixRectF(matrix);
		float deltaX = 0;
		float deltaY = 0;

		// the bottom/right correction wins over the top/left one
		if (rect.top > localRectF.top)
			deltaY = -(rect.top - localRectF.top);
		if (rect.bottom < localRectF.bottom)
			deltaY = localRectF.bottom - rect.bottom;
		if (rect.left > localRectF.left)
			deltaX = -(rect.left - localRectF.left);
		if (rect.right < localRectF.right)
			deltaX = localRectF.right - rect.right;

		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * True when the trial zoom in scaleMatrix still covers the cell in both width and height;
	 * callers apply the zoom only then, and otherwise fall back to the fit scale.
	 */
	private boolean checkBorderWhenScale() {
		RectF rect = getMatrixRectF(scaleMatrix);
		return !(rect.width() < localRectF.width() || rect
				.height() < localRectF.height());
	}

	/**
	 * Draws in a fixed order: layer decoration along the path, a clip to the path, the image or
	 * add icon, the dim mask, then the index number. The clip stays in force for the mask and the
	 * number. Any Throwable is logged and ends the frame early.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        try {
        	// An empty path skips both the decorations and the clip, so the image then draws over
        	// the whole view.
        	if (!path.isEmpty()){
				if(getSvgType().equalsIgnoreCase("svgmagazine")){//杂志版示意图
					if(getFillColor().equalsIgnoreCase(MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING)){
						
						// Null or empty text becomes "" and is written back to the config, so
						// measuring and splitting below never see null.
						if (foreTextConfig.text == null || foreTextConfig.text.length() <= 0) {
							foreTextConfig.text = "";
						}
						Rect tempTextRect = new Rect();
						int textLength = foreTextConfig.text.length();
						// Measures the whole string, ';' separators included, so every line shares
						// an offset based on the combined width.
						foreTextPaint.getTextBounds(foreTextConfig.text, 0,
								textLength > 0 ? textLength : 0, tempTextRect);
						
						int height = (int) localRectF.height();
						int align = 0;
						// Alignment "1" centres and "2" right-aligns along the path. With a cell
						// width of 300 and text width of 100, these give offsets of 100 and 200.
						// Math.abs keeps the offset positive when the text is wider: text of 400
						// in a 300 cell with "1" gives 50.
						if (foreTextConfig.alignment != null
								&& !foreTextConfig.alignment.equalsIgnoreCase("0")) {
							if (foreTextConfig.alignment.equalsIgnoreCase("1")) {
								align = (int) (Math.abs(localRectF.width()
										- tempTextRect.width())) / 2;
							} else if (foreTextConfig.alignment.equalsIgnoreCase("2")) {
								align = (int) Math.abs(localRectF.width()
										- tempTextRect.width());
							}
						}
						
						// The capitalised text is written back into the config, so it stays that
						// way on later frames.
						if (foreTextConfig.capital) {
							foreTextConfig.text = CommonUtils.uppercaseCapital(foreTextConfig.text);
						}

				        String[] textstr = foreTextConfig.text.split(";");
				        // Each ';' piece becomes a line pushed off the path by dincy*(i+1). With a
				        // height of 120 and three lines, the offsets are 40, 80 and 120.
				        int dincy = height/textstr.length;
				        for (int i = 0; i < textstr.length; i++) {
				            String astr = textstr[i];
							canvas.drawTextOnPath(astr, path, align > 0 ? align : 0, dincy*(i+1), foreTextPaint);
						}
				        
					}else if(getFillColor().equalsIgnoreCase(MagazineConstants.BACK_TEXT_LAYER_COLOR_STRING)){
						// Same steps as the foreground text branch, using backTextConfig and
						// backTextPaint.
						if (backTextConfig.text == null || backTextConfig.text.length() <= 0) {
							backTextConfig.text = "";
						}
						Rect tempTextRect = new Rect();
						int textLength = backTextConfig.text.length();
						backTextPaint.getTextBounds(backTextConfig.text, 0,
								textLength > 0 ? textLength : 0, tempTextRect);
						
						int height = (int) localRectF.height();
						int align = 0;
						if (backTextConfig.alignment != null
								&& !backTextConfig.alignment.equalsIgnoreCase("0")) {
							if (backTextConfig.alignment.equalsIgnoreCase("1")) {
								align = (int) (Math.abs(localRectF.width()
										- tempTextRect.width())) / 2;
							} else if (backTextConfig.alignment.equalsIgnoreCase("2")) {
								align = (int) Math.abs(localRectF.width()
										- tempTextRect.width());
							}
						}
						
						if (backTextConfig.capital) {
							backTextConfig.text = CommonUtils.uppercaseCapital(backTextConfig.text);
						}

				        String[] backtextstr = backTextConfig.text.split(";");
				        int backdincy = height/backtextstr.length;
				        for (int i = 0; i < backtextstr.length; i++) {
				            String astr = backtextstr[i];
							canvas.drawTextOnPath(astr, path, align > 0 ? align : 0, backdincy*(i+1), backTextPaint);
						}

					}else if(getFillColor().equalsIgnoreCase(MagazineConstants.LOGO_STRING)){
						
						// Returns from onDraw before the clip and image steps, so a logo layer
						// without a config draws nothing.
						if(getLogoConfig()==null)return;
						if (logoConfig.logoName == null || logoConfig.logoName.length() <= 0) {
							logoConfig.logoName = "Mixoo";
						}
						if(logoConfig.logoColor!=null){
							// Colours are stored as hex digits without the leading '#', which is
							// prepended for Color.parseColor.
							logoPaint.setColor(Color.parseColor("#"
									+ logoConfig.logoColor));
						}
						// Logo text size is fixed at 5 dp, then centred across the cell and offset
						// by the full cell height from the path.
						logoPaint.setTextSize(5*density);
						int height = (int) localRectF.height();

						Rect tempTextRect = new Rect();
						int textLength = logoConfig.logoName.length();
						logoPaint.getTextBounds(logoConfig.logoName, 0,
								textLength > 0 ? textLength : 0, tempTextRect);

						int align = 0;
						align = (int) (Math.abs(localRectF.width()
								- tempTextRect.width())) / 2;

						canvas.drawTextOnPath(logoConfig.logoName, path, align, height,
								logoPaint);
					}else if(CommonUtils.isStickBlock(getFillColor())){
						if(getStickBlock()==null)return;
						
						if (stickBlock.text == null || stickBlock.text.length() <= 0) {
							stickBlock.text = "";
						}
			
						if (stickBlock.fontName != null) {
							Typeface typeface = null;
							try {
								// Tries the .ttf asset first. A failure there yields null so the
								// .otf asset is tried, and if both fail the paint keeps its
								// previous typeface.
								try {
									typeface = Typeface.createFromAsset(
											PhotoCollageApp.getInstance()
													.getAssets(), "fonts/"
													+ stickBlock.fontName
													+ ".ttf");
								} catch (Exception e) {
									typeface = null;
								}
								if (typeface == null) {
									typeface = Typeface
											.createFromAsset(
													PhotoCollageApp
															.getInstance()
															.getAssets(),
													"fonts/"
															+ stickBlock.fontName
															+ ".otf");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
			
							if (typeface != null) {
								stickBlockPaint.setTypeface(typeface);
							}
						}
		
						if (stickBlock.capital) {
							stickBlock.text = stickBlock.text.toUpperCase();
						}
			
						if (stickBlock.textColor != null) {
							stickBlockPaint.setColor(Color.parseColor("#"
									+ stickBlock.textColor));
						}
						
						Rect tempTextRect = new Rect();
						int textLength = stickBlock.text.length();
						stickBlockPaint.getTextBounds(stickBlock.text, 0,
								textLength > 0 ? textLength : 0, tempTextRect);
			
						// Integer growth factor: the smaller of cell/text in each direction. A
						// 300x100 cell and 140x30 text give 2 and 3, so the size doubles. A
						// 300-wide cell with 200-wide text gives 1, and text wider than the cell
						// gives 0, which the clamp below lifts to the minimum.
						int widthScale = (int) (localRectF.width() / tempTextRect
								.width());
						int heightScale = (int) (localRectF.height() / tempTextRect
								.height());
						widthScale = widthScale > heightScale ? heightScale
								: widthScale;
			
						float textSize = stickBlockPaint.getTextSize() * widthScale;
			
						stickBlockPaint.setTextSize(((textSize) > MIN_TEXT_SIZE * density) ? textSize
								: (MIN_TEXT_SIZE * density));
			
						// Re-measured at the new size; the explicit-newline branch uses this width
						// for every line.
						stickBlockPaint.getTextBounds(stickBlock.text, 0,
								textLength > 0 ? textLength : 0, tempTextRect);
			
						List<TextHolder> textSet = new ArrayList<PathView.TextHolder>();
			
						String text = stickBlock.text;
			
						// Text with '\n' keeps its own lines; otherwise dealwithMulineText wraps
						// it on spaces to the cell width.
						String[] mutilineTexts = text.split("\n");
						if (mutilineTexts == null || mutilineTexts.length <= 1) {
							dealwithMulineText(text, textSet, stickBlockPaint,
									localRectF.width());
						} else {
							// 处理多行文本
							List<String> mutilineText = Arrays.asList(mutilineTexts);
							if (mutilineText != null) {
								for (String mText : mutilineText) {
									textSet.add(new TextHolder(mText, tempTextRect.width()));
								}
							}
						}
			
						// A single line uses half the height plus 20 px; several lines share the
						// full height. For example, a height of 200 with four lines gives offsets
						// of 50, 100, 150 and 200.
						int height = (int) (textSet.size() > 1 ? localRectF.height()
								: localRectF.height() / 2 + 20);
			
						// Declared outside the loop: a null alignment keeps it at 0, and an
						// unrecognised value reuses the previous line's offset.
						int align = 0;
						for (int i = 0; i < textSet.size(); i++) {
						
							if (stickBlock.alignment != null) {
								if (stickBlock.alignment.equalsIgnoreCase("0")) {
									align = 0;
								} else if (stickBlock.alignment.equalsIgnoreCase("1")) {
									align = (int) (Math.abs(localRectF.width()
											- textSet.get(i).textLen)) / 2;
								} else if (stickBlock.alignment.equalsIgnoreCase("2")) {
									align = (int) Math.abs(localRectF.width()
											- textSet.get(i).textLen);
								}
							}
							
							canvas.drawTextOnPath(textSet.get(i).text, path, align > 0 ? align : 0, height / textSet.size() * (i + 1),
									stickBlockPaint);
				
						}
						
					}else if(showDashLine || !getFillColor().equalsIgnoreCase(MagazineConstants.CONTENT_LAYER_COLOR_STRING)){
						// Non-content magazine layers draw their outline even while dash lines are
						// hidden; the content layer draws only while showDashLine is set.
						canvas.drawPath(path, emptyPaint);
					}
				}else{
					if (showDashLine) {
						canvas.drawPath(path, emptyPaint);
					}
				}
				
				canvas.clipPath(path);
			}
			
            // The clip set above is outside this save, so the restores below do not undo it.
            canvas.save();
            if (resultBmp != null) {
            	// With opacity at zero or less only the style changes, so the alpha keeps whatever
            	// value it last had, e.g. the one set in setImagePath.
            	if(getOpacity()>0){
            		paint.setAlpha((int)(getOpacity()*255));
            	}else {
            		paint.setStyle(Paint.Style.FILL);
    			}
    			canvas.drawBitmap(resultBmp, matrix, paint);
    			canvas.restore();
            	
            } else if (showDashLine && !isShape) {
                // Centres the icon on the cell: a centre x of 200 and an icon 64 wide give left
                // 168 and right 232.
                Rect dst = new Rect();
                dst.left = (int) (localRectF.centerX() - addBitmap.getWidth() / 2);
                dst.right = dst.left + addBitmap.getWidth();
                dst.top = (int) (localRectF.centerY() - addBitmap.getHeight() / 2);
                dst.bottom = dst.top + addBitmap.getHeight();
                
                // Magazine cells show the icon only on photo layers, not on text, foreground,
                // background, logo or stick-block layers.
                if(svgType.equalsIgnoreCase("svgmagazine")){
					if(!fillColor.equalsIgnoreCase(MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING)&&
							!fillColor.equalsIgnoreCase(MagazineConstants.FOREGROUND_LAYER_COLOR_STRING)&&
							!fillColor.equalsIgnoreCase(MagazineConstants.BACK_TEXT_LAYER_COLOR_STRING)&&
							!fillColor.equalsIgnoreCase(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING)&&
							!fillColor.equalsIgnoreCase(MagazineConstants.LOGO_STRING)&&
							!CommonUtils.isStickBlock(fillColor)){
						 canvas.drawBitmap(addBitmap, null, dst, paint);
					}
                }else{
                	 if(!hideAddIcon){
 	                	Paint mpaint= new Paint();
 	                	mpaint.setAlpha(0);
 	                	// The icon is visible only once the app holds all three bitmap lists;
 	                	// until then it is drawn with a zero-alpha paint.
 	                	if(PhotoCollageApp.getInstance().getSquarebitmaplist()!=null&&PhotoCollageApp.getInstance().getR4r3bitmaplist()!=null
 	                				&&PhotoCollageApp.getInstance().getR4r5bitmaplist()!=null){
 		                	canvas.drawBitmap(addBitmap, null, dst, paint);
 	                	}else{
 		                	canvas.drawBitmap(addBitmap, null, dst, mpaint);
 	                	}
                	}
                }
                
                canvas.restore();
            }

            if (showDashLine && showDimMask) {
                canvas.drawColor(getResources().getColor(
                        R.color.dim_background));
            }
            
            if (showDashLine && showIndexNum > 0) {
            	String text = String.valueOf(showIndexNum);
                Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
                // Centres the text vertically from the font metrics. A cell from 0 to 200 with
                // fm.top -30 and fm.bottom 8 gives a baseline of (200 - 8 + 30) / 2 = 111.
                int baseline = (int) ((localRectF.bottom + localRectF.top
                        - fm.bottom - fm.top) / 2);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, localRectF.centerX(), baseline,
                        textPaint);
            }
        }catch (Throwable t){
            Log.e("PathViewOnDraw",t.getMessage());
        }
	}

	/**
	 * Builds a fresh emptyPaint, which onDraw uses to stroke or fill the outline. When isShape is
	 * false it reads svgType, and for magazine cells also fillColor and opacity, so those must be
	 * set first.
	 */
	public void setShape(boolean isShape,int color) {
		this.isShape = isShape;
		this.shapeColor = color;
        emptyPaint = new Paint();
        
        emptyPaint.setColor(color);
        
        if(!isShape)
        {
            // Dashes 30 px on and 15 px off, starting 1 px into the pattern.
            DashPathEffect effect = new DashPathEffect(new float[] { 30, 15 }, 1);
			if(svgType.equalsIgnoreCase("svgmagazine")){
				
				if(fillColor.equalsIgnoreCase(MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING)){
					emptyPaint.setColor(shapeColor);
				}else if(fillColor.equalsIgnoreCase(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING)){
					// A lace colour of 0 means none is set, so the shape colour is used; this
					// makes fully transparent black impossible as a lace colour.
					if(laceColor!=0){
		            	emptyPaint.setColor(laceColor);
		            }else{
		            	emptyPaint.setColor(shapeColor);
		            }
		            
					if(getOpacity()>0){
	            		emptyPaint.setAlpha((int)(getOpacity()*255));
	            	}else {
	            		emptyPaint.setStyle(Paint.Style.FILL);
	    			}
				}else if(fillColor.equalsIgnoreCase(MagazineConstants.CONTENT_LAYER_COLOR_STRING)){
					 // Content layers get a 2 px dashed outline; the style switches to STROKE only
					 // when opacity is zero or less, and otherwise the paint keeps its current
					 // style.
					 if(getOpacity()>0){
		            		emptyPaint.setAlpha((int)(getOpacity()*255));
		            	}else {
		            		emptyPaint.setStyle(Paint.Style.STROKE);
		    			}
	                emptyPaint.setPathEffect(effect);
	                emptyPaint.setStrokeWidth(2);
				}else if(fillColor.equalsIgnoreCase(MagazineConstants.NONE)){
					emptyPaint.setStyle(Paint.Style.STROKE);
	                emptyPaint.setStrokeWidth(2);
				}else if(fillColor.equalsIgnoreCase(MagazineConstants.FOREGROUND_LAYER_COLOR_STRING)){
	                 if(laceColor!=0){
		            	emptyPaint.setColor(laceColor);
		            }else{
		            	emptyPaint.setColor(shapeColor);
		            }
		                
					if(getOpacity()>0){
	            		emptyPaint.setAlpha((int)(getOpacity()*255));
	            	}else {
	            		emptyPaint.setStyle(Paint.Style.FILL);
	    			 }
		                
				}	
			}else{
				
				if(getOpacity()>0){
            		emptyPaint.setAlpha((int)(getOpacity()*255));
            	}else {
            		emptyPaint.setStyle(Paint.Style.STROKE);
    			 }
			
				 // This overrides the style chosen just above: a dashed stroke once all three
				 // bitmap lists exist, otherwise a fill. The alpha set above still applies.
				 if(PhotoCollageApp.getInstance().getSquarebitmaplist()!=null&&PhotoCollageApp.getInstance().getR4r3bitmaplist()!=null
       				&&PhotoCollageApp.getInstance().getR4r5bitmaplist()!=null){
					 emptyPaint.setStyle(Paint.Style.STROKE);
					 emptyPaint.setPathEffect(effect);
					 emptyPaint.setStrokeWidth(2);
       			}else{
       				emptyPaint.setStyle(Paint.Style.FILL);
       			}
				
			}
           
        }
    }
	
	public void setFillColor(String color) {
		this.fillColor = color;
	}
	
	//设置镂空颜色
	public void setLaceColor(int color) {
        // Updates emptyPaint only if setShape has already created it; otherwise the colour is just
        // stored for the next setShape. Foreground and background layers keep the opacity
        // handling, and every other layer is forced to a filled style.
        this.laceColor = color;
		if (emptyPaint != null) {
			if (laceColor != 0) {
				emptyPaint.setColor(laceColor);
			} else {
				emptyPaint.setColor(shapeColor);
			}
    		if(getFillColor()!=null&&(getFillColor().equalsIgnoreCase(MagazineConstants.FOREGROUND_LAYER_COLOR_STRING)||getFillColor().equalsIgnoreCase(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING))){
    			
    			if(getOpacity()>0){
            		emptyPaint.setAlpha((int)(getOpacity()*255));
            	}else {
            		emptyPaint.setStyle(Paint.Style.FILL);
    			
            	}
    			emptyPaint.setStrokeWidth(2);
    		}else{
				emptyPaint.setStyle(Paint.Style.FILL);
                emptyPaint.setStrokeWidth(2);
    		}
		}
	}
	
	/**
	 * Copies the points and builds a polygon closed back to the first point. It then recomputes
	 * localRectF but does not refit the image. An empty list leaves an empty path, which onDraw
	 * then skips clipping to.
	 */
	public void setPoints(List<Point> points) {
		this.points.clear();
		this.points.addAll(points);
		path.reset();
		if (points.size() > 0) {
			for (int i = 0; i < points.size(); i++) {
				if (i == 0) {
					path.moveTo(points.get(i).x, points.get(i).y);
				} else {
					path.lineTo(points.get(i).x, points.get(i).y);
				}
			}
			path.lineTo(points.get(0).x, points.get(0).y);
		}
		path.computeBounds(localRectF, true);
	}

	/**
	 * Copies the path, recomputes localRectF from it, then resets the image to the fit scale for
	 * the new bounds.
	 */
	public void setPath(Path path) {
		this.path.reset();
		this.path.addPath(path);
		path.computeBounds(localRectF, true);
		reset();
	}

	/**
	 * The previous images are recycled before bm is stored, so bm must not be the bitmap this view
	 * already holds. If srcBitmap and resultBmp were the same object, the second isRecycled check
	 * skips it. The thumbnail is a 40 dp square crop, and a null bm empties the cell.
	 */
	public void setBitmap(Bitmap bm) {
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
			srcBitmap = null;
		}
		if (thumbnailBmp != null && !thumbnailBmp.isRecycled()) {
			thumbnailBmp.recycle();
		}
		thumbnailBmp = null;
		if (resultBmp != null && !resultBmp.isRecycled()) {
			resultBmp.recycle();
			resultBmp = null;
		}

		srcBitmap = bm;
		resultBmp = bm;
		if (bm != null) {
			bitmapWidth = bm.getWidth();
			bitmapHeight = bm.getHeight();
			thumbnailBmp = ThumbnailUtils.extractThumbnail(bm,
					Utils.dip2px(40f), Utils.dip2px(40f));
		}
		reset();
	}
	
	public Bitmap getSrcBitmap() {
		return srcBitmap;
	}

	public Bitmap getResultBmp() {
		return resultBmp;
	}

	public String getFillColor() {
		return fillColor;
	}
	
	public boolean isShowDashLine() {
		return showDashLine;
	}

	public void setShowDashLine(boolean showDashLine) {
		this.showDashLine = showDashLine;
	}

	/**
	 * Frees the current images, then decodes the file sized to the cell. Both dimensions fall back
	 * to the device width while the cell has no bounds. The path is stored even if decoding fails,
	 * in which case the cell stays empty.
	 */
	public void setImagePath(String imgPath) {
		imagePath = imgPath;
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
			srcBitmap = null;
		}
		srcBitmap = null;
		if (thumbnailBmp != null && !thumbnailBmp.isRecycled()) {
			thumbnailBmp.recycle();
		}
		thumbnailBmp = null;
		if (resultBmp != null && !resultBmp.isRecycled()) {
			resultBmp.recycle();
		}
		resultBmp = null;
		if (imgPath != null && !"".equals(imgPath)) {
			viewWidth = localRectF.width() > 0 ? localRectF.width() : Utils
					.getDeviceWidth(PhotoCollageApp.getInstance());
			viewHeight = localRectF.height() > 0 ? localRectF.height() : Utils
					.getDeviceWidth(PhotoCollageApp.getInstance());
			srcBitmap = BitmapTool.decodeFile(imgPath, (int) viewWidth,
					(int) viewHeight);
			if (srcBitmap != null) {
				resultBmp = srcBitmap;
				bitmapWidth = srcBitmap.getWidth();
				bitmapHeight = srcBitmap.getHeight();
				// 创建缩略图
				thumbnailBmp = ThumbnailUtils.extractThumbnail(srcBitmap,
						Utils.dip2px(40f), Utils.dip2px(40f));
			}
		}

		reset();
		// Magazine cells set the image alpha here, with full alpha when opacity is zero or less.
		// onDraw only changes the alpha when opacity is positive.
		if(getSvgType().equalsIgnoreCase("svgmagazine")){
			if(getOpacity()>0){
        		paint.setAlpha((int)(getOpacity()*255));
        	}else {
        		paint.setAlpha(255);
			}
		}
	}

	/**
	 * Releases the GPU image, the add icon, the thumbnail and both image bitmaps. The bitmap
	 * fields still reference the recycled objects afterwards.
	 */
	public void clear() {
		if (gpuImage != null) {
			gpuImage.deleteImage();
		}
		gpuImage = null;
		
		if (addBitmap != null && !addBitmap.isRecycled()) {
			addBitmap.recycle();
		}
		
		if (thumbnailBmp != null && !thumbnailBmp.isRecycled()) {
			thumbnailBmp.recycle();
		}
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
		}
		if (resultBmp != null && !resultBmp.isRecycled()) {
			resultBmp.recycle();
		}
		
	}

	/**
	 * Clears all three matrices and scales the image to cover the cell, then pulls in any edge
	 * that leaves a gap. A 800x400 bitmap in a 400x300 cell gets max(0.5, 0.75) = 0.75, giving
	 * 600x300.
	 */
	private void reset() {
		matrix.reset();
		scaleMatrix.reset();
		savedMatrix.reset();
		float scale = getFitScale();
		matrix.postScale(scale, scale);
		checkBorderWhenTranslate();
		invalidate();
	}

	/**
	 * Empties the cell and resets the filter index; the thumbnail is kept.
	 */
	public void deleteBitmap() {
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
		}
		srcBitmap = null;
		if (resultBmp != null && !resultBmp.isRecycled()) {
			resultBmp.recycle();
		}
		filterSelecindex = -1;
		resultBmp = null;
		imagePath = null;
		invalidate();
	}

	/**
	 * Swaps images, filter intensity and filter index between two cells by reloading each from the
	 * other's file path. Transforms and mirroring are therefore not carried over. sourceView's
	 * index is read after its image is reloaded but before setFilterSelecindex changes it, so each
	 * cell gets the other's original filter.
	 */
	public void exchangeBitmap(PathView sourceView) {
		int sourceIndex = sourceView.filterSelecindex;
		float sourceIntensity = sourceView.filterIntensity;
		String sourceImgPath = sourceView.imagePath;

		sourceView.setImagePath(imagePath);
		sourceView.setFilterIntensity(this.filterIntensity);

		sourceView.doFilterEffect(filterSelecindex);
		sourceView.invalidate();

		setImagePath(sourceImgPath);
		setFilterIntensity(sourceIntensity);
		doFilterEffect(sourceView.filterSelecindex);
		sourceView.setFilterSelecindex(filterSelecindex);
		setFilterSelecindex(sourceIndex);
		invalidate();
	}

	/**
	 * Showing a number also turns on the dim mask; hideIndex turns both off.
	 */
	public void showIndex(int index) {
		this.showIndexNum = index;
		showDimMask = true;
		invalidate();
	}

	public void hideIndex() {
		showIndexNum = 0;
		showDimMask = false;
		invalidate();
	}

	public void showDimMask() {
		showDimMask = true;
		invalidate();
	}

	public void hideDimMask() {
		showDimMask = false;
		invalidate();
	}

	public void showDashLine() {
		showDashLine = true;
		invalidate();
	}

	public void hideDashLine() {
		showDashLine = false;
		invalidate();
	}

	public boolean isEmpty() {
		return resultBmp == null;
	}

	// 图片事件处理
	private void midPoint(PointF point, MotionEvent event) {
		// Requires at least two pointers; the result is the midpoint of the first two.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Not a View override: the owner must forward events here. It returns true in every case.
	 * Drags use raw screen coordinates and a 10 px slop, and each move starts again from
	 * savedMatrix. Pinches scale by distance/oldDist, so 100 px growing to 150 px gives 1.5.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		float dx, dy, distance, scale;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isClickable = true;
			actionMode = ACTION_MODE.DRAG;
			startPt.set(event.getRawX(), event.getRawY());
			savedMatrix.set(matrix);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() <= 1)
				break;
			isClickable = false;
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				actionMode = ACTION_MODE.ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Any finger lifting ends the gesture. Lifting one of two fingers fires a click only if no
		// pinch or drag cleared isClickable.
		case MotionEvent.ACTION_POINTER_UP:
			actionMode = ACTION_MODE.NONE;
			if (isClickable && onClickListener != null) {
				onClickListener.onClick(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (actionMode == ACTION_MODE.DRAG) {
				dx = event.getRawX() - startPt.x;
				dy = event.getRawY() - startPt.y;
				if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
					isClickable = false;
					matrix.set(savedMatrix);
					matrix.postTranslate(dx, dy);
					checkBorderWhenTranslate();
				}
			} else if (actionMode == ACTION_MODE.ZOOM) {
				if (event.getPointerCount() <= 1)
					break;
				distance = spacing(event);
				if (distance > 10f) {
					matrix.set(savedMatrix);
					scaleMatrix.set(savedMatrix);
					scale = distance / oldDist;
					scaleMatrix.postScale(scale, scale, mid.x, mid.y);
					if (checkBorderWhenScale())
						matrix.postScale(scale, scale, mid.x, mid.y);
					else {
						// A zoom that would expose a gap instead scales the saved matrix just
						// enough to cover the cell, then pulls the edges back in.
						float fitScale = getFitScale();
						matrix.postScale(fitScale, fitScale, mid.x, mid.y);
						checkBorderWhenTranslate();
					}
				}
			}
			invalidate();
			break;
		}
		return true;
	}

	public PointF getClickPoint() {
		return startPt;
	}

	// 两点间距离
	private float spacing(MotionEvent event) {
		// Euclidean distance between the first two pointers.
		float x, y;
		x = event.getX(0) - event.getX(1);
		y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Maps the bitmap rectangle through the given matrix; with no image it returns an empty
	 * rectangle at the origin.
	 */
	private RectF getMatrixRectF(Matrix matrix) {
		RectF rect = new RectF();

		if (resultBmp != null) {
			rect.set(0, 0, bitmapWidth, bitmapHeight);
			matrix.mapRect(rect);
		}
		return rect;
	}

	// 图片实际缩放的比例
	public float getFitScale() {
		// Returns the factor that makes the image, under the current matrix, just cover the cell
		// on its tighter axis; a result above 1 means it must grow.
		float scale;
		RectF rect = getMatrixRectF(matrix);
		scale = Math.max(localRectF.width() / rect.width(), localRectF.height()
				/ rect.height());

		return scale;
	}

	/**
	 * Returns the image matrix instead of View's own transform, and setMatrix stores the caller's
	 * object itself.
	 */
	@Override
	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public Paint getForeTextPaint() {
		return foreTextPaint;
	}

	public void setForeTextPaint(Paint foreTextPaint) {
		this.foreTextPaint = foreTextPaint;
	}
	
	public Paint getBackTextPaint() {
		return backTextPaint;
	}

	public void setBackTextPaint(Paint backTextPaint) {
		this.backTextPaint = backTextPaint;
	}
	
	public Paint getStickBlockPaint() {
		return stickBlockPaint;
	}

	public void setStickBlockPaint(Paint stickBlockPaint) {
		this.stickBlockPaint = stickBlockPaint;
	}
	
	public Paint getEmptyPaint() {
		return emptyPaint;
	}

	public void setEmptyPaint(Paint emptyPaint) {
		this.emptyPaint = emptyPaint;
	}

	public Paint getLogoPaint() {
		return logoPaint;
	}

	public void setLogoPaint(Paint logoPaint) {
		this.logoPaint = logoPaint;
	}
	
	public boolean isMirrorVertical() {
		return isMirrorVertical;
	}

	// orientation: 0 horizontal, 1 vertical
	private void doMirror(int orientation) {
		// Toggles the matching flag and mirrors srcBitmap. If resultBmp was the same object it is
		// pointed at the new source; otherwise it is mirrored separately, so a filtered image
		// stays in step.
		if (orientation == 0) {
			isMirrorHorizontal = !isMirrorHorizontal;
		} else if (orientation == 1) {
			isMirrorVertical = !isMirrorVertical;
		}

		boolean eqmReference = srcBitmap == resultBmp;
		Bitmap bitmap = BitmapTool.doImageMirror(srcBitmap, orientation);
		if (bitmap != null) {
			srcBitmap.recycle();
			srcBitmap = bitmap;
		}
		if (!eqmReference) {
			bitmap = BitmapTool.doImageMirror(resultBmp, orientation);
			if (bitmap != null) {
				resultBmp.recycle();
				resultBmp = bitmap;
			}
		} else {
			resultBmp = srcBitmap;
		}

	}

	public float getViewWidth() {
		return viewWidth;
	}

	public void setViewWidth(float viewWidth) {
		this.viewWidth = viewWidth;
	}

	public float getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(float viewHeight) {
		this.viewHeight = viewHeight;
	}

	public Paint getTextPaint() {
		return textPaint;
	}

	public void setTextPaint(Paint textPaint) {
		this.textPaint = textPaint;
	}

	public void setMirrorVertical(boolean isMirrorVertical) {
		this.isMirrorVertical = isMirrorVertical;
	}

	public boolean isMirrorHorizontal() {
		return isMirrorHorizontal;
	}

	public void setMirrorHorizontal(boolean isMirrorHorizontal) {
		this.isMirrorHorizontal = isMirrorHorizontal;
	}

	public int getMirrorVerticalOrientation() {
		return MirrorVerticalOrientation;
	}

	public void setMirrorVerticalOrientation(int orientation) {
		this.MirrorVerticalOrientation = orientation;
	}

	public int getMirrorHorizontalOrientation() {
		return MirrorHorizontalOrientation;
	}

	public void setMirrorHorizontalOrientation(int orientation) {
		this.MirrorHorizontalOrientation = orientation;
	}

	public RectF getLocalRectF() {
		return localRectF;
	}

	public void setLocalRectF(RectF localRectF) {
		this.localRectF = localRectF;
	}

	public Bitmap getThumbnailBmp() {
		return thumbnailBmp;
	}

	/**
	 * Scales about the last pinch centre when the trial keeps the cell covered, otherwise applies
	 * the fit scale; either way the edges are then pulled in.
	 */
	private void doScale(float level) {
		savedMatrix.set(matrix);
		scaleMatrix.set(savedMatrix);
		scaleMatrix.postScale(level, level, mid.x, mid.y);// 縮放
		if (checkBorderWhenScale())
			matrix.postScale(level, level, mid.x, mid.y);
		else {
			float fitScale = getFitScale();
			matrix.postScale(fitScale, fitScale, mid.x, mid.y);
		}
		checkBorderWhenTranslate();
	}

	// 放大
	public void zoomIn() {
		doScale(1.25f);
		invalidate();
	}

	// 縮小
	public void zoomOut() {
		doScale(0.8f);
		invalidate();
	}

	// 旋轉
	public void rotate(int degress) {
		// Rotates about the cell centre, then rescales so the rotated bounds still cover the cell.
		// A 600x300 image turned 90 degrees in a 400x300 cell becomes 300x600, giving max(1.33,
		// 0.5) = 1.33.
		matrix.postRotate(degress, this.localRectF.centerX(),
				this.localRectF.centerY());
		float scale = getFitScale();
		matrix.postScale(scale, scale);
		checkBorderWhenTranslate();
		invalidate();
	}

	// 微调滚轮旋转
	public void rotateTiny(int degress) {
		// Rotates without refitting or border correction, so the image can leave parts of the cell
		// uncovered.
		matrix.postRotate(degress, this.localRectF.centerX(),
				this.localRectF.centerY());
		invalidate();
	}

	// 左右镜像
	public void mirrorHorizontal() {
		doMirror(0);
		invalidate();
	}

	// 上下镜像
	public void mirrorVertical() {
		doMirror(1);
		invalidate();
	}

	/**
	 * Only stores the listener for handleTouchEvent, without calling super.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		onClickListener = l;
	}

	/**
	 * Rebuilds resultBmp from srcBitmap with the filter at the given index, or from srcBitmap
	 * itself for -1. Each filter entry is a map holding the filter under "filter", and intensity
	 * is filterIntensity/100. The previous result is recycled only when it is neither the source
	 * nor the new result.
	 */
	public void doFilterEffect(int index) {
		if (srcBitmap == null) {
			return;
		}
		Bitmap oldResult = resultBmp;
		if(index!=-1){
			GPUImage image = new GPUImage(context);
			image.setImage(srcBitmap);
			ObteTroGPUImageFilter filter = (ObteTroGPUImageFilter) ((HashMap) PhotoCollageApp
					.getInstance().getFilterDataList().get(index))
					.get("filter");

			image.setFilter(filter.getGPUImageFilter(context));
			float intensity = filterIntensity / 100;
			filter.setIntensity(intensity);

			image.requestRender();
			resultBmp = image.getBitmapWithFilterApplied();//耗时操作
			image.deleteImage();
		}else{
			resultBmp = srcBitmap;
		}
		if (oldResult != null && oldResult != srcBitmap && oldResult != resultBmp && !oldResult.isRecycled()) {
			oldResult.recycle();
		}
		invalidate();
	}

	public void setHideAddIcon(boolean hideAddIcon) {
		this.hideAddIcon = hideAddIcon;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
		
	}

	public float getPathTextWidth() {
		return pathTextWidth;
	}

	public void setPathTextWidth(float pathTextWidth) {
		this.pathTextWidth = pathTextWidth;
	}

	public float getPathTextHeight() {
		return pathTextHeight;
	}

	public void setPathTextHeight(float pathTextHeight) {
		this.pathTextHeight = pathTextHeight;
	}
	
	/**
	 * Wraps text on spaces so that each line measures under width, keeping a trailing space on
	 * every word. With a width of 100 and words "aa", "bb", "cc" of 40 px each, "aa bb " fits,
	 * adding "cc " would reach 120, so it goes onto a second line.
	 */
	public void dealwithMulineText(String text, List<TextHolder> textSet, Paint textPaint, float width) {
	    Rect tempTextRect = new Rect();
	    StringBuilder tempText = new StringBuilder();
	    textPaint.getTextBounds(text, 0, text.length(), tempTextRect);
	    if (tempTextRect.width() > width) {
            String[] textWords = text.split(" ");
            for (String word : textWords) {
                if (word == null || word.equalsIgnoreCase(""))
                    continue;
                word = word + " ";
                textPaint.getTextBounds(tempText.toString() + word, 0,tempText.length() + word.length(), tempTextRect);
                if (tempTextRect.width() < width) {
                    tempText.append(word);
                } else {
                    textPaint.getTextBounds(tempText.toString(), 0, tempText.length(), tempTextRect);
                    textSet.add(new TextHolder(tempText.toString(), tempTextRect.width()));
                    tempText.delete(0, tempText.length());
                    tempText.append(word);
                }
            }
            if (tempText.toString() != null && !tempText.toString().equalsIgnoreCase("")) {
				textPaint.getTextBounds(tempText.toString(), 0, tempText.length(), tempTextRect);
				textSet.add(new TextHolder(tempText.toString(), tempTextRect.width()));
			}
        } else {
        	textSet.add(new TextHolder(text, tempTextRect.width()));
        }
	}

	public String getSvgType() {
		return svgType;
	}

	public void setSvgType(String svgType) {
		this.svgType = svgType;
	}

	public SvgEntity.BackTextConfig getBackTextConfig() {
		return backTextConfig;
	}

	/**
	 * Creates the paint only on the first call, from the config's point size, .ttf font and hex
	 * colour; later configs change the text but not the paint. setForeTextConfig works the same
	 * way for foreground text.
	 */
	public void setBackTextConfig(SvgEntity.BackTextConfig backTextConfig) {
		this.backTextConfig = backTextConfig;
		if(backTextPaint==null){
			backTextPaint = new Paint();
			backTextPaint.setAntiAlias(true);
			backTextPaint.setFilterBitmap(true);// 对位图进行滤波处理
			backTextPaint.setTextSize(Utils.pt2px(Float.valueOf(backTextConfig.fontSize).floatValue()));
			Typeface typeface = Typeface.createFromAsset(PhotoCollageApp
					.getInstance().getAssets(), "fonts/"
					+ backTextConfig.fontName + ".ttf");
			backTextPaint.setTypeface(typeface);
			backTextPaint.setColor(Color.parseColor("#"
					+ backTextConfig.textColor));
		}
	}

	public SvgEntity.ForeTextConfig getForeTextConfig() {
		return foreTextConfig;
	}

	public void setForeTextConfig(SvgEntity.ForeTextConfig foreTextConfig) {
		this.foreTextConfig = foreTextConfig;
		if(foreTextPaint==null){
			foreTextPaint = new Paint();
			foreTextPaint.setAntiAlias(true);
			foreTextPaint.setFilterBitmap(true);// 对位图进行滤波处理
			
			foreTextPaint.setTextSize(Utils.pt2px(Float.valueOf(foreTextConfig.fontSize).floatValue()));
			Typeface typeface = Typeface.createFromAsset(PhotoCollageApp
					.getInstance().getAssets(), "fonts/"
					+ foreTextConfig.fontName + ".ttf");
			foreTextPaint.setTypeface(typeface);
			foreTextPaint.setColor(Color.parseColor("#"
					+ foreTextConfig.textColor));
		}
	}
	
	/**
	 * Does nothing until setForeTextConfig has created the paint; setBackTextPaintColor works the
	 * same way.
	 */
	public void setForeTextPaintColor(int color){
		if(foreTextPaint!=null){
			foreTextPaint.setColor(color);
		}
	}
	
	public void setBackTextPaintColor(int color){
		if(backTextPaint!=null){
			backTextPaint.setColor(color);
		}
	}

	
	public SvgEntity.StickBlock getStickBlock() {
		return stickBlock;
	}

	public void setStickBlock(SvgEntity.StickBlock stickBlock) {
		this.stickBlock = stickBlock;
	}

	public SvgEntity.LogoConfig getLogoConfig() {
		return logoConfig;
	}

	public void setLogoConfig(SvgEntity.LogoConfig logoConfig) {
		this.logoConfig = logoConfig;
	}

	public float getFilterIntensity() {
		return filterIntensity;
	}

	public void setFilterIntensity(float filterIntensity) {
		this.filterIntensity = filterIntensity;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * One line of stick-block text with its measured pixel width, which onDraw uses for per-line
	 * alignment.
	 */
	public static class TextHolder {
        private String text;
        private int textLen;

        public TextHolder(String text, int textLen) {
            super();
            this.text = text;
            this.textLen = textLen;
        }
        public String getText() {
            return text;
        }
        public void setText(String text) {
            this.text = text;
        }
        public int getTextLen() {
            return textLen;
        }
        public void setTextLen(int textLen) {
            this.textLen = textLen;
        }

    }
}
