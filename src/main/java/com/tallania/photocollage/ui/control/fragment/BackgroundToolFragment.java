/*
 * Runs the editor's background tool panel. It fills a main list that joins pure colors, gradients
 * and patterns, plus photo and photo wall lists built from the colors, and forwards each choice to
 * the hosting SvgMainEditorActivity. List selections reach backgroundColrHandler as messages 102,
 * 666 and 667 carrying an Integer position, and the handler turns them into background, lace,
 * sticker background, photo or photo wall calls. Mode flags set before the view is created, and
 * the svg_free_style argument, pick the visible panels in changeView. The handler, item clicks,
 * tabs and seek bars all share the selection indices and the category, isPattern and isPure state.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.IMiscColor;
import com.tallania.photocollage.manager.CustomLayoutManager;
import com.tallania.photocollage.manager.FrameRecyclerManager;
import com.tallania.photocollage.tools.FrameResLoadUtils;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.ui.control.StoreActivity;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;
import com.tallania.photocollage.ui.view.adapter.MiscColorAdaptor;
import com.tallania.photocollage.ui.view.recyclerView.CustomRecyclerView;
import com.tallania.photocollage.ui.view.widget.comboseekbar.StickerItemBgAttribute;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The host activity must be a SvgMainEditorActivity, because every editor call casts
 * parentActivity to that type and any other host would throw ClassCastException on the first call.
 */
public class BackgroundToolFragment extends Fragment implements OnClickListener {

    public static final String TAG = "BackgroundToolFragment";
    private View contentView;
    private LinearLayout totalLayout;
    /**
     * Created in onCreate and handed to all three FrameRecyclerManagers in initView, so it has to
     * exist before initView runs; built with the no-argument constructor on the thread that runs
     * onCreate, so messages are handled on that thread's looper.
     */
    private Handler backgroundColrHandler;

    private RelativeLayout backgroundcolor_listview;
    private RelativeLayout photowall_listview;
    private RelativeLayout photo_listview;
    private View photowall_view;
    private View photo_view;

    private TextView colorTextView;
    private View colorCategoryView;
    private TextView patternTextView;
    private View patternCategoryView;
    private TextView gradientTextview;
    private View gradientView;
    private SeekBar seekbar;

    private CustomRecyclerView backgroundListView;

    private ImageView select_photo_imageview;
    private ImageView select_photo_wall_imageview;
    private SeekBar photo_opacity_seekbar;
    private SeekBar photo_density_seekbar;

    private LinearLayout toolsBackgroundShopLL;
    private LinearLayout toolsBackgroundSwicherLL;
    private LinearLayout toolsColorPatternSwitcherLL;

    private LinearLayout toolsLaceViewLL;
    private LinearLayout toolsBackgroundViewLL;
    private LinearLayout toolsSeekBarLL;

    /**
     * Applied as background colors: the text pair marks which of the color, pattern and gradient
     * tabs is active, and the category pair marks the background, lace, photo and photo wall tabs.
     */
    private int textColorNormal;
    private int textColorSelected;
    private int categoryColorNormal;
    private int categoryColorSelected;

    private boolean  isMagazine;
    private boolean isStickerBg;
    private boolean isFreeStyle;
    /**
     * Purchase state read from PhotoCollageSPF; initView uses it once to choose the locked or
     * unlocked pattern list, and onResume rereads it before redrawing the main list.
     */
    private boolean payStoreItemLocked;
    private String paidItem = "";

    private BaseActivity parentActivity;
    /**
     * colorListData feeds both the main list and the photo lists, while patternListData and
     * gradientlistdata only reach the screen when switchCategory merges them into listData.
     */
    private ArrayList<IMiscColor> colorListData, patternListData, gradientlistdata;
    private MiscColorAdaptor backgroundListAdapter;
    private MiscColorAdaptor photobackgroundListAdapter;
    private MiscColorAdaptor photoWallBackgroundListAdapter;
    /**
     * Color entries followed by six EMPTY entries; both photo adapters read from this list, and
     * photobgSelectedIndex and photoWallbgSelectedIndex are positions in it.
     */
    private ArrayList<IMiscColor> photocolorListData = new ArrayList<>();
    /**
     * The list behind the main adapter. switchCategory clears and refills this same list object
     * instead of replacing it, and bgSelectedIndex is a position in it.
     */
    private ArrayList<IMiscColor> listData = new ArrayList<>();
    /**
     * Read from the svg_free_style argument in onCreate; it selects the photo branch of
     * changeView.
     */
    private boolean isPhoto = false;
    private int photobgSelectedIndex = 0;
    private int photoWallbgSelectedIndex = 0;
    /**
     * -1 means no category has been chosen yet, so the first switchCategory(0) from initView is
     * never skipped by its same-category check; 0, 1 and 2 stand for color, pattern and gradient.
     */
    private int category = -1;
    private int bgSelectedIndex = 0;

