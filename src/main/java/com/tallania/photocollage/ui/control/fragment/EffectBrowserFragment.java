/*
 * Shows one tab of collage templates as a four-column grid of thumbnails, choosing the template
 * list and the shared thumbnail cache from the PhotoCollageApp singleton by the "type" argument
 * ("square", "4:3" or "4:5"). onCreate reads that argument, and onCreateView inflates the layout
 * once, then initView sizes the cells, builds or reuses the thumbnails and attaches MyGridAdapter.
 * The adapter draws a paid border while the pay lock is set and a gift badge while the comment
 * lock is set. The ripple listener sends each tap to nothing, to the gift dialog or to
 * SvgMainEditorActivity. Both lock flags come from PhotoCollageSPF when the view is built and
 * again on every resume after the first, and the gift dialog's OK button clears the comment lock.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.andexert.library.RippleView;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.ISvgScreenImg;
import com.tallania.photocollage.constants.SystemConstant;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.tools.OMAdUtils;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.control.SvgEffectBrowserActivity;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;
import com.tallania.photocollage.ui.control.WelcomeActivity;
import com.tallania.photocollage.ui.view.MyGridView;
import com.tallania.photocollage.ui.view.SvgView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Objects;

public class EffectBrowserFragment extends Fragment {
	public static final String TAG = "EffectBrowserFragment";

	/**
	 * Kept across onCreateView calls, so the grid and its adapter are built only once per fragment
	 * instance.
	 */
	private View contentView;
	private LayoutInflater layoutInflater;
	private SvgEffectBrowserActivity parentActivity;
	/**
	 * Ratio key from the arguments; any value other than the three handled ones makes initView
	 * return before gridView and gridAdapter are created.
	 */
	private String type;

	private Dialog buyFeatureDialog;
	private View buyFeatureView;

	private Handler handler;

	/**
	 * Cell size in pixels: the width comes from adjustViewSize, and initView derives the height
	 * from it by the tab's ratio.
	 */
	private int gridItemWidth;
	private int gridItemHeight;
	private MyGridView gridView;
	private MyGridAdapter gridAdapter;
	/**
	 * Position of the last tapped cell; the gift dialog's "later" button reads it to open that
	 * same template.
	 */
	private int clickItemIndex;

	private ArrayList<SvgEntity> listData;
	/**
	 * Thumbnails indexed in step with listData, one entry per template, and the same list object
	 * the app singleton caches for this tab.
	 */
	private ArrayList<ISvgScreenImg> bitmapList;
	private String payload;
	private int normalItemColor;
	private int paidItemColor;
	private final int RC_REQUEST = 10103;
	private Dialog commentFeatureDialog;
	private View commentFeatureView;
	/**
	 * Static, so the count runs across every instance and tab for the life of the process, and it
	 * grows on each onScroll callback rather than once per gesture.
	 */
	private static int scrollCount = 0;
	/**
	 * Lets the first onResume skip the lock refresh, because initView has just read both flags.
	 */
	private boolean isFirst = true;
	private static Handler callerHandler;

	/**
	 * Mirrors of the saved flags: the pay lock gives paid templates their own border and ignores
	 * their taps, and the gift lock shows a badge and sends taps to the gift dialog.
	 */
	private boolean payItemLocked = true;
	private boolean giftItemLocked = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be SvgEffectBrowserActivity; any other host throws
		// ClassCastException here.
		parentActivity = (SvgEffectBrowserActivity) getActivity();
		// Requires the fragment to have been created with an arguments bundle; getArguments()
		// returning null would fail here.
		type = getArguments().getString("type");

		handler = new Handler();

		normalItemColor = getResources().getColor(R.color.color_c3);
		paidItemColor = getResources().getColor(R.color.color_c3a);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.grid_layout, container, false);

			initView();
		} else {
			// A view must have no parent before it is returned again, and the kept view may still
			// sit in the container from the previous view creation.
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
		}

		return contentView;
	}

	private void initView() {
		layoutInflater = LayoutInflater.from(parentActivity);
		// Read before the adapter exists so its first getView calls already see the saved lock
		// state.
		payItemLocked = PhotoCollageSPF.getInstance().getPayItemLocked();
		giftItemLocked = PhotoCollageSPF.getInstance().getCommentItemLocked();

		// The width must be known before each branch derives the height from it.
		adjustViewSize();
		if ("square".equals(type)) {
			// In each branch listData is assigned before generateSvgImage runs, because that
			// method decodes one thumbnail per entry of listData.
			listData = PhotoCollageApp.getInstance().getSquareSvgTemplate();
			bitmapList = PhotoCollageApp.getInstance().getSquarebitmaplist();
			generateSvgImage("square");
			gridItemHeight = gridItemWidth;
		} else if ("4:3".equals(type)) {
			listData = PhotoCollageApp.getInstance().getR4r3SvgTemplate();
			// Example: a 200px wide cell gives 200 * 3 / 4 = 150px here and 200 * 5 / 4 = 250px in
			// the 4:5 branch, with integer division dropping any fraction.
			gridItemHeight = gridItemWidth * 3 / 4;
			bitmapList = PhotoCollageApp.getInstance().getR4r3bitmaplist();
			generateSvgImage("4:3");
		} else if ("4:5".equals(type)) {
			listData = PhotoCollageApp.getInstance().getR4r5SvgTemplate();
			bitmapList = PhotoCollageApp.getInstance().getR4r5bitmaplist();
			gridItemHeight = gridItemWidth * 5 / 4;
			generateSvgImage("4:5");
		} else {
			return;
		}

		// No templates loaded: restart from the welcome screen
		if (listData == null || listData.size() == 0) {
			Intent intent = new Intent();
			intent.setClass(contentView.getContext(), WelcomeActivity.class);
			startActivity(intent);
			parentActivity.finish();
			// While the activity finishes, an empty list keeps getCount and the rest of the setup
			// from hitting a null list.
			listData = new ArrayList<>();
		}

		gridView = (MyGridView) contentView.findViewById(R.id.grid_view);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		// The 30dp side margins add up to the 60dp that adjustViewSize subtracts from the screen
		// width.
		layoutParams.topMargin = Utils.dip2px(parentActivity, 25);
		layoutParams.leftMargin = Utils.dip2px(parentActivity, 30);
		layoutParams.rightMargin = Utils.dip2px(parentActivity, 30);

		gridAdapter = new MyGridAdapter();
		gridView.setHorizontalSpacing(SystemConstant.GRID_SEP);
		gridView.setVerticalSpacing(SystemConstant.GRID_SEP);
		// Four columns matches the division by 4 in adjustViewSize.
		gridView.setNumColumns(4);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(gridAdapter);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				scrollCount++;
				Utils.sendFirebaseBundle("m_template_magascroll","template","" + scrollCount);
			}
		});
	}

	/**
	 * Thumbnails are decoded only when the app-wide cache for this tab is null. Each one is read
	 * from "<templateName>.jpeg" in the app's private files, and a template whose file is missing
	 * gets an entry without a bitmap. The list is stored back only if it is non-empty, so an empty result is rebuilt
	 * on the next visit.
	 */
	private void generateSvgImage(String tabLabel) {
		if (bitmapList == null) {
			bitmapList = new ArrayList<>();
			if (bitmapList.size() <= 0) {
				if (listData != null && listData.size() > 0) {
					FileInputStream fis = null;
					SoftReference<Bitmap> btmap = null;
					for (SvgEntity svgEntity : listData) {
						try {
							fis = parentActivity.openFileInput(svgEntity.getTemplateName()+".jpeg");
							btmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(fis));
							// If decoding the stream gives null, the file is decoded again by its
							// path; that result is added even when null, so every template still
							// has an entry.
							if(btmap.get() !=null){
								bitmapList.add(new ISvgScreenImg(svgEntity.getTemplateName(), btmap.get()));
							}else{
								btmap = new SoftReference<Bitmap>(BitmapFactory.decodeFile(parentActivity.getFileStreamPath(svgEntity.getTemplateName()+".jpeg").getPath()));
								bitmapList.add(new ISvgScreenImg(svgEntity.getTemplateName(), btmap.get()));
							}

						} catch (FileNotFoundException e) {
							e.printStackTrace();
							bitmapList.add(new ISvgScreenImg(svgEntity.getTemplateName(), null));
						}finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

					}
				}
			}

			// An empty list is never cached, so the next visit sees null and decodes again.
			if(bitmapList.size() > 0){
				if("square".equalsIgnoreCase(tabLabel)){
					PhotoCollageApp.getInstance().setSquarebitmaplist(bitmapList);
				}else if("4:3".equalsIgnoreCase(tabLabel)) {
					PhotoCollageApp.getInstance().setR4r3bitmaplist(bitmapList);
				}else if("4:5".equalsIgnoreCase(tabLabel)){
					PhotoCollageApp.getInstance().setR4r5bitmaplist(bitmapList);
				}
			}
		}
	}

	private void openPayFeature(String payload) {
		if(payload != null && payload.equalsIgnoreCase(PhotoCollageIAPUtils.SKU) ){
			PhotoCollageSPF.getInstance().setADSShow(false);
			PhotoCollageSPF.getInstance().setPayItemLocked(false);
			PhotoCollageSPF.getInstance().setPaidItem(PhotoCollageIAPUtils.SKU);
			payItemLocked = false;
			gridAdapter.notifyDataSetChanged();
		}
	}

	private void adjustViewSize() {
		// Example: on a 1080px screen where 60dp is 180px and the separator is 10px, (1080 - 180)
		// - 30 = 870, and 870 / 4 gives cells 217px wide.
		int avg = (PhotoCollageApp.getInstance().getScreenWidth() - Utils.dip2px(parentActivity, 60))
					- 3*SystemConstant.GRID_SEP;
		gridItemWidth = avg/4;
	}


	@Override
	public void onResume() {
		super.onResume();

		// Re-reads both locks and redraws, so any change saved to PhotoCollageSPF while the
		// fragment was not resumed shows up in the grid.
		if(!isFirst) {
			giftItemLocked = PhotoCollageSPF.getInstance().getCommentItemLocked();
			payItemLocked = PhotoCollageSPF.getInstance().getPayItemLocked();
			gridAdapter.notifyDataSetChanged();
		}
		isFirst = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// The clearing runs on the main thread 300ms after the stop and removes the child views of
		// each visible SvgView.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				gridAdapter.clearCache();
			}
		}, 300 );
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class MyGridAdapter extends BaseAdapter {
		/**
		 * 8dp taken from each side, so the SvgView is 16dp smaller than its cell in both width and
		 * height; computed when the adapter is built, after parentActivity is set.
		 */
		private int marginSep = Utils.dip2px(parentActivity, 4*2);

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position; callers look up the template in listData themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Size and listeners are set only on a new cell, and recycled cells keep them, which
			// works because every cell in a tab has the same size.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_svg_grid, parent, false);
				convertView.getLayoutParams().width = gridItemWidth;
				convertView.getLayoutParams().height = gridItemHeight;

				viewHolder = new ViewHolder();
				viewHolder.svgView = (SvgView) convertView.findViewById(R.id.image_view);
				viewHolder.svgView.getLayoutParams().width = gridItemWidth - marginSep * 2;
				viewHolder.svgView.getLayoutParams().height = gridItemHeight - marginSep * 2;
				viewHolder.maskView = (RippleView) convertView.findViewById(R.id.mask_view);
				viewHolder.maskView.setOnRippleCompleteListener(itemRippleListener);
				viewHolder.bordView = (ImageView) convertView.findViewById(R.id.bord_view);
				viewHolder.commentLockedFlag = (ImageView) convertView.findViewById(R.id.comment_locked_flag);
				viewHolder.preview = (ImageView) convertView.findViewById(R.id.preview);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			SvgEntity svgData=listData.get(position);
			// Indexes bitmapList by the grid position, so it relies on the list having been built
			// from this same listData in the same order.
			if(bitmapList !=null && bitmapList.size() > 0){
				if(bitmapList.get(position) !=null){
					viewHolder.svgView.setBackground(new BitmapDrawable(bitmapList.get(position).getBitmap()));
				}
			}

			if(payItemLocked && svgData.isPaid()) {
				viewHolder.bordView.setBackgroundResource(R.drawable.item_paid_svg_grid_background);
			} else {
				viewHolder.bordView.setBackgroundResource(R.drawable.item_svg_grid_background);
			}
			// The tapped position travels in the ripple view's tag, and itemRippleListener parses
			// it back to find the template.
			viewHolder.maskView.setTag(Integer.valueOf(position));

			viewHolder.commentLockedFlag.setTag(Integer.valueOf(position));
			// The badge shows only while the comment lock is set and the template is a gift, and
			// is hidden otherwise so recycled cells lose a badge they showed before.
			if(giftItemLocked && svgData.isGift()) {
				viewHolder.commentLockedFlag.setImageResource(R.mipmap.gift);
				viewHolder.commentLockedFlag.setVisibility(View.VISIBLE);
			} else {
				viewHolder.commentLockedFlag.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Goes over the attached children only, which are the cells currently on screen, and skips
		 * any child without a ViewHolder tag.
		 */
		public void clearCache() {
			int count = gridView.getChildCount();
			for (int i = count -1; i >= 0; --i) {
				View ch = gridView.getChildAt(i);
				ViewHolder viewHolder = (ViewHolder) ch.getTag();
				if (viewHolder != null) {
					viewHolder.svgView.removeAllViews();
				}
			}
		}
	}

	/**
	 * Holds one cell's subviews so a recycled convertView needs no further findViewById lookups.
	 */
	public static class ViewHolder {
		SvgView svgView;
		ImageView bordView;
		RippleView maskView;
		ImageView commentLockedFlag;
		ImageView preview;
	}

	private void setSvg(SvgView svgView, SvgEntity svgEntity, ImageView imageView) {
		if (svgEntity != null) {
			if (!gridView.isScrolling()) {
				svgView.resetSvg(svgEntity);
			}
			svgView.setVisibility(View.VISIBLE);
		}
	}

	RippleView.OnRippleCompleteListener itemRippleListener = new RippleView.OnRippleCompleteListener() {
		@Override
		public void onComplete(RippleView rippleView) {
			Object data = rippleView.getTag();
			if (data != null) {
				// The tag is the Integer set in getView, so parsing its text gives back the grid
				// position.
				clickItemIndex = Integer.parseInt(data.toString());
				SvgEntity entity = listData.get(clickItemIndex);
				if(payItemLocked && entity.isPaid()) {
					// locked paid templates do nothing on click
				}else if(giftItemLocked && entity.isGift()) {
					// Skips opening a second gift dialog while one is already on screen.
					if(commentFeatureDialog == null || !commentFeatureDialog.isShowing()) {
						showGiftFeatureView();
					}
				} else {
					//jump to Editor Activity
					if(SvgEffectBrowserActivity.isItemClick){
						return;
					}
					SvgEffectBrowserActivity.isItemClick = true;
					Intent intent = new Intent(parentActivity, SvgMainEditorActivity.class);
					// The editor receives the position, the template name and the ratio key of
					// this tab.
					intent.putExtra("svg_index", clickItemIndex);
					intent.putExtra("svg_template_name", entity.getTemplateName());
					intent.putExtra("svg_ratio",type);
					parentActivity.startActivity(intent);

					PhotoCollageApp.saveActivity(parentActivity);
					Utils.sendFirebaseBundle("m_magazine_select", "photo count", "svg_ratio");
					Utils.sendFirebaseBundle("m_magazine_select", "svgtemplateName",entity.getTemplateName());
					Utils.sendFirebaseBundle("m_magazine_select", "isGift",entity.isGift()+"");
				}
			}
		}
	};

	// "buy Feature" Dialog
	private View.OnClickListener buyFeatureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			buyFeatureDialog.dismiss();
			switch (v.getId()) {
			case R.id.buy_button_tv:
				doBuyTemplateFeature();
				break;
			}
		}
	};

	private void showBuyFeatureView() {
		if (buyFeatureView == null) {
			buyFeatureView = layoutInflater.inflate(R.layout.buy_feature_view_new, null);
			buyFeatureView.findViewById(R.id.buy_close_btn).setOnClickListener(buyFeatureClickListener);
			buyFeatureView.findViewById(R.id.buy_button_tv).setOnClickListener(buyFeatureClickListener);
			buyFeatureView.findViewById(R.id.get_now_tv).setOnClickListener(buyFeatureClickListener);
		} else {
			ViewGroup parent = (ViewGroup) buyFeatureView.getParent();
			parent.removeAllViews();
		}

		buyFeatureDialog = new Dialog(parentActivity, R.style.dialog_top_style);
		buyFeatureDialog.setCanceledOnTouchOutside(true);
		buyFeatureDialog.setContentView(buyFeatureView);

		Window dialogWindow = buyFeatureDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = Utils.getDeviceWidth(parentActivity);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.TOP;
		dialogWindow.setAttributes(lp);
		buyFeatureDialog.show();

	}

	/**
	 * Only dismisses the buy dialog if one exists; no purchase step happens here.
	 */
	private void doBuyTemplateFeature() {
		if (buyFeatureDialog != null) {
			buyFeatureDialog.dismiss();
		}
	}

	// "gift Feature" Dialog
	private View.OnClickListener commentFeatureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			commentFeatureDialog.dismiss();
			switch (v.getId()) {
				case R.id.gift_button_ok:
					if(commentFeatureDialog !=null) {
						rateUs();
						PhotoCollageSPF.getInstance().setCommentItemLocked(false);
						giftItemLocked = false;
						gridAdapter.notifyDataSetChanged();
					}
					break;
				case R.id.gift_button_later:
					//jump to  Main Editor Activity
					Intent intent = new Intent(parentActivity, SvgMainEditorActivity.class);
					intent.putExtra("svg_index", clickItemIndex);
					intent.putExtra("svg_template_name",listData.get(clickItemIndex).getTemplateName());
					intent.putExtra("svg_ratio",type);
					parentActivity.startActivity(intent);
					break;
			}
		}
	};

	private void showGiftFeatureView() {
		if (commentFeatureView == null) {
			commentFeatureView = layoutInflater.inflate(R.layout.gift_feature_view, null);
			commentFeatureView.findViewById(R.id.gift_button_ok).setOnClickListener(commentFeatureClickListener);
			commentFeatureView.findViewById(R.id.gift_button_later).setOnClickListener(commentFeatureClickListener);
		} else {
			// On reuse the view is still inside the previous dialog's content container, so it is
			// removed from there before being set as content of a new dialog, which would fail for
			// a view that already has a parent.
			ViewGroup parent = (ViewGroup) commentFeatureView.getParent();
			parent.removeAllViews();
		}

		// A new dialog is built on each call and pinned full width to the bottom of the screen.
		commentFeatureDialog = new Dialog(parentActivity, R.style.dialog_top_style);
		commentFeatureDialog.setCanceledOnTouchOutside(true);
		commentFeatureDialog.setContentView(commentFeatureView);

		Window dialogWindow = commentFeatureDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = Utils.getDeviceWidth(parentActivity);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
		commentFeatureDialog.show();
	}

	private void rateUs() {
		try {
			// Throws NullPointerException if the fragment has no context; a missing activity for
			// the rating intent is swallowed, so the caller still saves the unlock afterwards.
			OMAdUtils.INSTANCE.rateUs(Objects.requireNonNull(getContext()));
		} catch (ActivityNotFoundException e) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results are passed to the superclass only when they are RESULT_OK; all other results
		// stop here.
		if (resultCode == Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

}
