/*
 * Hosts the collage editor: onCreate reads the intent, then loads either a normal template chosen
 * by ratio (parsing its asset .svg on demand) or a magazine template read from a plist and cached
 * in PhotoCollageApp; in free style it hides the SvgView and decodes the chosen photos into
 * stickers on the StickerView. Tool panels are fragments swapped into one child container by
 * showToolView, which records the fragment in ToolbarAnimationListener; showMainToolBar plays the
 * hide animation, and that listener removes the fragment when it ends. Filters, frames and
 * backgrounds go to svgView for templates and to addViewLayout (the selected sticker, or all
 * stickers) in free style, and they set flags that saving reads later. Saving renders a bitmap on
 * a worker thread and reports back through saveHandler, which opens SavedActivity on success. The
 * data loaders must size things before initView runs, and the toolbar animations are built by
 * initAnim on the first onResume.
 */
package com.tallania.photocollage.ui.control;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.HuaweiAnalyticsTools;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.constants.MagazineConstants;
import com.tallania.photocollage.svg.SvgEntity;
import com.tallania.photocollage.svg.SvgParseUtil;
import com.tallania.photocollage.svg.SvgPathWrapper;
import com.tallania.photocollage.tools.BitmapTool;
import com.tallania.photocollage.tools.PhotoCollageIAPUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.tools.ShareToBaseAction;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.control.fragment.BackgroundToolFragment;
import com.tallania.photocollage.ui.control.fragment.BuyFeatureFragment;
import com.tallania.photocollage.ui.control.fragment.CropFragment;
import com.tallania.photocollage.ui.control.fragment.FilterToolFragment;
import com.tallania.photocollage.ui.control.fragment.GiftFeatureFragment;
import com.tallania.photocollage.ui.control.fragment.MainToolFragment;
import com.tallania.photocollage.ui.control.fragment.PictureFrameToolFragment;
import com.tallania.photocollage.ui.control.fragment.RatioFragment;
import com.tallania.photocollage.ui.control.fragment.RotateToolFragment;
import com.tallania.photocollage.ui.control.fragment.StickerBackgroundToolFragment;
import com.tallania.photocollage.ui.control.fragment.StickerOnlineFragment;
import com.tallania.photocollage.ui.control.fragment.TextToolFragment;
import com.tallania.photocollage.ui.view.CropView;
import com.tallania.photocollage.ui.view.PathView;
import com.tallania.photocollage.ui.view.StickerItem;
import com.tallania.photocollage.ui.view.StickerView;
import com.tallania.photocollage.ui.view.SvgView;
import com.tallania.photocollage.ui.view.widget.comboseekbar.StickerItemBgAttribute;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SvgMainEditorActivity extends BaseActivity {

    /**
     * Static fields are shared by every instance.
     */
    public static boolean isStickBg;
    /**
     * Set true by showMaskToolBar and cleared by showMainToolBar; while it is true, canvas taps
     * stop sending the user back to the main toolbar and the back key is passed to
     * stickerToolFragment.
     */
    public static boolean isStickerFramgment;
    /**
     * Set true by showMaskToolBar; showMainToolBar returns early while it stays true, and clears
     * it only once no sticker is selected.
     */
    public static boolean isStickerVisible;
    /**
     * Built in initOthers on the UI thread, so its handleMessage runs there;
     * captureScreenAndSave's worker thread sends 202 on failure and 201 on success.
     */
    private Handler saveHandler;

    private RelativeLayout contentView;
    /*********************
     * view
     ***********************/
    private SvgView svgView;
    private ImageView imageView;
    private TextView ratioTextView;
    private RelativeLayout cropRelativeLayout;
    private StickerView addViewLayout;
    private RelativeLayout rootParentLayout;
    private ImageView backgroundPhotoImage;
    private CropView cropView;
    /**
     * Photo paths for free style; index 0 is the source for the background photo and the photo
     * wall, and the background pickers insert their result at index 0.
     */
    ArrayList<String> imagePathList;
    /**
     * Created by initAnim; its newFragment field is how the rest of the class knows which tool
     * fragment is in the child container.
     */
    private ToolbarAnimationListener bottomToolBarAnimListener;


    private View pictureFrameView;
    /**
     * Full-size layers behind the content; they are resized together with contentView, and in the
     * shown code only imageView1 receives the repeated pattern bitmap.
     */
    private ImageView imageView1, imageView2, imageView3, imageView4;
    private FrameLayout childToolbarContainer;
    private View editorSvgViewLayout;
    private Animation topToolbarHideAnim;
    private Animation topToolbarShowAnim;
    private Animation bottomToolbarHideAnim;
    private Animation svgTemplateAnimShow;
    private Animation svgTemplateAnimHide;
    private Animation freeToolsShowAnimation, freeToolsHideAnimation;
    private View titleToolLayout;
    private View mainToolViewLayout;
    private LinearLayout freephotoToolsLayout;

    private View svgTemplateContainer;
    private RelativeLayout giftfeatureLayout;
    private RelativeLayout backgroundgiftlayout;
    private RecyclerView templateListView;
    /**
     * Created in initSvgTemplateList, so it stays null in magazine mode, which never calls that
     * method.
     */
    private SvgTemplateAdapter templateAdapter;
    private ImageButton svgToolView;
    private ShareToBaseAction shareToAction;
    private AlertDialog alertDialog;

    private LinearLayout saveProgressLayout;
    StickerOnlineFragment stickerToolFragment;
    CropFragment cropFragment;
    private RelativeLayout goStickerStore;


    /********************
     * fragment
     ***********************/
    private Fragment freePhotoFragment;
    private MainToolFragment mainToolFragment;
    private TextToolFragment textToolFragment;
    private BackgroundToolFragment backgroundToolFragment;
    private FilterToolFragment filterToolFragment;
    private RatioFragment ratioFragment;
    private PictureFrameToolFragment pictureFrameToolFragment;

    private BuyFeatureFragment buyFeatureFragment;
    private GiftFeatureFragment giftFeatureFragment;
    private FragmentManager fragmentManage;


    private GiftFeatureFragment backgroundgiftFeatureFragment;
    private RotateToolFragment rotateToolFragment;
    private StickerBackgroundToolFragment stickerBackgroundToolFragment;

    /**
     * The template being edited; the save path passes it to BitmapTool, and the magazine text
     * results write alignment into it.
     */
    private SvgEntity svgEntity;
    private ArrayList<SvgEntity> templateList;
    private InputMethodManager imm;
    private boolean isFreeTools = false;

    private String stickername;

    private RippleView cropRippleview, filterRippleview, adjustRippleview, mirrrorRippleview, flatRippleview;
    private String backgroundImageFile;
    private int photoWallResId;
    private boolean adsShow;


    /**
     * Handles the popup shown over a filled cell, and every item ends by closing the popup. Filter
     * and rotate set itemEffect, so the tool acts on that cell only. Exchange sets exchangeView,
     * and the next tap on svg_view swaps the bitmaps of the tapped cell and popMenuPathView.
     */
    View.OnClickListener popMenuItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.menu_replace_view:
                    selectPhoto(1);
                    break;
                case R.id.menu_filter_view:

                    itemEffect = true;

                    // Uses the tapped cell's thumbnail as the filter preview sample; if it has
                    // none, the previous sample is kept.
                    if (svgView.getPointView() != null) {
                        if (svgView.getPointView().getThumbnailBmp() != null)
                            filterSampleBmp = svgView.getPointView().getThumbnailBmp();
                    }


                    showFilterToolBar();
                    break;
                case R.id.menu_rotate_view:
                    itemEffect = true;
                    showRotateToolBar();
                    break;
                case R.id.menu_exchange_view:
                    exchangeView = true;
                    svgView.showIndex();
                    break;
                case R.id.menu_delete_view:
                    if (svgView.getPointView() != null) {
                        svgView.getPointView().deleteBitmap();
                    }
                    // Deleting may leave every cell empty, so the filter button state is
                    // recomputed.
                    changeFilterStatus();
                    break;
                default:
                    break;
            }
            closePopMenu();
        }
    };

    /**
     * Target size for decoding photos and stickers; dstHeight stays 0 until onCreate derives it
     * from the screen aspect.
     */
    private int dstWidth = 400;
    private int dstHeight = 0;
    private PopupWindow menuWindow;


    /**
     * Frame drawable id used at save time; 0 means no frame, which doPictureFrameEffect shows by
     * hiding pictureFrameView.
     */
    private int backgroundFrameId = 0;

    /**
     * Set by changeHeigthWidthByScale and consumed by showMainToolBar, which then redraws the
     * background photo at the new size.
     */
    private boolean isChangeRatio = false;
    /**
     * True until the ratio changes; while it and isPhoto are set, every showMainToolBar call
     * redraws the background photo, because showRatioToolBar clears that image.
     */
    private boolean isWidthHeightNotChange = true;

    private boolean isBackgroundColor;
    private boolean isBackgroundPattern;

    /**
     * The flurry fields are set to 1 (or to the chosen id) once the matching edit is made.
     */
    private int flurryBgColorChanged;
    private String flurrySelectBgColor;

    private int flurryFilterApplied, flurryTextApplied, flurryStickerApplied, flurryFrameApplied;

    private int patternRes;
    private int windowHeigth;
    private int windowWidth;

    private int photoResId;
    private int photoOpacity;

    private boolean isPhotoWall = false;
    private int backgroundResId;
    private boolean isPhoto;
    private boolean isBackgroundPure;

    /**
     * Photo-wall bitmaps keyed by image path; entries are soft references, so each read checks
     * get() for a cleared value before use.
     */
    private HashMap<String, SoftReference<Bitmap>> photoWallHashmap = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * -1 means no photo wall is active; changeHeigthWidthByScale reapplies the wall only when it
     * holds a real density.
     */
    private int photoWallDensity = -1;
    private int backgroundDensity = -1;

    /**
     * Background-photo bitmaps keyed by image path, held the same way as photoWallHashmap.
     */
    private HashMap<String, SoftReference<Bitmap>> photoHashmap = new HashMap<String, SoftReference<Bitmap>>();
    private int backgroundRadius;
    private boolean isMagazineBackgroundColor = false;
    /**
     * Pattern and gradient background bitmaps keyed by drawable resource id, so choosing the same
     * resource again reuses the decoded bitmap.
     */
    HashMap<Integer, SoftReference<Bitmap>> backgroundhashMap = new HashMap<Integer, SoftReference<Bitmap>>();

    private boolean isMagazine;
    private boolean isFreePhoto;
    private boolean isSaved = false;
    private boolean isFirst = true;
    private boolean childToolShowed = false;
    private boolean exchangeView = false;
    /**
     * Lock flags mirrored from PhotoCollageSPF; initSvgTemplateList loads them and onResume
     * refreshes them after a purchase or gift.
     */
    private boolean payItemLocked = true;
    private boolean giftItemLocked = true;
    private boolean payStoreItemLocked;

    /**
     * True while a filter or rotate tool was opened from the popup for one cell; doFilterEffect
     * passes its negation to svgView, so false means the whole collage. showMainToolBar resets it.
     */
    private boolean itemEffect = false;
    private LayoutInflater layoutInflater;
    private int flurryTemplateChanged;
    private boolean showFrameTool = false;
    /**
     * The tag on each mask view is its adapter position (set in onBindViewHolder). Clicking stores
     * that position, rebinds so the selection mark moves, and, outside magazine mode, loads the
     * template at that position.
     */
    View.OnClickListener templateItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null) {
                int _index = Integer.parseInt(obj.toString());
                selectedSvgIndex = _index;
                templateAdapter.notifyDataSetChanged();
                if (!isMagazine) {
                    initSvgNormalTemplateList(_index);
                }

                flurryTemplateChanged = 1;
            }
        }
    };


    /**
     * Position in listData (the filtered list), not in templateList; -1 means none is marked.
     */
    private int selectedSvgIndex = -1;
    /**
     * Only the templates whose path count matches the current template, built by
     * initSvgTemplateList.
     */
    private ArrayList<SvgEntity> listData = new ArrayList<SvgEntity>();
    private int index;
    private int position;
    private String magazineType;
    private String magazineTemplateName;
    private String svgRatio;
    private int normalItemColor;
    private int paidItemColor;
    private int contentHeight;
    private int contentWidth;
    private int itemLayoutHeight;
    private int itemLayoutWidth;
    private int itemSvgHeight;
    private int itemSvgWidth;
    private float tempWidth;
    private float tempHeight;
    /**
     * Toggles on each showStickerBackgroundToolBar call: odd calls open the tool and even calls
     * return to the main toolbar.
     */
    private boolean isOpen = false;
    /**
     * Starts at 60 and is replaced by the measured title bar height whenever the bar has been laid
     * out.
     */
    private int titleToolHeight = 60;
    private Handler handler = new Handler();
    /**
     * False only after doFilterEffect picks a locked paid filter; showMainToolBar then reapplies
     * filter -1, so the preview does not stay after leaving the tool.
     */
    private boolean isFree = true;

    /**
     * Glide clears its memory cache on the calling thread but needs a background thread for the
     * disk cache, hence the separate thread for clearDiskCache.
     */
    private void clearCacheGlide() {
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(SvgMainEditorActivity.this).clearDiskCache();
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.svg_view);
        try {
            Intent intent1 = getIntent();
            index = intent1.getIntExtra("svg_index", 0);
            svgRatio = intent1.getStringExtra("svg_ratio");
            isFreePhoto = intent1.getBooleanExtra("svg_free_style", false);
            isMagazine = intent1.getBooleanExtra("svg_is_magazine", false);
            position = intent1.getIntExtra("svg_position", 0);
            magazineType = intent1.getStringExtra("svg_magazine_type");
            magazineTemplateName = intent1.getStringExtra("svg_template_name");
            // The template strip item is 60dp tall, with an 8dp margin above and below; at density
            // 3 this gives 180 - 48 = 132 px for the thumbnail.
            itemLayoutHeight = Utils.dip2px(this, 60);
            itemSvgHeight = itemLayoutHeight - 2 * Utils.dip2px(this, 8);
            contentWidth = Utils.getDeviceWidth(this);
            // An image shared in through EXTRA_STREAM forces square free style; its resolved path
            // is appended to the photo list below.
            if (getIntent().getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                svgRatio = "square";
                isFreePhoto = true;
                shareImageString = BitmapTool.getRealPathFromUri(this, (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));

            }
            if (isMagazine) {
                initMagazineSvgData();
            } else {

                initNormalSvgData();
            }
            initView();
            initOthers();
            showMainToolBar();
            windowHeigth = Utils.getDeviceHeight(this);
            windowWidth = Utils.getDeviceWidth(this);
            // The decode height keeps the screen's aspect ratio: on a 1080x1920 screen, 400 * 1920
            // / 1080 = 711 in integer arithmetic.
            if (dstHeight == 0)
                dstHeight = dstWidth * windowHeigth / windowWidth;

            // Free style uses no template cells, so svgView is hidden and each photo becomes a
            // sticker.
            if (isFreePhoto) {
                svgView.setVisibility(View.GONE);
                if (getIntent().getStringArrayListExtra("imagePath") != null) {
                    imagePathList = getIntent().getStringArrayListExtra("imagePath");
                } else {
                    imagePathList = new ArrayList<String>();
                }
                if (!TextUtils.isEmpty(shareImageString)) {
                    imagePathList.add(shareImageString);
                }

                for (int i = 0; i < imagePathList.size(); i++) {
                    Bitmap bitmap = BitmapTool.decodeFile(imagePathList.get(i), dstWidth, dstHeight);
                    // (Math.random() + 9) * 40 gives an offset from 360 up to almost 400 px, so
                    // photos added together do not land exactly on top of each other.
                    addViewLayout.addBitImage2(bitmap, contentWidth, (int) ((Math.random() + 9) * 40), imagePathList.get(i));
                }

            }

            HuaweiAnalyticsTools.INSTANCE.useFunction();
        } catch (Exception e) {
            finish();
        }

    }

    private void initOthers() {
        adsShow = PhotoCollageSPF.getInstance().getADSShow();
        adsShow = false;
        if (adsShow) {
            initGoogleAdView();
        }

        // Created here on the UI thread; the save thread posts its outcome to it because only this
        // thread may change the views.
        saveHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                try {
                    final Message message = msg;
                    // 202 marks a failed save: restore the cell outlines, hide the progress view,
                    // allow saving again and show a toast. Any other code counts as success.
                    if (message.what == 202) {
                        svgView.showDashLine();
                        isSaved = false;
                        saveProgressLayout.setVisibility(View.GONE);
                        Utils.showToast(SvgMainEditorActivity.this, getString(R.string.save_failure));
                        changeRightTitleStatus(true);
                    } else {
                        isSaved = false;
                        // A successful save clears isSaved so the back key works again, then moves
                        // to SavedActivity and closes this editor.
                        if (!rootParentLayout.isClickable()) {
                            rootParentLayout.setClickable(true);
                        }
                        saveProgressLayout.setVisibility(View.GONE);
                        svgView.showDashLine();
                        adsShow = false;
                        if (adsShow) {
                            Intent intent2earch = new Intent();
                            intent2earch.setClass(SvgMainEditorActivity.this, SavedActivity.class);
                            startActivity(intent2earch);
                        } else {
                            Intent intentSerach = new Intent();
                            intentSerach.setClass(SvgMainEditorActivity.this, SavedActivity.class);
                            startActivity(intentSerach);
                        }

                        finish();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Chooses the template list and sizes by ratio. For 4:3 with a 132 px thumbnail height,
     * itemSvgWidth = 132 * 4 / 3 = 176; for contentWidth 1080, contentHeight = 1080 * 3 / 4 = 810.
     * For 4:5: 132 * 4 / 5 = 105 and 1080 * 5 / 4 = 1350.
     */
    private void initNormalSvgData() {

        if ("square".equals(svgRatio)) {
            showFrameTool = true;
            templateList = PhotoCollageApp.getInstance().getSquareSvgTemplate();
            itemSvgWidth = itemSvgHeight;
            contentHeight = contentWidth;
            itemLayoutWidth = itemSvgWidth + 2 * Utils.dip2px(this, 8);
        } else if ("4:3".equals(svgRatio)) {
            templateList = PhotoCollageApp.getInstance().getR4r3SvgTemplate();
            itemSvgWidth = itemSvgHeight * 4 / 3;
            contentHeight = contentWidth * 3 / 4;
            itemLayoutWidth = itemSvgWidth + 2 * Utils.dip2px(this, 8);
        } else if ("4:5".equals(svgRatio)) {
            templateList = PhotoCollageApp.getInstance().getR4r5SvgTemplate();
            itemSvgWidth = itemSvgHeight * 4 / 5;
            contentHeight = contentWidth * 5 / 4;
            itemLayoutWidth = itemSvgWidth + 2 * Utils.dip2px(this, 8);
        } else {
            finish(false);
            return;
        }


        // Template mode with no loaded templates sends the user to WelcomeActivity; free style
        // does not need a template.
        if (!isFreePhoto && (templateList == null || templateList.size() == 0)) {
            Intent splashActivityIntent = new Intent();
            splashActivityIntent.setClass(SvgMainEditorActivity.this, WelcomeActivity.class);
            startActivity(splashActivityIntent);
            finish(false);

        }

        svgView = (SvgView) findViewById(R.id.svg_view);
        svgView.getLayoutParams().width = contentWidth;
        svgView.getLayoutParams().height = contentHeight;
        svgView.setOnClickListener(this);
        try {

            // The index comes from the intent; an out-of-range value raises
            // IndexOutOfBoundsException, which is handled below.
            svgEntity = templateList.get(index);

            // The asset "<templateName>.svg" is parsed into the entity only while the entity has
            // no paths yet.
            if (svgEntity.getSvgPathWrapperList() == null || svgEntity.getSvgPathWrapperList().size() <= 0) {
                InputStream is = null;
                try {
                    is = getAssets().open(svgEntity.getTemplateName() + ".svg");
                    SvgParseUtil.parseSvgNormal(is, svgEntity);
                } catch (Exception e) {
                } finally {
                    if (is != null)
                        is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            svgEntity = null;
        } catch (IndexOutOfBoundsException e) {
            // Free style needs no template, as in the check above.
            if (!isFreePhoto) {
                Intent splashActivityIntent = new Intent();
                splashActivityIntent.setClass(SvgMainEditorActivity.this, WelcomeActivity.class);
                startActivity(splashActivityIntent);
                finish(false);
            }
        }


        svgView.setSvg(svgEntity);

        if (svgEntity != null) {
            // The strip lists only templates with the same number of paths as this one; for
            // example, a 3-cell template offers only other 3-cell templates.
            initSvgTemplateList(svgEntity.getSvgPathWrapperList().size(), templateList, index);
        }

    }

    /**
     * Online magazines come from the app-private file "<name>.plist"; the others come from one
     * bundled plist that lists every normal magazine. Each path checks its PhotoCollageApp cache
     * first, keyed by template name.
     */
    private void initMagazineSvgData() {

        showFrameTool = true;

        if (magazineType.equalsIgnoreCase(MagazineConstants.MAGAZINE_TYPE_ONLINE)) {
            svgEntity = PhotoCollageApp.getInstance().getMagazineHolidayFromHashmap(magazineTemplateName);
            if (svgEntity == null) {
                PListXMLParser parser = new PListXMLParser();
                parser.setHandler(new PListXMLHandler());
                InputStream plistStream = null;
                try {
                    plistStream = this.openFileInput(magazineTemplateName + ".plist");
                    parser.parse(plistStream);
                    PListXMLHandler phandler = (PListXMLHandler) parser.getHandler();
                    Dict dict = (Dict) phandler.getPlist().getRootElement();
                    svgEntity = SvgParseUtil.parseMagazineSvgEntityFromDict(dict, magazineTemplateName);
                    PhotoCollageApp.getInstance().addMagazineHolidayToHashmap(magazineTemplateName, svgEntity);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    SvgParseUtil.closeQuietly(plistStream);
                }
            }
        } else {
            svgEntity = PhotoCollageApp.getInstance().getMagazineNormalFromHashmap(magazineTemplateName);
            if (svgEntity == null) {
                PListXMLParser parser = new PListXMLParser();
                parser.setHandler(new PListXMLHandler());
                InputStream plistStream = null;
                try {
                    plistStream = this.getAssets().open("magazines/" + "SVGMagazineTemplate.plist");
                    parser.parse(plistStream);
                    PListXMLHandler phandler = (PListXMLHandler) parser.getHandler();
                    Array array = (Array) phandler.getPlist().getRootElement();
                    ArrayList<SvgEntity> svgEntityList = SvgParseUtil.parseMagazineNormalSvgListFromArray(array);
                    // Every parsed entity is cached, not only the requested one, so opening any
                    // other normal magazine later skips the plist. The name match ignores case,
                    // and if several match, the last one wins.
                    for (SvgEntity svgEntity2 : svgEntityList) {
                        PhotoCollageApp.getInstance().addMagazineNormalToHashmap(svgEntity2.getTemplateName(), svgEntity2);
                        if (svgEntity2.getTemplateName().equalsIgnoreCase(magazineTemplateName)) {
                            svgEntity = svgEntity2;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    SvgParseUtil.closeQuietly(plistStream);
                }
            }

        }


        // Fits the template to the screen width unless that would be taller than the screen minus
        // 150dp. Example: a 600x900 template with contentWidth 1080 would be 1620 tall; at density
        // 3 on a 1920 px screen the cap is 1920 - 450 = 1470, so the size becomes 1470 tall and
        // 600 * (1470 / 900) = 980 wide.
        float itemHeight = svgEntity.getHeight();
        float itemWidth = svgEntity.getWidth();
        int magazineMaxHeight = Utils.getDeviceHeight(this) - Utils.dip2px(this, 150);
        if (itemHeight / itemWidth * contentWidth < magazineMaxHeight) {
            tempHeight = itemHeight / itemWidth * contentWidth;
            tempWidth = contentWidth;
        } else {
            tempHeight = magazineMaxHeight;
            // magazineMaxHeight is an int but itemHeight is a float, so this ratio is computed in
            // floating point and not truncated.
            tempWidth = itemWidth * (magazineMaxHeight / itemHeight);
        }

        contentHeight = (int) tempHeight;
        itemLayoutHeight = (int) tempHeight;
        itemSvgWidth = (int) tempWidth;
        itemLayoutWidth = (int) tempWidth;
        svgView = (SvgView) findViewById(R.id.svg_view);
        svgView.getLayoutParams().width = (int) tempWidth;
        svgView.getLayoutParams().height = (int) tempHeight;
        svgView.setOnClickListener(this);
        // The template stores its background colour as hex digits without '#', so the '#' is added
        // before parsing.
        if (svgEntity.getBackgroundColor() != null) {
            svgView.setBackgroundColor(Color.parseColor("#" + svgEntity.getBackgroundColor()));
        } else {
            svgView.setBackgroundColor(Color.WHITE);
        }

        svgView.setSvg(svgEntity);

    }

    /**
     * Adds the logo text and each stick-block text as path text along the first path of the
     * template; a null entity adds nothing.
     */
    private void addStickerBlock(SvgEntity svgEntity2) {
        if (svgEntity2 != null) {
            if (svgEntity2.getLogoConfig() != null) {
                this.addPathText(svgEntity2.getLogoConfig().logoName, svgEntity2.getLogoConfig().logoColor, ((SvgPathWrapper) svgEntity2.getSvgPathWrapperList().get(0)).getPath(), null);
            }
            if (svgEntity2.getStickBlockHmap() != null) {
                for (SvgEntity.StickBlock stickBlock : svgEntity2.getStickBlockHmap().values()) {
                    this.addPathText(stickBlock.text, stickBlock.textColor, ((SvgPathWrapper) svgEntity2.getSvgPathWrapperList().get(0)).getPath(), null);
                }
            }
        }

    }

    /**
     * Binds the views and listeners, then gives contentView, backgroundPhotoImage, imageView and
     * imageView1–4 the same size so the background layers stack exactly: the magazine fit size, or
     * contentWidth x contentHeight otherwise.
     */
    private void initView() {
        ratioTextView = (TextView) findViewById(R.id.ratio_textId);
        cropRelativeLayout = (RelativeLayout) findViewById(R.id.cropview_layout);
        backgroundPhotoImage = (ImageView) findViewById(R.id.background_photo_image);
        backImage = (ImageView) findViewById(R.id.back_btn);
        saveView = (TextView) findViewById(R.id.share_btn);
        cropView = (CropView) findViewById(R.id.cropView);

        cropRippleview = (RippleView) findViewById(R.id.free_tools_crop_rv);
        filterRippleview = (RippleView) findViewById(R.id.free_tools_filter_rv);
        adjustRippleview = (RippleView) findViewById(R.id.free_tools_frame_rv);
        mirrrorRippleview = (RippleView) findViewById(R.id.free_tools_mirror_horizontal_rv);
        flatRippleview = (RippleView) findViewById(R.id.free_tools_flat_rv);

        cropRippleview.setOnRippleCompleteListener(this);
        filterRippleview.setOnRippleCompleteListener(this);
        adjustRippleview.setOnRippleCompleteListener(this);
        mirrrorRippleview.setOnRippleCompleteListener(this);
        flatRippleview.setOnRippleCompleteListener(this);
        goStickerStore = (RelativeLayout) findViewById(R.id.online_go_stickerstore);
        goStickerStore.setOnClickListener(this);

        backgroundgiftlayout = (RelativeLayout) findViewById(R.id.background_gift_layout);
        imageView1 = (ImageView) findViewById(R.id.imageview1);
        imageView2 = (ImageView) findViewById(R.id.imageview2);
        imageView3 = (ImageView) findViewById(R.id.imageview3);
        imageView4 = (ImageView) findViewById(R.id.imageview4);
        saveProgressLayout = (LinearLayout) findViewById(R.id.likemakeorder_progressBar);
        saveProgressLayout.setOnClickListener(this);

        layoutInflater = LayoutInflater.from(this);
        freephotoToolsLayout = (LinearLayout) findViewById(R.id.free_photo_tools);
        View hideLayout = freephotoToolsLayout.findViewById(R.id.free_photo_tools_hide);
        hideLayout.setOnClickListener(this);

        giftfeatureLayout = (RelativeLayout) findViewById(R.id.gift_fragment_layout);


        // Closes the template strip at once, without the animation, and brings the title bar back.
        findViewById(R.id.hide_maintoll_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSvgTemplate(true);
                showTopBar(false);
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.layout_page).setOnClickListener(this);
        findViewById(R.id.AAAid).setOnClickListener(this);

        svgTemplateContainer = findViewById(R.id.svg_template_layout);

        contentView = (RelativeLayout) findViewById(R.id.layout_content);
        imageView = (ImageView) findViewById(R.id.imageview);

        if (isMagazine) {
            contentView.getLayoutParams().width = (int) tempWidth;
            contentView.getLayoutParams().height = (int) tempHeight;
            backgroundPhotoImage.getLayoutParams().width = (int) tempWidth;
            backgroundPhotoImage.getLayoutParams().height = (int) tempHeight;
            imageView.getLayoutParams().width = (int) tempWidth;
            imageView.getLayoutParams().height = (int) tempHeight;
            ViewGroup.LayoutParams param1 = imageView1.getLayoutParams();
            ViewGroup.LayoutParams param2 = imageView2.getLayoutParams();
            ViewGroup.LayoutParams param3 = imageView3.getLayoutParams();
            ViewGroup.LayoutParams param4 = imageView4.getLayoutParams();
            param1.width = (int) tempWidth;
            param2.width = (int) tempWidth;
            param3.width = (int) tempWidth;
            param4.width = (int) tempWidth;
            param1.height = (int) tempHeight;
            param2.height = (int) tempHeight;
            param3.height = (int) tempHeight;
            param4.height = (int) tempHeight;
        } else {
            contentView.getLayoutParams().width = contentWidth;
            contentView.getLayoutParams().height = contentHeight;
            backgroundPhotoImage.getLayoutParams().width = contentWidth;
            backgroundPhotoImage.getLayoutParams().height = contentHeight;
            imageView.getLayoutParams().width = contentWidth;
            imageView.getLayoutParams().height = contentHeight;
            ViewGroup.LayoutParams param1 = imageView1.getLayoutParams();
            ViewGroup.LayoutParams param2 = imageView2.getLayoutParams();
            ViewGroup.LayoutParams param3 = imageView3.getLayoutParams();
            ViewGroup.LayoutParams param4 = imageView4.getLayoutParams();

            param1.width = contentWidth;
            param2.width = contentWidth;
            param3.width = contentWidth;
            param4.width = contentWidth;

            param1.height = contentHeight;
            param2.height = contentHeight;
            param3.height = contentHeight;
            param4.height = contentHeight;

        }
        pictureFrameView = findViewById(R.id.picture_frame);
        addViewLayout = (StickerView) findViewById(R.id.layout_addview);
        addViewLayout.setActivity(this);
        // The sticker layer always uses contentWidth x contentHeight, even in magazine mode.
        addViewLayout.getLayoutParams().width = contentWidth;
        addViewLayout.getLayoutParams().height = contentHeight;

        childToolbarContainer = (FrameLayout) findViewById(R.id.child_tool_layout);
        titleToolLayout = findViewById(R.id.title_tool_layout);

        editorSvgViewLayout = findViewById(R.id.layout_page);
        rootParentLayout = (RelativeLayout) findViewById(R.id.title_and_main_layout);
        mainToolViewLayout = findViewById(R.id.main_tool_layout);
        // The visibility change waits for the animation to end: the free tools become visible, and
        // the child toolbar and main tool row are hidden.
        freeToolsShowAnimation = AnimationUtils.loadAnimation(this, R.anim.svg_template_ellapse_in);
        freeToolsShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                freephotoToolsLayout.setVisibility(View.VISIBLE);
                childToolbarContainer.setVisibility(View.GONE);
                mainToolViewLayout.setVisibility(View.GONE);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The main tool row reappears at the start of the hide animation; at the end the free
        // tools are removed and the title bar slides back.
        freeToolsHideAnimation = AnimationUtils.loadAnimation(this, R.anim.svg_template_ellapse_out);
        freeToolsHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                mainToolViewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                freephotoToolsLayout.setVisibility(View.GONE);
                showTopBar(true);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SvgMagazineEffectBrowserActivity.isScreenClicked = false;
            }
        }, 1200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SvgEffectBrowserActivity.isItemClick = false;
            }
        }, 1200);

        // Undoes hideHelpToolRect, which the share button sets before capturing.
        addViewLayout.setIsHideHelpToolRect(false);
        // The first resume, and every resume in magazine mode, builds the animations. Later
        // resumes re-read the lock flags, and rebind the strip and main toolbar only if one of
        // them changed.
        if (isFirst || isMagazine) {
            initAnim();

        } else {

            boolean tempBoolean1;
            boolean tempBoolean2;
            boolean tempBoolean3;
            // Flags are read from preferences only while something is still locked; once all three
            // are false, they stay false.
            if (payItemLocked || giftItemLocked || payStoreItemLocked) {
                tempBoolean1 = PhotoCollageSPF.getInstance().getCommentItemLocked();
                tempBoolean2 = PhotoCollageSPF.getInstance().getPayItemLocked();
                tempBoolean3 = PhotoCollageSPF.getInstance().getPayStoreItemLocked();
            } else {
                tempBoolean1 = tempBoolean2 = tempBoolean3 = false;
            }

            if (payItemLocked != tempBoolean2 || giftItemLocked != tempBoolean1 || payStoreItemLocked != tempBoolean3) {
                payItemLocked = tempBoolean2;
                giftItemLocked = tempBoolean1;
                payStoreItemLocked = tempBoolean3;
                templateAdapter.notifyDataSetChanged();
                showMainToolBar();
            }
        }
        isFirst = false;
    }

    /**
     * Records the unlock in preferences, turns ads off, and refreshes the strip and main toolbar.
     * The adapter check is needed because magazine mode never creates it.
     */
    public void openPayFeature() {

        PhotoCollageSPF.getInstance().setADSShow(false);
        PhotoCollageSPF.getInstance().setPayItemLocked(false);
        PhotoCollageSPF.getInstance().setPaidItem(PhotoCollageIAPUtils.SKU);
        payItemLocked = false;
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
        showMainToolBar();
    }


    /**
     * min is the path count to match, and index is the current template's position in list.
     * Example: path counts [2,3,3,4,3], min 3, index 2 → listData holds items 1, 2 and 4, and
     * selectedSvgIndex becomes 1.
     */
    private void initSvgTemplateList(int min, ArrayList<SvgEntity> list, int index) {


        normalItemColor = getResources().getColor(R.color.color_c4);
        paidItemColor = getResources().getColor(R.color.color_c3a);
        payItemLocked = PhotoCollageSPF.getInstance().getPayItemLocked();
        giftItemLocked = PhotoCollageSPF.getInstance().getCommentItemLocked();
        payStoreItemLocked = PhotoCollageSPF.getInstance().getPayStoreItemLocked();

        listData.clear();
        int count = list.size();

        for (int i = 0; i < count; i++) {
            SvgEntity _svgEntity = list.get(i);

            // Templates that were never opened have no paths yet and are parsed here, so they can
            // be counted and drawn in the strip.
            if (_svgEntity.getSvgPathWrapperList() == null || _svgEntity.getSvgPathWrapperList().size() <= 0) {
                InputStream is = null;
                try {
                    is = getAssets().open(_svgEntity.getTemplateName() + ".svg");
                    SvgParseUtil.parseSvgNormal(is, _svgEntity);
                } catch (Exception e) {
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }

            if (_svgEntity.getSvgPathWrapperList().size() == min) {
                listData.add(_svgEntity);
                if (i == index) {
                    selectedSvgIndex = listData.size() - 1;
                }
            }
        }

        templateListView = (RecyclerView) findViewById(R.id.horizontal_listview);
        // The strip is exactly one item tall; items are laid out horizontally.
        templateListView.getLayoutParams().height = itemLayoutHeight;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        templateListView.setLayoutManager(layoutManager);

        templateAdapter = new SvgTemplateAdapter();
        templateListView.setAdapter(templateAdapter);

    }

    public void doMagazineTextColorChange(String type, int color) {
        svgView.setMagazineTextColor(type, color);
    }
    /*******************
     * animation
     **********************/
    private void initAnim() {
        bottomToolBarAnimListener = new ToolbarAnimationListener();
        bottomToolbarHideAnim = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
        bottomToolbarHideAnim.setAnimationListener(bottomToolBarAnimListener);

        topToolbarShowAnim = AnimationUtils.loadAnimation(this, R.anim.from_top_in);
        topToolbarShowAnim.setAnimationListener(new TopToolbarShowAnimationListener());
        topToolbarHideAnim = AnimationUtils.loadAnimation(this, R.anim.from_top_out);
        topToolbarHideAnim.setAnimationListener(new TopToolbarHideAnimationListener());

        // Showing the strip shrinks the content to 93% and lifts it 100 px while the title bar
        // slides out; the main tool row is hidden when the animation ends.
        svgTemplateAnimShow = AnimationUtils.loadAnimation(this, R.anim.svg_template_ellapse_in);
        svgTemplateAnimShow.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(250);
                View view = findViewById(R.id.layout_content);
                ObjectAnimator tranY = ObjectAnimator.ofFloat(view, "translationY", -100);
                tranY.setDuration(250);

                ObjectAnimator tranY1 = ObjectAnimator.ofFloat(view, "scaleY", 0.93f);
                tranY1.setDuration(250);

                ObjectAnimator tranX = ObjectAnimator.ofFloat(view, "scaleX", 0.93f);
                tranX.setDuration(250);

                titleToolLayout.startAnimation(topToolbarHideAnim);
                animatorSet.play(tranY).with(tranX).with(tranY1);
                animatorSet.start();

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainToolViewLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Hiding the strip animates the content back to full size and position and slides the
        // title bar and main tool row in; the strip container is removed at the end.
        svgTemplateAnimHide = AnimationUtils.loadAnimation(this, R.anim.svg_template_ellapse_out);
        svgTemplateAnimHide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


                mainToolViewLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.maintool_in));
                titleToolLayout.startAnimation(topToolbarShowAnim);

                View view = findViewById(R.id.layout_content);
                ObjectAnimator tranY = ObjectAnimator.ofFloat(view, "translationY", 0f);
                tranY.setDuration(250);

                ObjectAnimator tranY1 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
                tranY1.setDuration(250);

                ObjectAnimator tranX = ObjectAnimator.ofFloat(view, "scaleX", 1.f);
                tranX.setDuration(250);
                tranY.start();
                tranY1.start();
                tranX.start();

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                svgTemplateContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /*****************
     * public func
     **********************/
    public void doFilterEffect(int index) {


        this.filterSelectId = index;
        String mAppPreference = PhotoCollageSPF.getInstance().getPaidItem();
        if (index != -1) {
            try {
                if (((HashMap) PhotoCollageApp.getInstance().getFilterDataList().get(index)).get("pkgName").equals("Daybreak")) {
                    if (mAppPreference.contains(PhotoCollageIAPUtils.SKU) || mAppPreference.contains(PhotoCollageIAPUtils.SKU_DAYBREAK_FILTER))
                        isFree = true;
                    else {
                        isFree = false;

                    }
                } else if (((HashMap) PhotoCollageApp.getInstance().getFilterDataList().get(index)).get("pkgName").equals("Vintage")) {
                    if (mAppPreference.contains(PhotoCollageIAPUtils.SKU) || mAppPreference.contains(PhotoCollageIAPUtils.SKU_VINTAGE_FILTER))
                        isFree = true;
                    else {
                        isFree = false;

                    }
                } else {
                    isFree = true;

                }
            } catch (Exception e) {
                Log.e("testing", e.getMessage());
            }

        }


        // In free style the filter goes to the selected sticker; with nothing selected, the setAll
        // flags make StickerView apply it to every image sticker. Otherwise svgView applies it to
        // the collage, or to one cell when itemEffect is set.
        if (isFreePhoto) {
            if (addViewLayout.getCurrentItem() != null) {
                addViewLayout.getCurrentItem().setFilterBitmapIndex(index);
                addViewLayout.invalidate();
            } else {
                if (addViewLayout.getImageCount() > 0) {
                    addViewLayout.setFilterBitmapIndex(index);
                    addViewLayout.setChangeFilterBitmapIndex(true);
                    addViewLayout.setAll(true);
                    addViewLayout.invalidate();
                }
            }

        } else {
            svgView.doFilterEffect(index, !itemEffect);
        }

    }

    /**
     * Templates reapply the last chosen filter at the new intensity; before any filter is chosen
     * (filterSelectId -1), the intensity does nothing.
     */
    public void changeIntensity(float percent) {
        if (isFreePhoto) {
            if (addViewLayout.getImageCount() > 0) {
                if (addViewLayout.getCurrentItem() != null) {
                    addViewLayout.getCurrentItem().setFilterIntensity(percent);
                    addViewLayout.invalidate();
                } else {
                    addViewLayout.setIntensity(percent);
                    addViewLayout.setChangeIntensity(true);
                    addViewLayout.setAll(true);
                    addViewLayout.invalidate();
                }
            }
        } else {
            if (filterSelectId != -1) {
                svgView.setIntensity(percent);
                svgView.doFilterEffect(filterSelectId, !itemEffect);
            }
        }
    }

    /**
     * Last filter index passed to doFilterEffect; -1 until one is chosen.
     */
    private int filterSelectId = -1;
    private boolean isBackgroundGradient = false;

    /**
     * Applies one of three background kinds: a tiled pattern in imageView1 (isPatter), a plain
     * resource on contentView (isPure), or a gradient image stretched in imageView. Magazines
     * instead set the resource on svgView. Photo and photo-wall flags are cleared so
     * showMainToolBar and the save code treat the background as a colour.
     */
    public void doBackgroundEffect(final int id, boolean isPatter, boolean isPure) {
        try {

            backgroundResId = id;

            isBackgroundColor = true;
            isMagazineBackgroundColor = true;
            isPhoto = false;
            isPhotoWall = false;
            photoWallDensity = -1;
            contentView.setBackgroundDrawable(null);


            if (isMagazine) {

                svgView.setBackgroundResource(id);
            } else {
                if (isPatter) {

                    contentView.setBackground(null);
                    imageView.setImageBitmap(null);
                    isBackgroundPattern = true;
                    isBackgroundPure = false;
                    isBackgroundGradient = false;
                    backgroundPhotoImage.setVisibility(View.GONE);
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.VISIBLE);
                    imageView4.setVisibility(View.VISIBLE);
                    if (backgroundhashMap.get(backgroundResId) != null && backgroundhashMap.get(backgroundResId).get() != null) {

                        imageView1.setImageBitmap(backgroundhashMap.get(backgroundResId).get());

                    } else {
                        // The repeated tile is sized from contentView's current height and width
                        // and cached by resource id.
                        SoftReference<Bitmap> sr = new SoftReference<Bitmap>(BitmapTool.createRepeater(contentView.getHeight(), contentView.getWidth(), BitmapTool.decodeResource(getResources(), id), 2));
                        if (sr != null && sr.get() != null) {
                            imageView1.setImageBitmap(sr.get());
                            backgroundhashMap.put(backgroundResId, sr);
                        }

                    }


                } else {
                    backgroundPhotoImage.setVisibility(View.GONE);
                    imageView1.setVisibility(View.GONE);
                    imageView2.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    imageView4.setVisibility(View.GONE);
                    if (isPure) {
                        isBackgroundPure = true;
                        isBackgroundPattern = false;
                        isBackgroundGradient = false;
                        imageView.setVisibility(View.GONE);
                        imageView.setImageBitmap(null);
                        imageView1.setImageBitmap(null);
                        imageView2.setImageBitmap(null);
                        imageView3.setImageBitmap(null);
                        imageView4.setImageBitmap(null);

                        contentView.setBackgroundResource(backgroundResId);
                    } else {
                        isBackgroundGradient = true;
                        isBackgroundPure = false;
                        isBackgroundPattern = false;
                        imageView1.setImageBitmap(null);
                        imageView2.setImageBitmap(null);
                        imageView3.setImageBitmap(null);
                        imageView4.setImageBitmap(null);
                        imageView.setAlpha(1.0f);

                        imageView.setVisibility(View.VISIBLE);


                        if (backgroundhashMap.get(backgroundResId) != null && backgroundhashMap.get(backgroundResId).get() != null) {
                            imageView.setImageBitmap(backgroundhashMap.get(backgroundResId).get());
                        } else {
                            // Gradients are decoded at a 200x200 target and stretched by the
                            // ImageView.
                            SoftReference<Bitmap> sr = new SoftReference<Bitmap>(BitmapTool.decodeResource(getResources(), backgroundResId, 200, 200));
                            if (sr != null && sr.get() != null) {
                                imageView.setImageBitmap(sr.get());
                                backgroundhashMap.put(backgroundResId, sr);
                            }
                        }

                    }
                }
            }
            flurryBgColorChanged = 1;
            flurrySelectBgColor = (backgroundResId + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In free style, frames apply only to photo or cropped stickers when one is selected, or to
     * all stickers through the setAll flags. In template mode, id 0 hides the frame overlay and
     * any other id becomes its background.
     */
    public void doPictureFrameEffect(int id) {

        backgroundFrameId = id;
        if (isFreePhoto) {
            if (addViewLayout.getImageCount() > 0) {
                if (addViewLayout.getCurrentItem() != null) {
                    if (addViewLayout.getCurrentItem().getStickerType().equals(StickerItem.StickerType.STICKER_PICTURE) || addViewLayout.getCurrentItem().getStickerType().equals(StickerItem.StickerType.STICKER_CROP)) {
                        addViewLayout.getCurrentItem().setPhotoFrame(true);
                        addViewLayout.getCurrentItem().setBorderId(id);
                        addViewLayout.invalidate();
                    }
                } else {
                    addViewLayout.setPhotoFrame(true);
                    addViewLayout.setBorderId(id);
                    addViewLayout.setChangeFrame(true);
                    addViewLayout.setChangeBorderId(true);
                    addViewLayout.setAll(true);
                    addViewLayout.invalidate();
                }
            }
        } else {
            if (id == 0) {
                pictureFrameView.setVisibility(View.GONE);
            } else {
                pictureFrameView.setVisibility(View.VISIBLE);
                pictureFrameView.setBackgroundResource(id);
            }
        }
        flurryFrameApplied = 1;

    }

    public void doContentScale(int level) {
        // level is a percentage of shrink: level 10 gives scale 0.9 on both axes.
        float scaleValue = (float) (1 - level / 100.0);
        svgView.setScaleX(scaleValue);
        svgView.setScaleY(scaleValue);
    }

    /**
     * Filters are enabled when at least one cell holds a photo (the empty count differs from the
     * total). Free style then decides instead: no photos → off; a selected sticker that is not
     * STICKER_PICTURE (cropped ones included) → off; otherwise on.
     */
    public void changeFilterStatus() {
        if (mainToolFragment == null)
            return;
        mainToolFragment.changeFilterStatus(svgView.getEmptyViewCount() != svgView.getViewCount());
        if (isFreePhoto) {
            if (addViewLayout.getPhotoCount() <= 0) {
                mainToolFragment.changeFilterStatus(false);
            } else if (addViewLayout.getCurrentItem() != null) {
                if (!addViewLayout.getCurrentItem().getStickerType().equals(StickerItem.StickerType.STICKER_PICTURE)) {
                    mainToolFragment.changeFilterStatus(false);
                } else {
                    mainToolFragment.changeFilterStatus(true);
                }
            } else {
                mainToolFragment.changeFilterStatus(true);
            }

        }
    }

    /*******************
     * event
     **********************/
    @Override
    public void onClick(View v) {
        // Back: with any cell filled, ask before leaving. Free style with storage permission asks
        // (unless already saved) and then returns to SelectPhotoActivity with the current paths.
        // Otherwise the editor just closes.
        switch (v.getId()) {
            case R.id.back_btn:
                if (svgView.getViewCount() != svgView.getEmptyViewCount()) {
                    showBackDialog();
                } else {
                    if (isFreePhoto) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"},
                                    3231);
                        } else {
                            if (!isSaved) {
                                new AlertDialog.Builder(this)
                                        .setTitle(R.string.back_dialog_title)
                                        .setMessage(R.string.back_dialog_message)
                                        .setPositiveButton(R.string.dialog_ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent3 = new Intent(SvgMainEditorActivity.this, SelectPhotoActivity.class);
                                                        intent3.putExtra("add_photo_source", "add_photo_source_freestyle_start");
                                                        intent3.putStringArrayListExtra("imagePaths", imagePathList);
                                                        startActivity(intent3);
                                                        finish(false);
                                                    }
                                                }
                                        )
                                        .setNegativeButton(R.string.dialog_cancel,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                    }
                                                }
                                        )
                                        .create()
                                        .show();
                            } else {
                                Intent intent2 = new Intent(SvgMainEditorActivity.this, SelectPhotoActivity.class);
                                intent2.putExtra("add_photo_source", "add_photo_source_freestyle_start");
                                intent2.putStringArrayListExtra("imagePaths", imagePathList);
                                startActivity(intent2);
                                finish(false);
                            }
                        }
                    } else finish(false);
                }

                break;
            // Canvas taps are handled in priority order: close the gift panel, then the template
            // strip, then any child tool; a buy panel blocks all further handling. After that, a
            // pending exchange is completed, an open popup is closed, an empty cell starts photo
            // or text input, and a filled cell shows the popup.
            case R.id.svg_view:
                if (giftfeatureLayout.getVisibility() == View.VISIBLE) {
                    giftfeatureLayout.setVisibility(View.GONE);
                }
                if (svgTemplateContainer.getVisibility() == View.VISIBLE) {
                    hideSvgTemplate(false);
                    return;
                }
                if (childToolShowed) {
                    if (bottomToolBarAnimListener.newFragment != null && bottomToolBarAnimListener.newFragment == filterToolFragment)
                        filterToolFragment.clearSelectedIndex();
                    if (!isStickerFramgment) {

                        showMainToolBar();
                    }

                    return;
                }
                if (isPayLocked()) {
                    return;
                }
                PathView pv = svgView.getPointView();

                if (pv != null) {
                    if (exchangeView) {
                        exchangeView = false;

                        pv.exchangeBitmap(popMenuPathView);
                        svgView.hideIndex();
                        return;
                    }
                    if (menuWindow != null && menuWindow.isShowing()) {
                        closePopMenu();
                        return;
                    }

                    if (pv.isEmpty()) {
                        int viewCount = svgView.getViewCount();
                        int emptyViewCount = svgView.getEmptyViewCount();
                        if (isMagazine && pv.getFillColor() != null) {

                            if (pv.getFillColor().equalsIgnoreCase(MagazineConstants.CONTENT_LAYER_COLOR_STRING)) {
                                // When some cells are filled, one photo is picked for this cell;
                                // when all are empty, up to viewCount photos are picked. For
                                // example, 4 empty cells → selectPhoto(4), and a multi-photo
                                // result fills them through setImagePaths.
                                if (emptyViewCount < viewCount)
                                    selectPhoto(1);
                                else
                                    selectPhoto(viewCount);
                            } else if (pv.getFillColor().equalsIgnoreCase(MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING)) {
                                // Text layers open TextActivity with the current text; the reply
                                // returns as 2006 for the fore text and 2007 for the back text.
                                Intent intent = new Intent();
                                intent.setClass(SvgMainEditorActivity.this, TextActivity.class);
                                intent.putExtra("text", pv.getForeTextConfig().text);
                                startActivityForResult(intent, 2006);

                            } else if (pv.getFillColor().equalsIgnoreCase(MagazineConstants.BACK_TEXT_LAYER_COLOR_STRING)) {
                                Intent intent = new Intent();
                                intent.setClass(SvgMainEditorActivity.this, TextActivity.class);
                                intent.putExtra("text", pv.getBackTextConfig().text);
                                startActivityForResult(intent, 2007);
                            }


                        } else {
                            if (emptyViewCount < viewCount)
                                selectPhoto(1);
                            else
                                selectPhoto(viewCount);
                        }
                    } else {
                        // While a per-cell tool is open, tapping another filled cell only makes it
                        // the tool's target, without showing the popup.
                        if (itemEffect) {
                            popMenuPathView = pv;
                        } else {
                            if (svgTemplateContainer.getVisibility() == View.VISIBLE) {
                                hideSvgTemplate(false);
                                return;
                            }
                            popMenuPathView = pv;
                            showPopMenuView(pv.getClickPoint());
                        }

                    }
                }
                break;
            case R.id.layout_page:

                // A tap outside the canvas closes the open child tool, unless the sticker tool is
                // showing.
                if (childToolShowed) {
                    if (bottomToolBarAnimListener.newFragment != null && bottomToolBarAnimListener.newFragment == filterToolFragment)
                        filterToolFragment.clearSelectedIndex();
                    if (!isStickerFramgment) {
                        showMainToolBar();
                    }
                }
                break;
            case R.id.share_btn:
                // Saving first hides the sticker handles and selection rectangle so they are not
                // drawn into the image. It is blocked while the buy panel is open.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            2310);
                } else {

                    try {
                        hideAllStickerHelpTool();
                        hideHelpToolRect();
                        if (isPayLocked()) {
                            return;
                        }
                        doSaveStuff();
                        doFlurryStaticsOnSave();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                break;
            case R.id.AAAid:
                // Background taps close the free tools and gift panel; if the template strip or a
                // child tool was open, closing it ends the tap, otherwise control falls into the
                // hide case below.
                if (freephotoToolsLayout.getVisibility() == View.VISIBLE) {
                    hideFreePhotoTools();
                }

                if (giftfeatureLayout.getVisibility() == View.VISIBLE) {
                    giftfeatureLayout.setVisibility(View.GONE);
                }
                if (svgTemplateContainer.getVisibility() == View.VISIBLE) {
                    hideSvgTemplate(false);
                    return;
                }
                if (childToolShowed) {
                    if (bottomToolBarAnimListener.newFragment != null && bottomToolBarAnimListener.newFragment == filterToolFragment)
                        filterToolFragment.clearSelectedIndex();
                    if (!isStickerFramgment) {
                        showMainToolBar();
                    }

                    return;
                }
                // falls through: the free photo tools are hidden as well
            case R.id.free_photo_tools_hide:
                hideFreePhotoTools();
                break;
            case R.id.online_go_stickerstore:
                startActivity(new Intent(this, StoreActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Before the tools slide in, the last crop, filter or frame fragment is removed, so reopening
     * one later starts with a fresh transaction. The layout becomes visible in the animation's end
     * callback.
     */
    public void showFreePhototTools() {
        isFreeTools = true;
        if (freephotoToolsLayout.getVisibility() == View.GONE) {
            if (freePhotoFragment != null) {
                if (fragmentManage == null) {
                    fragmentManage = getSupportFragmentManager();
                }
                FragmentTransaction transaction = fragmentManage.beginTransaction();
                transaction.remove(freePhotoFragment);
                transaction.commitAllowingStateLoss();
                freePhotoFragment = null;
            }

            freeToolsShowAnimation.setDuration(150);
            freephotoToolsLayout.startAnimation(freeToolsShowAnimation);

        }
    }

    /**
     * True while the buy fragment is the tool in the child container; canvas taps, saving and
     * unknown activity results depend on this.
     */
    private boolean isPayLocked() {
        return bottomToolBarAnimListener.newFragment != null && bottomToolBarAnimListener.newFragment == buyFeatureFragment;
    }

    /**
     * Clears the sticker selection so handles disappear, then slides the free tools out.
     */
    public void hideFreePhotoTools() {
        isFreeTools = false;
        if (freephotoToolsLayout.getVisibility() == View.VISIBLE) {

            if (addViewLayout.getCurrentItem() != null) {
                addViewLayout.getCurrentItem().setDrawHelpTool(false);
                addViewLayout.setCurrentItem(null);
                addViewLayout.invalidate();
            }

            freeToolsHideAnimation.setDuration(150);
            freephotoToolsLayout.startAnimation(freeToolsHideAnimation);

        }

    }

    private void showSvgTemplate() {
        Utils.sendFirebaseBundle("m_save_collage", "isFreePhoto" + isFreePhoto, "true");

        if (svgTemplateContainer.getVisibility() != View.VISIBLE) {

            childToolbarContainer.setVisibility(View.GONE);
            svgTemplateContainer.setVisibility(View.VISIBLE);
            svgTemplateContainer.startAnimation(svgTemplateAnimShow);
        }
    }


    /**
     * Builds a new popup on every call, wires all five items to popMenuItemClickListener, and
     * shows it at the tapped point in window coordinates; the first cell view only supplies the
     * window.
     */
    private void showPopMenuView(PointF point) {

        View view = layoutInflater.inflate(R.layout.popup_menu, null);
        View popView = view.findViewById(R.id.menu_replace_view);
        popView.setOnClickListener(popMenuItemClickListener);
        popView = view.findViewById(R.id.menu_filter_view);
        popView.setOnClickListener(popMenuItemClickListener);
        popView = view.findViewById(R.id.menu_rotate_view);
        popView.setOnClickListener(popMenuItemClickListener);
        popView = view.findViewById(R.id.menu_exchange_view);
        popView.setOnClickListener(popMenuItemClickListener);
        popView = view.findViewById(R.id.menu_delete_view);
        popView.setOnClickListener(popMenuItemClickListener);
        int width = (int) getResources().getDimension(R.dimen.pop_menu_width);
        menuWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        menuWindow.setOutsideTouchable(true);
        menuWindow.showAtLocation(svgView.getChildView().get(0), Gravity.NO_GRAVITY, (int) (point.x), (int) (point.y));
    }

    private void closePopMenu() {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        // Nulling the field lets the canvas tap handler tell "no popup" from "popup still open".
        menuWindow = null;
    }

    /**
     * true hides the strip at once and snaps the content back without the animation listener;
     * false plays svgTemplateAnimHide, whose listener restores the content and removes the
     * container.
     */
    private void hideSvgTemplate(boolean isDoneClick) {
        if (isDoneClick) {
            mainToolViewLayout.setVisibility(View.VISIBLE);
            svgTemplateContainer.setVisibility(View.GONE);
            childToolbarContainer.setVisibility(View.VISIBLE);
            View view = findViewById(R.id.layout_content);
            ObjectAnimator tranY = ObjectAnimator.ofFloat(view, "translationY", 0f);
            tranY.setDuration(250);
            ObjectAnimator tranY1 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
            tranY1.setDuration(250);
            ObjectAnimator tranX = ObjectAnimator.ofFloat(view, "scaleX", 1.f);
            tranX.setDuration(250);
            tranY.start();
            tranY1.start();
            tranX.start();
        } else {
            if (svgTemplateContainer.getVisibility() == View.VISIBLE) {
                childToolbarContainer.setVisibility(View.VISIBLE);
                svgTemplateContainer.startAnimation(svgTemplateAnimHide);
            }
        }
    }


    /**
     * maxCount limits how many photos the picker returns; the paths come back to onActivityResult
     * as request 2002.
     */
    private void selectPhoto(int maxCount) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"},
                    3231);
        } else {
            Intent intent = new Intent(SvgMainEditorActivity.this, SelectPhotoActivity.class);
            intent.putExtra("max_count", maxCount);
            intent.putExtra("add_photo_source", "add_photo_source_editor");
            startActivityForResult(intent, 2002);
        }
    }

    /**
     * color is a colour resource id; it is stored in patternRes and resolved to a colour for the
     * lace.
     */
    public void doLaceColor(int color) {
        patternRes = color;
        svgView.setLace(ContextCompat.getColor(this, color));
    }

    /**
     * Free-tool ripple actions. Crop hides the sticker layer and opens the crop view. Flat and
     * mirror work on the selected sticker; if none is selected, the exception is caught below and
     * nothing changes.
     */
    @Override
    public void onComplete(RippleView rippleview) {
        try {
            switch (rippleview.getId()) {
                case R.id.free_tools_crop_rv:
                    if (cropFragment == null)
                        cropFragment = new CropFragment();
                    cropFragment.setOnClickPostion(0);
                    freePhotoFragment = cropFragment;
                    showToolView(freePhotoFragment, "CropToolFragment");
                    addViewLayout.setVisibility(View.GONE);
                    startCropView();
                    break;
                case R.id.free_tools_filter_rv:
                    showFilterToolBar();
                    break;
                case R.id.free_tools_flat_rv:
                     addViewLayout.getCurrentItem().flat(0);
                     addViewLayout.invalidate();
                    break;
                case R.id.free_tools_mirror_horizontal_rv:
                {
                      // The mirrored copy is made before the old bitmap is recycled; recycling
                      // first would leave nothing to copy from.
                      Bitmap bitmap= BitmapTool.doImageMirror(addViewLayout.getCurrentItem().getBitmap(),0);
                     addViewLayout.getCurrentItem().setBitmapMirror(true);
                     addViewLayout.getCurrentItem().getBitmap().recycle();
                     addViewLayout.getCurrentItem().setBitmap(bitmap);
                     addViewLayout.invalidate();
                }
                    break;
                case R.id.free_tools_frame_rv:
                    showPictrueFrameToolBar();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * index is a listData position. A new entity is parsed from the asset and given the entry's
     * paid and gift flags. A locked paid template disables saving, and a locked gift template
     * shows the gift panel instead; otherwise saving is enabled. svgEntity then points at the
     * listData entry.
     */
    private void initSvgNormalTemplateList(int index) {
        SvgEntity svgEntityTemp = listData.get(index);
        flurrySelectTemplateName = svgEntityTemp.getTemplateName();
        SvgEntity _svgEntity = null;
        try {
            InputStream is = getAssets().open(flurrySelectTemplateName + ".svg");
            if (is != null) {
                _svgEntity = SvgParseUtil.parseSvgNormal(is);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error, the one-argument parse never ran, so _svgEntity stays null and the
            // switch is skipped.
            svgEntityTemp = null;
        }

        if (_svgEntity != null) {

            _svgEntity.setIsPaidItem(svgEntityTemp.getIsPaidItem());
            _svgEntity.setIsGiftItem(svgEntityTemp.getIsGiftItem());
            svgView.setSvg(_svgEntity);
            Utils.sendFirebaseBundle("m_save_collage", "mainEditorTemplateRatio", svgEntityTemp.getSvgType() + "");
            Utils.sendFirebaseBundle("m_save_collage", "mainEditorTemplateName", svgEntityTemp.getTemplateName());
            if(svgEntityTemp.isPaid()&&payItemLocked){
                changeRightTitleStatus(false);
            }else if(svgEntityTemp.isGift()&&giftItemLocked){
                showGiftView();
            }else{
                changeRightTitleStatus(true);
            }
            svgEntity = svgEntityTemp;
        }
    }

    private String flurrySelectTemplateName;
    private PathView popMenuPathView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1314) {
                if (data.getStringArrayListExtra("imagePath") != null && data.getStringArrayListExtra("imagePath").size() > 0)
                    if (data.getStringArrayListExtra("imagePath").get(0) != null) {
                        // Inserting the new path at index 0 makes it the image doBackgroundPhoto
                        // reads; isNewRequest true and isBlur false decode it without blur.
                        imagePathList.add(0, data.getStringArrayListExtra("imagePath").get(0));
                        doBackgroundPhoto(photoResId, photoOpacity, true, false);
                    }
            }
            if (requestCode == 1315) {
                if (data.getStringArrayListExtra("imagePath") != null && data.getStringArrayListExtra("imagePath").size() > 0)
                    if (data.getStringArrayListExtra("imagePath").get(0) != null) {
                        // Same as above, but the path feeds the photo wall, which is rebuilt at
                        // the last chosen density.
                        imagePathList.add(0, data.getStringArrayListExtra("imagePath").get(0));
                        doBackgroundPhotoWall(photoWallResId, photoWallDensity, true);
                    }
            }
            if (requestCode == 1) {
                ArrayList<String> paths = data.getStringArrayListExtra("imagePath");
                if (paths != null && paths.size() > 0) {

                    // The added photo is decoded to the target size and placed with no offset.
                    Bitmap temp = BitmapTool.decodeFile(paths.get(0), dstWidth, dstHeight);
                    addViewLayout.addBitImage2(temp, contentWidth, 0, paths.get(0));
                    changeFilterStatus();
                }
                Utils.sendFirebaseBundle("m_select_photo", "Photo Count", "1");
            }
            if (requestCode == 2002) {
                ArrayList<String> pathList = data.getStringArrayListExtra("imagePath");

                if (pathList != null && pathList.size() > 0) {
                    if (pathList.size() == 1) {
                        // One path goes to the selected cell; several paths are spread across the
                        // cells by svgView.
                        svgView.fillSelectedPathView(pathList.get(0));
                    } else {
                        svgView.setImagePaths(pathList);
                    }
                    changeFilterStatus();
                }



                Utils.sendFirebaseBundle("m_select_photo", "Photo Count", "" + pathList.size());
            } else if (requestCode == 2003) {
                Utils.sendFirebaseBundle("m_save_collage", "isFreePhoto" + isFreePhoto, "true");
                int gravity = data.getIntExtra("gravity", 1);
                String text = data.getStringExtra("text");
                addText(text, gravity);
                // The text toolbar is shown 300 ms later, posted on the handler rather than run
                // inside this callback; it reads the sticker layer's current item.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTextToolBar("add_foretext", false);
                    }
                }, 300);
                flurryTextApplied = 1;
            } else if (requestCode == 2006) {
                String text = data.getStringExtra("text");
                // The returned gravity is stored as "0"/"1"/"2" in the template's text config
                // before the text is applied.
                svgEntity.getForeTextConfig().alignment = magazineAlignment(data.getIntExtra("gravity", Gravity.CENTER_HORIZONTAL));
                svgView.setMagazineText("magazine_foretext", text);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTextToolBar("magazine_foretext", true);
                    }
                }, 300);
            } else if (requestCode == 2007) {
                String text = data.getStringExtra("text");
                svgEntity.getBackTextConfig().alignment = magazineAlignment(data.getIntExtra("gravity", Gravity.CENTER_HORIZONTAL));
                svgView.setMagazineText("magazine_backtext", text);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTextToolBar("magazine_backtext", true);
                    }
                }, 300);
            } else if (requestCode == 2004) {
                int gravity = data.getIntExtra("gravity", 1);
                String text = data.getStringExtra("text");
                resetText(text, gravity);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTextToolBar("add_foretext", false);
                    }
                }, 300);
            } else if (isPayLocked()) {
                buyFeatureFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    /**
     * Set true by the font-glyph sticker methods and false by the text methods; while it is true,
     * showTextToolBar opens nothing.
     */
    private boolean isTTF = false;

    /**
     * TextActivity's horizontal gravity as a magazine text alignment: "0" left, "1" centre, "2" right.
     */
    private static String magazineAlignment(int gravity) {
        // The mask drops the vertical bits. Gravity.CENTER (17) & mask = 1 gives "1"; START & mask
        // equals LEFT (3), so START gives "0".
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT ? "0" : horizontal == Gravity.RIGHT ? "2" : "1";
    }

    /**
     * Null or empty text adds nothing.
     */
    private void addText(String text, int gravity) {
        isTTF = false;
        if (text != null && !"".equals(text)) {
            addViewLayout.addNormalText(text, gravity);
            changeFilterStatus();

        }
    }

    private void addPathText(String text, String colors, Path path, Typeface typeFace) {
        isTTF = false;
        if (text != null && !"".equals(text)) {
            addViewLayout.addPathText(text, colors, path, typeFace);
        }
    }

    public void resetText(String text, int gravity) {
        isTTF = false;
        addViewLayout.resetCurrentTextItem(text, gravity);
    }


    /**
     * Only positive resource ids are added; the sticker is decoded within dstWidth x dstHeight.
     */
    public void addImageSticker(int resId) {
        if (resId > 0) {
            Bitmap bitmap = BitmapTool.decodeResource(getResources(), resId, dstWidth, dstHeight);
            addViewLayout.addBitImage(bitmap, contentWidth, "", resId);
            changeFilterStatus();
            flurryStickerApplied = 1;
        }
    }

    /**
     * The file is decoded here; a null bitmap adds nothing, and any exception is only logged.
     */
    public void addImageSticker(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap = BitmapTool.decodeFile(path, this);
                if (bitmap != null) {
                    addViewLayout.addBitImage(bitmap, contentWidth, path, 0);
                    changeFilterStatus();
                    flurryStickerApplied = 1;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void resetImageSticker(int resId) {
        if (resId > 0) {
            Bitmap bitmap = BitmapTool.decodeResource(getResources(), resId);
            addViewLayout.resetBitImage(bitmap, contentWidth);
        }
    }

    /**
     * The sticker is a text glyph from resources, drawn centred with the font loaded from the
     * "sticker/<fontId>" asset.
     */
    public void addSvgSticker(int resId, String fontId) {
        isTTF = true;
        if (resId > 0) {
            String text = getResources().getString(resId);
            Typeface type = Typeface.createFromAsset(getAssets(), "sticker/" + fontId);
            addViewLayout.addTTF(text, Gravity.CENTER, type, contentWidth);
            changeFilterStatus();
            flurryStickerApplied = 1;
        }
    }

    public void addSvgSticker(String text, String fontId) {
        isTTF = true;
        if (!TextUtils.isEmpty(text)) {
            // Quotes and semicolons are removed and a backslash is added, so a value like "UABCD";
            // becomes \UABCD, which unicodeToString turns into the character U+ABCD. The font
            // comes from the app files directory.
            String a = text.replace("\"", "").replace(";", "");
            String newText = unicodeToString("\\" + a);
            Typeface type = Typeface.createFromFile(getFilesDir().getAbsolutePath() + "/" + fontId);
            addViewLayout.addTTF(newText, Gravity.CENTER, type, contentWidth);
            changeFilterStatus();
            flurryStickerApplied = 1;
        }
    }

    public void hideGiftFeatureLayout() {

        if (giftfeatureLayout.getVisibility() == View.VISIBLE)
            giftfeatureLayout.setVisibility(View.GONE);
        if (backgroundgiftlayout.getVisibility() == View.VISIBLE) {
            backgroundgiftlayout.setVisibility(View.GONE);
        }

    }

    /**
     * Behaves like addSvgSticker(int, String), except that the sticker-applied marker is not set.
     */
    public void resetSvgSticker(int resId, String fontId) {
        isTTF = true;
        if (resId > 0) {
            String text = getResources().getString(resId);
            Typeface type = Typeface.createFromAsset(getAssets(), "sticker/" + fontId);
            addViewLayout.addTTF(text, Gravity.CENTER, type, contentWidth);
            changeFilterStatus();
        }
    }


    /**
     * The common "back to main toolbar" routine. It redraws a background photo if needed, leaves
     * crop mode, reopens the free tools when a photo sticker is selected, undoes a locked filter
     * preview, then closes the child tool and shows the title bar. The main fragment is added only
     * once, with arguments read when it is created.
     */
    public void showMainToolBar() {


        // A ratio change redraws the background photo once; without one, the photo is redrawn
        // every time (see isWidthHeightNotChange).
        if (isChangeRatio) {
            isChangeRatio = false;
            if (isPhoto)
                doBackgroundPhoto(backgroundResId, backgroundRadius, true, true);
        } else if (isWidthHeightNotChange && isPhoto) {

            doBackgroundPhoto(backgroundResId, backgroundRadius, true, true);
        }

        contentView.setVisibility(View.VISIBLE);

        if (cropView.getVisibility() == View.VISIBLE) {
            cropRelativeLayout.setVisibility(View.GONE);

            cropView.setVisibility(View.GONE);
            addViewLayout.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            saveView.setVisibility(View.VISIBLE);

        }

        // A selected photo or cropped sticker keeps the free tools in place of the main toolbar,
        // with the content restored to full size; the rest of the routine is skipped.
        if (addViewLayout.getCurrentItem() != null && (addViewLayout.getCurrentItem().getStickerType() == StickerItem.StickerType.STICKER_PICTURE || addViewLayout.getCurrentItem().getStickerType() == StickerItem.StickerType.STICKER_CROP)
                && freephotoToolsLayout.getVisibility() != View.VISIBLE) {

            showFreePhototTools();
            View view = findViewById(R.id.layout_content);
            ObjectAnimator tranY = ObjectAnimator.ofFloat(view, "translationY", 0f);
            tranY.setDuration(250);

            ObjectAnimator tranY1 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
            tranY1.setDuration(250);

            ObjectAnimator tranX = ObjectAnimator.ofFloat(view, "scaleX", 1.f);
            tranX.setDuration(250);
            tranY.start();
            tranY1.start();
            tranX.start();

            return;
        }

        if (freephotoToolsLayout.getVisibility() == View.VISIBLE) {
            hideFreePhotoTools();
        }
        if (filterToolFragment != null) {
            // Reapplies filter -1 when the last chosen filter was locked, so an unpaid preview
            // does not stay.
            if (!isFree)
                doFilterEffect(-1);
        }


        if (addViewLayout.getCurrentItem() == null) {
            isStickerVisible = false;
        }
        if (isStickerVisible)
            return;

        if (goStickerStore.getVisibility() == View.VISIBLE)
            goStickerStore.setVisibility(View.GONE);

        isStickerFramgment = false;
        hideGiftFeatureLayout();
        childToolShowed = false;


        itemEffect = false;
        // The main toolbar fragment is never replaced, so its arguments (frame tool, magazine,
        // free style) are fixed by the first call.
        if (mainToolFragment == null) {
            mainToolFragment = new MainToolFragment();

            Bundle bundle = new Bundle();
            bundle.putBoolean("show_frame_tool", showFrameTool);
            bundle.putBoolean("svg_is_magazine", isMagazine);
            bundle.putBoolean("svg_free_style", isFreePhoto);

            mainToolFragment.setArguments(bundle);
            if (fragmentManage == null)
                fragmentManage = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManage.beginTransaction();
            transaction.setCustomAnimations(R.anim.from_bottom_show, R.anim.from_bottom_hide);
            transaction.add(R.id.main_tool_layout, mainToolFragment, "MainToolFragment");
            transaction.commitAllowingStateLoss();

        }
        showTopBar(true);
        // The hide animation's listener removes the current tool fragment once the container has
        // slid away.
        hideChildToolbar();
    }

    /**
     * Only a visible container is animated; bottomToolBarAnimListener hides it and removes the
     * fragment at the end.
     */
    public void hideChildToolbar() {
        if (childToolbarContainer.getVisibility() == View.VISIBLE)
            childToolbarContainer.startAnimation(bottomToolbarHideAnim);
    }

    /**
     * Also closes the template strip and any popup, since they share the screen space.
     */
    private void hideTopBar(boolean isDoneClick) {
        if (titleToolLayout.getHeight() > 0) {
            titleToolHeight = titleToolLayout.getHeight();
        }
        if (titleToolLayout.getVisibility() == View.VISIBLE) {
            titleToolLayout.startAnimation(topToolbarHideAnim);
            hideSvgTemplate(isDoneClick);
        }
        closePopMenu();

    }

    /**
     * Opening the title bar also closes the template strip, at once when isDoneClick is true.
     */
    private void showTopBar(boolean isDoneClick) {
        if (titleToolLayout.getHeight() > 0) {
            titleToolHeight = titleToolLayout.getHeight();
        }
        if (titleToolLayout.getVisibility() != View.VISIBLE) {
            titleToolLayout.setVisibility(View.VISIBLE);
            titleToolLayout.startAnimation(topToolbarShowAnim);
            hideSvgTemplate(isDoneClick);
        }
    }

    /**
     * The filter tool needs a sample bitmap. A free-style selection that is not a font sticker
     * uses its own bitmap; free style with no selection decodes the first photo; templates use the
     * thumbnail of the first filled cell. The fragment is stored in freePhotoFragment so
     * showFreePhototTools can remove it.
     */
    public void showFilterToolBar() {

        Utils.sendFirebaseBundle("m_save_collage", "isFreePhoto" + isFreePhoto, "true");

        childToolShowed = true;

        // use the thumbnail of the first non-empty path view as the filter sample
        if ((filterSampleBmp == null || filterSampleBmp.isRecycled()) && svgView.getChildView() != null) {
            for (PathView pv : svgView.getChildView()) {
                if (!pv.isEmpty()) {
                    if (pv.getThumbnailBmp() != null) {
                        filterSampleBmp = pv.getThumbnailBmp();
                    }
                    break;
                }

            }

        }

        if (filterToolFragment == null) {
            filterToolFragment = new FilterToolFragment();
        }
        freePhotoFragment = filterToolFragment;
        if (isFreePhoto && addViewLayout.getCurrentItem() != null && addViewLayout.getCurrentItem().getStickerType() != StickerItem.StickerType.STICKER_TTF) {

            filterToolFragment.setSampleBitmap(addViewLayout.getCurrentItem().getBitmap());
            showToolView(filterToolFragment, "FilterToolFragment");
            hideTopBar(false);

        } else if (isFreePhoto && addViewLayout.getCurrentItem() == null && addViewLayout.getImageCount() > 0) {

            filterToolFragment.setSampleBitmap(BitmapTool.decodeFile(imagePathList.get(0), dstWidth, dstHeight));
            showToolView(filterToolFragment, "FilterToolFragment");
            hideTopBar(false);

        } else {
            showToolView(filterToolFragment, "FilterToolFragment");
            hideTopBar(false);
        }
    }

    private Bitmap filterSampleBmp;

    public void showLayoutToolBar() {
        if (svgTemplateContainer.getVisibility() == View.VISIBLE) {
            hideSvgTemplate(true);
        } else {
            showSvgTemplate();

        }
    }

    public void showRotateToolBar() {
        childToolShowed = true;

        if (rotateToolFragment == null) {
            rotateToolFragment = new RotateToolFragment();
        }
        showToolView(rotateToolFragment, "RotateToolFragment");
        hideTopBar(false);

    }

    /**
     * Replaces the child tool with the selected sticker's own text tool, but only while the
     * container is showing. It relies on fragmentManage, which showMainToolBar assigns during
     * onCreate.
     */
    public void showCurrentItemToolBar() {

        FrameLayout layout = (FrameLayout) findViewById(R.id.child_tool_layout);
        if (layout.getVisibility() == View.GONE) {
            return;
        }
        FragmentTransaction transaction = fragmentManage.beginTransaction();
        transaction.replace(R.id.child_tool_layout, addViewLayout.getCurrentItem().getTextToolFragment());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Every text sticker has its own TextToolFragment. If a tool is already open, it is swapped in
     * place; otherwise it opens through showToolView. With no selected sticker, the shared
     * textToolFragment is used. Magazine fragments and "add_ttf_sticker" requests refresh their
     * view first.
     */
    public void showTextToolBar(String reqType, boolean isMagazine) {

        if (childToolShowed && !isTTF) {
            childToolShowed = true;
            if (addViewLayout.getCurrentItem().getTextToolFragment().isMagazine() || (reqType != null && reqType.equalsIgnoreCase("add_ttf_sticker"))) {
                addViewLayout.getCurrentItem().getTextToolFragment().updateTextToolFragmentView();
            }
            FragmentTransaction transaction = fragmentManage.beginTransaction();
            transaction.replace(R.id.child_tool_layout, addViewLayout.getCurrentItem().getTextToolFragment());
            transaction.commitAllowingStateLoss();
            return;
        } else if (!isTTF) {
            childToolShowed = true;

            if (addViewLayout.getCurrentItem() != null && addViewLayout.getCurrentItem().getTextToolFragment() != null) {
                if (addViewLayout.getCurrentItem().getTextToolFragment().isMagazine() || (reqType != null && reqType.equalsIgnoreCase("add_ttf_sticker"))) {
                    addViewLayout.getCurrentItem().getTextToolFragment().updateTextToolFragmentView();
                }
                addViewLayout.getCurrentItem().getTextToolFragment().setIsMagazine(isMagazine);
                addViewLayout.getCurrentItem().getTextToolFragment().setTextType(reqType);
                showToolView(addViewLayout.getCurrentItem().getTextToolFragment(), "TextToolFragment");
                hideTopBar(false);
            } else {
                if (textToolFragment == null) {
                    textToolFragment = new TextToolFragment();
                }
                if (textToolFragment.isMagazine() || (reqType != null && reqType.equalsIgnoreCase("add_ttf_sticker"))) {
                    textToolFragment.updateTextToolFragmentView();
                }
                textToolFragment.setIsMagazine(isMagazine);
                textToolFragment.setTextType(reqType);
                showToolView(textToolFragment, "TextToolFragment");
                hideTopBar(false);
            }
        }

    }

    public void showBackgroundToolBar(boolean isStickerBg) {
        Utils.sendFirebaseBundle("m_save_collage", "isFreePhoto" + isFreePhoto, "true");

        childToolShowed = true;
        if (backgroundToolFragment == null) {
            backgroundToolFragment = new BackgroundToolFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("svg_free_style", isFreePhoto);
            backgroundToolFragment.setArguments(bundle);
        }
        // The selection is cleared so the background edit affects the canvas and not a sticker.
        if (addViewLayout.getCurrentItem() != null) {
            addViewLayout.getCurrentItem().setDrawHelpTool(false);
            addViewLayout.setCurrentItem(null);
            addViewLayout.invalidate();
        }
        backgroundToolFragment.setFreeStyle(isFreePhoto);
        backgroundToolFragment.setIsMagazine(isMagazine);
        backgroundToolFragment.setIsStickerBg(isStickerBg);
        showToolView(backgroundToolFragment, "BackgroundToolFragment");
        hideTopBar(false);
    }

    /**
     * Toggles the sticker background tool on and off; opening it closes the template strip at
     * once.
     */
    public void showStickerBackgroundToolBar() {

        if (isOpen) {
            isOpen = false;
            showMainToolBar();
        } else {
            isOpen = true;
            childToolShowed = true;

            if (stickerBackgroundToolFragment == null) {
                stickerBackgroundToolFragment = new StickerBackgroundToolFragment();
            }
            showToolView(stickerBackgroundToolFragment, "StickerBackgroundToolFragment");
            hideTopBar(true);
        }

    }

    /**
     * Marks the sticker tool as open, which changes how canvas taps, the back key and
     * showMainToolBar behave.
     */
    public void showMaskToolBar() {

        Utils.sendFirebaseBundle("m_save_collage", "isFreePhoto" + isFreePhoto, "true");
        isStickerVisible = true;
        isStickerFramgment = true;
        childToolShowed = true;
        if (stickerToolFragment == null) {
            stickerToolFragment = new StickerOnlineFragment();
        }
        showToolView(stickerToolFragment, StickerOnlineFragment.TAG);
        hideTopBar(false);
    }

    public void showPictrueFrameToolBar() {

        Utils.sendFirebaseBundle("m_save_collage", "isFreePhoto" + isFreePhoto, "true");

        childToolShowed = true;
        if (pictureFrameToolFragment == null) {
            pictureFrameToolFragment = new PictureFrameToolFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("svg_free_style", isFreePhoto);
            pictureFrameToolFragment.setArguments(bundle);
        }
        freePhotoFragment = pictureFrameToolFragment;
        showToolView(pictureFrameToolFragment, "PictureFrameToolFragment");
        hideTopBar(false);
    }

    /**
     * Gift fragments go into their own layer with no content animation. Every other tool replaces
     * the child container's fragment, shrinks the content to 93% and lifts it 100 px, and is
     * recorded in bottomToolBarAnimListener so hiding the container later removes it.
     */
    private void showToolView(Fragment fragment, String TAG) {
        if (freephotoToolsLayout.getVisibility() == View.VISIBLE) {
            freephotoToolsLayout.setVisibility(View.GONE);
        }
        if (TAG == "GiftFeatureFragment") {
            giftfeatureLayout.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = fragmentManage.beginTransaction();
            transaction.setCustomAnimations(R.anim.from_bottom_show, R.anim.from_bottom_hide);
            transaction.replace(R.id.gift_fragment_layout, fragment, TAG);
            transaction.commitAllowingStateLoss();
        } else {
            View view = findViewById(R.id.layout_content);
            ObjectAnimator tranY = ObjectAnimator.ofFloat(view, "translationY", -100);
            tranY.setDuration(250);

            ObjectAnimator tranY1 = ObjectAnimator.ofFloat(view, "scaleY", 0.93f);
            tranY1.setDuration(250);

            ObjectAnimator tranX = ObjectAnimator.ofFloat(view, "scaleX", 0.93f);
            tranX.setDuration(250);

            FragmentTransaction transaction = fragmentManage.beginTransaction();
            transaction.setCustomAnimations(R.anim.from_bottom_show, R.anim.from_bottom_hide);


            transaction.replace(R.id.child_tool_layout, fragment, TAG);
            transaction.commitAllowingStateLoss();
            tranY.start();
            tranY1.start();
            tranX.start();
            childToolbarContainer.setVisibility(View.VISIBLE);
            bottomToolBarAnimListener.setNewToolbar(fragment);
            if (bottomToolBarAnimListener.newFragment == fragment)
                return;
            if (fragmentManage == null)
                fragmentManage = getSupportFragmentManager();
        }


    }

    /**
     * These transforms act on the cell svgView reports as selected, and do nothing when no cell is
     * selected.
     */
    public void doZoomIn() {
        if (svgView.getPointView() != null) {
            svgView.getPointView().zoomIn();
        }
    }

    public void doZoomOut() {
        if (svgView.getPointView() != null) {
            svgView.getPointView().zoomOut();
        }
    }


    public void doRotate(int degrees) {
        if (svgView.getPointView() != null) {
            svgView.getPointView().rotate(degrees);
        }
    }

    public void doRotateTiny(int degrees) {
        if (svgView.getPointView() != null) {
            svgView.getPointView().rotateTiny(degrees);
        }
    }


    public void showMirrorHorizontal() {
        if (svgView.getPointView() != null) {
            svgView.getPointView().mirrorHorizontal();
        }
    }

    public void showMirrorVertical() {
        if (svgView.getPointView() != null) {
            svgView.getPointView().mirrorVertical();
        }
    }

    /**
     * The fragment is created once and attached only when the layer is hidden, so repeated calls
     * do not stack transactions.
     */
    public void showBackgroundGiftView() {
        if (backgroundgiftFeatureFragment == null) {
            backgroundgiftFeatureFragment = new GiftFeatureFragment();
        }
        if (backgroundgiftlayout.getVisibility() == View.VISIBLE) {
            return;
        }
        backgroundgiftlayout.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManage.beginTransaction();
        transaction.setCustomAnimations(R.anim.from_bottom_show, R.anim.from_bottom_hide);
        transaction.replace(R.id.background_gift_layout, backgroundgiftFeatureFragment);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Steps in order: isSaved blocks the back key, the progress view appears, cell outlines are
     * hidden so they are not rendered, and the share button is disabled against a second tap, all
     * before the capture thread starts.
     */
    private void doSaveStuff() {
        isSaved = true;
        saveProgressLayout.setVisibility(View.VISIBLE);
        svgView.hideDashLine();
        changeRightTitleStatus(false);
        captureScreenAndSave();
    }

    /**
     * Going through showToolView records the buy fragment, which is what isPayLocked checks.
     */
    private void showBuyView() {
        if (buyFeatureFragment == null) {
            buyFeatureFragment = new BuyFeatureFragment();
        }
        showToolView(buyFeatureFragment, "BuyFeatureFragment");
    }

    private void changeRightTitleStatus(boolean isEnabled) {
        findViewById(R.id.share_btn).setEnabled(isEnabled);
    }


    private void showGiftView() {
        if (giftFeatureFragment == null) {
            giftFeatureFragment = new GiftFeatureFragment();
        }
        showToolView(giftFeatureFragment, "GiftFeatureFragment");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isSaved) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFreePhoto) {
                // Leaving crop restores the content animation, the header buttons and the sticker
                // layer, then reopens the free tools.
                if (cropView.getVisibility() == View.VISIBLE) {
                    View view = findViewById(R.id.layout_content);
                    ObjectAnimator tranY = ObjectAnimator.ofFloat(view, "translationY", 0f);
                    tranY.setDuration(250);

                    ObjectAnimator tranY1 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
                    tranY1.setDuration(250);

                    ObjectAnimator tranX = ObjectAnimator.ofFloat(view, "scaleX", 1.f);
                    tranX.setDuration(250);
                    tranY.start();
                    tranY1.start();
                    tranX.start();
                    backImage.setVisibility(View.VISIBLE);
                    saveView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    addViewLayout.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    cropRelativeLayout.setVisibility(View.GONE);
                    showFreePhototTools();


                    return true;
                }


                if (getVisible()) {
                    hideFreePhotoTools();

                    return true;
                } else {

                    if (childToolShowed) {
                        if (isStickerFramgment) {
                            stickerToolFragment.onkeyDown(keyCode, event);
                            return true;
                        } else {
                            showMainToolBar();
                            return true;
                        }

                    }
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"},
                                3231);
                    } else {
                        if (!isSaved) {
                            new AlertDialog.Builder(this)
                                    .setTitle(R.string.back_dialog_title)
                                    .setMessage(R.string.back_dialog_message)
                                    .setPositiveButton(R.string.dialog_ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent3 = new Intent(SvgMainEditorActivity.this, SelectPhotoActivity.class);
                                                    intent3.putExtra("add_photo_source", "add_photo_source_freestyle_start");
                                                    intent3.putStringArrayListExtra("imagePaths", imagePathList);
                                                    startActivity(intent3);
                                                    finish(false);
                                                }
                                            }
                                    )
                                    .setNegativeButton(R.string.dialog_cancel,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                }
                                            }
                                    )
                                    .create()
                                    .show();
                        } else {
                            Intent intent2 = new Intent(SvgMainEditorActivity.this, SelectPhotoActivity.class);
                            intent2.putExtra("add_photo_source", "add_photo_source_freestyle_start");
                            intent2.putStringArrayListExtra("imagePaths", imagePathList);
                            startActivity(intent2);
                            finish(false);
                        }

                    }
                }
                return true;

            } else {

                // Template mode closes, in order: the background gift panel, the strip, the child
                // tool, then asks before discarding filled cells; only then does the superclass
                // handle back.
                if (backgroundgiftlayout.getVisibility() == View.VISIBLE) {
                    hideGiftFeatureLayout();
                    return true;
                }
                if (svgTemplateContainer.getVisibility() == View.VISIBLE) {
                    hideSvgTemplate(true);
                    return true;
                }
                if (childToolShowed) {
                    if (isStickerFramgment) {
                        stickerToolFragment.onkeyDown(keyCode, event);
                        return true;
                    } else {
                        showMainToolBar();
                        return true;
                    }
                }
                if (svgView.getViewCount() != svgView.getEmptyViewCount()) {
                    showBackDialog();
                    return true;
                }
            }
        }


        return super.onKeyDown(keyCode, event);
    }


    /**
     * Draws the view into an RGB_565 bitmap, so transparency is lost; the view must already have a
     * non-zero size, or createBitmap throws.
     */
    public Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onDestroy() {
        // The template view is cleared before the activity's own teardown.
        if (svgView != null)
            svgView.clear();
        super.onDestroy();
    }

    @Override
    public void finish() {
        finish(false);
    }


    /**
     * Runs the render and file writing off the UI thread and reports only through saveHandler: 201
     * on success, 202 on any failure. Looper.prepare gives the worker the looper that Android
     * requires of a thread that creates a Handler or Toast.
     */
    private void captureScreenAndSave() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    if (contentView == null) {
                        saveHandler.sendEmptyMessage(202);
                        return;
                    }
                    Bitmap b;
                    // Free style renders from the sticker layer, the background flags and the
                    // first photo path; templates render from svgView and the template. If neither
                    // renders anything, the on-screen content is drawn as a fallback.
                    if (isFreePhoto) {
                        b = BitmapTool.saveHighQualityBitmap(dstWidth, dstHeight, getApplicationContext(), isBackgroundColor, isPhoto, isPhotoWall, isBackgroundPure, isBackgroundPattern, isBackgroundGradient, addViewLayout, addViewLayout.getWidth(), addViewLayout.getHeight(), backgroundResId, backgroundRadius, backgroundDensity, imagePathList.get(0));
                    } else
                        b = BitmapTool.saveHighQualitySvgBitmap(backgroundFrameId, isMagazineBackgroundColor, isBackgroundPure, isBackgroundPattern, isBackgroundGradient, backgroundResId, addViewLayout, getApplicationContext(), svgView.getWidth(), svgView.getHeight(), svgEntity, svgView);

                    if (b == null) {

                        b = convertViewToBitmap(contentView);
                    }

                    try {

                        if (b != null) {
                            // Any previous temp file is deleted before the new image is written;
                            // the bitmap is then also added to the gallery.
                            File imagePath = PhotoCollageApp.getInstance().getTempImageFile();
                            if (imagePath != null) {
                                imagePath.delete();
                            }

                            BitmapTool.saveBitmap(b, imagePath.getAbsolutePath());
                            if (b != null) {
                                Utils.saveImageToGallery(SvgMainEditorActivity.this, b);
                            }

                            saveHandler.sendEmptyMessage(201);
                            PhotoCollageApp.saveActivity(SvgMainEditorActivity.this);
                        } else {
                            Utils.showToast(SvgMainEditorActivity.this, getString(R.string.share_failure));
                            saveHandler.sendEmptyMessage(202);
                        }

                    } catch (Exception e) {
                        saveHandler.sendEmptyMessage(202);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    saveHandler.sendEmptyMessage(202);
                }
            }
        }).start();
    }

    private String shareImageString;

    /**
     * Asks for storage permission first; otherwise opens the picker for one photo, which returns
     * as request 1.
     */
    public void addPhoto() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"},
                    3231);
        } else {

            Utils.sendFirebaseBundle("m_save_collage", "isFreePhoto" + isFreePhoto, "true");

            Intent intent = new Intent(SvgMainEditorActivity.this, SelectPhotoActivity.class);
            intent.putExtra("add_photo_source", "add_photo_source_toolbar");
            intent.putExtra("max_count", 1);
            startActivityForResult(intent, 1);
        }
    }

    private void showBackDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.back_dialog_title)
                .setMessage(R.string.back_dialog_message)
                .setPositiveButton(R.string.dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish(false);
                            }
                        }
                )
                .setNegativeButton(R.string.dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                )
                .create()
                .show();
    }

    private void doFlurryStaticsOnSave() {
        // Reads the ratio from the launch intent, not from svgRatio, which a shared stream
        // overrides.
        String type = this.getIntent().getStringExtra("svg_ratio");
        if ("square".equals(type)) {


        } else if ("4:3".equals(type)) {

        } else if ("4:5".equals(type)) {

        }
    }

    /**
     * Stores the sticker name and shows the store shortcut, which onClick opens with
     * StoreActivity.
     */
    public void showStickerStore(String name) {
        stickername = name;
        goStickerStore.setVisibility(View.VISIBLE);
    }

    public static String unicodeToString(String str) {

        Pattern pattern = Pattern.compile("(\\\\U(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            // replace changes every copy of the matched escape, so repeated escapes are all
            // handled on the first match.
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    public void StickerStoreAnimation() {
        goStickerStore.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    public void HideStickerStore() {
        goStickerStore.setVisibility(View.GONE);
    }

    /**
     * Non-empty text opens the dialog in update mode. The button edits the current text sticker or
     * adds a new one, and only if the input is not empty; in every case the dialog closes and the
     * keyboard is toggled away.
     */
    public void showTextDialog(final String text) {
        alertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.text_dialog, null);
        final TextInputEditText tvEditInput = (TextInputEditText) view.findViewById(R.id.ed_text);
        final TextView tvAdd = (TextView) view.findViewById(R.id.tv_add);
        if (!TextUtils.isEmpty(text)) {
            tvEditInput.setText(text);
            tvAdd.setText("UPDATE");
        }
        alertDialog.setView(view);
        alertDialog.show();
        tvEditInput.requestFocus();
        hiddenAndShowSoftInput(1);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvEditInput.getText().toString().equals("")) {
                    if (!TextUtils.isEmpty(text)) {
                        resetText(tvEditInput.getText().toString(), 1);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showTextToolBar("add_foretext", false);
                            }
                        }, 300);

                    } else {
                        addText(tvEditInput.getText().toString(), 1);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showTextToolBar("add_foretext", false);
                            }
                        }, 300);
                    }
                }
                alertDialog.dismiss();
                hiddenAndShowSoftInput(0);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                hiddenAndShowSoftInput(0);
            }
        });
    }

    /**
     * toggleSoftInput flips the keyboard rather than setting it, so calls must alternate open and
     * close; the argument is passed as the hide flags.
     */
    public void hiddenAndShowSoftInput(int isOpen) {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, isOpen);
    }

    public void changeAddPhotoStatus() {
        if (mainToolFragment == null)
            return;
        // Adding photos stays enabled while fewer than 9 photos are on the canvas.
        mainToolFragment.changeAddPhoto(addViewLayout.getPhotoCount() < 9);

    }

    public boolean getVisible() {
        return freephotoToolsLayout.getVisibility() == View.VISIBLE;
    }
    /*******
     * crop view
     *******/

    private TextView saveView;
    private ImageView backImage;

    /**
     * Takes the cropped bitmap and the crop shape path from the crop view and gives them to the
     * selected sticker. It then restores the normal views; showMainToolBar sees a cropped sticker
     * selected and reopens the free tools.
     */
    public void cropBitmap() {
        cropRelativeLayout.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        saveView.setVisibility(View.VISIBLE);
        Bitmap bitmap = cropView.cropBitmap();
        addViewLayout.getCurrentItem().setCropBitmap(bitmap, contentWidth, cropView.getInitPath());
        addViewLayout.invalidate();
        addViewLayout.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.GONE);
        showMainToolBar();
    }

    /**
     * Decodes the selected sticker's source file at screen size for cropping; if that throws, a
     * centre-cropped decode at the crop view's size is used. The crop view is reset, sized to the
     * bitmap and shown, while the header buttons and content are hidden.
     */
    private void startCropView() {

        if (addViewLayout.getCurrentItem() == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapTool.decodeFile(addViewLayout.getCurrentItem().getImagePath(), windowWidth, windowHeigth, Utils.dip2px(200));
        } catch (Exception e) {
            bitmap = BitmapTool.resizeBitmapByCenterCrop(null, cropView.getLayoutParams().width, cropView.getLayoutParams().height, addViewLayout.getCurrentItem().getImagePath());
        }
        if (bitmap == null) {
            return;
        }
        backImage.setVisibility(View.GONE);
        saveView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        cropView.reset();
        cropView.setCanvasBitmap(null);
        cropView.setEmptyBitmap(null);
        cropView.setBitmap(bitmap);
        cropView.setBorderRectF(null);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        cropView.setLayoutParams(params);
        cropView.invalidate();
        cropView.setVisibility(View.VISIBLE);
        cropRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * -1 removes the shape from the crop view; any other position takes both the path list and the
     * entity at that index from PhotoCollageApp.
     */
    public void changeSvgThumnail(int position) {
        if (position == -1) {
            cropView.setSvgPathWrapperList(null);
            cropView.invalidate();
        } else {
            cropView.setSvgPathWrapperList((ArrayList) PhotoCollageApp.getInstance().getSvgPathWrapperList().get(position));
            cropView.setSvgEntity((SvgEntity) PhotoCollageApp.getInstance().getSvgEntityArrayList().get(position));
            cropView.invalidate();
        }
    }

    public void showRatioToolBar() {
        // The background photo bitmap is cleared here, which is why showMainToolBar redraws it
        // while isWidthHeightNotChange stays true.
        isWidthHeightNotChange = true;
        backgroundPhotoImage.setImageBitmap(null);
        imageView.setAlpha(1.0f);
        if (ratioFragment == null) {
            ratioFragment = new RatioFragment();
        }
        childToolShowed = true;
        showToolView(ratioFragment, RatioFragment.TAG);

    }

    /**
     * Fits the new ratio to the screen width, capped at the screen height minus 150dp. Example:
     * contentWidth 1080 at 9:16 gives 1920, above a cap of 1470, so height 1470 and width 1470 /
     * (16/9) = 826. Every layer and the crop view get the new size.
     */
    public void changeHeigthWidthByScale(double widthScale, double heightScale) {
        isChangeRatio = true;
        isWidthHeightNotChange = false;
        int maxHeight = 0;
        maxHeight = Utils.getDeviceHeight(SvgMainEditorActivity.this) - Utils.dip2px(SvgMainEditorActivity.this, 150);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        params.width = contentWidth;
        params.height = (int) (params.width * (heightScale / widthScale));
        if (params.height > maxHeight) {
            params.height = maxHeight;
            params.width = (int) (params.height / (heightScale / widthScale));
        }
        contentView.setLayoutParams(params);
        addViewLayout.getLayoutParams().width = params.width;
        addViewLayout.getLayoutParams().height = params.height;
        backgroundPhotoImage.getLayoutParams().width = params.width;
        backgroundPhotoImage.getLayoutParams().height = params.height;
        imageView.getLayoutParams().width = params.width;
        imageView.getLayoutParams().height = params.height;
        ViewGroup.LayoutParams param1 = imageView1.getLayoutParams();
        ViewGroup.LayoutParams param2 = imageView2.getLayoutParams();
        ViewGroup.LayoutParams param3 = imageView3.getLayoutParams();
        ViewGroup.LayoutParams param4 = imageView4.getLayoutParams();

        param1.width = params.width;
        param2.width = params.width;
        param3.width = params.width;
        param4.width = params.width;

        param1.height = params.height;
        param2.height = params.height;
        param3.height = params.height;
        param4.height = params.height;

        addViewLayout.invalidate();
        imageView.invalidate();
        imageView1.invalidate();
        imageView2.invalidate();
        imageView3.invalidate();
        imageView4.invalidate();
        contentView.invalidate();
        cropView.getLayoutParams().width = params.width;
        cropView.getLayoutParams().height = params.height;
        cropView.invalidate();


        // A photo wall is reapplied from its cache; a background photo is redrawn later by
        // showMainToolBar through isChangeRatio.
        if (isPhotoWall && photoWallDensity != -1) {
            doBackgroundPhotoWall(photoWallResId, photoWallDensity, false);
        }

    }

    /**
     * Builds a repeated tile of the first photo at the given density as contentView's background,
     * under imageView tinted with the colour resource at 0.4 alpha. isNewRequest forces a rebuild;
     * otherwise the bitmap cached for that path is reused when present.
     */
    public void doBackgroundPhotoWall(int backgroundDrawableResId, int density, boolean isNewRequest) {
        try {

            backgroundImageFile = imagePathList.get(0);
            backgroundResId = backgroundDrawableResId;
            backgroundDensity = density;
            isPhotoWall = true;
            isPhoto = false;
            isBackgroundColor = false;
            photoWallDensity = density;
            photoWallResId = backgroundDrawableResId;
            imageView.setImageBitmap(null);
            backgroundPhotoImage.setImageBitmap(null);
            imageView.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);
            Bitmap bitmap;
            if (isNewRequest) {

                bitmap = BitmapTool.createRepeater(contentView.getHeight(), contentView.getWidth(), BitmapTool.decodeFile(imagePathList.get(0), dstWidth, dstHeight), density);
                photoWallHashmap.put(imagePathList.get(0), new SoftReference<Bitmap>(bitmap));
            } else if (photoWallHashmap.get(imagePathList.get(0)) != null && photoWallHashmap.get(imagePathList.get(0)).get() != null) {
                bitmap = photoWallHashmap.get(imagePathList.get(0)).get();
            } else {

                bitmap = BitmapTool.createRepeater(contentView.getHeight(), contentView.getWidth(), BitmapTool.decodeFile(imagePathList.get(0), dstWidth, dstHeight), density);
                photoWallHashmap.put(imagePathList.get(0), new SoftReference<Bitmap>(bitmap));
            }
            contentView.setBackground(new BitmapDrawable(bitmap));
            imageView.setBackgroundColor(getResources().getColor(backgroundDrawableResId));
            imageView.setAlpha(0.4f);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the first photo in backgroundPhotoImage under a tinted overlay at 0.4 alpha; opacity
     * is passed to doBlur and stored as backgroundRadius. A new blurred request skips the blur
     * when the path is cached and opacity is 1 or less; a new unblurred request decodes plainly.
     * Otherwise the cached bitmap or a fresh blur is used.
     */
    public void doBackgroundPhoto(int backgroundDrawableResId, int opacity, boolean isNewRequest, boolean isBlur) {
        if (contentView.getBackground() != null) {
            contentView.setBackground(null);
        }
        backgroundImageFile = imagePathList.get(0);
        backgroundResId = backgroundDrawableResId;
        backgroundRadius = opacity;
        isPhoto = true;
        isPhotoWall = false;
        isBackgroundColor = false;
        photoResId = backgroundDrawableResId;
        photoOpacity = opacity;
        imageView.setImageBitmap(null);
        backgroundPhotoImage.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        imageView4.setVisibility(View.GONE);

        Bitmap bitmap;
        if (isNewRequest) {
            if (isBlur) {
                if (photoHashmap.get(imagePathList.get(0)) != null && (photoHashmap.get(imagePathList.get(0)).get()) != null) {
                    if (opacity <= 1) {
                        bitmap = BitmapTool.decodeFile(imagePathList.get(0), dstWidth, dstHeight);
                    } else {
                        bitmap = BitmapTool.doBlur(BitmapTool.decodeFile(imagePathList.get(0), dstWidth, dstHeight), opacity, false);
                    }

                } else {
                    bitmap = BitmapTool.doBlur(BitmapTool.decodeFile(imagePathList.get(0), dstWidth, dstHeight), opacity, false);
                    photoHashmap.put(imagePathList.get(0), new SoftReference<Bitmap>(bitmap));
                }
            } else {
                bitmap = BitmapTool.decodeFile(imagePathList.get(0), dstWidth, dstHeight);
            }

            // Every new request replaces the cache entry for this path.
            photoHashmap.put(imagePathList.get(0), new SoftReference<Bitmap>(bitmap));

        } else if (photoHashmap.get(imagePathList.get(0)) != null && photoHashmap.get(imagePathList.get(0)).get() != null) {

            bitmap = photoHashmap.get(imagePathList.get(0)).get();

        } else {

            bitmap = BitmapTool.doBlur(BitmapTool.decodeFile(imagePathList.get(0), dstWidth, dstHeight), opacity, false);
            photoHashmap.put(imagePathList.get(0), new SoftReference<Bitmap>(bitmap));
        }

        imageView.setBackgroundColor(getResources().getColor(backgroundDrawableResId));
        backgroundPhotoImage.setImageBitmap(bitmap);
        imageView.setAlpha(0.4f);
    }

    public void showRatioText(final int progress) {
        // Posted on the handler so callers off the UI thread can use it; progress 50 shows "1:1.0"
        // and progress 0 shows "1:0.5".
        handler.post(new Runnable() {
            @Override
            public void run() {
                ratioTextView.setVisibility(View.VISIBLE);
                ratioTextView.setText("1:" + (progress + 50.0) / 100);
            }
        });
    }

    public void showButtonRatioText(int widthScale, int heightSacle) {
        ratioTextView.setVisibility(View.VISIBLE);
        ratioTextView.setText(widthScale + ":" + heightSacle);
        // After one second the label hides and RatioFragment.isButton is cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RatioFragment.isButton = false;
                ratioTextView.setVisibility(View.GONE);
            }
        }, 1000);
    }

    public void hideRatioText() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ratioTextView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * When neither the free tools nor free-tool mode is open, the selection is cleared so the
     * colour goes to every sticker through the setAll flags; otherwise only the selected sticker
     * changes.
     */
    public void changeStickerItemBorderColor(int color) {
        if (!getVisible() && !isFreeTools) {
            addViewLayout.setCurrentItem(null);
        }

        if (addViewLayout.getImageCount() > 0) {
            if (addViewLayout.getCurrentItem() != null) {
                addViewLayout.getCurrentItem().setBorderColor(color);
                addViewLayout.invalidate();

            } else {
                addViewLayout.setBorderColor(color);
                addViewLayout.setChangeBorderColor(true);
                addViewLayout.setAll(true);

                addViewLayout.invalidate();

            }
        }

    }


    public void changeBorderWidth(int width) {
        if (!getVisible() && !isFreeTools) {
            addViewLayout.setCurrentItem(null);
        }

        // Unlike the colour change, this checks the sticker list from getBank rather than the
        // image count before applying.
        if (addViewLayout.getBank() != null && addViewLayout.getBank().size() > 0) {
            if (addViewLayout.getCurrentItem() != null) {
                addViewLayout.getCurrentItem().setBorderWidth(width);
                addViewLayout.invalidate();

            } else {
                addViewLayout.setBorderWidth(width);
                addViewLayout.setChangeBorderWidth(true);
                addViewLayout.setAll(true);

                addViewLayout.invalidate();

            }
        }

    }

    /**
     * The selected sticker gets the frame; with no selection and at least one image, the setAll
     * flags apply it to all stickers.
     */
    public void changeBorder(boolean isBorder, int frameId) {

        if (addViewLayout.getCurrentItem() != null) {
            addViewLayout.getCurrentItem().setPhotoFrame(isBorder);
            addViewLayout.getCurrentItem().setBorderId(frameId);
            addViewLayout.invalidate();
        } else {
            if (addViewLayout.getCurrentItem() == null) {
                if (addViewLayout.getImageCount() > 0) {
                    addViewLayout.setAll(true);

                    addViewLayout.setPhotoFrame(isBorder);
                    addViewLayout.setBorderId(frameId);
                    addViewLayout.setChangeFrame(true);
                    addViewLayout.setChangeBorderId(true);
                    addViewLayout.invalidate();

                }
            }
        }
    }


    public void showPhotoText(String text) {
        ratioTextView.setVisibility(View.VISIBLE);
        ratioTextView.setText(text);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ratioTextView.setVisibility(View.GONE);
            }
        }, 2500);
    }

    /**
     * 1314 and 1315 open the same picker; only the request code decides whether the result becomes
     * a background photo or a photo wall.
     */
    public void selecPhoto(int requestCode) {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"},
                    3231);
        } else {
            Intent intentSerach = null;
            if (requestCode == 1314) {
                intentSerach = new Intent(SvgMainEditorActivity.this, SelectPhotoActivity.class);
                intentSerach.putExtra("add_photo_source", "add_photo_background");
            } else if (requestCode == 1315) {
                intentSerach = new Intent(SvgMainEditorActivity.this, SelectPhotoActivity.class);
                intentSerach.putExtra("add_photo_source", "add_photo_background");

            }
            startActivityForResult(intentSerach, requestCode);
        }
    }

    public void setTextFontFamily(String fontTypeName) {
        addViewLayout.setTextFontFamily(fontTypeName);
    }

    public void setTextFontColor(int color) {
        addViewLayout.setTextColor(color);

    }

    public void setTextShader(int index) {
        addViewLayout.setTextShader(index);
    }

    /**
     * The "Opacity:" label stays until hideAlphaText hides it 2.5 s later.
     */
    public void showTextAlpha(int alpha) {
        ratioTextView.setVisibility(View.VISIBLE);
        ratioTextView.setText("Opacity:" + alpha);
    }

    public void setTextAlpha(int alpha) {
        addViewLayout.setTextAlpha(alpha);
    }

    public void hideAlphaText() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ratioTextView.setVisibility(View.GONE);
            }
        }, 2500);
    }

    public void setStickerBgAttributeValue(int value, StickerItemBgAttribute.StickerItemBgAttributeType type) {
        addViewLayout.setStickerItemBgAtr(value, type);
    }

    private void initGoogleAdView() {
    }

    private void requestNewInterstitial() {
    }


    /**
     * newFragment is the tool currently in the child container. Removal waits for the hide
     * animation to end, so the fragment stays visible while it slides away; then the container is
     * hidden, sticker handles are hidden for text and sticker tools, and the fragment is removed.
     */
    private class ToolbarAnimationListener implements Animation.AnimationListener {

        private Fragment newFragment = null;

        public void setNewToolbar(Fragment fragment) {
            this.newFragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animation arg0) {

            if (newFragment == null) {
                return;
            }
            childToolbarContainer.setVisibility(View.GONE);
            if (newFragment != null) {
                if (newFragment == textToolFragment) {
                    addViewLayout.hideHelpToolView();

                } else if (newFragment == stickerToolFragment) {
                    addViewLayout.hideHelpToolView();
                }
                if (fragmentManage == null)
                    fragmentManage = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManage.beginTransaction();
                transaction.remove(newFragment);
                transaction.commitAllowingStateLoss();
                newFragment = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation arg0) {

            // When the hide starts, the main row reappears and the content returns to full size
            // and position, in step with the toolbar sliding out.
            mainToolViewLayout.setVisibility(View.VISIBLE);

            View view = findViewById(R.id.layout_content);
            ObjectAnimator tranY = ObjectAnimator.ofFloat(view, "translationY", 0f);
            tranY.setDuration(250);

            ObjectAnimator tranY1 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f);
            tranY1.setDuration(250);

            ObjectAnimator tranX = ObjectAnimator.ofFloat(view, "scaleX", 1.f);
            tranX.setDuration(250);
            tranY.start();
            tranY1.start();
            tranX.start();

        }
    }


    /**
     * Keeps the main tool row hidden while the title bar slides out, and removes the title bar
     * when the animation ends.
     */
    private class TopToolbarHideAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            mainToolViewLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            titleToolLayout.setVisibility(View.GONE);

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    /**
     * Makes both bars visible as soon as the title bar starts sliding in.
     */
    private class TopToolbarShowAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            titleToolLayout.setVisibility(View.VISIBLE);
            mainToolViewLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Called before capturing so handles are not drawn into the saved image.
     */
    public void hideAllStickerHelpTool() {
        addViewLayout.setIsHideAllHelpTool(true);
        addViewLayout.invalidate();
    }

    public void hideHelpToolRect() {
        // onResume clears this flag again, so the rectangle returns when the user comes back.
        addViewLayout.setIsHideHelpToolRect(true);
        addViewLayout.invalidate();
    }


    /**
     * Shows listData in the template strip. Binding draws each template and marks it with the gift
     * badge (when gifts are locked) and the selection mark; recycling clears the drawn shapes and
     * badge so a reused holder starts empty.
     */
    class SvgTemplateAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return listData.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = layoutInflater.inflate(R.layout.item_svg_recycle, parent, false);
            return new ViewHolder(itemView);
        }


        @Override
        public void onViewRecycled(ViewHolder holder) {
            holder.svgView.removeAllViews();
            holder.commentLockedFlag.setImageResource(0);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SvgEntity model = listData.get(position);
            setSvg(holder.svgView, model);
            holder.svgView.setShapeColor(normalItemColor);
            holder.bordView.setBackgroundResource(R.drawable.item_svg_grid_background);
            // The position tag is what templateItemClickListener reads to know which template was
            // clicked.
            holder.maskView.setTag(position);

            if (giftItemLocked && model.isGift()) {
                holder.commentLockedFlag.setImageResource(R.mipmap.gift);
                holder.commentLockedFlag.setVisibility(View.VISIBLE);
            } else {
                holder.commentLockedFlag.setVisibility(View.GONE);
            }

            // Only the item at selectedSvgIndex shows the selection mark; the listener rebinds
            // after changing it.
            holder.selectedView.setVisibility(selectedSvgIndex != position ? View.GONE : View.VISIBLE);
        }


        private void setSvg(SvgView svgView, SvgEntity svg) {
            svgView.resetSvg(svg);
            svgView.setVisibility(View.VISIBLE);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Magazine items use the fitted magazine size for the whole item; normal items use the strip
     * item size around a smaller thumbnail. The mask view receives clicks for the item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView selectedView;
        SvgView svgView;
        ImageView maskView, commentLockedFlag, bordView;


        public ViewHolder(View view) {
            super(view);
            if (isMagazine) {
                view.getLayoutParams().width = (int) tempWidth;
                view.getLayoutParams().height = (int) tempHeight;

                svgView = (SvgView) view.findViewById(R.id.image_view);
                svgView.getLayoutParams().width = itemSvgWidth;
                svgView.getLayoutParams().height = itemSvgHeight;
            } else {
                view.getLayoutParams().width = itemLayoutWidth;
                view.getLayoutParams().height = itemLayoutHeight;
                svgView = (SvgView) view.findViewById(R.id.image_view);
                svgView.getLayoutParams().width = itemSvgWidth;
                svgView.getLayoutParams().height = itemSvgHeight;
            }
            maskView = (ImageView) view.findViewById(R.id.mask_view);
            maskView.setOnClickListener(templateItemClickListener);
            selectedView = (ImageView) view.findViewById(R.id.selected_view);
            commentLockedFlag = (ImageView) view.findViewById(R.id.comment_locked_flag);
            bordView = (ImageView) view.findViewById(R.id.bord_view);

        }
    }
}
