/*
 * Builds one PathView child per path of a parsed SvgEntity, maps each path from the SVG's own
 * coordinate box into this view's pixel size, and passes images, filters, colors, magazine text
 * and touches on to those children. setSvg or resetSvg must run first: newPathView fills
 * pathViewList and adds the children, and almost every other method walks that list. The shared
 * state is pathViewList, currentView, matrix and svgEntity. On each touch down, TouchListener uses
 * pointView to pick the topmost child whose path holds the point, and later events of that gesture
 * reach only that child.
 */
package com.tallania.photocollage.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallania.photocollage.R;
import com.tallania.photocollage.constants.MagazineConstants;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.svg.SvgParseUtil;
import com.tallania.photocollage.svg.SvgPathWrapper;
import com.tallania.photocollage.tools.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 资源视图组件
 */
public class SvgView extends RelativeLayout
{
	/**
	 * Kept so newPathView can construct PathView children with it.
	 */
	protected Context context;

	/**
	 * Only stored and returned by the two accessors below; nothing else in this class reads it.
	 */
	protected Bitmap bitmap;

	/**
	 * 是否是mask形状
	 */
	private boolean isShape;

	/**
	 * 是否隐藏+图标 true：隐藏 false：不隐藏
	 */
	private boolean hideAddIcon;

	/**
	 * Passed with isShape to every child's setShape; it starts as the styled attribute or the
	 * effect_view_color resource.
	 */
	protected int svgViewColor;

	/**
	 * Last color given to setLace; it is applied only to background-layer and foreground-layer
	 * children.
	 */
	protected int laceColor;

	/**
	 * The child hit by the latest touch down, or null if that touch missed every path; it is the
	 * target of fillSelectedPathView and of single-view filters, and showIndex skips it.
	 */
	protected PathView currentView;
	/**
	 * Transform from SVG coordinates to view pixels, rebuilt by newPathView and by the same-count
	 * branch of setSvg.
	 */
	protected Matrix matrix;
	/**
	 * Children in SVG path order, so entry i came from path i and newPathView tags it i; null
	 * until the first setSvg or resetSvg.
	 */
	protected ArrayList<PathView> pathViewList;

	/**
	 * Passed to each child together with the filter index in doFilterEffect.
	 */
	private float intensity = 50f;

	/**
	 * Supplies the origin, size, lace and text configs that newPathView and getOpacityFromStyle
	 * read, so it is assigned before newPathView runs.
	 */
	private SvgEntity svgEntity;

	/**
	 * Stored so that children created later by newPathView get the same listener.
	 */
	protected View.OnClickListener onClickListener;

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public PathView getCurrentView()
	{
		return currentView;
	}

	public void setCurrentView(PathView currentView)
	{
		this.currentView = currentView;
	}

	public float getIntensity()
	{
		return intensity;
	}

	public void setIntensity(float intensity)
	{
		this.intensity = intensity;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public SvgView(Context context)
	{
		this(context, null);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public SvgView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SvgView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SvgView, defStyle, 0);
		// The first styleable entry is read as the mask-shape flag and the second as the shape
		// color.
		isShape = a.getBoolean(0, false);
		svgViewColor =
				a.getColor(1, getResources().getColor(R.color.effect_view_color));
		// Every touch on this view goes to TouchListener, which consumes all of them.
		this.setOnTouchListener(new TouchListener());
		a.recycle();
	}

