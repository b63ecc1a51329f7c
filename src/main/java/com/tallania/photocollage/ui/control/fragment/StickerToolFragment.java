/*
 * Builds and runs the sticker picker panel of the collage editor. It shows twenty pages of
 * three-column sticker grids in a ViewPager, under a horizontal strip of category covers that both
 * follows and drives the current page. The grids, their entries and the category strip are all
 * built on the first onCreateView, and that cached view is returned again on later calls. The
 * shared categoryIndex ties together the pager, the drop animation on the strip, the font chosen
 * for the page and the purchase check in showShopBar. A tap on a grid cell either shakes the store
 * bar when showShopBar has locked the page, or passes the sticker's resource id, with a font name
 * when the page has one, to SvgMainEditorActivity. The first tap after a resume calls the editor's
 * add method and later taps call its reset method.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.R;
import com.tallania.photocollage.constants.SystemConstant;
import com.tallania.photocollage.tools.BitmapTool;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;
import com.tallania.photocollage.ui.view.MyGridView;
import com.tallania.photocollage.ui.view.adapter.GalleryAdapter;
import com.tallania.photocollage.ui.view.adapter.GridAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the hide view, the store button and the store bar it registers in
 * onCreateView and initView. The category strip and the sticker grids use their own listeners.
 */
public class StickerToolFragment extends Fragment implements OnClickListener {
    public static final String TAG = "StickerToolFragment";

    /**
     * Set in onCreate by casting the host activity. The tap handlers cast it again to
     * SvgMainEditorActivity, so sticker taps and the hide view only work when the fragment is
     * hosted by that activity.
     */
    private BaseActivity parentActivity;
    /**
     * Horizontal strip of category covers. It is scrolled to follow the pager, and categoryAdapter
     * rebinds it whenever a page is selected.
     */
    private RecyclerView listViewRecycler;
    private ViewPager viewpager;
    /**
     * One cover entry per category, in page order 0 to 19. Its size is the pager's page count, so
     * it has to stay the same length as gridViewList.
     */
    private ArrayList<HashMap<String, Object>> patternCategoryData;
    private CategoryAdapter categoryAdapter;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Written again by every onBindViewHolder call in CategoryAdapter. After any rebind, both
     * fields hold only the animators built for the position bound last.
     */
    ObjectAnimator animator;
    ObjectAnimator animator2;
    /**
     * Inflated once and kept, so later onCreateView calls return the same tree instead of
     * rebuilding twenty grids.
     */
    private View contentView;
    /**
     * Store bar whose visibility showShopBar sets. A tap on a locked sticker shakes it.
     */
    private RelativeLayout goStickerStore;
    /**
     * Index of the current page, 0 to 19. onPageSelected and the strip's click listener write it.
     * The strip reads it when it rebinds, and showShopBar reads it to decide whether the page is
     * locked.
     */
    private int categoryIndex = 0;

    /**
     * Each initPagerSubData call overwrites this field, so after initPagerData it points to the
     * adapter of the last page built, category 19.
     */
    private MyGridAdapter gridAdapter;
    /**
     * Prebuilt grids, where the list index equals the page position. The pager adds and removes
     * these same instances and never makes new ones.
     */
    private List<GridView> gridViewList = new ArrayList<GridView>();
    /**
     * Font asset name for the current page, or null. A non-null value sends every tap on that page
     * down the SVG path of the editor, together with this name.
     */
    private String ttfName = null;
    /**
     * True at construction and after each onResume. The first sticker tap clears it, so that tap
     * adds a sticker and every later tap calls a reset method until the next resume.
     */
    private boolean isResume = true;
    /**
     * False only while showShopBar has made the store bar visible. Grid taps then shake the bar
     * and never reach the editor.
     */
    private boolean isFree = true;
    /**
     * Result of the purchase check, recomputed on every showShopBar call.
     */
    private boolean isPaid = false;
    private ImageView storeButton;
    /**
     * Filled once, in onCreate, with the numbers 1 to 20, where 8 is placed before 7.
     */
    private ArrayList<Integer> key_categoryList;

    /**
     * Thumbnail bitmaps keyed by the thumbnail resource id as a string. The map belongs to the
     * fragment, so all twenty grids share it, and a thumbnail that appears in several cells is
     * decoded once for as long as its soft reference holds.
     */
    private HashMap<String, SoftReference<Bitmap>> tempThumbnailList = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * For each strip position, true while that cover is shown in its dropped, selected state. It
     * goes back to false whenever that position is bound while not selected.
     */
    Map<Integer, Boolean> booleanMap = new HashMap<Integer, Boolean>();
    /**
     * For each strip position, true when the cover has been dropped and still has to be animated
     * back up once another category is selected.
     */
    Map<Integer, Boolean> booleanMap2 = new HashMap<Integer, Boolean>();

    /**
     * Runs before onCreateView. This ensures parentActivity is set before initView and
     * initPagerSubData hand it to the adapters and inflate cells with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (BaseActivity) getActivity();
        getKey_CategoryList();
    }

    /**
     * The null check means a second call on the same instance keeps the existing list instead of
     * appending another twenty numbers.
     */
    private void getKey_CategoryList() {
        if (key_categoryList == null) {
            key_categoryList = new ArrayList<Integer>();
            key_categoryList.add(1);
            key_categoryList.add(2);
            key_categoryList.add(3);
            key_categoryList.add(4);
            key_categoryList.add(5);
            key_categoryList.add(6);
            key_categoryList.add(8);
            key_categoryList.add(7);
            key_categoryList.add(9);
            key_categoryList.add(10);
            key_categoryList.add(11);
            key_categoryList.add(12);
            key_categoryList.add(13);
            key_categoryList.add(14);
            key_categoryList.add(15);
            key_categoryList.add(16);
            key_categoryList.add(17);
            key_categoryList.add(18);
            key_categoryList.add(19);
            key_categoryList.add(20);
        }
    }