    /**
     * In magazine mode this decides whether a selection from the main list goes to
     * doBackgroundEffect (true) or doLaceColor (false); the lace tab clears it and the background
     * tab sets it.
     */
    private boolean isToolsBackgroundSelected = true;
    private boolean isPattern = false;
    private boolean isPure = false;
    private LinearLayout photo_layout;
    private LinearLayout photowall_layout;


    private FrameRecyclerManager backgroundColorRecyclerManager, backgroundPhotoRecyclerManager, backgroundPhotoWallRecyclerManager;
    private CustomRecyclerView photobackgroundListView, photoWallBackgroundListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached as BaseActivity but cast to SvgMainEditorActivity wherever an editor method is
        // called.
        parentActivity = (BaseActivity) getActivity();
        Resources res = getResources();
        // getArguments() must not be null here, because the boolean is read from it without a
        // check.
        isPhoto = getArguments().getBoolean("svg_free_style", false);
        textColorNormal = res.getColor(R.color.color_c2);
        textColorSelected = res.getColor(R.color.color_c1);
        categoryColorNormal = res.getColor(R.color.color_c9);
        categoryColorSelected = res.getColor(R.color.color_c2);

        // message codes match the ids passed to buildRecycleView in initView
        backgroundColrHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // msg.what tells which list sent the selection, and msg.obj must be an Integer
                // position in that list or the cast throws.
                switch (msg.what) {
                    case 102:
                        bgSelectedIndex = (Integer) msg.obj;
                        // The first branch takes every index from 78 up, so the gradient branch in
                        // effect covers 46 through 77 and the last branch everything below 46; for
                        // example index 60 gives category 2 with neither isPattern nor isPure set,
                        // and index 10 gives category 0 with isPure set.
                        if (bgSelectedIndex >= 78) {// pattern related
                            isPattern = true;
                            isPure = false;
                            category = 1;
                            colorTextView.setBackgroundColor(textColorNormal);
                            patternTextView.setBackgroundColor(textColorSelected);
                            gradientTextview.setBackgroundColor(textColorNormal);
                        } else if (bgSelectedIndex >= 46 && bgSelectedIndex < 130) {// gradient background related
                            isPattern = false;
                            isPure = false;
                            category = 2;
                            colorTextView.setBackgroundColor(textColorNormal);
                            patternTextView.setBackgroundColor(textColorNormal);
                            gradientTextview.setBackgroundColor(textColorSelected);
                        } else {
                            isPattern = false;
                            isPure = true;
                            category = 0;
                            colorTextView.setBackgroundColor(textColorSelected);
                            patternTextView.setBackgroundColor(textColorNormal);
                            gradientTextview.setBackgroundColor(textColorNormal);
                        }
                        // A negative index or a detached fragment skips every editor call, but the
                        // category and tab highlight above have already been updated.
                        if (bgSelectedIndex >= 0 && getActivity() != null) {
                            IMiscColor bgItem = listData.get(bgSelectedIndex);
                            // EMPTY entries, such as the placeholders switchCategory inserts in
                            // magazine mode, apply nothing here but still pass through the gift
                            // check below.
                            if (bgItem != null && bgItem.getMisColorType() != null && !bgItem.getMisColorType().equals(IMiscColor.ColorType.EMPTY)) {
                                int sourceId = bgItem.getMisSourceColorResId();


                                // In sticker background mode the static
                                // SvgMainEditorActivity.isStickBg is set, a PURE item is passed as
                                // a resolved color value and any other type as its resource id;
                                // otherwise the resource id goes to the background call, or in
                                // magazine mode to the lace call when the lace tab is active.
                                if (isStickerBg) {
                                    SvgMainEditorActivity.isStickBg = true;
                                    if (bgItem.getMisColorType().equals(IMiscColor.ColorType.PURE)) {
                                        ((SvgMainEditorActivity) parentActivity).setStickerBgAttributeValue(getResources().getColor(sourceId), StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_FONT);
                                    } else {
                                        ((SvgMainEditorActivity) parentActivity).setStickerBgAttributeValue(sourceId, StickerItemBgAttribute.StickerItemBgAttributeType.STICKER_ATR_TYPE_PATTERN);
                                    }
                                } else {
                                    SvgMainEditorActivity.isStickBg = false;
                                    if (isMagazine) {
                                        if (isToolsBackgroundSelected) {
                                            ((SvgMainEditorActivity) parentActivity).doBackgroundEffect(sourceId, isPattern, isPure);
                                        } else {
                                            ((SvgMainEditorActivity) parentActivity).doLaceColor(sourceId);
                                        }
                                    } else {
                                        ((SvgMainEditorActivity) parentActivity).doBackgroundEffect(sourceId, isPattern, isPure);
                                    }
                                }
                            }

                            // Only when the comment-item lock flag is set: a gradient at 46 to 50
                            // or 73 to 77 shows the background gift view if isShowBackGiftview
                            // allows it, and any other gradient or non-gradient item hides the
                            // gift layout.
                            if (PhotoCollageSPF.getInstance().getCommentItemLocked() == true) {
                                //gift related logic (sticker background selected ,show gift feature image view)
                                if (bgItem != null && bgItem.getMisColorType() != null && bgItem.getMisColorType().equals(IMiscColor.ColorType.GRADIENT)) {
                                    if ((bgSelectedIndex >= 46 && bgSelectedIndex < 51) ||
                                            (bgSelectedIndex >= 73 && bgSelectedIndex < 78)) {
                                        if (PhotoCollageSPF.getInstance().isShowBackGiftview() == true) {
                                            ((SvgMainEditorActivity) parentActivity).showBackgroundGiftView();
                                        }
                                    } else {
                                        ((SvgMainEditorActivity) parentActivity).hideGiftFeatureLayout();
                                    }

                                } else {
                                    ((SvgMainEditorActivity) parentActivity).hideGiftFeatureLayout();
                                }
                            }

                        }
                        break;
                    case 666:
                        // Applies the chosen photo entry with the opacity bar's current progress,
                        // so picking a new entry keeps the opacity the user already set.
                        photobgSelectedIndex = (Integer) msg.obj;
                        IMiscColor bgItem = photocolorListData.get(photobgSelectedIndex);
                        ((SvgMainEditorActivity) parentActivity).doBackgroundPhoto(bgItem.getMisSourceColorResId(), photo_opacity_seekbar.getProgress(), false, false);
                        break;
                    case 667:
                        // The density sent to the editor is the bar progress plus 2, so the
                        // initial progress of 3 arrives as 5.
                        photoWallbgSelectedIndex = (Integer) msg.obj;
                        IMiscColor bgItem1 = photocolorListData.get(photoWallbgSelectedIndex);
                        ((SvgMainEditorActivity) parentActivity).doBackgroundPhotoWall(bgItem1.getMisSourceColorResId(), photo_density_seekbar.getProgress() + 2, false);

                        break;
                }
            }
        };
    }

    private boolean isLock = false;

    /**
     * Click handler for main list items. The view tag must hold the position as text, since it
     * goes through Integer.parseInt and a non-numeric tag would throw NumberFormatException;
     * tapping the already selected index does nothing.
     */
    OnClickListener patternItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Object target = v.getTag();
            if (target != null) {
                int selectedIndex = Integer.parseInt(target.toString());
                if (bgSelectedIndex != selectedIndex) {
                    bgSelectedIndex = selectedIndex;
                    backgroundListAdapter.notifyDataSetChanged();
                    // Same range split as the handler (78 and up pattern, 46 to 77 gradient, the
                    // rest pure), but here category and the tab highlights are left unchanged.
                    if (bgSelectedIndex >= 78) {// pattern related
                        isPattern = true;
                        isPure = false;
                    } else if (bgSelectedIndex >= 46 && bgSelectedIndex < 130) {// gradient background related
                        isPattern = false;
                        isPure = false;
                    } else {
                        isPattern = false;
                        isPure = true;
                    }
                    IMiscColor bgItem = listData.get(bgSelectedIndex);
                    // This path can only hide the gift layout, for gradients outside 46 to 50 and
                    // 73 to 77; showing it happens in the handler's 102 case.
                    if (PhotoCollageSPF.getInstance().getCommentItemLocked() == true) {
                        //gift related logic: hide the gift view for gradients outside the gift ranges
                        if (bgItem != null && bgItem.getMisColorType() != null && bgItem.getMisColorType().equals(IMiscColor.ColorType.GRADIENT)) {
                            if (!((bgSelectedIndex >= 46 && bgSelectedIndex < 51) ||
                                    (bgSelectedIndex >= 73 && bgSelectedIndex < 78))) {
                                ((SvgMainEditorActivity) parentActivity).hideGiftFeatureLayout();
                            }
                        }
                    }

                    // The click calls no background method on the editor itself; it updates the
                    // selection, redraws the highlight and scrolls the list to the tapped item.
                    if (backgroundColorRecyclerManager != null) {
                        backgroundColorRecyclerManager.scrollAfterItemClicked(bgSelectedIndex);
                    }
                }

            }
        }
    };

    /**
     * Content scale follows every progress change, including ones set from code, because the
     * fromUser flag is not checked.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((SvgMainEditorActivity) parentActivity).doContentScale(progress);
        }

    };
    /**
     * Opacity is applied only when the finger lifts, so dragging does not redraw the photo at each
     * step; the label shown is the opacity string followed by the progress, for example 10 at the
     * starting position.
     */
    private SeekBar.OnSeekBarChangeListener opecarOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ((SvgMainEditorActivity) parentActivity).showPhotoText(getString(R.string.opacity) + seekBar.getProgress());
            ((SvgMainEditorActivity) parentActivity).doBackgroundPhoto(photocolorListData.get(photobgSelectedIndex).getMisSourceColorResId(), photo_opacity_seekbar.getProgress(), true, true);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }

    };
    /**
     * Like the opacity bar, density is applied only on release; both the label and the applied
     * value are progress plus 2, so progress 0 gives 2.
     */
    private SeekBar.OnSeekBarChangeListener densityOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            ((SvgMainEditorActivity) parentActivity).showPhotoText(getString(R.string.density) + (seekBar.getProgress() + 2));
            ((SvgMainEditorActivity) parentActivity).doBackgroundPhotoWall(photocolorListData.get(photoWallbgSelectedIndex).getMisSourceColorResId(), photo_density_seekbar.getProgress() + 2, true);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in contentView and reused when the fragment's view is
        // recreated; only the first inflation runs initSPF and initView, while changeView runs on
        // both paths so mode flags set since then take effect. initSPF must come before initView
        // because initView picks the pattern list from the purchase state it reads.
        if (contentView == null) {
            contentView = inflater.inflate(
                    R.layout.tools_background, container, false);

            initSPF();
            initView();
            changeView();
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                // A kept view still attached to its old container cannot be added again, because
                // Android rejects a child that already has a parent.
                parent.removeView(contentView);
            }
            changeView();
        }
        return contentView;
    }

    private void initSPF() {
        paidItem = PhotoCollageSPF.getInstance().getPaidItem();
        payStoreItemLocked = PhotoCollageSPF.getInstance().getPayStoreItemLocked();
    }

    /**
     * Rereads purchase state when the fragment comes back to the front, for example after
     * StoreActivity closes, and redraws the main list.
     */
    @Override
    public void onResume() {
        super.onResume();
        paidItem = PhotoCollageSPF.getInstance().getPaidItem();
        payStoreItemLocked = PhotoCollageSPF.getInstance().getPayStoreItemLocked();
        // backgroundListAdapter is created in initView, which onCreateView runs before the
        // fragment can resume.
        backgroundListAdapter.notifyDataSetChanged();
    }

    /**
     * Wires every view once. The photo lists are built first and the main list second, and
     * switchCategory(0) runs last because it needs the tab text views, the adapter, colorListData,
     * gradientlistdata and patternListData all in place.
     */
    private void initView() {
        totalLayout = (LinearLayout) contentView.findViewById(R.id.total_layout);
        totalLayout.setOnClickListener(this);

        backgroundcolor_listview = (RelativeLayout) contentView.findViewById(R.id.backgroundcolor_listview);
        select_photo_imageview = (ImageView) contentView.findViewById(R.id.select_photo_imageview);
        select_photo_wall_imageview = (ImageView) contentView.findViewById(R.id.select_photo_wall_imageview);
        select_photo_imageview.setOnClickListener(this);
        select_photo_wall_imageview.setOnClickListener(this);
        photo_opacity_seekbar = (SeekBar) contentView.findViewById(R.id.photo_opacity_seekbar);
        photo_density_seekbar = (SeekBar) contentView.findViewById(R.id.photo_density_seekbar);
        // Starting positions: opacity 10, and density progress 3, which the editor receives as 5.
        photo_opacity_seekbar.setProgress(10);
        photo_density_seekbar.setProgress(3);
        photo_opacity_seekbar.setOnSeekBarChangeListener(opecarOnSeekBarChangeListener);
        photo_density_seekbar.setOnSeekBarChangeListener(densityOnSeekBarChangeListener);
        colorListData = FrameResLoadUtils.loadNormalColor(13);
        // The photo lists get the colors plus six EMPTY entries; for example 40 colors give 46
        // entries.
        photocolorListData.addAll(colorListData);
        for (int i = 0; i < 6; i++)
            photocolorListData.add(FrameResLoadUtils.buildIMiscColorObj(R.color.font_color_0, R.color.font_color_0,
                    IMiscColor.ColorType.EMPTY));

        photo_layout = (LinearLayout) contentView.findViewById(R.id.photo_layout);
        photowall_layout = (LinearLayout) contentView.findViewById(R.id.photowall_layout);

        photo_listview = (RelativeLayout) contentView.findViewById(R.id.photo_listview);
        photowall_listview = (RelativeLayout) contentView.findViewById(R.id.photowall_listview);
        photo_view = contentView.findViewById(R.id.photo_view);
        photo_view.setOnClickListener(this);
        photowall_view = contentView.findViewById(R.id.photowall_view);
        photowall_view.setOnClickListener(this);


        backgroundPhotoRecyclerManager = new FrameRecyclerManager(getContext());
        backgroundPhotoWallRecyclerManager = new FrameRecyclerManager(getContext());
        photobackgroundListView = (CustomRecyclerView) contentView.findViewById(R.id.photo_horizon_listview);
        backgroundPhotoRecyclerManager.setRecycleView(photobackgroundListView);
        photoWallBackgroundListView = (CustomRecyclerView) contentView.findViewById(R.id.photowall_horizon_listview);
        backgroundPhotoWallRecyclerManager.setRecycleView(photoWallBackgroundListView);

        CustomLayoutManager photomanager = new CustomLayoutManager(parentActivity);
        photomanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        CustomLayoutManager photowallmanager = new CustomLayoutManager(parentActivity);
        photowallmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundPhotoRecyclerManager.setLayoutManager(photomanager);
        backgroundPhotoWallRecyclerManager.setLayoutManager(photowallmanager);
        backgroundPhotoRecyclerManager.setDataList(colorListData);
        backgroundPhotoWallRecyclerManager.setDataList(colorListData);
        DisplayMetrics dm = new DisplayMetrics();
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each icon is the screen width divided by 13 in integer arithmetic, matching 13 items per
        // page; a 1080-pixel-wide screen gives 83.
        int requiredIconWidth = dm.widthPixels / 13;
        photobackgroundListAdapter = new MiscColorAdaptor(parentActivity, photopatternItemClickListener, photocolorListData, requiredIconWidth);
        backgroundPhotoRecyclerManager.setAdapter(photobackgroundListAdapter);
        photoWallBackgroundListAdapter = new MiscColorAdaptor(parentActivity, photowallpatternItemClickListener, photocolorListData, requiredIconWidth);
        backgroundPhotoWallRecyclerManager.setAdapter(photoWallBackgroundListAdapter);

        backgroundPhotoRecyclerManager.setItemCntEachPage(13);
        backgroundPhotoWallRecyclerManager.setItemCntEachPage(13);
        // Both photo managers share one handler with the main list, so only the ids passed to
        // buildRecycleView below keep their messages apart.
        backgroundPhotoRecyclerManager.setCallerHandler(backgroundColrHandler);
        backgroundPhotoWallRecyclerManager.setCallerHandler(backgroundColrHandler);
        backgroundPhotoRecyclerManager.buildRecycleView(666);
        backgroundPhotoWallRecyclerManager.buildRecycleView(667);

        toolsBackgroundShopLL = (LinearLayout) contentView.findViewById(R.id.tools_background_shop_ll);
        toolsBackgroundShopLL.setOnClickListener(this);

        toolsBackgroundSwicherLL = (LinearLayout) contentView.findViewById(R.id.bg_linearlayout);
        toolsBackgroundViewLL = (LinearLayout) contentView.findViewById(R.id.background_view);
        toolsLaceViewLL = (LinearLayout) contentView.findViewById(R.id.lace_view);
        toolsLaceViewLL.setOnClickListener(this);
        toolsBackgroundViewLL.setOnClickListener(this);

        toolsSeekBarLL = (LinearLayout) contentView.findViewById(R.id.bar_linearlayout);
        toolsColorPatternSwitcherLL = (LinearLayout) contentView.findViewById(R.id.color_pattern_switcher_ll);

        backgroundColorRecyclerManager = new FrameRecyclerManager(getContext());
        backgroundListView = (CustomRecyclerView) contentView.findViewById(R.id.horizon_listview);
        backgroundColorRecyclerManager.setRecycleView(backgroundListView);

        CustomLayoutManager manager = new CustomLayoutManager(parentActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundColorRecyclerManager.setLayoutManager(manager);
        backgroundColorRecyclerManager.setDataList(listData);

        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The main adapter reads listData, which is still empty at this point; switchCategory(0)
        // below fills it.
        backgroundListAdapter = new MiscColorAdaptor(parentActivity, patternItemClickListener, listData, requiredIconWidth);
        backgroundColorRecyclerManager.setAdapter(backgroundListAdapter);
        backgroundColorRecyclerManager.setItemCntEachPage(13);
        backgroundColorRecyclerManager.setCallerHandler(backgroundColrHandler);
        backgroundColorRecyclerManager.buildRecycleView(102);

        colorCategoryView = contentView.findViewById(R.id.color_view);
        colorCategoryView.setOnClickListener(this);
        colorTextView = (TextView) contentView.findViewById(R.id.color_textview);

        patternCategoryView = contentView.findViewById(R.id.pattern_view);
        patternCategoryView.setOnClickListener(this);
        patternTextView = (TextView) contentView.findViewById(R.id.pattern_textview);

        gradientTextview = (TextView) contentView.findViewById(R.id.gradient_textview);
        gradientView = contentView.findViewById(R.id.gradient_view);
        gradientView.setOnClickListener(this);

        contentView.findViewById(R.id.hide_view).setOnClickListener(this);

        seekbar = (SeekBar) contentView.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // Patterns load unlocked when the store lock is off or the purchased items contain either
        // the sweet background SKU or PhotoCollageIAPUtils.SKU; otherwise the locked variant is
        // loaded.
        if (!payStoreItemLocked || paidItem.contains(PhotoCollageIAPUtils.SKU_SWEET_BACKGROUND) || paidItem.contains(PhotoCollageIAPUtils.SKU)) {
            patternListData = FrameResLoadUtils.loadPatternColor(13, false);
        } else {
            patternListData = FrameResLoadUtils.loadPatternColor(13, true);
        }

        gradientlistdata = FrameResLoadUtils.loadGradientColor();

        // Always runs because category starts at -1; it fills listData for the first time and
        // highlights the color tab.
        switchCategory(0);

    }

    /**
     * Checks the mode flags in a fixed order, sticker background, then magazine, then photo, then
     * default, so when several are set the earlier one decides. Only the sticker background and
     * default branches show the store entry, and only the default branch shows the content scale
     * bar.
     */
    public void changeView() {
        if (isStickerBg) {
            photo_view.setVisibility(View.GONE);
            photowall_view.setVisibility(View.GONE);
            photowall_listview.setVisibility(View.GONE);
            photo_listview.setVisibility(View.GONE);
            photowall_layout.setVisibility(View.GONE);
            photo_layout.setVisibility(View.GONE);
            toolsColorPatternSwitcherLL.setVisibility(View.VISIBLE);
            toolsSeekBarLL.setVisibility(View.GONE);
            toolsBackgroundShopLL.setVisibility(View.VISIBLE);
            toolsBackgroundSwicherLL.setVisibility(View.GONE);
        } else if (isMagazine) {
            photo_view.setVisibility(View.GONE);
            photowall_view.setVisibility(View.GONE);
            photowall_listview.setVisibility(View.GONE);
            photo_listview.setVisibility(View.GONE);
            photowall_layout.setVisibility(View.GONE);
            photo_layout.setVisibility(View.GONE);
            toolsLaceViewLL.setVisibility(View.VISIBLE);
            toolsColorPatternSwitcherLL.setVisibility(View.GONE);
            toolsSeekBarLL.setVisibility(View.GONE);
            toolsBackgroundShopLL.setVisibility(View.GONE);
            toolsBackgroundSwicherLL.setVisibility(View.VISIBLE);
        } else if (isPhoto) {
            photo_view.setVisibility(View.VISIBLE);
            photowall_view.setVisibility(View.VISIBLE);
            toolsColorPatternSwitcherLL.setVisibility(View.VISIBLE);
            toolsSeekBarLL.setVisibility(View.GONE);
            toolsBackgroundShopLL.setVisibility(View.GONE);
            toolsBackgroundSwicherLL.setVisibility(View.VISIBLE);
            toolsLaceViewLL.setVisibility(View.GONE);
        } else {
            photowall_listview.setVisibility(View.GONE);
            photo_listview.setVisibility(View.GONE);
            photowall_layout.setVisibility(View.GONE);
            photo_layout.setVisibility(View.GONE);
            toolsLaceViewLL.setVisibility(View.GONE);
            toolsColorPatternSwitcherLL.setVisibility(View.VISIBLE);
            toolsSeekBarLL.setVisibility(View.VISIBLE);
            toolsBackgroundShopLL.setVisibility(View.VISIBLE);
            toolsBackgroundSwicherLL.setVisibility(View.GONE);
        }
    }


    /**
     * Every category shows the same combined list of colors, gradients and patterns and differs
     * only in the highlighted tab and the scroll target: 0 scrolls to the start, 2 to the first
     * gradient, 1 to the first pattern. With 40 colors and 20 gradients, category 2 scrolls to 40
     * and category 1 to 60. Category 0 in magazine mode outside sticker background is the
     * exception handled below.
     */
    private void switchCategory(int selectedCategory) {
        // A repeated tap on the active tab does nothing; since the handler and the background tab
        // also write category, a tap on a tab they have already marked is skipped as well.
        if (selectedCategory == category) return;
        category = selectedCategory;
        if (listData != null) {
            listData.clear();
        }
        if (category == 0) {
            colorTextView.setBackgroundColor(textColorSelected);
            patternTextView.setBackgroundColor(textColorNormal);
            gradientTextview.setBackgroundColor(textColorNormal);
            if (!isStickerBg && isMagazine) {
                listData.addAll(colorListData);
                // Inserts six EMPTY placeholders at positions 46 to 51 and pushes any color from
                // 46 onward back by six; add(index) needs at least 46 entries already in listData
                // or it throws IndexOutOfBoundsException. This branch does not scroll.
                for (int i = 46; i < 52; i++) {
                    listData.add(i, FrameResLoadUtils.buildIMiscColorObj(R.color.font_color_0, R.color.font_color_0,
                            IMiscColor.ColorType.EMPTY));
                }
            } else {
                listData.addAll(colorListData);
                listData.addAll(gradientlistdata);
                listData.addAll(patternListData);
                backgroundColorRecyclerManager.scrollAfterItemClicked(0);
            }
        } else if (category == 1) {
            colorTextView.setBackgroundColor(textColorNormal);
            patternTextView.setBackgroundColor(textColorSelected);
            gradientTextview.setBackgroundColor(textColorNormal);
            listData.addAll(colorListData);
            listData.addAll(gradientlistdata);
            listData.addAll(patternListData);
            backgroundColorRecyclerManager.scrollAfterItemClicked(colorListData.size() + gradientlistdata.size());
        } else {
            colorTextView.setBackgroundColor(textColorNormal);
            patternTextView.setBackgroundColor(textColorNormal);
            gradientTextview.setBackgroundColor(textColorSelected);
            listData.addAll(colorListData);
            listData.addAll(gradientlistdata);
            listData.addAll(patternListData);
            backgroundColorRecyclerManager.scrollAfterItemClicked(colorListData.size());
        }
        backgroundListAdapter.notifyDataSetChanged();
    }

    private HashMap<String, Object> getBackgroundMap(int preview, int sourceId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Key_Background", sourceId);
        map.put("Key_Background_PreView", preview);
        return map;
    }


    /**
     * Dispatches clicks on the mode tabs, category tabs, photo pickers, hide control and store
     * entry by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Switching to the photo wall tab first reapplies the current photo wall entry at the
            // current density, so the canvas matches the tab, then shows only the photo wall panel
            // and list.
            case R.id.photowall_view:
                ((SvgMainEditorActivity) parentActivity).doBackgroundPhotoWall(photocolorListData.get(photoWallbgSelectedIndex).getMisSourceColorResId(), photo_density_seekbar.getProgress() + 2, false);
                toolsBackgroundViewLL.setBackgroundColor(categoryColorNormal);
                photo_view.setBackgroundColor(categoryColorNormal);
                photowall_view.setBackgroundColor(categoryColorSelected);
                photowall_layout.setVisibility(View.VISIBLE);
                photo_layout.setVisibility(View.GONE);
                toolsColorPatternSwitcherLL.setVisibility(View.GONE);
                backgroundListView.setVisibility(View.GONE);
                photowall_listview.setVisibility(View.VISIBLE);
                photo_listview.setVisibility(View.GONE);
                backgroundcolor_listview.setVisibility(View.GONE);
                break;
            // Switching to the photo tab first reapplies the current photo entry at the current
            // opacity, then shows only the photo panel and list.
            case R.id.photo_view:
                ((SvgMainEditorActivity) parentActivity).doBackgroundPhoto(photocolorListData.get(photobgSelectedIndex).getMisSourceColorResId(), photo_opacity_seekbar.getProgress(), false, false);
                photo_view.setBackgroundColor(categoryColorSelected);
                photowall_view.setBackgroundColor(categoryColorNormal);
                toolsBackgroundViewLL.setBackgroundColor(categoryColorNormal);
                photowall_layout.setVisibility(View.GONE);
                photo_layout.setVisibility(View.VISIBLE);
                toolsColorPatternSwitcherLL.setVisibility(View.GONE);
                backgroundListView.setVisibility(View.GONE);
                photowall_listview.setVisibility(View.GONE);
                photo_listview.setVisibility(View.VISIBLE);
                backgroundcolor_listview.setVisibility(View.GONE);
                break;
            // Returning to the background tab rederives category and flags from bgSelectedIndex
            // with the same split as the handler, reapplies that entry unless it is EMPTY and
            // restores the main list; isToolsBackgroundSelected ends true, so later magazine
            // selections go to doBackgroundEffect again.
            case R.id.background_view:
                isToolsBackgroundSelected = false;
                if (bgSelectedIndex >= 78) {// pattern related
                    isPattern = true;
                    isPure = false;
                    category = 1;
                    colorTextView.setBackgroundColor(textColorNormal);
                    patternTextView.setBackgroundColor(textColorSelected);
                    gradientTextview.setBackgroundColor(textColorNormal);
                } else if (bgSelectedIndex >= 46 && bgSelectedIndex < 130) {// gradient background realted
                    isPattern = false;
                    isPure = false;

                    category = 2;
                    colorTextView.setBackgroundColor(textColorNormal);
                    patternTextView.setBackgroundColor(textColorNormal);
                    gradientTextview.setBackgroundColor(textColorSelected);
                } else {
                    isPattern = false;
                    isPure = true;
                    category = 0;
                    colorTextView.setBackgroundColor(textColorSelected);
                    patternTextView.setBackgroundColor(textColorNormal);
                    gradientTextview.setBackgroundColor(textColorNormal);
                }
                // bgSelectedIndex must be a valid position in listData here, as it is read without
                // a range check.
                IMiscColor bgItem = listData.get(bgSelectedIndex);
                if (bgItem != null && bgItem.getMisColorType() != null && !bgItem.getMisColorType().equals(IMiscColor.ColorType.EMPTY)) {
                    ((SvgMainEditorActivity) parentActivity).doBackgroundEffect(bgItem.getMisSourceColorResId(), isPattern, isPure);
                }
                photowall_layout.setVisibility(View.GONE);
                photo_layout.setVisibility(View.GONE);
                backgroundListView.setVisibility(View.VISIBLE);
                photowall_listview.setVisibility(View.GONE);
                photo_listview.setVisibility(View.GONE);
                isToolsBackgroundSelected = true;
                toolsLaceViewLL.setBackgroundColor(categoryColorNormal);
                toolsBackgroundViewLL.setBackgroundColor(categoryColorSelected);

                photo_view.setBackgroundColor(categoryColorNormal);
                photowall_view.setBackgroundColor(categoryColorNormal);
                // Magazine mode keeps the color, pattern and gradient switcher hidden, matching
                // changeView.
                if (!isMagazine) {
                    toolsColorPatternSwitcherLL.setVisibility(View.VISIBLE);
                }

                backgroundcolor_listview.setVisibility(View.VISIBLE);
                break;
            case R.id.lace_view:
                // Only marks the lace tab; from now on main list selections in magazine mode go to
                // doLaceColor.
                isToolsBackgroundSelected = false;
                toolsLaceViewLL.setBackgroundColor(categoryColorSelected);
                toolsBackgroundViewLL.setBackgroundColor(categoryColorNormal);
                break;
            case R.id.color_view:
                switchCategory(0);
                break;
            case R.id.pattern_view:
                switchCategory(1);
                break;
            case R.id.gradient_view:
                switchCategory(2);
                break;
            case R.id.select_photo_imageview:
                // request code for picking a background photo
                ((SvgMainEditorActivity) parentActivity).selecPhoto(1314);
                break;
            case R.id.select_photo_wall_imageview:
                // request code for picking a photo wall photo
                ((SvgMainEditorActivity) parentActivity).selecPhoto(1315);
                break;
            case R.id.hide_view:
                ((SvgMainEditorActivity) parentActivity).showMainToolBar();
                ((SvgMainEditorActivity) parentActivity).hideGiftFeatureLayout();
                break;
            case R.id.tools_background_shop_ll:
                startActivity(new Intent(parentActivity, StoreActivity.class));
                break;

            default:
                break;
        }

    }

    /**
     * Photo list clicks only update photobgSelectedIndex, the highlight and the scroll; the editor
     * receives the photo through the handler's 666 case, the photo tab or the opacity bar.
     */
    OnClickListener photopatternItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Object target = v.getTag();
            if (target != null) {
                int selectedIndex = Integer.parseInt(target.toString());
                if (photobgSelectedIndex != selectedIndex) {
                    photobgSelectedIndex = selectedIndex;
                    photobackgroundListAdapter.notifyDataSetChanged();
                    if (backgroundPhotoRecyclerManager != null) {
                        backgroundPhotoRecyclerManager.scrollAfterItemClicked(photobgSelectedIndex);
                    }
                }
            }
        }
    };

    /**
     * Same pattern as the photo list, for photoWallbgSelectedIndex, with the editor call made in
     * the handler's 667 case, the photo wall tab or the density bar.
     */
    OnClickListener photowallpatternItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Object target = v.getTag();
            if (target != null) {
                int selectedIndex = Integer.parseInt(target.toString());
                if (photoWallbgSelectedIndex != selectedIndex) {
                    photoWallbgSelectedIndex = selectedIndex;
                    photoWallBackgroundListAdapter.notifyDataSetChanged();
                    if (backgroundPhotoWallRecyclerManager != null) {
                        backgroundPhotoWallRecyclerManager.scrollAfterItemClicked(photoWallbgSelectedIndex);
                    }
                }

            }
        }
    };

    public boolean isMagazine() {
        return isMagazine;
    }

    /**
     * The mode setters only store flags. changeView reads them in onCreateView, so set them before
     * the view is created; the handler reads isMagazine and isStickerBg at each selection, so
     * routing follows the new value at once.
     */
    public void setIsMagazine(boolean isMagazine) {
        this.isMagazine = isMagazine;
    }

    public boolean isStickerBg() {
        return isStickerBg;
    }

    public void setIsStickerBg(boolean isStickerBg) {
        this.isStickerBg = isStickerBg;
    }

    public boolean isFreeStyle() {
        return isFreeStyle;
    }

    /**
     * Stored and returned as given; changeView and the handler decide photo mode from isPhoto,
     * which comes from the svg_free_style argument.
     */
    public void setFreeStyle(boolean freeStyle) {
        isFreeStyle = freeStyle;
    }

}