	/**
	 * 设置图片路径
	 * 
	 * @param imagePaths
	 */
	public void setImagePaths(ArrayList<String> imagePaths)
	{
		if (imagePaths == null || imagePaths.size() == 0)
		{
			return;
		}
		// pathCount advances only when a child takes an image; for example, a magazine whose
		// content layers are children 1 and 3, given two paths, puts path 0 in child 1 and path 1
		// in child 3, then stops.
		int pathCount = 0;
		for (int i = 0; i < pathViewList.size(); i++)
		{
			PathView pathView = pathViewList.get(i);
			// Tags are reset to the list index here; fillSelectedPathView refuses children that
			// have no tag.
			pathView.setTag(i);
			if (pathView.getSvgType().equalsIgnoreCase("svgmagazine"))
			{
				if (pathView.getFillColor().equalsIgnoreCase(MagazineConstants.CONTENT_LAYER_COLOR_STRING))
				{
					pathView.setImagePath(imagePaths.get(pathCount++));
					pathView.invalidate();
				}
			}
			else
			{
				pathView.setImagePath(imagePaths.get(pathCount++));
				pathView.invalidate();
			}

			// Stops once the paths are used up, so children after that point keep their images;
			// paths beyond the available slots are ignored.
			if (pathCount >= imagePaths.size())
			{
				break;
			}
		}
	}

	/**
	 * 设置图片路径到选中的pathView
	 * 
	 * @param imagePath
	 */
	public void fillSelectedPathView(String imagePath)
	{
		if (imagePath == null || "".equals(imagePath))
		{
			return;
		}
		if (currentView != null)
		{
			// Children built by newPathView always carry a tag, so this only skips views given
			// through setPathViewList without one.
			if (currentView.getTag() == null)
			{
				return;
			}
			currentView.setImagePath(imagePath);
		}
	}

	@Override
	public void onDraw(Canvas canvas)
	{

		super.onDraw(canvas);

	}

	/**
	 * 在PathView中心位置显示索引数字
	 * 
	 */
	public void showIndex()
	{
		if (pathViewList != null)
		{
			int pathCount = pathViewList.size();
			// Numbers start at 1 and skip the selected child, so with four children and the second
			// one selected, the others show 1, 2 and 3.
			int tagNum = 1;
			PathView pathView = null;
			for (int i = 0; i < pathCount; i++)
			{
				pathView = pathViewList.get(i);
				// 是同一个，不显示
				if (pathView != currentView)
				{
					pathView.showIndex(tagNum);
					tagNum++;
				}
			}
		}
	}

	/**
	 * 隐藏索引数字
	 * 
	 */
	public void hideIndex()
	{
		if (pathViewList != null && pathViewList.size() > 0)
		{
			for (PathView pathView : pathViewList)
			{
				pathView.hideIndex();
			}
		}
	}

	/**
	 * svg点击事件
	 * 
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		// Existing children get the listener now, and newPathView gives it to children created
		// later.
		this.onClickListener = onClickListener;
		if (pathViewList != null)
		{
			for (PathView pathView : pathViewList)
			{
				pathView.setOnClickListener(this.onClickListener);
			}
		}
	}

	/**
	 * 获得子View
	 * 
	 * @return
	 */
	public ArrayList<PathView> getChildView()
	{
		return pathViewList;
	}

	/**
	 * 获取PathView总数目
	 * 
	 * @return
	 */
	public int getViewCount()
	{
		int viewCount = 0;
		if (pathViewList != null)
		{
			for (PathView pathView : pathViewList)
			{
				// Uses the same rule as setImagePaths: a magazine counts only its content layers,
				// and any other type counts every child.
				if (pathView.getSvgType().equalsIgnoreCase("svgmagazine"))
				{
					if (pathView.getFillColor().equalsIgnoreCase(MagazineConstants.CONTENT_LAYER_COLOR_STRING))
					{
						// 杂志封面，只计算CONTENT_LAYER
						viewCount++;
					}
				}
				else
				{
					viewCount++;
				}
			}
		}
		return viewCount;
	}

