/*
 * Builds a background picker for stickers: a horizontal list with two tabs, one of plain colors
 * and one of patterns, plus a slider. initView fills a color list and a pattern list once, then
 * switchCategory copies whichever tab is active into the shared listData that BackgroundAdapter
 * draws. Paid patterns are appended to the pattern list only when the stored store flags allow
 * them. Tapping an item marks it through bgSelectedIndex and sends a color value or a drawable id
 * to the host editor activity; slider moves are forwarded to the same activity as a scale value.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.R;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;
import com.tallania.photocollage.ui.view.adapter.GalleryAdapter;
import com.tallania.photocollage.ui.view.widget.comboseekbar.StickerItemBgAttribute;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles its own tab and hide clicks through onClick; list item clicks go through
 * patternItemClickListener instead.
 */
public class StickerBackgroundToolFragment extends Fragment implements View.OnClickListener {

	public final static String TAG = StickerBackgroundToolFragment.class
			.getSimpleName();
	private RecyclerView backgroundListView;
	private BackgroundAdapter backgroundListAdapter;
	private SeekBar seekbar;
	private View colorCategoryView;
	private TextView colorTextView;
	private View patternCategoryView;
	private TextView patternTextView;
	private BaseActivity parentActivity;
	private View contentView;

	private int textColorNormal;
	private int textColorSelected;
	private int categoryColorNormal;
	private int categoryColorSelected;

	/**
	 * The -1 start value means no tab has been shown yet; switchCategory uses it both to skip
	 * repeated taps and to tell the first call from a real switch.
	 */
	private int category = -1;

	/**
	 * Position in listData whose mask view is shown. Starting at 0 marks the first color on first
	 * display; after a tab change it becomes -1, so no item is marked.
	 */
	private int bgSelectedIndex = 0;

	/**
	 * The list passed to the adapter. switchCategory clears and refills this same object, so the
	 * adapter must keep using it rather than a new list.
	 */
	private ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> colorListData = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> patternListData = new ArrayList<HashMap<String, Object>>();

