/*
 * Runs the app's home screen. It sizes the entry cards to a share of the screen width and fills
 * the settings drawer rows and the native-ad card. It also routes taps to new screens. Ripple
 * completions arrive in onComplete, which sends a Handler message: code 0 opens the template
 * browser, 1 the magazine browser, 2 the recommended-apps library and 3 the free-style photo
 * picker. When storage access is missing, code 3 asks for permission instead, and
 * onRequestPermissionsResult re-enters the same path once it is granted. The static isClick flag,
 * the entraceIndex field and the "new" and "privacy" SharedPreferences files hold state shared
 * across these methods and across later launches.
 */
package com.tallania.photocollage.ui.control;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.andexert.library.RippleView;
import com.obtetro.promotionlibrary.activity.PromotionLibraryActivity;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.HuaweiAdTools;
import com.tallania.photocollage.HuaweiAnalyticsTools;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.tools.OMAdUtils;
import com.tallania.photocollage.tools.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Acts as the click listener and the ripple-complete listener for its own views, since it passes
 * itself to both setter kinds and overrides onClick and onComplete.
 */
public class FirstActivity extends BaseActivity {
    private static final String TAG = "FirstActivity";
    private Handler mhandler;
    /**
     * Static, filled from a string resource in initFb and read when the call-to-action text is
     * tapped.
     */
    private static String fbNativeAdUrl;
    /**
     * Static, so it is shared by every instance and outlives a single activity. Messages 0 and 1,
     * and message 3 when storage is readable, set it false just before starting the next screen;
     * onComplete ignores all ripple taps while it is false.
     */
    public static boolean isClick = true;
    DrawerLayout drawerLayout;
    private Animation buttonClickEffectAnim;
    private RippleView mainNormalTemplateLL, mainFreeStyleLL, mainMagazineTemplateLL, mainShop, mainPromotionLL, mainNativeAdContainerLL;
    private RelativeLayout share_rateus_rl, share_follow_instagram_rl, share_follow_facebook_rl, share_about_rl, setting_video_rl, setting_feedback_rl, recommend_app_rl;
    private TextView share_rateus_tv, share_follow_instagram_tv, share_follow_facebook_tv, share_about_tv, etting_video_tv, setting_feedback_tv, recommend_app_tv;
    private ImageView share_rateus_iv, share_follow_instagram_iv, share_follow_facebook_iv, share_about_iv, etting_video_iv, etting_feedback_iv, recommend_app_iv;
    private ImageView imageView, imageView2;
    /**
     * The screenWidth and density fields are captured in onCreate before initView runs, because
     * initView uses both to size the drawer.
     */
    private float density;
    private int screenWidth;
    private ImageView settingimageview;
    private ViewGroup main_banner_container;
    /**
     * Set by showPromotion so that onResume stops posting the promotion runnable after the first
     * attempt.
     */
    private boolean isPromotionShowed;
    private boolean isAdLoaded;
    private boolean visibleLFromShare;
    private RelativeLayout fbAdView;
    private CircleImageView fbNativeAdIcon;
    private TextView fbNativeAdTitle;
    private TextView fbNativeAdCallToAction;
    private Runnable showPromotionRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The display metrics must be read before initView, which computes the drawer width from
        // screenWidth and density.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        density = dm.density;
        initView();
        // Runs after initView because it inflates into mainNativeAdContainerLL, which initView
        // looks up.
        initFb();
        buttonClickEffectAnim = AnimationUtils.loadAnimation(this, R.anim.click_scale_out_int);
        buttonClickEffectAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Replays the code that onComplete stored in entraceIndex. At its initial value of
                // -1 no switch case matches, so nothing happens.
                mhandler.sendEmptyMessage(entraceIndex);
            }
        });

        // The handler is assigned after the animation listener is built, and that listener only
        // reads it later, at animation end.
        mhandler = new Handler() {
            // The message code picks the destination: 0 is the templates, 1 the magazine, 2 the
            // recommended apps and 3 free style. Any other code is ignored.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Cleared before startActivity so that further ripple completions on this
                        // screen are dropped by the guard in onComplete.
                        isClick = false;
                        Intent intent1 = new Intent(FirstActivity.this, SvgEffectBrowserActivity.class);

                        startActivity(intent1);
                        // Logs which entrance was chosen; the third argument distinguishes the
                        // entrances.
                        Utils.sendFirebaseBundle("m_select_entrance", "m_select_entrance", "Template Entrance");
                        break;
                    case 1:
                        isClick = false;
                        Intent intent2 = new Intent(FirstActivity.this, SvgMagazineEffectBrowserActivity.class);
                        startActivity(intent2);

                        Utils.sendFirebaseBundle("m_select_entrance", "m_select_entrance", "Magazine Entrance");
                        break;
                    case 2:
                        startActivity(new Intent(FirstActivity.this, PromotionLibraryActivity.class));
                        break;

                    case 3:
                        // Only read access is checked, but three permissions are requested.
                        // Request code 3239 is the value that onRequestPermissionsResult matches
                        // to resume this flow.
                        if (ContextCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(FirstActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}, 3239);
                        } else {
                            isClick = false;
                            Intent intentStart5 = new Intent(FirstActivity.this, SelectPhotoActivity.class);
                            intentStart5.putExtra("add_photo_source", "add_photo_source_freestyle_start");
                            startActivity(intentStart5);
                            Utils.sendFirebaseBundle("m_select_entrance", "m_select_entrance", "Freestyle");
                        }
                        break;
                }
            }
        };
        // Built here so that onResume, which runs after onCreate, finds it non-null and can post
        // it.
        showPromotionRunnable = new Runnable() {
            @Override
            public void run() {
                showPromotion();
            }
        };

        // Runs after initView because its ready callback places the banner into
        // main_banner_container.
        initAd();
        HuaweiAnalyticsTools.INSTANCE.init(this);
        // The analytics helper is initialised before the app-open event is recorded; ad tools are
        // initialised last.
        HuaweiAnalyticsTools.INSTANCE.openApp();
        HuaweiAdTools.INSTANCE.init(this);
    }

    /**
     * Marks the promotion as handled even when the launching intent carries no banner URL, so the
     * delayed attempt from onResume is not repeated.
     */
    public void showPromotion() {
        isPromotionShowed = true;
        if (getIntent().hasExtra("promotion_banner_url")) {
            // Passes every extra of the intent that launched this screen, not only the banner URL,
            // on to the promotion screen.
            startActivity(new Intent(this, PromotionActivity.class).putExtras(getIntent()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the ad helper on every resume, before any delayed work is posted.
        OMAdUtils.INSTANCE.onMainResume(this);
        if (!isPromotionShowed && showPromotionRunnable != null) {
            // Waits one second after the resume; the check on isPromotionShowed happens at posting
            // time, not when the runnable runs.
            new Handler().postDelayed(showPromotionRunnable, 1000);
        }

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Closes the welcome screen by its simple class name one second after this screen
                // resumes, so pressing back does not return to it.
                PhotoCollageApp.finishActivity(WelcomeActivity.class.getSimpleName());
            }
        }, 1000);
        if (this.getVisibleFromShare()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        if (this.getVisibleLFromShare()) {
            imageView2.setVisibility(View.GONE);
        } else {
            imageView2.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the drawer, rows and entry cards, sizes them, and registers this activity as their
     * listener. It also schedules the privacy agreement on first launch.
     */
    private void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerId);
        LinearLayout setting_ll = (LinearLayout) findViewById(R.id.setting_ll);

        // The rows, icons and labels are bound before the drawer is sized. Each of these helpers
        // fails on a null view if its id is missing from the layout.
        initRelativeLayout();
        initImageView();
        initTextView();

        DrawerLayout.LayoutParams slideMenuParams = (DrawerLayout.LayoutParams) setting_ll.getLayoutParams();

        // The drawer leaves a 56 dp strip uncovered. For example, with 1080 px width and density
        // 3.0, it is 1080 - 168 = 912 px wide.
        slideMenuParams.width = (int) (screenWidth - 56 * density);
        setting_ll.setLayoutParams(slideMenuParams);

        settingimageview = (ImageView) findViewById(R.id.mainpage_setting);
        settingimageview.setOnClickListener(this);

        mainFreeStyleLL = (RippleView) findViewById(R.id.main_free_style_ll);
        mainShop = (RippleView) findViewById(R.id.main_shop);
        mainNormalTemplateLL = (RippleView) findViewById(R.id.main_normal_template_ll);
        mainMagazineTemplateLL = (RippleView) findViewById(R.id.main_magazine_template_ll);
        mainPromotionLL = (RippleView) findViewById(R.id.main_promotion_ll);
        mainNativeAdContainerLL = (RippleView) findViewById(R.id.main_fbnative_ll);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each card is 60% of the screen width, so 1080 px gives (int)(648.0) = 648 px. The
        // normal, promotion and native cards are cast to RelativeLayout params and the magazine
        // and free-style cards to FrameLayout params, so each cast must match that card's parent
        // in the layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainNormalTemplateLL.getLayoutParams();
        params.width = (int) (dm.widthPixels * .6);
        mainNormalTemplateLL.setLayoutParams(params);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mainMagazineTemplateLL.getLayoutParams();
        params2.width = (int) (dm.widthPixels * .6);
        mainMagazineTemplateLL.setLayoutParams(params2);
        params = (RelativeLayout.LayoutParams) mainPromotionLL.getLayoutParams();
        params.width = (int) (dm.widthPixels * .6);
        mainPromotionLL.setLayoutParams(params);
        params = (RelativeLayout.LayoutParams) mainNativeAdContainerLL.getLayoutParams();
        params.width = (int) (dm.widthPixels * .6);
        mainNativeAdContainerLL.setLayoutParams(params);

        params2 = (FrameLayout.LayoutParams) mainFreeStyleLL.getLayoutParams();
        params2.width = (int) (dm.widthPixels * .6);
        mainFreeStyleLL.setLayoutParams(params2);
        // Ripple completions for all six cards go to onComplete rather than onClick.
        mainShop.setOnRippleCompleteListener(this);
        mainNormalTemplateLL.setOnRippleCompleteListener(this);
        mainMagazineTemplateLL.setOnRippleCompleteListener(this);
        mainPromotionLL.setOnRippleCompleteListener(this);
        mainNativeAdContainerLL.setOnRippleCompleteListener(this);
        mainFreeStyleLL.setOnRippleCompleteListener(this);
        imageView = (ImageView) findViewById(R.id.newInfo_Id);
        imageView2 = (ImageView) findViewById(R.id.newInfo2_Id);

        main_banner_container = (ViewGroup) findViewById(R.id.main_banner_container);

        final View privacy = findViewById(R.id.first_privacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyAgreementActivity.Companion.start(FirstActivity.this);
            }
        });

        // Show the privacy agreement once, on first launch
        SharedPreferences preferences = getSharedPreferences("privacy", MODE_PRIVATE);
        // The flag defaults to true, so it is true only until the first run writes false. It is
        // cleared before the delayed start, so the agreement is auto-shown at most once even if
        // the activity is recreated.
        if (preferences.getBoolean("need_show_privacy", true)) {
            preferences.edit().putBoolean("need_show_privacy", false).apply();
            // Posted through the privacy view with a 500 ms delay rather than started directly
            // inside onCreate.
            privacy.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PrivacyAgreementActivity.Companion.start(FirstActivity.this);
                }
            }, 500);
        }
    }

    private void initFb() {
        // Inflated with attachToRoot false so the parent's layout params apply, then added by hand
        // as a child of the native-ad card.
        fbAdView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fb_native_on_mainpage, mainNativeAdContainerLL, false);
        mainNativeAdContainerLL.addView(fbAdView);

        fbNativeAdIcon = (CircleImageView) fbAdView.findViewById(R.id.fb_native_profile);
        fbNativeAdTitle = (TextView) fbAdView.findViewById(R.id.fb_native_title);
        fbNativeAdCallToAction = (TextView) fbAdView.findViewById(R.id.fb_native_cta);

        // Fills the card with a default icon, title, call-to-action and target URL, all taken from
        // resources.
        fbNativeAdIcon.setImageResource(R.drawable.pt_newicon);
        fbNativeAdTitle.setText(getString(R.string.facebook_native_default_title));
        fbNativeAdCallToAction.setText(getString(R.string.facebook_native_default_calltoaction));
        fbNativeAdUrl = getString(R.string.facebook_native_default_caltoactionurl);

        // Taps on the text reach onClick under the fb_native_cta id. Taps on the card itself are
        // handled in onComplete under main_fbnative_ll, because onClick has no branch for that id.
        fbNativeAdCallToAction.setOnClickListener(this);
        mainNativeAdContainerLL.setOnClickListener(this);
    }

    private void initAd() {
        // When the ad helper signals readiness, the callback shows the banner in
        // main_banner_container. Returning null satisfies the Kotlin Function0<Unit> signature
        // from Java.
        OMAdUtils.INSTANCE.init(this, false, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                OMAdUtils.INSTANCE.showBanner(FirstActivity.this, main_banner_container);
                return null;
            }
        });
    }

    /**
     * Opens a URL with ACTION_VIEW, optionally with a MIME type and limited to one package. If no
     * default activity resolves, or starting one throws, it falls back to the three-argument
     * overload without the package. For example, a package that is not installed makes
     * resolveActivity return null, and the URL then opens in any app that can view it.
     */
    public static void viewUrl(Activity activity, String packagename, String url, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW); // can be other action
        Uri uri = Uri.parse(url);
        boolean intentInvalid = false;
        // A null or empty type leaves MIME matching to the URI; otherwise the URI and type are set
        // together.
        if (TextUtils.isEmpty(type)) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, type);
        }

        // With a null or empty package there is no restriction, so a failed resolve here also
        // fails in the fallback, which then shows the toast.
        if (!TextUtils.isEmpty(packagename)) {
            intent.setPackage(packagename);
        }

        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            intentInvalid = true;
        }
        if (intentInvalid) {
            // retry without the package restriction
            viewUrl(activity, url, type);
        } else {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // retry without the package restriction
                viewUrl(activity, url, type);
            }
        }
    }

    /**
     * The final step of viewUrl: it does not recurse, and it reports failure with a
     * no_app_installed toast.
     */
    public static void viewUrl(Activity activity, String url, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW); // can be other action
        Uri uri = Uri.parse(url);
        boolean intentInvalid = false;
        if (TextUtils.isEmpty(type)) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, type);
        }

        // MATCH_DEFAULT_ONLY only counts activities that can take an implicit intent, which is how
        // startActivity will resolve it.
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            intentInvalid = true;
        }
        if (intentInvalid) {
            Toast.makeText(activity, activity.getString(R.string.no_app_installed), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The catch covers the case where resolution succeeded but the launch still
                // failed.
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, activity.getString(R.string.no_app_installed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the drawer rows and the native-ad call-to-action. The outer try prints and swallows
     * any exception from these branches, so a failed launch does not crash the screen.
     */
    @Override
    public void onClick(View v) {
        try {
            // Only one of these id branches runs per tap. The settings icon is tested separately
            // afterwards, and rows without a branch, such as the follow-Facebook and video rows,
            // do nothing here.
            if (v.getId() == R.id.share_rateus_rl) {
                try {
                    OMAdUtils.INSTANCE.rateUs(FirstActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.share_about_rl) {
                Uri web = Uri.parse("http://www.collage-maker.example");
                startActivity(new Intent(Intent.ACTION_VIEW, web));
                // Passing zero for both animations turns off the transition when the browser
                // opens.
                overridePendingTransition(0, 0);
            } else if (v.getId() == R.id.setting_feedback_rl) {

                // The email body is passed as an empty string; only the subject and recipient come
                // from resources.
                Utils.startEmail(FirstActivity.this, getString(R.string.supportemail_subject), "", getString(R.string.supportemail_address));

            } else if (v.getId() == R.id.share_follow_instagram_rl) {

                Uri uri = Uri.parse("http://instagram.com/_u/example_app");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // Limits the intent to the Instagram app. If it is not installed, startActivity
                // throws ActivityNotFoundException and the catch opens the web profile without a
                // package limit.
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                    overridePendingTransition(0, 0);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/example_app")));
                    overridePendingTransition(0, 0);
                }
            } else if (v.getId() == R.id.fb_native_cta) {
                // The call-to-action is a TextView, so its tap arrives here. The default URL from
                // resources opens only while isAdLoaded is false.
                if (!isAdLoaded) {
                    Uri uri = Uri.parse(fbNativeAdUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    overridePendingTransition(0, 0);
                    Utils.sendFirebaseBundle("m_homemore", "m_homemore", "m_homemore");
                }
            } else if (v.getId() == R.id.recommend_app_rl) {
                // Opens the same screen as Handler message 2, but directly and without the isClick
                // guard.
                startActivity(new Intent(this, PromotionLibraryActivity.class));
            }

            if (v.getId() == R.id.mainpage_setting) {
                // Gravity.LEFT must match the side where setting_ll is laid out in the drawer, or
                // openDrawer finds no drawer view.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the drawer labels. Two of them get literal strings and the rest get string resources.
     */
    private void initTextView() {
        share_rateus_tv = (TextView) findViewById(R.id.share_rateus_tv);
        share_follow_instagram_tv = (TextView) findViewById(R.id.share_follow_instagram_tv);
        share_follow_facebook_tv = (TextView) findViewById(R.id.share_follow_facebook_tv);
        share_about_tv = (TextView) findViewById(R.id.share_about_tv);
        etting_video_tv = (TextView) findViewById(R.id.etting_video_tv);
        setting_feedback_tv = (TextView) findViewById(R.id.setting_feedback_tv);
        recommend_app_tv = (TextView) findViewById(R.id.recommend_app_tv);

        share_rateus_tv.setText(R.string.share_rateus_msg);
        share_follow_facebook_tv.setText("关注Facebook");
        etting_video_tv.setText("视频演示");
        share_follow_instagram_tv.setText(R.string.share_followus_ins);
        share_about_tv.setText(R.string.share_about_msg);
        setting_feedback_tv.setText(R.string.share_feedback_msg);
        recommend_app_tv.setText(getString(R.string.recommend_app));
    }

    /**
     * Binds the drawer icons and sets each one as a background drawable; the video row reuses the
     * "about" drawable.
     */
    private void initImageView() {
        share_rateus_iv = (ImageView) findViewById(R.id.share_rateus_iv);
        share_follow_instagram_iv = (ImageView) findViewById(R.id.share_follow_instagram_iv);
        share_follow_facebook_iv = (ImageView) findViewById(R.id.share_follow_facebook_iv);
        share_about_iv = (ImageView) findViewById(R.id.share_about_iv);
        etting_video_iv = (ImageView) findViewById(R.id.etting_video_iv);
        etting_feedback_iv = (ImageView) findViewById(R.id.etting_feedback_iv);
        recommend_app_iv = (ImageView) findViewById(R.id.recommend_app_iv);

        share_rateus_iv.setBackgroundResource(R.drawable.rate);
        share_follow_instagram_iv.setBackgroundResource(R.drawable.follow_instagram);
        share_follow_facebook_iv.setBackgroundResource(R.drawable.pt_share_followus);
        share_about_iv.setBackgroundResource(R.drawable.about);
        etting_video_iv.setBackgroundResource(R.drawable.about);
        etting_feedback_iv.setBackgroundResource(R.drawable.feedback);
        recommend_app_iv.setBackgroundResource(R.drawable.cli);
    }

    /**
     * Binds the seven drawer rows and sends their clicks to onClick.
     */
    private void initRelativeLayout() {
        share_rateus_rl = (RelativeLayout) findViewById(R.id.share_rateus_rl);
        share_follow_instagram_rl = (RelativeLayout) findViewById(R.id.share_follow_instagram_rl);
        share_follow_facebook_rl = (RelativeLayout) findViewById(R.id.share_follow_facebook_rl);
        share_about_rl = (RelativeLayout) findViewById(R.id.share_about_rl);
        setting_video_rl = (RelativeLayout) findViewById(R.id.setting_video_rl);
        setting_feedback_rl = (RelativeLayout) findViewById(R.id.setting_feedback_rl);
        recommend_app_rl = (RelativeLayout) findViewById(R.id.recommend_app_rl);

        share_rateus_rl.setOnClickListener(this);
        share_follow_instagram_rl.setOnClickListener(this);
        share_follow_facebook_rl.setOnClickListener(this);
        share_about_rl.setOnClickListener(this);
        setting_video_rl.setOnClickListener(this);
        setting_feedback_rl.setOnClickListener(this);
        recommend_app_rl.setOnClickListener(this);
    }

    /**
     * Stays -1 until an entry card is chosen. Each card path stores its message code here before
     * sending it, for the animation listener to replay.
     */
    private int entraceIndex = -1;

    @Override
    public void onComplete(RippleView rippleView) {
        if (!isClick) return;
        switch (rippleView.getId()) {
            case R.id.main_fbnative_ll:
                // The native-ad card hands off to OMAdUtils.jumpToPT instead of the static
                // call-to-action URL.
                OMAdUtils.INSTANCE.jumpToPT(this);
                break;
            case R.id.main_free_style_ll:
                freeStyleEnter();
                break;
            case R.id.main_normal_template_ll:
                entraceIndex = 0;
                mhandler.sendEmptyMessage(0);
                break;
            case R.id.main_magazine_template_ll:
                entraceIndex = 1;
                mhandler.sendEmptyMessage(1);
                // Clears FreeStylenew2 with a synchronous commit; getVisibleLFromShare reads this
                // key and returns true until it is cleared.
                SharedPreferences sharedPreferences = getSharedPreferences("new", MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("FreeStylenew2", false);
                editor.commit();

                break;
            case R.id.main_promotion_ll:
                entraceIndex = 2;
                // Message 2 opens the recommended apps and leaves isClick unchanged.
                mhandler.sendEmptyMessage(2);
                break;
            case R.id.main_shop:
                startActivity(new Intent(this, StoreActivity.class));
                break;
        }
    }

    /**
     * Shared by the free-style card and the permission callback. Message 3 either asks for storage
     * access or opens the picker, and the FreeStylenew flag is cleared asynchronously with apply
     * in both cases.
     */
    private void freeStyleEnter() {
        entraceIndex = 3;
        mhandler.sendEmptyMessage(3);
        SharedPreferences sharedPreferences = getSharedPreferences("new", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FreeStylenew", false);
        editor.apply();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * Reads the FreeStylenew flag in the "new" file. It defaults to true and becomes false once
     * freeStyleEnter has run.
     */
    public boolean getVisibleFromShare() {
        SharedPreferences sharedPreferences = getSharedPreferences("new", MODE_PRIVATE);
        return sharedPreferences.getBoolean("FreeStylenew", true);
    }

    /**
     * Reads the FreeStylenew2 flag, which defaults to true and is cleared when the magazine card
     * is chosen.
     */
    public boolean getVisibleLFromShare() {
        SharedPreferences sharedPreferences = getSharedPreferences("new", MODE_PRIVATE);
        return sharedPreferences.getBoolean("FreeStylenew2", true);
    }

    @Override
    protected void onDestroy() {
        // The ad helper is released before the framework tears the activity down.
        OMAdUtils.INSTANCE.destroy();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3239:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // storage permission granted, continue into free style
                    freeStyleEnter();
                }
                break;
        }
    }
}