	/**
	 * 获得未选中图片的空白子View个数
	 * 
	 * @return
	 */
	public int getEmptyViewCount()
	{
		// Same slot rule as getViewCount, but limited to children whose isEmpty reports true.
		int emptyCount = 0;
		if (pathViewList != null)
		{
			for (PathView pathView : pathViewList)
			{
				if (pathView.isEmpty())
				{
					if (pathView.getSvgType().equalsIgnoreCase("svgmagazine"))
					{
						if (pathView.getFillColor() != null
								&& pathView.getFillColor().equalsIgnoreCase(
										MagazineConstants.CONTENT_LAYER_COLOR_STRING))
						{// 杂志封面，只计算CONTENT_LAYER
							emptyCount++;
						}
					}
					else
					{
						emptyCount++;
					}
				}
			}
		}
		return emptyCount;
	}

	/**
	 * 获得当前选中的pathView
	 * 
	 * @return
	 */
	public PathView getPointView()
	{
		return currentView;
	}

	/**
	 * 执行滤镜效果
	 * 
	 * @param filterIndex
	 * @param all
	 */
	public void doFilterEffect(int filterIndex, boolean all)
	{
		if (all)
		{
			if (pathViewList != null)
			{
				for (PathView pathView : pathViewList)
				{
					pathView.setFilterSelecindex(filterIndex);
					pathView.setFilterIntensity(intensity);
					pathView.doFilterEffect(filterIndex);
				}
			}
		}
		else
		{
			if (currentView != null)
			{
				currentView.setFilterSelecindex(filterIndex);
				currentView.setFilterIntensity(intensity);
				currentView.doFilterEffect(filterIndex);
			}
		}
	}

	/**
	 * 获取手指接触的pathView
	 * 
	 * @param event
	 * @return
	 */
	private PathView pointView(MotionEvent event)
	{
		PathView pathView = null;
		// 获得接触点坐标
		float x = event.getX();
		float y = event.getY();
		// 遍历所有的路径，并将之逐一与触点所在位置比较
		if (pathViewList == null)
		{
			return null;
		}
		int pathCount = pathViewList.size();
		// Walks from last to first because later-added children are drawn on top, so where paths
		// overlap the visible one wins.
		for (int i = pathCount - 1; i >= 0; i--)
		{
			if (pathViewList.get(i).getSvgType().equalsIgnoreCase("svgmagazine"))
			{
				if (contains(pathViewList.get(i).getPath(), x, y))
				{// 手指触点在pathLayout第i个区域中，则获得该区域
					// For magazines, a hit on a layer with no color, a background layer or a
					// foreground layer is passed over, and the search continues down to the
					// children beneath it.
					if (pathViewList.get(i).getFillColor() != null
							&& !pathViewList.get(i).getFillColor().equalsIgnoreCase(MagazineConstants.NONE)
							&& !pathViewList.get(i).getFillColor()
									.equalsIgnoreCase(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING)
							&& !pathViewList.get(i).getFillColor()
									.equalsIgnoreCase(MagazineConstants.FOREGROUND_LAYER_COLOR_STRING))
					{// 排除无颜色、背景层和前景层
						pathView = pathViewList.get(i);
						break;
					}
				}
			}
			else
			{
				if (contains(pathViewList.get(i).getPath(), x, y))
				{// 手指触点在pathLayout第i个区域中，则获得该区域
					pathView = pathViewList.get(i);
					break;
				}
			}
		}
		return pathView;
	}

	/**
	 * 判断点是否在boundPath路径包围的范围内
	 * 
	 * @param boundPath
	 *            包围点的区域路径
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean contains(Path boundPath, float x, float y)
	{
		boolean result = false;
		RectF rectf = new RectF();
		// The path's bounds clip the region so that setPath rasterizes only that area; the touch
		// coordinates are truncated, so (10.7, 5.2) is tested as (10, 5).
		boundPath.computeBounds(rectf, true);
		Region region = new Region();
		region.setPath(boundPath, new Region((int) rectf.left, (int) rectf.top, (int) rectf.right,
				(int) rectf.bottom));
		if (region.contains((int) x, (int) y))
		{
			result = true;
		}
		return result;
	}

	/**
	 * 清空第一个有图片的pathView
	 */
	public void clear()
	{
		if (pathViewList == null || pathViewList.size() == 0)
		{
			return;

		}
		// Only the first child in list order that holds an image is cleared, so each call empties
		// one more slot.
		Iterator<PathView> iterator = pathViewList.iterator();
		while (iterator.hasNext())
		{
			PathView pathView = iterator.next();
			if (pathView != null && !pathView.isEmpty())
			{
				pathView.clear();
				return;
			}
		}
	}