	/**
	 * Both are read once in initSPF and decide in addChargeBackground whether the ten paid
	 * patterns are added.
	 */
	private String paidItem = "";
	private boolean payStoreItemLocked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must extend BaseActivity or this cast throws; the click and slider handlers
		// further cast it to SvgMainEditorActivity.
		parentActivity = (BaseActivity) getActivity();
		Resources resources = getResources();
		// Resolved once here so switchCategory can swap tab colors without looking them up on
		// every tap.
		textColorNormal = resources.getColor(R.color.item_normal_color);
		textColorSelected = resources.getColor(R.color.item_selected_color);
		categoryColorNormal = resources.getColor(R.color.color_c9);
		categoryColorSelected = resources.getColor(R.color.color_c2);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView outlives the fragment's view, so initSPF and initView run once per fragment
		// instance. The lists are not rebuilt later, so the paid status seen is the one read at
		// first creation.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.tools_background,
					container, false);
			// initSPF must run before initView, because addChargeBackground inside initView reads
			// the fields it sets.
			initSPF();
			initView();
		} else {
			// A cached view still attached to its old container cannot be returned and added
			// again. Detaching it first avoids the "child already has a parent" failure.
			ViewGroup group = (ViewGroup) contentView.getParent();
			if (group != null) {
				group.removeView(contentView);
			}
		}
		return contentView;
	}

	private void initSPF() {

		paidItem = PhotoCollageSPF.getInstance().getPaidItem();
		payStoreItemLocked = PhotoCollageSPF.getInstance()
				.getPayStoreItemLocked();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The order matters: the lists are filled first, then the adapter and tab views are created,
	 * and only then is switchCategory called, since it uses all of them.
	 */
	private void initView() {
		// Each color entry pairs a preview drawable with an R.color resource. The click listener
		// tells colors from patterns by that second resource's type name, so this second argument
		// must stay a color resource.
		colorListData.add(getBackgroundMap(R.drawable.patter_color_1,
				R.color.font_color_1));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_2,
				R.color.font_color_2));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_3,
				R.color.font_color_3));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_4,
				R.color.font_color_4));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_5,
				R.color.font_color_5));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_6,
				R.color.font_color_6));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_7,
				R.color.font_color_7));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_8,
				R.color.font_color_8));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_9,
				R.color.font_color_9));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_10,
				R.color.font_color_10));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_11,
				R.color.font_color_11));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_12,
				R.color.font_color_12));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_13,
				R.color.font_color_13));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_14,
				R.color.font_color_14));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_15,
				R.color.font_color_15));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_16,
				R.color.font_color_16));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_17,
				R.color.font_color_17));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_18,
				R.color.font_color_18));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_19,
				R.color.font_color_19));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_20,
				R.color.font_color_20));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_21,
				R.color.font_color_21));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_22,
				R.color.font_color_22));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_23,
				R.color.font_color_23));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_24,
				R.color.font_color_24));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_25,
				R.color.font_color_25));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_26,
				R.color.font_color_26));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_27,
				R.color.font_color_27));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_28,
				R.color.font_color_28));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_29,
				R.color.font_color_29));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_30,
				R.color.font_color_30));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_31,
				R.color.font_color_31));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_32,
				R.color.font_color_32));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_33,
				R.color.font_color_33));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_34,
				R.color.font_color_34));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_35,
				R.color.font_color_35));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_36,
				R.color.font_color_36));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_37,
				R.color.font_color_37));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_38,
				R.color.font_color_38));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_39,
				R.color.font_color_39));
		colorListData.add(getBackgroundMap(R.drawable.patter_color_40,
				R.color.font_color_40));
		// Pattern entries pair a mipmap preview with a drawable background. Their order here is
		// their order on screen.
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_147,
				R.drawable.gis_patten_a_016));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_148,
				R.drawable.gis_patten_a_015));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_178,
				R.drawable.gis_patten_a_017));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_149,
				R.drawable.gis_patten_a_014));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_150,
				R.drawable.gis_patten_a_013));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_151,
				R.drawable.gis_patten_a_012));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_152,
				R.drawable.gis_patten_a_011));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_153,
				R.drawable.gis_patten_a_010));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_154,
				R.drawable.gis_patten_a_009));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_155,
				R.drawable.gis_patten_a_008));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_156,
				R.drawable.gis_patten_a_007));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_157,
				R.drawable.gis_patten_a_006));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_159,
				R.drawable.gis_patten_a_004));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_160,
				R.drawable.gis_patten_a_003));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_161,
				R.drawable.gis_patten_a_002));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_162,
				R.drawable.gis_patten_a_001));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_164,
				R.drawable.gis_patten_a_031));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_165,
				R.drawable.gis_patten_a_030));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_166,
				R.drawable.gis_patten_a_029));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_167,
				R.drawable.gis_patten_a_028));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_168,
				R.drawable.gis_patten_a_027));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_169,
				R.drawable.gis_patten_a_026));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_170,
				R.drawable.gis_patten_a_025));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_171,
				R.drawable.gis_patten_a_024));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_172,
				R.drawable.gis_patten_a_023));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_173,
				R.drawable.gis_patten_a_022));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_174,
				R.drawable.gis_patten_a_021));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_175,
				R.drawable.gis_patten_a_020));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_176,
				R.drawable.gis_patten_a_019));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_177,
				R.drawable.gis_patten_a_018));

		patternListData.add(getBackgroundMap(R.mipmap.gis_a_179,
				R.drawable.gis_patten_a_047));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_180,
				R.drawable.gis_patten_a_046));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_181,
				R.drawable.gis_patten_a_045));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_182,
				R.drawable.gis_patten_a_044));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_183,
				R.drawable.gis_patten_a_043));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_184,
				R.drawable.gis_patten_a_042));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_185,
				R.drawable.gis_patten_a_041));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_186,
				R.drawable.gis_patten_a_040));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_187,
				R.drawable.gis_patten_a_039));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_188,
				R.drawable.gis_patten_a_038));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_189,
				R.drawable.gis_patten_a_037));

		patternListData.add(getBackgroundMap(R.mipmap.gis_a_190,
				R.drawable.gis_patten_a_036));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_191,
				R.drawable.gis_patten_a_035));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_192,
				R.drawable.gis_patten_a_034));
		patternListData.add(getBackgroundMap(R.mipmap.gis_a_193,
				R.drawable.gis_patten_a_033));

		patternListData.add(getBackgroundMap(R.mipmap.gis_a_163,
				R.drawable.gis_patten_a_032));

		// Called after the free patterns, so any paid ones always come at the end of the pattern
		// tab.
		addChargeBackground();

		backgroundListView = (RecyclerView) contentView
				.findViewById(R.id.horizon_listview);
		// A horizontal LinearLayoutManager makes the list scroll sideways as a single row.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				parentActivity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		backgroundListView.setLayoutManager(linearLayoutManager);
		// listData is still empty at this point; the first switchCategory call below fills it. The
		// two ids given here are the ones onBindViewHolder later looks up in each holder's child
		// views.
		backgroundListAdapter = new BackgroundAdapter(
				parentActivity,
				listData,
				R.layout.item_background,
				new String[] { "Key_Background_PreView" },
				new int[] { R.id.patter_view, R.id.mask_view });
		backgroundListView.setAdapter(backgroundListAdapter);

		colorCategoryView = contentView.findViewById(R.id.color_view);
		colorCategoryView.setOnClickListener(this);
		colorTextView = (TextView) contentView.findViewById(R.id.color_textview);
		patternCategoryView = contentView.findViewById(R.id.pattern_view);
		patternCategoryView.setOnClickListener(this);
		patternTextView = (TextView) contentView
				.findViewById(R.id.pattern_textview);
		// The hide button has no field; its click goes to onClick, which hands control back to the
		// editor's main toolbar.
		contentView.findViewById(R.id.hide_view).setOnClickListener(this);

		// On this first call category is -1, so bgSelectedIndex keeps its 0 and the first color
		// shows as selected.
		switchCategory(0);

		seekbar = (SeekBar) contentView.findViewById(R.id.seekbar);
		// The listener is attached after the rest of the setup, so only later progress changes
		// reach doContentScale.
		seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
	}

	// Paid patterns are shown when the store is unlocked or the item was bought
	private void addChargeBackground() {
		// Any one of the four tests is enough. contains is a substring match on the stored paid
		// string, and the last test reads the lock flag from storage again instead of using the
		// copy in the field. For example, locked true with paidItem containing
		// SKU_SWEET_BACKGROUND still adds all ten.
		if (!payStoreItemLocked
				|| paidItem.contains(PhotoCollageIAPUtils.SKU_SWEET_BACKGROUND)
				|| paidItem.contains(PhotoCollageIAPUtils.SKU)
				|| !PhotoCollageSPF.getInstance().getPayStoreItemLocked()) {
			patternListData.add(getBackgroundMap(
					R.mipmap.gis_pattern_charge_41, R.drawable.pattern_41));
			patternListData.add(getBackgroundMap(
					R.mipmap.gis_pattern_charge_42, R.drawable.pattern_42));
			patternListData.add(getBackgroundMap(
					R.mipmap.gis_pattern_charge_43, R.drawable.pattern_43));
			patternListData.add(getBackgroundMap(
					R.mipmap.gis_pattern_charge_44, R.drawable.pattern_44));
			patternListData.add(getBackgroundMap(
					R.mipmap.gis_pattern_charge_45, R.drawable.pattern_45));
			patternListData.add(getBackgroundMap(
					R.mipmap.gis_pattern_charge_46, R.drawable.pattern_46));
			patternListData.add(getBackgroundMap(
					R.mipmap.gis_pattern_charge_47, R.drawable.pattern_47));
			patternListData.add(getBackgroundMap(
					R.mipmap.gis_pattern_charge_48, R.drawable.pattern_48));
			patternListData.add(getBackgroundMap(
					R.mipmap.gis_pattern_charge_49, R.drawable.pattern_49));
			patternListData.add(getBackgroundMap(
					R.mipmap.gis_pattern_charge_50, R.drawable.pattern_50));
		}
	}

	/**
	 * Tab 0 shows colors; any other index shows patterns. Example: from tab 0, switchCategory(1)
	 * sets bgSelectedIndex to -1, sets category to 1, refills listData with the pattern entries,
	 * swaps the tab highlights and asks the adapter to redraw.
	 */
	private void switchCategory(int index) {
		// A tap on the tab already shown returns here, leaving the list and the marked item as
		// they are.
		if (index == category) {
			return;
		}
		// Positions index into the list now shown, so an old position would mark an unrelated item
		// in the new tab; it is cleared on every real switch except the first.
		if (category != -1) {
			bgSelectedIndex = -1;
		}
		category = index;

		// Cleared before addAll so the two source lists never end up mixed in the adapter's data.
		listData.clear();

		if (index == 0) {
			colorTextView.setTextColor(textColorSelected);
			colorTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.tap_icon_bgcolor_f, 0, 0, 0);
			colorCategoryView.setBackgroundColor(categoryColorSelected);

			patternTextView.setTextColor(textColorNormal);
			patternTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.tap_icon_bglace_n, 0, 0, 0);
			patternCategoryView.setBackgroundColor(categoryColorNormal);

			listData.addAll(colorListData);
		} else {

			colorTextView.setTextColor(textColorNormal);
			colorTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.tap_icon_bgcolor_n, 0, 0, 0);
			colorCategoryView.setBackgroundColor(categoryColorNormal);

			patternTextView.setTextColor(textColorSelected);
			patternTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.mipmap.tap_icon_bglace_f, 0, 0, 0);
			patternCategoryView.setBackgroundColor(categoryColorSelected);
			listData.addAll(patternListData);
		}
		// Needed because listData was changed in place; without it the RecyclerView keeps showing
		// the old tab's items.
		backgroundListAdapter.notifyDataSetChanged();
	}

	/**
	 * Both values are stored as boxed Integers. Key_Background_PreView is the key given to the
	 * adapter for display; Key_Background is read back by patternItemClickListener when an item is
	 * tapped.
	 */
	private HashMap<String, Object> getBackgroundMap(int previewRes,
			int backgroundRes) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Key_Background", backgroundRes);
		map.put("Key_Background_PreView", previewRes);
		return map;
	}

	@Override
	public void onClick(View view) {
		// Only the two tab views and the hide view are registered with this listener; any other id
		// does nothing.
		switch (view.getId()) {
		case R.id.hide_view:
			((SvgMainEditorActivity) parentActivity).showMainToolBar();
			break;
		case R.id.color_view:
			switchCategory(0);
			break;
		case R.id.pattern_view:
			switchCategory(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Only onProgressChanged does work. fromUser is ignored, so progress changes made in code are
	 * forwarded the same way as drags.
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// The raw progress value goes to doContentScale unchanged, with no scaling or range check
		// here.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			((SvgMainEditorActivity) parentActivity).doContentScale(progress);
		}
	};

	/**
	 * A non-static inner class, so it reads the fragment's bgSelectedIndex and
	 * patternItemClickListener directly.
	 */
	class BackgroundAdapter extends GalleryAdapter {

		Context mContext = null;

		@SuppressWarnings("unchecked")
		public BackgroundAdapter(Context context,
				final ArrayList<HashMap<String, Object>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.mContext = context;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			// The base class binds first; this override then only sets the mask and the click
			// handling.
			super.onBindViewHolder(holder, position);
			final HashMap<String, Object> map = (HashMap<String, Object>) getData()
					.get(position);

			// Child views are fetched by the same ids that were passed to the constructor.
			final View maskView = (View) holder.getChildView().get(
					R.id.mask_view);
			// A view holder is reused for other positions, so both branches are needed; without
			// the GONE case, a recycled row could keep a mask from its old position. With
			// bgSelectedIndex at -1 no row matches.
			if (position == bgSelectedIndex) {
				maskView.setVisibility(View.VISIBLE);
			} else {
				maskView.setVisibility(View.GONE);
			}
			View patterView = (View) holder.getChildView().get(R.id.patter_view);
			// The position and entry are stored on the view at bind time, so the click listener
			// can read them without asking the adapter again.
			Object[] tags = new Object[] { position, map };
			patterView.setTag(tags);
			patterView.setOnClickListener(patternItemClickListener);
		}

		/**
		 * Returns the adapter's inherited mData, which holds the list given to the constructor,
		 * here listData.
		 */
		public ArrayList<HashMap<String, Object>> getData() {
			return mData;
		}
	}

	/**
	 * Acts only when the tapped position differs from the current selection, so tapping the marked
	 * item again sends nothing to the editor.
	 */
	View.OnClickListener patternItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View sender) {
			Object[] tags = (Object[]) sender.getTag();
			if (tags != null) {
				// tags[0] holds a boxed Integer, so this parses back the bound position.
				int index = Integer.parseInt(tags[0].toString());
				if (bgSelectedIndex != index) {
					bgSelectedIndex = index;
					// Rebinding all rows moves the mask from the old position to the new one.
					backgroundListAdapter.notifyDataSetChanged();

					HashMap<String, Object> map = (HashMap<String, Object>) tags[1];
					// Reads the background resource id stored by getBackgroundMap, not the preview
					// id.
					int selectedBackgroundRes = Integer.parseInt(map.get(
							"Key_Background").toString());
					// R.color entries report the type name "color", so they are resolved to a
					// color int and sent as the FONT type; every other entry sends its raw
					// drawable id as the PATTERN type. For example, a color tab item sends
					// getColor of its font_color resource, while a pattern item sends its drawable
					// id.
					if (getResources().getResourceTypeName(
							selectedBackgroundRes).equals("color")) {
						((SvgMainEditorActivity) parentActivity)
								.setStickerBgAttributeValue(
										getResources().getColor(
												selectedBackgroundRes),
										StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
					} else {
						((SvgMainEditorActivity) parentActivity)
								.setStickerBgAttributeValue(
										selectedBackgroundRes,
										StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN);
					}
				}
			}
		}
	};
}