    /**
     * On the first call, the order of steps matters. contentView must be assigned before initView,
     * because initView looks up the strip, the hide view and the store bar inside it. initView
     * must fill gridViewList and patternCategoryData before the pager adapter is attached, because
     * that adapter reads both by position.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (contentView == null) {
            // Inflated without attaching to container. The pager's host adds it itself, which is
            // also why a cached view has to be detached on later calls.
            contentView = inflater.inflate(R.layout.tools_sticker, container, false);
            initView(contentView.getContext());
            // Looked up only after initView, since its listener calls into categoryAdapter and
            // listViewRecycler, which initView has just created.
            viewpager = (ViewPager) contentView.findViewById(R.id.viewPage);
            viewPagerAdapter = new ViewPagerAdapter();
            viewpager.setAdapter(viewPagerAdapter);
            // Keeps the strip, the page font and the store bar in step with swipes and with
            // programmatic page changes.
            viewpager.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    // Example: swiping from page 2 to page 3 sets categoryIndex to 3. The rebind
                    // then drops cover 3 and raises cover 2, the strip scrolls to 3, showShopBar
                    // hides the store bar because 3 is neither 2 nor 4, and ttfName becomes
                    // christmasartwork.ttf.
                    categoryIndex = arg0;
                    // Rebinding every visible strip cell lets onBindViewHolder compare each
                    // position with the new categoryIndex and start the drop or return animation
                    // where needed.
                    categoryAdapter.notifyDataSetChanged();
                    listViewRecycler.smoothScrollToPosition(arg0);
                    // Rechecked on every page change, because the lock depends only on
                    // categoryIndex and on the stored purchases.
                    showShopBar();
                    changeFontType(categoryIndex);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // During a drag, position is the page at the left edge of the view. The strip
                    // therefore keeps following the finger, not only when a page settles.
                    listViewRecycler.smoothScrollToPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // Registered with this fragment's onClick.
            storeButton = (ImageView) contentView.findViewById(R.id.store);
            storeButton.setOnClickListener(this);
        } else {
		/* if contentView != null */
            ViewGroup parent = (ViewGroup) contentView.getParent();
            // A cached view that is still attached to an earlier container has to be detached
            // before it is returned, because a view that already has a parent cannot be added to
            // another. removeAllViews clears every child of that old parent, not just this view.
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return contentView;
    }

    /**
     * Re-arms the add path for the next sticker tap. It also reruns the purchase check, so a
     * purchase stored while the fragment was paused takes effect when it comes back.
     */
    @Override
    public void onResume() {
        isResume = true;
        super.onResume();
        showShopBar();
    }

    /**
     * Maps a page index to its font asset name. Pages 3, 4, 8, 9, 11, 12, 15 and 16 get a font,
     * and the other pages from 0 to 19 get null. These are exactly the pages whose entries carry
     * R.string ids in initPagerSubData. An index outside 0 to 19 matches no case and leaves
     * ttfName unchanged.
     */
    private void changeFontType(int index) {
        switch (index) {
            case 0:
                ttfName = null;
                break;
            case 1:
                ttfName = null;
                break;
            case 2:
                ttfName = null;
                break;
            case 3:
                ttfName = "christmasartwork.ttf";
                break;
            case 4:
                ttfName = "newyearjoy.ttf";
                break;
            case 5:
                ttfName = null;
                break;
            case 6:
                ttfName = null;
                break;
            case 7:
                ttfName = null;
                break;
            case 8:
                ttfName = "quotes.ttf";
                break;
            case 9:
                ttfName = "basic.ttf";
                break;
            case 10:
                ttfName = null;
                break;
            case 11:
                ttfName = "line.ttf";
                break;
            case 12:
                ttfName = "love.ttf";
                break;
            case 13:
                ttfName = null;
                break;
            case 14:
                ttfName = null;
                break;
            case 15:
                ttfName = "words.ttf";
                break;
            case 16:
                ttfName = "outdoor.ttf";
                break;
            case 17:
                ttfName = null;
                break;
            case 18:
                ttfName = null;
                break;
            case 19:
                ttfName = null;
                break;
        }
    }

    /**
     * Builds the twenty page grids in page order. Each initPagerSubData call appends one grid to
     * gridViewList, so the order of the calls decides which grid appears at which pager position.
     * Each page gets a new list because its grid adapter keeps the list it is given, and reusing
     * one list would put every page's stickers into every grid.
     */
    private void initPagerData(Context context) {
        // Starts with page 0's font, null, matching the first page the pager shows before any
        // onPageSelected fires.
        changeFontType(0);
        ArrayList<HashMap<String, Object>> mDataList;
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 0, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 1, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 2, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 3, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 4, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 5, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 6, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 7, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 8, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 9, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 10, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 11, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 12, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 13, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 14, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 15, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 16, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 17, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 18, mDataList);
        mDataList = new ArrayList<HashMap<String, Object>>();
        initPagerSubData(context, 19, mDataList);
    }

    /**
     * Fills mDataList with one entry per sticker of categoryId, then builds a three-column grid
     * over it and appends that grid to gridViewList. Each entry pairs a thumbnail drawable with
     * the id the editor receives: a mipmap id for bitmap stickers, or an R.string id on the pages
     * that also have a font. A categoryId with no case leaves the list empty but still appends a
     * grid with no cells, which keeps positions aligned.
     */
    private void initPagerSubData(Context context, int categoryId, ArrayList<HashMap<String, Object>> mDataList) {
        switch (categoryId) {
            case 0:
                // On this page the same mipmap id is both decoded for the cell and sent to the
                // editor, so the thumbnail cache key and the sticker id are equal.
                mDataList.add(getStickerMap(R.mipmap.emoji_1, R.mipmap.emoji_1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_2, R.mipmap.emoji_2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_3, R.mipmap.emoji_3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_4, R.mipmap.emoji_4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_5, R.mipmap.emoji_5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_6, R.mipmap.emoji_6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_7, R.mipmap.emoji_7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_8, R.mipmap.emoji_8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_9, R.mipmap.emoji_9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_10, R.mipmap.emoji_10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_11, R.mipmap.emoji_11, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_12, R.mipmap.emoji_12, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_13, R.mipmap.emoji_13, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_14, R.mipmap.emoji_14, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_15, R.mipmap.emoji_15, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_16, R.mipmap.emoji_16, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_17, R.mipmap.emoji_17, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_18, R.mipmap.emoji_18, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_19, R.mipmap.emoji_19, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_20, R.mipmap.emoji_20, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_21, R.mipmap.emoji_21, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_22, R.mipmap.emoji_22, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_23, R.mipmap.emoji_23, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_24, R.mipmap.emoji_24, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_25, R.mipmap.emoji_25, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_26, R.mipmap.emoji_26, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_27, R.mipmap.emoji_27, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_28, R.mipmap.emoji_28, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_29, R.mipmap.emoji_29, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_30, R.mipmap.emoji_30, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_31, R.mipmap.emoji_31, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_32, R.mipmap.emoji_32, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_33, R.mipmap.emoji_33, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_34, R.mipmap.emoji_34, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_35, R.mipmap.emoji_35, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_36, R.mipmap.emoji_36, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_37, R.mipmap.emoji_37, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_38, R.mipmap.emoji_38, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_39, R.mipmap.emoji_39, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_40, R.mipmap.emoji_40, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_41, R.mipmap.emoji_41, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_42, R.mipmap.emoji_42, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_43, R.mipmap.emoji_43, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_44, R.mipmap.emoji_44, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_45, R.mipmap.emoji_45, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_46, R.mipmap.emoji_46, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_47, R.mipmap.emoji_47, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_48, R.mipmap.emoji_48, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_49, R.mipmap.emoji_49, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_50, R.mipmap.emoji_50, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_51, R.mipmap.emoji_51, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_52, R.mipmap.emoji_52, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_53, R.mipmap.emoji_53, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_54, R.mipmap.emoji_54, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_55, R.mipmap.emoji_55, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_56, R.mipmap.emoji_56, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_57, R.mipmap.emoji_57, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_58, R.mipmap.emoji_58, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_59, R.mipmap.emoji_59, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_60, R.mipmap.emoji_60, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_61, R.mipmap.emoji_61, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_62, R.mipmap.emoji_62, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_63, R.mipmap.emoji_63, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_64, R.mipmap.emoji_64, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_65, R.mipmap.emoji_65, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_66, R.mipmap.emoji_66, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_67, R.mipmap.emoji_67, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_68, R.mipmap.emoji_68, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_69, R.mipmap.emoji_69, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_70, R.mipmap.emoji_70, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_71, R.mipmap.emoji_71, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_72, R.mipmap.emoji_72, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_73, R.mipmap.emoji_73, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_74, R.mipmap.emoji_74, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_75, R.mipmap.emoji_75, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_76, R.mipmap.emoji_76, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_77, R.mipmap.emoji_77, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_78, R.mipmap.emoji_78, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_79, R.mipmap.emoji_79, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_80, R.mipmap.emoji_80, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_81, R.mipmap.emoji_81, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_82, R.mipmap.emoji_82, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_83, R.mipmap.emoji_83, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_84, R.mipmap.emoji_84, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_85, R.mipmap.emoji_85, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_86, R.mipmap.emoji_86, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_87, R.mipmap.emoji_87, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_88, R.mipmap.emoji_88, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_89, R.mipmap.emoji_89, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_90, R.mipmap.emoji_90, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_91, R.mipmap.emoji_91, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_92, R.mipmap.emoji_92, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_93, R.mipmap.emoji_93, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_94, R.mipmap.emoji_94, categoryId));
                mDataList.add(getStickerMap(R.mipmap.emoji_95, R.mipmap.emoji_95, categoryId));
                break;
            case 1:
                // Like page 0, each bubble entry uses one mipmap as both thumbnail and sticker.
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_01, R.mipmap.a_bubble_p_v1_01, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_02, R.mipmap.a_bubble_p_v1_02, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_03, R.mipmap.a_bubble_p_v1_03, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_04, R.mipmap.a_bubble_p_v1_04, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_05, R.mipmap.a_bubble_p_v1_05, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_06, R.mipmap.a_bubble_p_v1_06, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_07, R.mipmap.a_bubble_p_v1_07, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_08, R.mipmap.a_bubble_p_v1_08, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_09, R.mipmap.a_bubble_p_v1_09, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_10, R.mipmap.a_bubble_p_v1_10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_11, R.mipmap.a_bubble_p_v1_11, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_12, R.mipmap.a_bubble_p_v1_12, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_13, R.mipmap.a_bubble_p_v1_13, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_14, R.mipmap.a_bubble_p_v1_14, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_15, R.mipmap.a_bubble_p_v1_15, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_16, R.mipmap.a_bubble_p_v1_16, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_17, R.mipmap.a_bubble_p_v1_17, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_18, R.mipmap.a_bubble_p_v1_18, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_19, R.mipmap.a_bubble_p_v1_19, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_20, R.mipmap.a_bubble_p_v1_20, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_21, R.mipmap.a_bubble_p_v1_21, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_bubble_p_v1_22, R.mipmap.a_bubble_p_v1_22, categoryId));
                break;
            case 2:
                // From here on, a separate _thumb drawable fills the cell, while the full-size
                // mipmap is what a tap sends to the editor.
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_13_thumb, R.mipmap.c_newyear_p_v1_13, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_14_thumb, R.mipmap.c_newyear_p_v1_14, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_15_thumb, R.mipmap.c_newyear_p_v1_15, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_16_thumb, R.mipmap.c_newyear_p_v1_16, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_17_thumb, R.mipmap.c_newyear_p_v1_17, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_18_thumb, R.mipmap.c_newyear_p_v1_18, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_19_thumb, R.mipmap.c_newyear_p_v1_19, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_20_thumb, R.mipmap.c_newyear_p_v1_20, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_21_thumb, R.mipmap.c_newyear_p_v1_21, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_22_thumb, R.mipmap.c_newyear_p_v1_22, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_23_thumb, R.mipmap.c_newyear_p_v1_23, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_24_thumb, R.mipmap.c_newyear_p_v1_24, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_25_thumb, R.mipmap.c_newyear_p_v1_25, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_26_thumb, R.mipmap.c_newyear_p_v1_26, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_27_thumb, R.mipmap.c_newyear_p_v1_27, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_28_thumb, R.mipmap.c_newyear_p_v1_28, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_29_thumb, R.mipmap.c_newyear_p_v1_29, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_30_thumb, R.mipmap.c_newyear_p_v1_30, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_31_thumb, R.mipmap.c_newyear_p_v1_31, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_newyear_p_v1_32_thumb, R.mipmap.c_newyear_p_v1_32, categoryId));
                break;
            case 3:
                // From here, pages whose entries carry R.string ids are exactly the pages to which
                // changeFontType gives a font. On those pages, the font test and the resource type
                // test in the tap handler both choose the SVG path. The same string id is sent
                // with a different font name on each such page, so the pair, not the id alone,
                // tells the pages apart.
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_13, R.string.sticker_svg_0, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_14, R.string.sticker_svg_1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_15, R.string.sticker_svg_2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_16, R.string.sticker_svg_3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_17, R.string.sticker_svg_4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_18, R.string.sticker_svg_5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_19, R.string.sticker_svg_6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_20, R.string.sticker_svg_7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_21, R.string.sticker_svg_8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_24, R.string.sticker_svg_9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_25, R.string.sticker_svg_a, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_28, R.string.sticker_svg_b, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_29, R.string.sticker_svg_c, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_30, R.string.sticker_svg_d, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_31, R.string.sticker_svg_e, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_32, R.string.sticker_svg_f, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_33, R.string.sticker_svg_10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_34, R.string.sticker_svg_11, categoryId));
                break;
            case 4:
                // Uses the same sticker_svg ids as page 3, paired with this page's own thumbnails
                // and, through changeFontType, with newyearjoy.ttf instead of
                // christmasartwork.ttf.
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_01, R.string.sticker_svg_0, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_02, R.string.sticker_svg_1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_03, R.string.sticker_svg_2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_04, R.string.sticker_svg_3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_05, R.string.sticker_svg_4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_06, R.string.sticker_svg_5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_07, R.string.sticker_svg_6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_08, R.string.sticker_svg_7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_09, R.string.sticker_svg_8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_10, R.string.sticker_svg_9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_11, R.string.sticker_svg_a, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_12, R.string.sticker_svg_b, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_22, R.string.sticker_svg_c, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_27, R.string.sticker_svg_d, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_christmas_s_v1_35, R.string.sticker_svg_e, categoryId));
                break;
            case 5:
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches1_thumb, R.mipmap.xmas_sketches1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches2_thumb, R.mipmap.xmas_sketches2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches3_thumb, R.mipmap.xmas_sketches3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches4_thumb, R.mipmap.xmas_sketches4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches5_thumb, R.mipmap.xmas_sketches5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches6_thumb, R.mipmap.xmas_sketches6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches7_thumb, R.mipmap.xmas_sketches7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches8_thumb, R.mipmap.xmas_sketches8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches9_thumb, R.mipmap.xmas_sketches9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches10_thumb, R.mipmap.xmas_sketches10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches11_thumb, R.mipmap.xmas_sketches11, categoryId));
                mDataList.add(getStickerMap(R.mipmap.xmas_sketches12_thumb, R.mipmap.xmas_sketches12, categoryId));
                break;
            case 6:
                mDataList.add(getStickerMap(R.mipmap.newyear1_thumb, R.mipmap.newyear1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.newyear2_thumb, R.mipmap.newyear2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.newyear3_thumb, R.mipmap.newyear3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.newyear4_thumb, R.mipmap.newyear4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.newyear5_thumb, R.mipmap.newyear5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.newyear6_thumb, R.mipmap.newyear6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.newyear7_thumb, R.mipmap.newyear7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.newyear8_thumb, R.mipmap.newyear8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.newyear9_thumb, R.mipmap.newyear9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.newyear10_thumb, R.mipmap.newyear10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.newyear11_thumb, R.mipmap.newyear11, categoryId));
                mDataList.add(getStickerMap(R.mipmap.newyear12_thumb, R.mipmap.newyear12, categoryId));
                break;
            case 7:
                // This page mixes a_base entries, where the thumbnail and sticker are one mipmap,
                // with three qs entries that have separate _thumb drawables. Every id is a mipmap
                // and the page has no font, so all taps take the bitmap path.
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_1, R.mipmap.a_base_p_v1_1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_2, R.mipmap.a_base_p_v1_2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_3, R.mipmap.a_base_p_v1_3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_4, R.mipmap.a_base_p_v1_4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_5, R.mipmap.a_base_p_v1_5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_6, R.mipmap.a_base_p_v1_6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_7, R.mipmap.a_base_p_v1_7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_8, R.mipmap.a_base_p_v1_8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_10, R.mipmap.a_base_p_v1_10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_11, R.mipmap.a_base_p_v1_11, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_14, R.mipmap.a_base_p_v1_14, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_15, R.mipmap.a_base_p_v1_15, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_16, R.mipmap.a_base_p_v1_16, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_17, R.mipmap.a_base_p_v1_17, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_base_p_v1_18, R.mipmap.a_base_p_v1_18, categoryId));
                mDataList.add(getStickerMap(R.mipmap.qs3_thumb, R.mipmap.qs3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.qs4_thumb, R.mipmap.qs4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.qs5_thumb, R.mipmap.qs5, categoryId));
                break;
            case 8:
                // String-id page with quotes.ttf. It runs from sticker_svg_0 to sticker_svg_b,
                // twelve entries.
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_5_thumb, R.string.sticker_svg_0, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_8_thumb, R.string.sticker_svg_1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_10_thumb, R.string.sticker_svg_2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_15_thumb, R.string.sticker_svg_3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_17_thumb, R.string.sticker_svg_4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_19_thumb, R.string.sticker_svg_5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_21_thumb, R.string.sticker_svg_6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_23_thumb, R.string.sticker_svg_7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_25_thumb, R.string.sticker_svg_8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_26_thumb, R.string.sticker_svg_9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_27_thumb, R.string.sticker_svg_a, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_28_thumb, R.string.sticker_svg_b, categoryId));
                break;
            case 9:
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_2_thumb, R.string.sticker_svg_0, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_3_thumb, R.string.sticker_svg_1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_4_thumb, R.string.sticker_svg_2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_6_thumb, R.string.sticker_svg_3, categoryId));
                // This page skips sticker_svg_4, _7 and _8, so from here the grid position and the
                // string id suffix no longer step together.
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_7_thumb, R.string.sticker_svg_5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_11_thumb, R.string.sticker_svg_6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_12_thumb, R.string.sticker_svg_9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_13_thumb, R.string.sticker_svg_a, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_14_thumb, R.string.sticker_svg_b, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_15_thumb, R.string.sticker_svg_c, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_16_thumb, R.string.sticker_svg_d, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_17_thumb, R.string.sticker_svg_e, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_18_thumb, R.string.sticker_svg_f, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_19_thumb, R.string.sticker_svg_10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.a_basic_s_v1_20_thumb, R.string.sticker_svg_11, categoryId));
                break;
            case 10:
                // Every id on this page is a mipmap and changeFontType gives it no font, so taps
                // take the bitmap path.
                mDataList.add(getStickerMap(R.mipmap.sp1_thumb, R.mipmap.sp1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.sp2_thumb, R.mipmap.sp2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.sp3_thumb, R.mipmap.sp3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.sp4_thumb, R.mipmap.sp4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.sp5_thumb, R.mipmap.sp5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.sp6_thumb, R.mipmap.sp6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.sp7_thumb, R.mipmap.sp7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.sp8_thumb, R.mipmap.sp8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.sp9_thumb, R.mipmap.sp9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.sp10_thumb, R.mipmap.sp10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.sp11_thumb, R.mipmap.sp11, categoryId));
                mDataList.add(getStickerMap(R.mipmap.sp12_thumb, R.mipmap.sp12, categoryId));
                break;
            case 11:
                // Line page, sent with line.ttf. Eighteen entries, from sticker_svg_0 to
                // sticker_svg_11.
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_1_thumb, R.string.sticker_svg_0, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_2_thumb, R.string.sticker_svg_1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_3_thumb, R.string.sticker_svg_2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_4_thumb, R.string.sticker_svg_3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_5_thumb, R.string.sticker_svg_4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_6_thumb, R.string.sticker_svg_5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_7_thumb, R.string.sticker_svg_6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_8_thumb, R.string.sticker_svg_7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_9_thumb, R.string.sticker_svg_8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_10_thumb, R.string.sticker_svg_9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_11_thumb, R.string.sticker_svg_a, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_12_thumb, R.string.sticker_svg_b, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_13_thumb, R.string.sticker_svg_c, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_15_thumb, R.string.sticker_svg_d, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_16_thumb, R.string.sticker_svg_e, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_17_thumb, R.string.sticker_svg_f, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_19_thumb, R.string.sticker_svg_10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.d_line_s_v1_20_thumb, R.string.sticker_svg_11, categoryId));
                break;
            case 12:
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_1_thumb, R.string.sticker_svg_0, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_2_thumb, R.string.sticker_svg_1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_3_thumb, R.string.sticker_svg_2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_4_thumb, R.string.sticker_svg_3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_5_thumb, R.string.sticker_svg_4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_6_thumb, R.string.sticker_svg_5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_7_thumb, R.string.sticker_svg_6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_8_thumb, R.string.sticker_svg_7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_9_thumb, R.string.sticker_svg_8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_10_thumb, R.string.sticker_svg_9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_11_thumb, R.string.sticker_svg_a, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_12_thumb, R.string.sticker_svg_b, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_14_thumb, R.string.sticker_svg_c, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_15_thumb, R.string.sticker_svg_d, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_16_thumb, R.string.sticker_svg_e, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_17_thumb, R.string.sticker_svg_f, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_18_thumb, R.string.sticker_svg_10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_valentine_s_v1_20_thumb, R.string.sticker_svg_11, categoryId));
                break;
            case 13:
                // Like page 0, each entry uses one mipmap as both thumbnail and sticker.
                mDataList.add(getStickerMap(R.mipmap.txt_01, R.mipmap.txt_01, categoryId));
                mDataList.add(getStickerMap(R.mipmap.txt_02, R.mipmap.txt_02, categoryId));
                mDataList.add(getStickerMap(R.mipmap.txt_03, R.mipmap.txt_03, categoryId));
                mDataList.add(getStickerMap(R.mipmap.txt_04, R.mipmap.txt_04, categoryId));
                mDataList.add(getStickerMap(R.mipmap.txt_05, R.mipmap.txt_05, categoryId));
                mDataList.add(getStickerMap(R.mipmap.txt_06, R.mipmap.txt_06, categoryId));
                mDataList.add(getStickerMap(R.mipmap.txt_07, R.mipmap.txt_07, categoryId));
                mDataList.add(getStickerMap(R.mipmap.txt_08, R.mipmap.txt_08, categoryId));
                mDataList.add(getStickerMap(R.mipmap.txt_09, R.mipmap.txt_09, categoryId));
                mDataList.add(getStickerMap(R.mipmap.txt_10, R.mipmap.txt_10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.txt_11, R.mipmap.txt_11, categoryId));
                mDataList.add(getStickerMap(R.mipmap.txt_12, R.mipmap.txt_12, categoryId));
                break;
            case 14:
                mDataList.add(getStickerMap(R.mipmap.ym1_thumb, R.mipmap.ym1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.ym2_thumb, R.mipmap.ym2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.ym3_thumb, R.mipmap.ym3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.ym4_thumb, R.mipmap.ym4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.ym5_thumb, R.mipmap.ym5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.ym6_thumb, R.mipmap.ym6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.ym7_thumb, R.mipmap.ym7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.ym8_thumb, R.mipmap.ym8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.ym9_thumb, R.mipmap.ym9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.ym10_thumb, R.mipmap.ym10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.ym11_thumb, R.mipmap.ym11, categoryId));
                mDataList.add(getStickerMap(R.mipmap.ym12_thumb, R.mipmap.ym12, categoryId));
                break;
            case 15:
                // This page starts at sticker_svg_1 rather than sticker_svg_0, and it is paired
                // with words.ttf.
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_1_thumb, R.string.sticker_svg_1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_2_thumb, R.string.sticker_svg_2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_3_thumb, R.string.sticker_svg_3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_4_thumb, R.string.sticker_svg_4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_6_thumb, R.string.sticker_svg_5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_7_thumb, R.string.sticker_svg_6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_9_thumb, R.string.sticker_svg_7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_11_thumb, R.string.sticker_svg_8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_12_thumb, R.string.sticker_svg_9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_13_thumb, R.string.sticker_svg_a, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_14_thumb, R.string.sticker_svg_b, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_16_thumb, R.string.sticker_svg_c, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_18_thumb, R.string.sticker_svg_d, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_20_thumb, R.string.sticker_svg_e, categoryId));
                mDataList.add(getStickerMap(R.mipmap.b_basic_s_v1_30_thumb, R.string.sticker_svg_f, categoryId));
                break;
            case 16:
                // Outdoor page, sent with outdoor.ttf.
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_1_thumb, R.string.sticker_svg_0, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_2_thumb, R.string.sticker_svg_1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_3_thumb, R.string.sticker_svg_2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_4_thumb, R.string.sticker_svg_3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_5_thumb, R.string.sticker_svg_4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_6_thumb, R.string.sticker_svg_5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_7_thumb, R.string.sticker_svg_6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_8_thumb, R.string.sticker_svg_7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_10_thumb, R.string.sticker_svg_8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_12_thumb, R.string.sticker_svg_9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_13_thumb, R.string.sticker_svg_a, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_14_thumb, R.string.sticker_svg_b, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_15_thumb, R.string.sticker_svg_c, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_16_thumb, R.string.sticker_svg_d, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_17_thumb, R.string.sticker_svg_e, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_18_thumb, R.string.sticker_svg_f, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_19_thumb, R.string.sticker_svg_10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.c_outdoor_s_v1_20_thumb, R.string.sticker_svg_11, categoryId));
                break;
            case 17:
                mDataList.add(getStickerMap(R.mipmap.kt1thumb, R.mipmap.kt1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.kt2thumb, R.mipmap.kt2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.kt3thumb, R.mipmap.kt3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.kt4thumb, R.mipmap.kt4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.kt5thumb, R.mipmap.kt5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.kt6thumb, R.mipmap.kt6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.kt7thumb, R.mipmap.kt7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.kt8thumb, R.mipmap.kt8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.kt9thumb, R.mipmap.kt9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.kt10thumb, R.mipmap.kt10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.kt11thumb, R.mipmap.kt11, categoryId));
                mDataList.add(getStickerMap(R.mipmap.kt12thumb, R.mipmap.kt12, categoryId));
                break;
            case 18:
                mDataList.add(getStickerMap(R.mipmap.rb1_thumb, R.mipmap.rb1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.rb2_thumb, R.mipmap.rb2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.rb3_thumb, R.mipmap.rb3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.rb4_thumb, R.mipmap.rb4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.rb5_thumb, R.mipmap.rb5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.rb6_thumb, R.mipmap.rb6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.rb7_thumb, R.mipmap.rb7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.rb8_thumb, R.mipmap.rb8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.rb9_thumb, R.mipmap.rb9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.rb10_thumb, R.mipmap.rb10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.rb11_thumb, R.mipmap.rb11, categoryId));
                mDataList.add(getStickerMap(R.mipmap.rb12_thumb, R.mipmap.rb12, categoryId));
                break;
            case 19:
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker1_thumb, R.mipmap.thanksgiving_sticker1, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker2_thumb, R.mipmap.thanksgiving_sticker2, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker3_thumb, R.mipmap.thanksgiving_sticker3, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker4_thumb, R.mipmap.thanksgiving_sticker4, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker5_thumb, R.mipmap.thanksgiving_sticker5, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker6_thumb, R.mipmap.thanksgiving_sticker6, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker7_thumb, R.mipmap.thanksgiving_sticker7, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker8_thumb, R.mipmap.thanksgiving_sticker8, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker9_thumb, R.mipmap.thanksgiving_sticker9, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker10_thumb, R.mipmap.thanksgiving_sticker10, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker11_thumb, R.mipmap.thanksgiving_sticker11, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker12_thumb, R.mipmap.thanksgiving_sticker12, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker13_thumb, R.mipmap.thanksgiving_sticker13, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker14_thumb, R.mipmap.thanksgiving_sticker14, categoryId));
                mDataList.add(getStickerMap(R.mipmap.thanksgiving_sticker15_thumb, R.mipmap.thanksgiving_sticker15, categoryId));
            // Category 19 runs on into default, which only breaks, so the result is the same as an
            // explicit break after it.
            default:
                break;
        }

        // Each page gets its own grid instance, since the pager holds one view per page.
        final MyGridView gridview = (MyGridView) LayoutInflater.from(context).inflate(R.layout.gridview_sticker, null);
        // The same key names the bound column in the from array and the sticker id stored by
        // getStickerMap.
        String Key_Sticker = "Key_Sticker";
        // The list, the cell layout, the from/to binding to sticker_view and the grid itself go to
        // the GridAdapter superclass. getView below does its own binding from the list set by
        // setData.
        gridAdapter = new MyGridAdapter(parentActivity, mDataList, R.layout.item_sticker_grid, new String[]
                {
                        Key_Sticker
                }, new int[]
                {
                        R.id.sticker_view
                }, gridview);

        // getView reads the adapter's own data field, not the list handed to the superclass. This
        // call therefore has to come before the grid is shown, or getView would meet a null list.
        gridAdapter.setData(mDataList);
        // The grid gets its adapter before it is added to gridViewList, so a page the pager shows
        // always has cells to draw.
        gridview.setAdapter(gridAdapter);//填入适配器（显示）

        // Both gaps use the app-wide GRID_SEP constant.
        gridview.setHorizontalSpacing(SystemConstant.GRID_SEP);
        gridview.setVerticalSpacing(SystemConstant.GRID_SEP);
        // Example: the 95 emoji entries of page 0 lay out as 32 rows, with the last row holding
        // two cells.
        gridview.setNumColumns(3);
        // A transparent selector removes the highlight the grid would draw behind a pressed cell.
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Appended last, so when initPagerData calls the pages in order, the grid's index in the
        // list equals its categoryId.
        gridViewList.add(gridview);
    }

    /**
     * Builds the grids first, then the category strip. The strip's click listener uses the tapped
     * position directly as the page index, so the cover order here must match the grid order in
     * initPagerData.
     */
    private void initView(Context context) {
        initPagerData(context);
        // Each cover entry's categoryId equals its position, from 0 to 19, giving the pager twenty
        // pages through getCount.
        patternCategoryData = new ArrayList<HashMap<String, Object>>();
        patternCategoryData.add(getCategoryMap(R.mipmap.emoji_cover_thumb, 0));
        patternCategoryData.add(getCategoryMap(R.mipmap.cover_thumb_overlay, 1));
        patternCategoryData.add(getCategoryMap(R.mipmap.cover_thumb, 2));
        patternCategoryData.add(getCategoryMap(R.mipmap.c_christmas_p_v1_cover_02_thumb, 3));
        patternCategoryData.add(getCategoryMap(R.mipmap.c_christmas_p_v1_cover_01_thumb, 4));
        patternCategoryData.add(getCategoryMap(R.mipmap.xmas_sketches, 5));
        patternCategoryData.add(getCategoryMap(R.mipmap.new_year, 6));
        patternCategoryData.add(getCategoryMap(R.mipmap.colorful_basic_free, 7));
        patternCategoryData.add(getCategoryMap(R.mipmap.quotes_free, 8));
        patternCategoryData.add(getCategoryMap(R.mipmap.basic_free, 9));
        patternCategoryData.add(getCategoryMap(R.mipmap.c, 10));
        patternCategoryData.add(getCategoryMap(R.mipmap.line_free, 11));
        patternCategoryData.add(getCategoryMap(R.mipmap.love, 12));
        patternCategoryData.add(getCategoryMap(R.mipmap.words, 13));
        patternCategoryData.add(getCategoryMap(R.mipmap.d, 14));
        patternCategoryData.add(getCategoryMap(R.mipmap.popular_words, 15));
        patternCategoryData.add(getCategoryMap(R.mipmap.outdoor, 16));
        patternCategoryData.add(getCategoryMap(R.mipmap.cartoon, 17));
        patternCategoryData.add(getCategoryMap(R.mipmap.japanese_style, 18));
        patternCategoryData.add(getCategoryMap(R.mipmap.thanksgiving, 19));
        //初始化titleListview
        listViewRecycler = (RecyclerView) contentView.findViewById(R.id.horizontal_listview);

        // A horizontal layout lets the strip scroll sideways in step with the pager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listViewRecycler.setLayoutManager(layoutManager);

        // Key_Category maps to frame_view through the superclass binding. layout_frame is also
        // looked up in onBindViewHolder as the container that moves when a category is selected.
        categoryAdapter = new CategoryAdapter(parentActivity, patternCategoryData, R.layout.item_sticker_frame, new String[]
                {
                        "Key_Category"
                }, new int[]
                {
                        R.id.frame_view, R.id.layout_frame
                });
        // The constructor has already filled both boolean maps, so the first bind can read them.
        listViewRecycler.setAdapter(categoryAdapter);
        // The hide view returns the editor to its main toolbar through onClick.
        contentView.findViewById(R.id.hide_view).setOnClickListener(this);
        // Has to be assigned here, before any showShopBar call, because showShopBar sets this
        // view's visibility on every path.
        goStickerStore = (RelativeLayout) contentView.findViewById(R.id.go_stickerstore);
        goStickerStore.setOnClickListener(this);
    }

    /**
     * Builds one grid entry. Key_Sticker_Thumbnail is the drawable decoded for the cell,
     * Key_Sticker is the id sent to the editor on a tap, and Key_CategoryId is the page it belongs
     * to. The ids are boxed as Integer, and getView unboxes them with casts, so another value type
     * under these keys would fail there.
     */
    private HashMap<String, Object> getStickerMap(int resId, int StickerId, int categoryId) {
        HashMap<String, Object> sticker = new HashMap<String, Object>();
        sticker.put("Key_Sticker_Thumbnail", resId);
        sticker.put("Key_Sticker", StickerId);
        sticker.put("Key_CategoryId", categoryId);
        return sticker;
    }

    /**
     * Builds one strip entry. Key_Category is the cover drawable bound by the adapter, and
     * Key_CategoryId is the page index, which is stored in the cell's tag array.
     */
    private HashMap<String, Object> getCategoryMap(int resId, int categoryId) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("Key_Category", resId);
        item.put("Key_CategoryId", categoryId);
        return item;
    }

    /**
     * Only the hide view has a case here. It asks the editor to show its main toolbar, which hands
     * control away from the sticker panel.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.hide_view:
                ((SvgMainEditorActivity) parentActivity).showMainToolBar();
        }
    }

    /**
     * Binds the category strip. It moves the cell of the selected category 20 pixels down and
     * back, using the fragment's two boolean maps to decide which cells animate and which are
     * already in place.
     */
    class CategoryAdapter extends GalleryAdapter {
        Context mContext = null;

        /**
         * Both maps get a false entry for every position from 0 to size minus 1. The get calls in
         * onBindViewHolder therefore never unbox a missing value for a position within the data.
         */
        public CategoryAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            mContext = context;
            for (int i = 0; i < data.size(); i++) {
                booleanMap.put(i, Boolean.valueOf(false));
            }
            for (int i = 0; i < data.size(); i++) {
                booleanMap2.put(i, Boolean.valueOf(false));
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The superclass binds the cover image. This method then adds the selection movement
            // and the click tag.
            super.onBindViewHolder(holder, position);
            HashMap<String, Object> item = mData.get(position);
            // A holder marked this way is not returned to the pool for reuse. A cell that has been
            // moved down is therefore never handed, still moved, to a different position.
            holder.setIsRecyclable(false);

            View view = (View) holder.getChildView().get(R.id.layout_frame);
            // Both animators set translationY between view.getY() and view.getY() plus 20, over
            // 300 ms. animator moves the cell down, and animator2 moves it back by the same
            // distance.
            animator = ObjectAnimator.ofFloat(view, "translationY", view.getY(), view.getY() + 20);
            animator.setDuration(300);

            animator2 = ObjectAnimator.ofFloat(view, "translationY", view.getY() + 20, view.getY());
            animator2.setDuration(300);

            // There are four cases, keyed on whether this position is selected and on the two
            // flags. Example: going from page 0 to page 3. Position 3 has booleanMap false, so it
            // drops and both of its flags become true. Position 0 has booleanMap2 true, so it
            // rises and that flag becomes false. A later rebind of position 3 while it is still
            // selected takes the padding branch instead of animating again.
            if (position == categoryIndex) {
                if (!booleanMap.get(position))
                {
                    animator.start();
                    booleanMap.put(position, Boolean.valueOf(true));
                    booleanMap2.put(position, Boolean.valueOf(true));
                }
                else
                {
                    // On a rebind of the cell that is already selected, a 20 pixel top padding
                    // keeps it shown lower without replaying the drop.
                    view.setPadding(0, 20, 0, 0);
                }
            } else {
                // Only a cell that dropped earlier runs the return animation. An unselected cell
                // that never dropped is left where it is.
                if (booleanMap2.get(position))
                {
                    animator2.start();
                    booleanMap2.put(position, Boolean.valueOf(false));
                }

                // Cleared on every unselected bind, so the next time this position is selected it
                // animates again.
                booleanMap.put(position, Boolean.valueOf(false));
            }
            // The tag holds the position at index 0 and the categoryId at index 1. The strip's
            // click listener reads index 0.
            view.setTag(new Object[]
                    {
                            Integer.valueOf(position), item.get("Key_CategoryId")
                    });
            // The same listener object serves every cell. It tells cells apart only by this tag.
            view.setOnClickListener(categoryItemClickListener);
        }
        /**
         * Returns the superclass's mData list, the one onBindViewHolder reads entries from.
         */
        public ArrayList<HashMap<String, Object>> getData() {
            return mData;
        }
    }

    /*
    * PagerAdapter
    */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows patternCategoryData. gridViewList must hold at least as many
            // grids, or instantiateItem indexes past its end.
            return patternCategoryData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt grid for this position, then returns that grid itself as the page
            // key. isViewFromObject compares that key by identity.
            container.addView(gridViewList.get(position));
            return gridViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the grid from the pager but leaves it in gridViewList. The same grid, with
            // its adapter, comes back when the page is shown again.
            container.removeView(gridViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself as its key.
            return arg0 == arg1;
        }
    }

    /**
     * Turns a tap on a strip cell into a page change. A tap on the category that is already
     * current does nothing. Otherwise categoryIndex is set first, and setCurrentItem then makes
     * the pager report onPageSelected. That handler rebinds the strip, scrolls it, rechecks the
     * store bar and picks the page font.
     */
    OnClickListener categoryItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Object[] obj = (Object[]) v.getTag();
            // Cells bound by onBindViewHolder always carry this tag. The check only covers a view
            // clicked without one.
            if (obj != null) {
                // The position was stored as an Integer, so parsing its string form gives back the
                // same number.
                int category = Integer.parseInt(obj[0].toString());
                if (categoryIndex != category) {
                    categoryIndex = category;
                    // Animates the pager to the tapped page. The drop and return of the strip
                    // cells follow from onPageSelected, not from this listener.
                    viewpager.setCurrentItem(categoryIndex);
                }
            }
        }
    };

    /**
     * GridAdapter
     */
    class MyGridAdapter extends GridAdapter {
        /**
         * Kept from the constructor's context. getView decodes thumbnails with its resources,
         * while cells are inflated from parentActivity.
         */
        Context mContext = null;
        /**
         * Passes the list and the binding to GridAdapter. getView does not read that copy; it
         * reads the data field set through setData.
         */
        public MyGridAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, GridView gridView) {
            super(context, data, resource, from, to, gridView);
            mContext = context;
        }

        /**
         * The list getView reads. It stays null until setData is called.
         */
        private ArrayList<HashMap<String, Object>> data;

        /**
         * Reuses the cell and its ViewHolder when convertView is given; otherwise it inflates
         * item_sticker_grid and stores a new holder in the tag. The thumbnail comes from
         * tempThumbnailList while its soft reference still holds a bitmap, and is decoded
         * otherwise. A new click listener is set on every call, capturing this position's sticker
         * id, so a reused cell never sends the id of the position it showed before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(parentActivity, R.layout.item_sticker_grid, null);
                viewHolder = new ViewHolder();
                viewHolder.stickerView = (ImageView) convertView.findViewById(R.id.sticker_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Position indexes the list given to setData, so it has to be within that list's size.
            HashMap<String, Object> resid = data.get(position);
            final int resource_bg = (Integer) resid.get("Key_Sticker_Thumbnail");
            final int sticker = (Integer) resid.get("Key_Sticker");
            Bitmap bitmap;

            // Example: the first time emoji_1 is shown, there is no entry, so it is decoded and
            // cached under its id. When a cell shows it again, the cached bitmap is reused, unless
            // the collector has cleared the soft reference, in which case it is decoded afresh and
            // the entry is replaced.
            SoftReference<Bitmap> sr = tempThumbnailList.get(String.valueOf(resource_bg));
            if (sr == null || sr.get() == null) {
                // Decoded through BitmapTool with 200 and 200 as the size arguments.
                bitmap = BitmapTool.decodeResource(mContext.getResources(), resource_bg, 200, 200);
                tempThumbnailList.put(String.valueOf(resource_bg), new SoftReference<Bitmap>(bitmap));

            } else {
                bitmap = sr.get();
            }
            // Cached and freshly decoded bitmaps reach the cell the same way, so the cell cannot
            // tell which path produced its image.
            viewHolder.stickerView.setImageBitmap(bitmap);

            viewHolder.stickerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On a locked page, the store bar shakes and the tap goes no further. isResume
                    // is left unchanged, and the main toolbar is not shown.
                    if (!isFree) {
                        Animation shake = AnimationUtils.loadAnimation(parentActivity, R.anim.shake);
                        goStickerStore.startAnimation(shake);
                        return;
                    }
                    if (isResume) {
                        // Cleared before the editor is called, so every later tap until the next
                        // onResume takes the reset branch below.
                        isResume = false;
                        // An id takes the SVG path when the page has a font, or when its resource
                        // type is not mipmap, as with the R.string ids in the SVG categories; a
                        // mipmap id on a page with no font adds a bitmap sticker. The type name is
                        // looked up on every click rather than stored in the entry.
                        if (ttfName != null || !getResources().getResourceTypeName(sticker).equals("mipmap"))
                            ((SvgMainEditorActivity) parentActivity).addSvgSticker(sticker, ttfName);
                        else
                            ((SvgMainEditorActivity) parentActivity).addImageSticker(sticker);
                    } else {
                        // The reverse of the add test. A mipmap id on a page with no font resets
                        // the bitmap sticker, and anything else resets the SVG sticker with the
                        // page's font name.
                        if (ttfName == null && getResources().getResourceTypeName(sticker).equals("mipmap")) {
                            ((SvgMainEditorActivity) parentActivity).resetImageSticker(sticker);
                        } else
                            ((SvgMainEditorActivity) parentActivity).resetSvgSticker(sticker, ttfName);
                    }
                    ((SvgMainEditorActivity) parentActivity).showMainToolBar();
                }

            });
            return convertView;
        }

        /**
         * Returns the list set by setData, which is the list getView reads.
         */
        public ArrayList<HashMap<String, Object>> getData() {
            return data;
        }

        /**
         * Replaces the list getView reads. The grid is not told to redraw here, so a call after
         * the grid is shown only takes effect on the next layout.
         */
        public void setData(ArrayList<HashMap<String, Object>> data) {
            this.data = data;
        }

        /**
         * Holds the cell's ImageView, so reused cells skip the findViewById lookup.
         */
        public class ViewHolder {
            ImageView stickerView;

        }
    }

    /**
     * Decides whether the current page is locked, then shows or hides the store bar. isFree, which
     * every grid tap reads, follows the bar's visibility. The purchased items come back as one
     * string, and each product is tested with contains.
     */
    private void showShopBar() {
        // Read from the preferences singleton on every call, so a purchase stored elsewhere is
        // picked up the next time the page changes or the fragment resumes.
        String paiditem = PhotoCollageSPF.getInstance().getPaidItem();
        // isPaid is true on page 2 when neither SKU nor SKU_CHRISTMAS appears in the string, and
        // on page 0 when neither SKU nor SKU_HOLIDAY_PARTY appears. Every other combination gives
        // false.
        if (!paiditem.contains(PhotoCollageIAPUtils.SKU) && !paiditem.contains(PhotoCollageIAPUtils.SKU_CHRISTMAS) && categoryIndex == 2)
            isPaid = true;
        else if (!paiditem.contains(PhotoCollageIAPUtils.SKU) && !paiditem.contains(PhotoCollageIAPUtils.SKU_HOLIDAY_PARTY) && categoryIndex == 0)
            isPaid = true;
        else
            isPaid = false;

        // Only pages 2 and 4 can show the bar. Traced through both checks: page 2 without those
        // purchases shows the bar and sets isFree false. Page 0 gets isPaid true but falls to the
        // last else, so the bar is hidden. Page 4 never gets isPaid true, so its bar is hidden as
        // well.
        if (categoryIndex == 2 || categoryIndex == 4) {
            if (isPaid) {
                // While the bar is visible, isFree goes false, and grid taps shake the bar instead
                // of reaching the editor.
                goStickerStore.setVisibility(View.VISIBLE);
                if (goStickerStore.getVisibility() == View.VISIBLE)
                    isFree = false;
            } else {
                // With a purchase on record, the bar is hidden and taps on this page reach the
                // editor.
                goStickerStore.setVisibility(View.GONE);
                isFree = true;
            }
        } else {
            // Every page other than 2 and 4 hides the bar and lets taps through. This also clears
            // a lock left over from page 2 when the user moves away from it.
            goStickerStore.setVisibility(View.GONE);
            isFree = true;
        }
    }
}