	/**
	 * 隐藏所有pathView虚线边框
	 */
	public void hideDashLine()
	{
		if (pathViewList == null || pathViewList.size() == 0)
		{
			return;

		}
		for (PathView pathView : pathViewList)
		{
			if (pathView != null)
			{
				pathView.hideDashLine();
			}
		}
	}

	/**
	 * 显示所有pathView虚线边框
	 */
	public void showDashLine()
	{
		if (pathViewList == null || pathViewList.size() == 0)
		{
			return;

		}
		for (PathView pathView : pathViewList)
		{
			if (pathView != null)
			{
				pathView.showDashLine();
			}
		}
	}

	public void setShapeColor(int color)
	{
		if (pathViewList == null || pathViewList.size() == 0)
		{
			return;
		}
		// The color is stored only when children exist; with an empty list it is dropped.
		svgViewColor = color;
		for (PathView pathView : pathViewList)
		{
			pathView.setShape(isShape, svgViewColor);
			pathView.invalidate();
		}

	}

	public void setLace(int color)
	{
		if (pathViewList == null || pathViewList.size() == 0)
		{
			return;
		}
		laceColor = color;
		for (PathView pathView : pathViewList)
		{
			// Only background-layer and foreground-layer children take the lace color; the others
			// keep the one newPathView gave them.
			if (pathView.getFillColor().equalsIgnoreCase(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING)
					|| pathView.getFillColor().equalsIgnoreCase(MagazineConstants.FOREGROUND_LAYER_COLOR_STRING))
			{
				pathView.setLaceColor(laceColor);
				pathView.invalidate();
			}
		}

	}

	public void setMagazineText(String tag, String magazineText)
	{
		if (pathViewList == null || pathViewList.size() == 0)
		{
			return;
		}
		for (PathView pathView : pathViewList)
		{
			// Text is written onto the config object the child returns, which is then handed back
			// before redraw; a tag other than these two changes nothing.
			if (tag != null && tag.equalsIgnoreCase("magazine_foretext")
					&& pathView.getForeTextConfig() != null)
			{// tag为magazine_foretext
				SvgEntity.ForeTextConfig foreText = pathView.getForeTextConfig();
				foreText.text = magazineText;
				pathView.setForeTextConfig(foreText);
				pathView.invalidate();
			}
			else if (tag != null && tag.equalsIgnoreCase("magazine_backtext")
					&& pathView.getBackTextConfig() != null)
			{// tag为magazine_backtext
				SvgEntity.BackTextConfig backText = pathView.getBackTextConfig();
				backText.text = magazineText;
				pathView.setBackTextConfig(backText);
				pathView.invalidate();
			}
		}
	}

	public void setMagazineTextColor(String tag, int color)
	{
		if (pathViewList == null || pathViewList.size() == 0)
		{
			return;
		}
		if (tag == null)
		{
			return;
		}
		for (PathView pathView : pathViewList)
		{
			// Unlike setMagazineText, every child gets the paint color, whatever its layer.
			if (tag != null && tag.equalsIgnoreCase("magazine_foretext"))
			{// tag为magazine_foretext
				pathView.setForeTextPaintColor(color);
				pathView.invalidate();
			}
			else if (tag != null && tag.equalsIgnoreCase("magazine_backtext"))
			{// tag为magazine_backtext
				pathView.setBackTextPaintColor(color);
				pathView.invalidate();
			}
		}
	}

