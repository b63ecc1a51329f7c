/*
 * Builds and runs the text-styling panel of the editor: two font lists and a color list in
 * horizontal recycler views, plus an opacity seek bar, each passing the user's choice to the
 * hosting SvgMainEditorActivity. The view is inflated once per fragment instance and then reused,
 * and initSPF must run before the lists are built because the font list reads the purchase state
 * it caches. A selection arrives either as a direct click on an item view or as a message on one
 * Handler registered with every FrameRecyclerManager. Both paths write the same selected-index
 * fields, which FontFamilyAdapter reads to highlight items. switchCategory decides which list or
 * the seek bar is visible, and the magazine flag and text type choose between the full panel and a
 * color-only one.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.api.IMiscColor;
import com.tallania.photocollage.manager.CustomLayoutManager;
import com.tallania.photocollage.manager.FrameRecyclerManager;
import com.tallania.photocollage.tools.FrameResLoadUtils;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;
import com.tallania.photocollage.ui.view.adapter.GalleryAdapter;
import com.tallania.photocollage.ui.view.adapter.MiscColorAdaptor;
import com.tallania.photocollage.ui.view.recyclerView.CustomRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class TextToolFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "TextToolFragment";

    private View contentView;

    /**
     * Set in onCreate by casting the host to BaseActivity. Every editing call casts it again to
     * SvgMainEditorActivity, so the fragment must be hosted by that activity or those calls throw
     * ClassCastException.
     */
    private BaseActivity parentActivity;

    private View categoryNormalView;
    private TextView categoryFamilyTextView;
    private View categoryFamilyView;
    private TextView categoryColorTextView;
    private View categoryColorView;

    private int categoryNormalTextColor;
    private int categorySelectedTextColor;
    /**
     * Background colors that switchCategory paints on the three category tabs: the current tab
     * gets categorySelectedColor and the other two get categoryNormalColor.
     */
    private int categoryNormalColor;
    private int categorySelectedColor;

    private ImageView toolsArrowUpIV;
    /**
     * Row of category tabs. initView and updateTextToolFragmentView hide it in the color-only mode
     * and show it in the full panel.
     */
    private LinearLayout toolsTextSwicherLL;
    private ImageView toolsTextStoreIV;
    private FontFamilyAdapter fontNormalFamilyListAdapter;
    private FontFamilyAdapter fontFamilyListAdapter;
    private MiscColorAdaptor fontColorListAdapter;
    private CustomRecyclerView fontNormalListView;
    private CustomRecyclerView fontFamilyListView;
    private CustomRecyclerView fontColorListView;

    private SeekBar opacitySeekbar;

    /**
     * Looked up by the same id as fontFamilyListView, so in the full panel both fields point at
     * one view. Only this field is assigned in the color-only mode.
     */
    private RecyclerView toolsTextFontFamilyRV;
    private RelativeLayout recyclerRelativeLayout;

    /**
     * Position chosen in the normal font list. It is written by the handler's 105 branch and by
     * fontNormalItemClickListener, and read by FontFamilyAdapter to color the chosen item. It
     * starts at 0, which is an invisible padding entry, so no visible entry is highlighted until
     * the user picks one.
     */
    private int fontNormalSelectIndex = 0;
    /**
     * Category ids passed to switchCategory. They are only compared with each other and with
     * viewType, so their values have no other meaning.
     */
    private final int VIEW_NORMAL_FONT = 2;
    private final int VIEW_FONT_FAMILY = 0;
    private final int VIEW_FONT_COLOR = 1;
    /**
     * -1 matches no category, so the first call to switchCategory always applies its layout.
     */
    private int viewType = -1;

    /**
     * Position chosen in the main font list. It is written by the handler's 102 branch and by
     * fontFamilyItemClickListener, and starts on a padding entry like the normal list.
     */
    private int fontFamilySelectIndex = 0;
    private FrameRecyclerManager fontFamilyRecyclerManager;
    private FrameRecyclerManager fontNormalRecyclerManager;
    /**
     * Each entry is a map from getFontFamilyMap. A selection is identified by its position, not by
     * its font name, so a repeated name counts as a separate item.
     */
    private ArrayList<HashMap<String, Object>> fontFamilyListData = new ArrayList<>();
    /**
     * Each instance owns its handler. Each list manager holds whichever handler was current when
     * it was built.
     */
    private Handler fontColorHandler;

    /**
     * Position in fontColorList of the last chosen color. It is written by the handler's 101
     * branch and by fontColorItemClickListener.
     */
    private int fontColorSelectIndex = 0;
    private FrameRecyclerManager fontColorRecyclerManager;
    private String paidItem;

    /**
     * Cached by initSPF and read by addChargeText, so initSPF must run before the font list is
     * built. Until then it stays true, meaning locked.
     */
    private boolean payStoreItemLocked = true;
    private String textType;
    /**
     * Both this flag and textType are read by initView, which builds only the color list in the
     * color-only mode. They must be set before the view is created for that choice to take effect.
     */
    private boolean isMagazine = false;


    public TextToolFragment() {
        // Required empty public constructor
    }

    /**
     * Filled by createFontColorRecycleView. Indices from both selection paths are used directly as
     * positions in this list.
     */
    private ArrayList<IMiscColor> fontColorList = new ArrayList<>();

    /**
     * Padding entries sit at both ends, as in fontFamilyListData. The selected index points
     * straight into this list.
     */
    private ArrayList<HashMap<String, Object>> fontNormalFamilyListData = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after the fragment is attached, so getActivity() is non-null here and the
        // host can be captured for later callbacks.
        parentActivity = (BaseActivity) getActivity();

        Resources res = getResources();
        categoryNormalTextColor = res.getColor(R.color.color_c2);
        categorySelectedTextColor = res.getColor(R.color.color_c1);
        categoryNormalColor = res.getColor(R.color.color_c9);
        categorySelectedColor = res.getColor(R.color.color_c2);

        // A Handler built without a looper binds to the looper of the thread running onCreate,
        // which is the main thread, so handleMessage may touch views. msg.what picks the list:
        // 105, 102 and 101 are the codes passed to buildRecycleView for the normal, family and
        // color lists. msg.obj must be an Integer position, because the cast unboxes it.
        fontColorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                IMiscColor miscColor = null;

                switch (msg.what) {

                    case 105:
                        fontNormalSelectIndex = (int) msg.obj;

                        // A negative position is clamped to 0. For example, obj -1 selects
                        // position 0, a padding entry, and its font is still applied.
                        if (fontNormalSelectIndex < 0) {
                            fontNormalSelectIndex = 0;
                        }

                        // The font is applied by its asset file name. The adapter is then
                        // refreshed so onBindViewHolder moves the highlight.
                        HashMap<String, Object> fontFamilyMap2 = fontNormalFamilyListData.get(fontNormalSelectIndex);
                        ((SvgMainEditorActivity) parentActivity).setTextFontFamily(fontFamilyMap2.get("Key_FontName").toString());
                        fontNormalFamilyListAdapter.notifyDataSetChanged();
                        break;

                    case 102:
                        fontFamilySelectIndex = (int) msg.obj;

                        if (fontFamilySelectIndex < 0) {
                            fontFamilySelectIndex = 0;
                        }

                        HashMap<String, Object> fontFamilyMap = fontFamilyListData.get(fontFamilySelectIndex);
                        ((SvgMainEditorActivity) parentActivity).setTextFontFamily(fontFamilyMap.get("Key_FontName").toString());
                        fontFamilyListAdapter.notifyDataSetChanged();
                        break;

                    case 101:
                        // This branch returns early when the fragment is detached. It calls
                        // getResources(), which throws when the fragment has no host.
                        if (getActivity() == null) {
                            return;
                        }
                        fontColorSelectIndex = (int) msg.obj;
                        if (fontColorSelectIndex < 0) {
                            fontColorSelectIndex = 0;
                        }

                        miscColor = fontColorList.get(fontColorSelectIndex);

                        // A null, untyped or EMPTY entry changes nothing and skips the adapter
                        // refresh, even though fontColorSelectIndex has already been updated.
                        if (miscColor == null || miscColor.getMisColorType() == null || miscColor.getMisColorType().equals(IMiscColor.ColorType.EMPTY)) {
                            return;
                        }

                        // A PURE entry holds a color resource, which is resolved here to an ARGB
                        // value. Any other non-empty type passes the resource id itself to
                        // setTextShader.
                        if (miscColor.getMisColorType().equals(IMiscColor.ColorType.PURE)) {
                            ((SvgMainEditorActivity) parentActivity).setTextFontColor(getResources().getColor(miscColor.getMisSourceColorResId()));

                        } else {
                            ((SvgMainEditorActivity) parentActivity).setTextShader(miscColor.getMisSourceColorResId());

                        }

                        fontColorListAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated once per fragment instance, and initSPF runs before initView
        // because the font list reads the purchase state that initSPF caches. On later calls the
        // cached view is returned with its lists and selections unchanged.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.tools_text, container, false);
            initSPF();
            initView();
        } else {
            // A view can have only one parent. It is detached from its old parent before being
            // returned again, or adding it would throw.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        return contentView;
    }

    /**
     * Reads the paid-item string and the lock flag from PhotoCollageSPF once, when the view is
     * first inflated. When the lock flag is true, paidItem must be non-null, because addChargeText
     * then calls contains on it.
     */
    private void initSPF() {
        paidItem = PhotoCollageSPF.getInstance().getPaidItem();
        payStoreItemLocked = PhotoCollageSPF.getInstance().getPayStoreItemLocked();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {

        // Registering a listener makes this root layout clickable, so it consumes taps inside the
        // panel. onClick does nothing for it.
        contentView.findViewById(R.id.text_total_layout).setOnClickListener(this);

        recyclerRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.recyclerview_layout);

        opacitySeekbar = (SeekBar) contentView.findViewById(R.id.opacity_seekbar);
        // Every progress change, whether from the user or from code, both shows and applies the
        // alpha with the raw progress value. hideAlphaText runs only when a drag ends.
        opacitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                ((SvgMainEditorActivity) parentActivity).showTextAlpha(progress);
                ((SvgMainEditorActivity) parentActivity).setTextAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((SvgMainEditorActivity) parentActivity).hideAlphaText();
            }
        });

        categoryNormalView = contentView.findViewById(R.id.normal_style);
        categoryNormalView.setOnClickListener(this);

        toolsArrowUpIV = (ImageView) contentView.findViewById(R.id.tools_text_uparrow_iv);
        toolsTextSwicherLL = (LinearLayout) contentView.findViewById(R.id.tools_text_switcher_ll);
        toolsTextStoreIV = (ImageView) contentView.findViewById(R.id.store);
        toolsTextFontFamilyRV = (RecyclerView) contentView.findViewById(R.id.font_family_listview);

        categoryFamilyView = contentView.findViewById(R.id.font_family);
        categoryFamilyView.setOnClickListener(this);
        categoryFamilyTextView = (TextView) contentView.findViewById(R.id.font_family_textview);

        categoryColorView = contentView.findViewById(R.id.font_color);
        categoryColorView.setOnClickListener(this);
        categoryColorTextView = (TextView) contentView.findViewById(R.id.font_color_textview);

        contentView.findViewById(R.id.hide_view).setOnClickListener(this);
        contentView.findViewById(R.id.store).setOnClickListener(this);

        // The color-only mode applies to magazines and to the text type "add_ttf_sticker",
        // compared ignoring case. It builds only the color list and leaves both font lists, their
        // managers and their adapters null. switchCategory is never called in this mode.
        if (isMagazine() || (getTextType() != null && getTextType().equalsIgnoreCase("add_ttf_sticker"))) {
            createFontColorRecycleView();
            toolsTextStoreIV.setVisibility(View.GONE);
            toolsTextSwicherLL.setVisibility(View.GONE);
            toolsTextFontFamilyRV.setVisibility(View.GONE);
            fontColorListView.setVisibility(View.VISIBLE);
        } else {
            // All three lists are created before switchCategory, which sets the visibility of
            // every list view and would fail on a null one.
            createFontFamilyRecycleView();
            createFontColorRecycleView();
            createFontNormalFamilyRecyclerView();

            switchCategory(VIEW_FONT_FAMILY);

            // The store icon is hidden in both modes. Its click is registered, but onClick has no
            // case for it.
            toolsTextStoreIV.setVisibility(View.GONE);
            toolsTextSwicherLL.setVisibility(View.VISIBLE);
            toolsTextFontFamilyRV.setVisibility(View.VISIBLE);
            fontColorListView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-applies the mode's visibility to a view that already exists. It must not run before
     * onCreateView, because every view field is null until then. The full-panel branch calls
     * switchCategory, so it relies on initView having built the full panel. switchCategory returns
     * early if the family category is already current, leaving the tab colors as they are.
     */
    public void updateTextToolFragmentView() {
        if (isMagazine() || (getTextType() != null && getTextType().equalsIgnoreCase("add_ttf_sticker"))) {
            toolsTextStoreIV.setVisibility(View.GONE);
            toolsTextSwicherLL.setVisibility(View.GONE);
            toolsTextFontFamilyRV.setVisibility(View.GONE);
            fontColorListView.setVisibility(View.VISIBLE);
        } else {
            switchCategory(VIEW_FONT_FAMILY);
            toolsTextStoreIV.setVisibility(View.GONE);
            toolsTextSwicherLL.setVisibility(View.VISIBLE);
            toolsTextFontFamilyRV.setVisibility(View.VISIBLE);
            fontColorListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Category taps go through switchCategory, so tapping the tab that is already shown
        // changes nothing.
        switch (v.getId()) {
            case R.id.text_total_layout:
                break;

            case R.id.normal_style:
                switchCategory(VIEW_NORMAL_FONT);
                break;
            case R.id.font_family:
                switchCategory(VIEW_FONT_FAMILY);
                break;
            case R.id.font_color:
                switchCategory(VIEW_FONT_COLOR);
                break;

            // Hides the sticker helper tools before showing the main toolbar.
            case R.id.hide_view:
                ((SvgMainEditorActivity) parentActivity).hideAllStickerHelpTool();
                ((SvgMainEditorActivity) parentActivity).showMainToolBar();
                break;

        }
    }

    /**
     * Builds the nine-entry normal list. Its first two and last two entries are padding, so
     * positions 2 to 6 are the selectable fonts. There are 5 items per page and each item is a
     * fifth of the screen wide, so one page fills the width.
     */
    private void createFontNormalFamilyRecyclerView() {
        fontNormalFamilyListData.clear();
        fontNormalFamilyListData.add(getFontFamilyMap("058-CAI978.ttf"));
        fontNormalFamilyListData.add(getFontFamilyMap("105-CAI978.ttf"));
        fontNormalFamilyListData.add(getFontFamilyMap("WeatherLocation.ttf"));
        fontNormalFamilyListData.add(getFontFamilyMap("whimzee.ttf"));
        fontNormalFamilyListData.add(getFontFamilyMap("Windsong.ttf"));
        fontNormalFamilyListData.add(getFontFamilyMap("XTRAFLEX.TTF"));
        fontNormalFamilyListData.add(getFontFamilyMap("Ziggy Zoe.ttf"));
        fontNormalFamilyListData.add(getFontFamilyMap("058-CAI978.ttf"));
        fontNormalFamilyListData.add(getFontFamilyMap("105-CAI978.ttf"));

        // item width from the screen width
        DisplayMetrics dm = new DisplayMetrics();
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        // The width is found by integer division, so it truncates. For example, 1081 px / 5 = 216
        // px per item.
        final int layoutItemWidth = (int) (screenWidth / 5);

        fontNormalRecyclerManager = new FrameRecyclerManager(getContext());
        fontNormalRecyclerManager.setDataList(fontNormalFamilyListData);
        fontNormalListView = (CustomRecyclerView) contentView.findViewById(R.id.font_normal_listview);
        CustomLayoutManager linearLayoutManager = new CustomLayoutManager(parentActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fontNormalListView.setLayoutManager(linearLayoutManager);
        fontNormalRecyclerManager.setLayoutManager(linearLayoutManager);
        // isNormalFont true makes the adapter use fontNormalSelectIndex and
        // fontNormalItemClickListener.
        fontNormalFamilyListAdapter = new FontFamilyAdapter(parentActivity, fontNormalFamilyListData,
                R.layout.item_font_family, new String[]{"Key_Text"},
                new int[]{R.id.family_view, R.id.mask_view}, layoutItemWidth, true);
        fontNormalRecyclerManager.setAdapter(fontNormalFamilyListAdapter);
        fontNormalListView.setAdapter(fontNormalFamilyListAdapter);
        fontNormalRecyclerManager.setRecycleView(fontNormalListView);
        fontNormalRecyclerManager.setItemCntEachPage(5);
        fontNormalRecyclerManager.setItemInitialPos(0);
        // 105 is the code that the shared handler treats as a selection in this list.
        fontNormalRecyclerManager.buildRecycleView(105);

        fontNormalRecyclerManager.setCallerHandler(fontColorHandler);
    }

    /**
     * Builds the main font list in order: two leading padding entries, the fonts, any extra fonts
     * from addChargeText, then two trailing padding entries. Every name must exist under
     * assets/fonts, because FontFamilyAdapter loads each one with Typeface.createFromAsset when
     * its item is bound.
     */
    private void createFontFamilyRecycleView() {

        fontFamilyListData.clear();
        fontFamilyListData.add(getFontFamilyMap("058-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("105-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("KaoriGelBold.ttf"));
        fontFamilyListData.add(getFontFamilyMap("cpk-kana.TTF"));
        fontFamilyListData.add(getFontFamilyMap("hib.ttf"));
        fontFamilyListData.add(getFontFamilyMap("KaoriGelBold.ttf"));
        fontFamilyListData.add(getFontFamilyMap("cpk-kana.TTF"));
        fontFamilyListData.add(getFontFamilyMap("hib.ttf"));
        fontFamilyListData.add(getFontFamilyMap("KaoriGelBold.ttf"));
        fontFamilyListData.add(getFontFamilyMap("cpk-kana.TTF"));
        fontFamilyListData.add(getFontFamilyMap("hib.ttf"));
        fontFamilyListData.add(getFontFamilyMap("058-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("132-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("105-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("150-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("152-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("149-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("184-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("187-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("191-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("199-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("213-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("256-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("283-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("293-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("350-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("492-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("607-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("790-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("873-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("890-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("967-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("AA_BobbyPin_Regular.ttf"));
        fontFamilyListData.add(getFontFamilyMap("AA_Braille.ttf"));
        fontFamilyListData.add(getFontFamilyMap("AA_Copasetic.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Armor_Piercing.ttf"));
        fontFamilyListData.add(getFontFamilyMap("02_PinonDemo.ttf"));
        fontFamilyListData.add(getFontFamilyMap("098-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("125-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("128-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("139-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("205-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("399-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("417-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("420-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("455-cai978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("475-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("520-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("549-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("611-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("680-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("AA_BM biscuit A9.ttf"));
        fontFamilyListData.add(getFontFamilyMap("abrazoscriptssibolditalic.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Arial Narrow.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Art Brewery.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Artisan Display Typeface.otf"));
        fontFamilyListData.add(getFontFamilyMap("Awesombrosa-Black.otf"));
        fontFamilyListData.add(getFontFamilyMap("BabylonIndustrial2.ttf"));
        fontFamilyListData.add(getFontFamilyMap("BELL.TTF"));
        fontFamilyListData.add(getFontFamilyMap("Bistro-SansBold.otf"));
        fontFamilyListData.add(getFontFamilyMap("Blackout Sunrise.ttf"));
        fontFamilyListData.add(getFontFamilyMap("BLANCH_CAPS_INLINE.otf"));
        fontFamilyListData.add(getFontFamilyMap("Brannboll_Ny_Swashes.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Candy Randy.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Caveman.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Celestial.otf"));
        fontFamilyListData.add(getFontFamilyMap("Dahrlin Regular.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Didot.ttc"));
        fontFamilyListData.add(getFontFamilyMap("Easilyamused.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Flycatcher.otf"));
        fontFamilyListData.add(getFontFamilyMap("Goon.otf"));
        fontFamilyListData.add(getFontFamilyMap("GraphiquePro.otf"));
        fontFamilyListData.add(getFontFamilyMap("HelloBeautiful.otf"));
        fontFamilyListData.add(getFontFamilyMap("HelloBeautiful-Marker.otf"));
        fontFamilyListData.add(getFontFamilyMap("IntriqueScript.ttf"));
        fontFamilyListData.add(getFontFamilyMap("KILLATV.TTF"));
        fontFamilyListData.add(getFontFamilyMap("King Kikapu.ttf"));
        fontFamilyListData.add(getFontFamilyMap("KozGoPro-Bold 2.otf"));
        fontFamilyListData.add(getFontFamilyMap("Lavanderia Sturdy.otf"));
        fontFamilyListData.add(getFontFamilyMap("LithosPro-Black.otf"));
        fontFamilyListData.add(getFontFamilyMap("LithosPro-Regular.otf"));
        fontFamilyListData.add(getFontFamilyMap("LondrinaSketch-Regular.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Mustang.otf"));
        fontFamilyListData.add(getFontFamilyMap("OCRAStd.otf"));
        fontFamilyListData.add(getFontFamilyMap("OstrichSansRounded-Medium.otf"));
        fontFamilyListData.add(getFontFamilyMap("OVFont-AfroBeat.otf"));
        fontFamilyListData.add(getFontFamilyMap("OVREDFont-Wanderlust-Regular.otf"));
        fontFamilyListData.add(getFontFamilyMap("Peex.ttf"));
        fontFamilyListData.add(getFontFamilyMap("PTSans.ttc"));
        fontFamilyListData.add(getFontFamilyMap("RibeyeMarrow-Regular.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Roboto-Black.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Roboto-BlackItalic.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Roboto-Condensed.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Roboto-Italic.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Roboto-Thin.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Roboto-ThinItalic.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Slackey.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Sofia-Regular.otf"));
        fontFamilyListData.add(getFontFamilyMap("Uni Tortred.ttf"));
        fontFamilyListData.add(getFontFamilyMap("ValenciaBold.otf"));
        fontFamilyListData.add(getFontFamilyMap("ValenciaLight.otf"));
        fontFamilyListData.add(getFontFamilyMap("Varicelle.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Vinsome.ttf"));
        fontFamilyListData.add(getFontFamilyMap("Violation.ttf"));
        fontFamilyListData.add(getFontFamilyMap("VLADIMIR.TTF"));
        fontFamilyListData.add(getFontFamilyMap("WaitingfortheSunrise.ttf"));
        fontFamilyListData.add(getFontFamilyMap("WakeBake.ttf"));
        // The extra fonts go in before the two trailing entries, so the padding stays last, as the
        // adapter's last-two check needs.
        addChargeText();
        fontFamilyListData.add(getFontFamilyMap("058-CAI978.ttf"));
        fontFamilyListData.add(getFontFamilyMap("105-CAI978.ttf"));

        // item width from the screen width
        DisplayMetrics dm = new DisplayMetrics();
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        final int layoutItemWidth = (int) (screenWidth / 5);

        fontFamilyRecyclerManager = new FrameRecyclerManager(getContext());
        fontFamilyRecyclerManager.setDataList(fontFamilyListData);
        fontFamilyListView = (CustomRecyclerView) contentView.findViewById(R.id.font_family_listview);
        CustomLayoutManager linearLayoutManager = new CustomLayoutManager(parentActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fontFamilyListView.setLayoutManager(linearLayoutManager);
        fontFamilyRecyclerManager.setLayoutManager(linearLayoutManager);
        // isNormalFont false makes the adapter use fontFamilySelectIndex and
        // fontFamilyItemClickListener.
        fontFamilyListAdapter = new FontFamilyAdapter(parentActivity, fontFamilyListData,
                R.layout.item_font_family, new String[]{"Key_Text"},
                new int[]{R.id.family_view, R.id.mask_view}, layoutItemWidth, false);
        fontFamilyRecyclerManager.setAdapter(fontFamilyListAdapter);
        fontFamilyListView.setAdapter(fontFamilyListAdapter);
        fontFamilyRecyclerManager.setRecycleView(fontFamilyListView);
        fontFamilyRecyclerManager.setItemCntEachPage(5);
        fontFamilyRecyclerManager.setItemInitialPos(0);
        // 102 is the code that the shared handler treats as a selection in this list.
        fontFamilyRecyclerManager.buildRecycleView(102);

        fontFamilyRecyclerManager.setCallerHandler(fontColorHandler);
    }

    /**
     * Appends six fonts when any of four checks passes: the cached lock flag is false, paidItem
     * contains either SKU constant from PhotoCollageIAPUtils, or PhotoCollageSPF now reports the
     * store unlocked. The last check reads the current value, so a change since initSPF still
     * counts. Because || short-circuits, paidItem is read only when the cached flag is true.
     */
    private void addChargeText() {
        if (payStoreItemLocked == false || paidItem.contains(PhotoCollageIAPUtils.SKU_CURSIVE_FONTS) ||
                paidItem.contains(PhotoCollageIAPUtils.SKU) || PhotoCollageSPF.getInstance().getPayStoreItemLocked() == false) {
            fontFamilyListData.add(getFontFamilyMap("brannboll_ny_swashes1.ttf"));
            fontFamilyListData.add(getFontFamilyMap("hellobeautiful2.otf"));
            fontFamilyListData.add(getFontFamilyMap("hellobeautiful_marker3.otf"));
            fontFamilyListData.add(getFontFamilyMap("mustang4.otf"));
            fontFamilyListData.add(getFontFamilyMap("celestial5.otf"));
            fontFamilyListData.add(getFontFamilyMap("art_brewery6.ttf"));
        }

    }


    /**
     * Builds the color list from three loaders appended in order (normal, gradient, then pattern),
     * so what an index means depends on their sizes. Items are a thirteenth of the screen wide,
     * for example 1080 / 13 = 83 px, and there are 13 per page, so one page spans the width. The
     * adapter is given fontColorItemClickListener, and 101 is the handler code for this list.
     */
    private void createFontColorRecycleView() {

        fontColorRecyclerManager = new FrameRecyclerManager(getContext());

        fontColorListView = (CustomRecyclerView) contentView.findViewById(R.id.font_color_listview);
        fontColorRecyclerManager.setRecycleView(fontColorListView);
        CustomLayoutManager linearLayoutManager = new CustomLayoutManager(parentActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fontColorRecyclerManager.setLayoutManager(linearLayoutManager);
        // Cleared first so that building the list again does not duplicate the colors.
        fontColorList.clear();
        fontColorList.addAll(FrameResLoadUtils.loadNormalColor(13));
        fontColorList.addAll(FrameResLoadUtils.loadGradientColor());
        fontColorList.addAll(FrameResLoadUtils.loadPatternColor(13, true));

        fontColorRecyclerManager.setDataList(fontColorList);

        // item width from the screen width
        DisplayMetrics dm = new DisplayMetrics();
        parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        final int layoutItemWidth = (int) (screenWidth / 13);

        fontColorListAdapter = new MiscColorAdaptor(parentActivity, fontColorItemClickListener, fontColorList, layoutItemWidth);
        fontColorRecyclerManager.setAdapter(fontColorListAdapter);
        fontColorRecyclerManager.setItemCntEachPage(13);
        fontColorRecyclerManager.setCallerHandler(fontColorHandler);
        fontColorRecyclerManager.setItemInitialPos(0);
        fontColorRecyclerManager.buildRecycleView(101);
    }


    /**
     * Key_Text holds the sample string "ABC" and is the key named in the adapter's from array.
     * Key_FontName is the file name under assets/fonts, used both by the adapter and by
     * setTextFontFamily.
     */
    private HashMap<String, Object> getFontFamilyMap(String family) {
        final HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("Key_Text", "ABC");
        item.put("Key_FontName", family);
        return item;
    }

    /**
     * Pairs a color resource id under Key_Res with a resolved color value under Key_FontColor.
     */
    private HashMap<String, Object> getFontColorMap(int colorRes, int color) {
        final HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("Key_Res", colorRes);
        item.put("Key_FontColor", color);
        return item;
    }

    /**
     * Returns early when type is already current. An unknown type updates viewType but changes
     * nothing on screen. Family and color each show their own list inside the recycler layout and
     * hide the seek bar, and only color shows the up arrow. The normal category hides the recycler
     * layout and all three lists and shows the opacity seek bar instead.
     */
    private void switchCategory(int type) {

        if (type == viewType) {
            return;
        }

        viewType = type;
        if (type == VIEW_FONT_FAMILY) {
            recyclerRelativeLayout.setVisibility(View.VISIBLE);
            opacitySeekbar.setVisibility(View.GONE);
            categoryFamilyView.setBackgroundColor(categorySelectedColor);
            categoryColorView.setBackgroundColor(categoryNormalColor);
            categoryNormalView.setBackgroundColor(categoryNormalColor);

            fontFamilyListView.setVisibility(View.VISIBLE);
            fontColorListView.setVisibility(View.GONE);
            fontNormalListView.setVisibility(View.GONE);
            toolsArrowUpIV.setVisibility(View.GONE);
        } else if (type == VIEW_FONT_COLOR) {
            recyclerRelativeLayout.setVisibility(View.VISIBLE);
            opacitySeekbar.setVisibility(View.GONE);
            categoryFamilyView.setBackgroundColor(categoryNormalColor);
            categoryNormalView.setBackgroundColor(categoryNormalColor);
            categoryColorView.setBackgroundColor(categorySelectedColor);

            fontFamilyListView.setVisibility(View.GONE);
            fontColorListView.setVisibility(View.VISIBLE);
            fontNormalListView.setVisibility(View.GONE);
            toolsArrowUpIV.setVisibility(View.VISIBLE);
        } else if (type == VIEW_NORMAL_FONT) {
            recyclerRelativeLayout.setVisibility(View.GONE);
            toolsArrowUpIV.setVisibility(View.GONE);
            opacitySeekbar.setVisibility(View.VISIBLE);
            categoryFamilyView.setBackgroundColor(categoryNormalColor);
            categoryColorView.setBackgroundColor(categoryNormalColor);

            fontFamilyListView.setVisibility(View.GONE);
            fontColorListView.setVisibility(View.GONE);
            fontNormalListView.setVisibility(View.GONE);
            categoryNormalView.setBackgroundColor(categorySelectedColor);
        }
    }


    /**
     * The tag is the position that onBindViewHolder stored, so parsing its string gives the index.
     * Besides doing what the handler's 105 branch does, this listener passes the index to
     * scrollAfterItemClicked when the manager exists.
     */
    View.OnClickListener fontNormalItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Object tag = v.getTag();

            if (tag != null) {
                fontNormalSelectIndex = Integer.parseInt(tag.toString());
                HashMap<String, Object> fontFamilyMap = fontNormalFamilyListData.get(fontNormalSelectIndex);

                ((SvgMainEditorActivity) parentActivity).setTextFontFamily(fontFamilyMap.get("Key_FontName").toString());

                fontNormalFamilyListAdapter.notifyDataSetChanged();

                if (fontNormalRecyclerManager != null) {
                    fontNormalRecyclerManager.scrollAfterItemClicked(fontNormalSelectIndex);

                }
            }
        }
    };

    /**
     * Works like the normal-list listener, but for fontFamilyListData and the family manager.
     */
    View.OnClickListener fontFamilyItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Object tag = v.getTag();

            if (tag != null) {
                fontFamilySelectIndex = Integer.parseInt(tag.toString());
                HashMap<String, Object> fontFamilyMap = fontFamilyListData.get(fontFamilySelectIndex);

                ((SvgMainEditorActivity) parentActivity).setTextFontFamily(fontFamilyMap.get("Key_FontName").toString());

                fontFamilyListAdapter.notifyDataSetChanged();

                if (fontFamilyRecyclerManager != null) {
                    fontFamilyRecyclerManager.scrollAfterItemClicked(fontFamilySelectIndex);

                }
            }

        }
    };


    /**
     * The tag is expected to hold the item's position in fontColorList. An EMPTY, null or untyped
     * entry returns before the adapter refresh and the scroll.
     */
    View.OnClickListener fontColorItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Object tag = v.getTag();

            if (tag != null) {

                fontColorSelectIndex = Integer.parseInt(tag.toString());

                IMiscColor miscColor = fontColorList.get(fontColorSelectIndex);

                if (miscColor == null || miscColor.getMisColorType() == null || miscColor.getMisColorType().equals(IMiscColor.ColorType.EMPTY)) {
                    return;
                }

                if (miscColor.getMisColorType().equals(IMiscColor.ColorType.PURE)) {
                    ((SvgMainEditorActivity) parentActivity).setTextFontColor(getResources().getColor(miscColor.getMisSourceColorResId()));
                } else {
                    ((SvgMainEditorActivity) parentActivity).setTextShader(miscColor.getMisSourceColorResId());
                }

                fontColorListAdapter.notifyDataSetChanged();

                if (fontColorRecyclerManager != null) {
                    fontColorRecyclerManager.scrollAfterItemClicked(fontColorSelectIndex);
                }
            }

        }
    };

    /**
     * Read by initView and updateTextToolFragmentView together with getTextType.
     */
    public boolean isMagazine() {
        return isMagazine;
    }

    /**
     * Call this before the view is created for initView to use it. After that, call
     * updateTextToolFragmentView to apply a change.
     */
    public void setIsMagazine(boolean isMagazine) {
        this.isMagazine = isMagazine;
    }


    /**
     * Binds the font sample items for both font lists. isNormal chooses which selected index and
     * click listener apply, so one class serves both lists.
     */
    class FontFamilyAdapter extends GalleryAdapter {

        Context mContext = null;
        int mItemWidth;
        int mresource;
        boolean isNormal;
        ArrayList<HashMap<String, Object>> data;

        public FontFamilyAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource,
                                 String[] from, int[] to, int itemWidth, boolean isNormalFont) {
            super(context, data, resource, from, to);
            mContext = context;
            mItemWidth = itemWidth;
            mresource = resource;
            this.data = data;
            isNormal = isNormalFont;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(TextToolFragment.this.getContext()).inflate(mresource, null);

            ViewHolder vh = new ViewHolder(itemView);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // super binds the base from/to mapping first. The lines after it set the width, tag,
            // typeface, visibility and text color on family_view.
            super.onBindViewHolder(holder, position);

            String fontName = mData.get(position).get("Key_FontName").toString();
            // A Typeface is created from assets on every bind, and the call fails if the named
            // asset is missing.
            Typeface mTypeface = Typeface.createFromAsset(PhotoCollageApp.getInstance().getAssets(), "fonts/" + fontName);

            TextView familyTV = (TextView) holder.getChildView().get(R.id.family_view);

            ViewGroup.LayoutParams params = familyTV.getLayoutParams();
            // Falls back to 67 when the computed width is 0.
            params.width = mItemWidth == 0 ? 67 : mItemWidth;
            // The position stored here is what the click listeners parse back as the selected
            // index.
            familyTV.setTag(position);
            familyTV.setTypeface(mTypeface);
            // the first two and last two entries are invisible padding items
            familyTV.setVisibility(View.VISIBLE);
            // Visibility is reset to VISIBLE just above because a recycled holder may still be
            // INVISIBLE from a padding position. In the nine-entry normal list, positions 0, 1, 7
            // and 8 are hidden.
            if(position < 2) {
                familyTV.setVisibility(View.INVISIBLE);
            }
            // The padding check uses the data field, while the font name above comes from mData.
            if(position == data.size() - 1 || position == data.size() - 2) {
                familyTV.setVisibility(View.INVISIBLE);
            }

            // The chosen item gets item_selected_color and every other item gets color_c5. Both
            // are set on every bind, so recycled views never keep a stale highlight.
            if (!isNormal) {

                familyTV.setOnClickListener(fontFamilyItemClickListener);
                if (position == fontFamilySelectIndex) {
                    familyTV.setTextColor(contentView.getResources().getColor(R.color.item_selected_color));
                } else {
                    familyTV.setTextColor(contentView.getResources().getColor(R.color.color_c5));
                }
            } else {
                familyTV.setOnClickListener(fontNormalItemClickListener);
                if (position == fontNormalSelectIndex) {
                    familyTV.setTextColor(contentView.getResources().getColor(R.color.item_selected_color));
                } else {
                    familyTV.setTextColor(contentView.getResources().getColor(R.color.color_c5));
                }
            }
        }

        /**
         * Returns the base class's mData, the list onBindViewHolder reads font names from.
         */
        public ArrayList<HashMap<String, Object>> getData() {
            return mData;
        }
    }


    /**
     * "add_ttf_sticker", in any case, selects the color-only mode.
     */
    public String getTextType() {
        return textType;
    }

    /**
     * Like setIsMagazine, this takes effect in initView only if it is called before the view is
     * created.
     */
    public void setTextType(String textType) {
        this.textType = textType;
    }
}