	/**
	 * 重置资源
	 * 
	 * @param svgEntity
	 */
	public void resetSvg(SvgEntity svgEntity)
	{
		if (svgEntity == null || svgEntity.isPathListEmpty())
		{
			return;
		}
		this.svgEntity = svgEntity;
		ArrayList<SvgPathWrapper> pathWrapperList = svgEntity.getSvgPathWrapperList();
		// Children are always rebuilt here; removeAllViews is needed only when children already
		// exist.
		if (pathViewList == null || pathViewList.size() == 0)
		{
			this.newPathView(pathWrapperList, svgEntity.getSvgType());
		}
		else
		{
			this.removeAllViews();
			this.newPathView(pathWrapperList, svgEntity.getSvgType());
		}
	}

	/**
	 * 设置资源
	 * 
	 * @param svgEntity
	 */
	public void setSvg(SvgEntity svgEntity)
	{
		if (svgEntity == null || svgEntity.isPathListEmpty())
		{
			return;
		}
		this.svgEntity = svgEntity;
		ArrayList<SvgPathWrapper> pathWrapperList = svgEntity.getSvgPathWrapperList();
		if (pathViewList == null || pathViewList.size() == 0)
		{
			this.newPathView(pathWrapperList, svgEntity.getSvgType());
		}
		else
		{
			int pathCount = pathWrapperList.size();

			// A different number of paths means the children cannot be reused one-to-one.
			if (pathCount != pathViewList.size())
			{
				// 数量不一致，重新创建
				this.removeAllViews();
				this.newPathView(pathWrapperList, svgEntity.getSvgType());
			}
			else
			{
				// Same path count: the existing children are kept and only their paths are
				// replaced, mapped with a matrix built for the new SVG's origin and size.
				float width = this.getWidth() == 0 ? this.getLayoutParams().width : this.getWidth();
				float height = this.getHeight() == 0 ? this.getLayoutParams().height : this.getHeight();
				this.matrix = new Matrix();
				matrix.postTranslate(-svgEntity.getStartX(), -svgEntity.getStartY());
				matrix.postScale(width / svgEntity.getWidth(), height / svgEntity.getHeight());
				for (int i = 0; i < pathCount; i++)
				{
					Path path = pathWrapperList.get(i).getPath();
					// Unlike newPathView, this transforms the wrapper's own path object in place
					// before handing it to the child.
					path.transform(matrix);
					pathViewList.get(i).setPath(path);
				}
			}
		}
	}

	/**
	 * 加载SVG
	 * 
	 * @param pathWrapperList
	 * @param svgType
	 */
	private void newPathView(ArrayList<SvgPathWrapper> pathWrapperList, String svgType)
	{
		// Uses the same fallback to layout parameters as setSvg when the view has not been
		// measured yet.
		float width = this.getWidth();
		if (width == 0)
		{
			width = this.getLayoutParams().width;
		}
		float height = this.getHeight();
		if (height == 0)
		{
			height = this.getLayoutParams().height;
		}
		// Translating first and scaling second makes the SVG origin land at the view's top-left
		// corner, with the SVG box stretched to fill the view on each axis.
		float scaleX = width / svgEntity.getWidth();
		float scaleY = height / svgEntity.getHeight();
		this.matrix = new Matrix();

		matrix.postTranslate(-svgEntity.getStartX(), -svgEntity.getStartY());
		matrix.postScale(scaleX, scaleY);
		pathViewList = new ArrayList<>();
		int itemCount = pathWrapperList.size();
		for (int i = 0; i < itemCount; i++)
		{
			PathView pathView = new PathView(context);
			// Every child receives the parent's id.
			pathView.setId(getId());
			pathView.setTag(i);
			pathView.setHideAddIcon(isHideAddIcon());
			pathView.setSvgType(svgType);
			// Non-magazine children have this value replaced by the style-derived opacity further
			// down.
			pathView.setOpacity(pathWrapperList.get(i).getOpacity());
			Path path = new Path();
			// Writes into a fresh Path, so the wrapper's path keeps its SVG coordinates.
			pathWrapperList.get(i).getPath().transform(matrix, path);

			pathView.setPath(path);

			// 设置点击事件
			if (this.onClickListener != null)
			{
				pathView.setOnClickListener(this.onClickListener);
			}
			if (svgType != null && svgType.equalsIgnoreCase("svgmagazine"))
			{
				// 设置fillcolor
				pathView.setFillColor(pathWrapperList.get(i).getFillColor());

				// If the lace color is missing or empty, the background color is used instead; the
				// value is stored without its leading '#', and Color.parseColor throws
				// IllegalArgumentException on a string it cannot parse.
				String temLaceColor = svgEntity.getLaceColor();
				if (temLaceColor == null || temLaceColor.isEmpty())
				{// 没有LACE颜色时使用背景色
					temLaceColor = svgEntity.getBackgroundColor();
				}
				if (temLaceColor != null && !temLaceColor.isEmpty())
				{
					pathView.setLaceColor(Color.parseColor("#" + temLaceColor));
				}

				// The fill color chooses the child's role: fore text, back text, logo, stick
				// block, or plain layer.
				if (pathView.getFillColor() != null
						&& pathView.getFillColor().equalsIgnoreCase(MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING))
				{// 设置前排文字
					pathView.setForeTextConfig(svgEntity.getForeTextConfig());
					pathView.setPathTextWidth(pathWrapperList.get(i).getPathWidth());
					pathView.setPathTextHeight(pathWrapperList.get(i).getPathHeight());
				}
				else if (pathView.getFillColor() != null
						&& pathView.getFillColor().equalsIgnoreCase(MagazineConstants.BACK_TEXT_LAYER_COLOR_STRING))
				{// 设置后排文字
					pathView.setBackTextConfig(svgEntity.getBackTextConfig());
					pathView.setPathTextWidth(pathWrapperList.get(i).getPathWidth());
					pathView.setPathTextHeight(pathWrapperList.get(i).getPathHeight());
				}
				else if (pathView.getFillColor() != null
						&& pathView.getFillColor().equalsIgnoreCase(MagazineConstants.LOGO_STRING))
				{// 设置logo文字
					pathView.setLogoConfig(svgEntity.getLogoConfig());
					pathView.setPathTextWidth(pathWrapperList.get(i).getPathWidth());
					pathView.setPathTextHeight(pathWrapperList.get(i).getPathHeight());
				}
				else if (pathView.getFillColor() != null && CommonUtils.isStickBlock(pathView.getFillColor()))
				{// 设置贴图块
					// Stick blocks are looked up by the lowercased fill color; a missing key
					// yields null.
					SvgEntity.StickBlock stickBlock = (SvgEntity.StickBlock) svgEntity.getStickBlockHmap()
							.get(pathView.getFillColor().toLowerCase());
					pathView.setStickBlock(stickBlock);
					pathView.setPathTextWidth(pathWrapperList.get(i).getPathWidth());
					pathView.setPathTextHeight(pathWrapperList.get(i).getPathHeight());
				}
				// Magazine children of every fill color are added, including background and
				// foreground layers.
				pathViewList.add(pathView);
			}
			else
			{
				pathView.setOpacity(getOpacityFromStyle(pathWrapperList.get(i)));
				pathViewList.add(pathView);
			}

			// The current shape flag and color reach every child at creation, whatever the SVG
			// type.
			pathView.setShape(isShape, svgViewColor);

			// The order of addView matches the list order, and that is the drawing order pointView
			// relies on.
			this.addView(pathView);
		}
	}

	/**
	 * 获取透明度
	 * 
	 * @param pathWarpper
	 */
	private float getOpacityFromStyle(SvgPathWrapper pathWarpper)
	{
		// Returns one minus the first "opacity" entry found in the path's style class; for
		// example, "0.25" gives 0.75. It returns 0 when there is no class, no style, or no entry,
		// and Float.parseFloat throws on a non-numeric value.
		float tempOpacity = 0f;
		String styleClassName = pathWarpper.getStyleClassName();
		if (styleClassName != null && svgEntity.getSvgStyle() != null)
		{// 透明度
			HashMap<String, List<HashMap<String, String>>> svgStyleHsp = svgEntity.getSvgStyle().getSvgStyleHsp();
			if (svgStyleHsp == null)
			{
				return 0.0f;
			}
			List<HashMap<String, String>> styleValueList = svgStyleHsp.get(styleClassName);
			if (styleValueList == null)
			{
				return 0.0f;
			}
			for (int i = 0; i < styleValueList.size(); i++)
			{
				HashMap<String, String> styleValueHsp = styleValueList.get(i);
				if (styleValueHsp != null && styleValueHsp.get("opacity") != null)
				{
					tempOpacity = 1 - Float.parseFloat(styleValueHsp.get("opacity"));
					break;
				}
			}
		}
		return tempOpacity;
	}

	/**
	 * 设置资源
	 * 
	 * @param resId
	 */
	public void setSvg(int resId)
	{

		// Parses the resource and delegates; if the entity is null or has no paths, setSvg returns
		// without changing anything.
		SvgEntity svgEntity = SvgParseUtil.parseSvgNormal(context, resId);
		this.setSvg(svgEntity);
	}

	/**
	 * 设置资源
	 * 
	 * @param file
	 */
	public void setSvg(File file)
	{

		SvgEntity svgEntity = SvgParseUtil.parseSvgNormal(file);
		this.setSvg(svgEntity);
	}

	/**
	 * 设置资源
	 * 
	 * @param name
	 */
	public void setSvg(String name)
	{

		SvgEntity svgEntity = SvgParseUtil.parseSvgNormal(name);
		this.setSvg(svgEntity);
	}

	public ArrayList<PathView> getPathViewList()
	{
		return pathViewList;
	}

	public void setPathViewList(ArrayList<PathView> pathViewList)
	{
		// Replaces the list only; the child views already added to this layout stay as they are.
		this.pathViewList = pathViewList;
	}

	@Override
	public void setDrawingCacheEnabled(boolean enabled)
	{
		super.setDrawingCacheEnabled(enabled);
	}

	@Override
	public void buildDrawingCache()
	{
		super.buildDrawingCache();
	}

	@Override
	public void destroyDrawingCache()
	{
		super.destroyDrawingCache();
	}

	/**
	 * 触摸事件
	 */
	class TouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// The hit test runs on every event. On a down or pointer-down the hit becomes
			// currentView, even if it is null; any other action reaches the hit child only if it
			// is that same child, so a drag that leaves the selected path stops reaching it.
			PathView pathView = pointView(event);
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN
					|| event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
			{
				currentView = pathView;
			}
			else
			{
				if (pathView != currentView)
				{
					pathView = null;
				}
			}
			if (pathView != null)
			{
				pathView.handleTouchEvent(event);
			}
			// Returning true consumes every event, so this view's own onTouchEvent never runs.
			return true;
		}
	}

	public boolean isShape()
	{
		return isShape;
	}

	public void setShape(boolean isShape)
	{
		// Children pick up the flag only at the next setShapeColor or newPathView.
		this.isShape = isShape;
	}

	/**
	 * 设置图片资源是否隐藏+图标
	 * 
	 * @param bool
	 */
	public void setHideAddIcon(boolean bool)
	{
		// Read only when newPathView creates children; existing children keep their setting.
		this.hideAddIcon = bool;
	}

	public boolean isHideAddIcon()
	{
		return hideAddIcon;
	}
}
