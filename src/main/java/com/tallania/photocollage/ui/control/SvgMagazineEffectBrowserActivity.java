/*
 * Offers magazine templates on a ViewPager with a normal page and, only if a network connection
 * exists when the activity is created, a holiday page. onCreate runs initView, initOtherView and
 * initStuff in that order: the first builds the tabs, pager and fragments, the second wires the
 * column-layout toggle that calls into those fragments, and the third creates the bar animation
 * and the item click listener. That listener, exposed through getItemClickListener, opens the
 * editor with the chosen template. The two purchase-bar methods show, shake or hide their bars and
 * record the last action in isPurchaseBarAlreadyHide, which fragments can read. The static
 * isScreenClicked flag blocks any further template taps once one has opened the editor.
 */
package com.tallania.photocollage.ui.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.andexert.library.RippleView;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.tools.NetworkUtil;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.control.fragment.MagazineHolidayFragment;
import com.tallania.photocollage.ui.control.fragment.MagazineNormalFragment;
import com.tallania.photocollage.ui.view.listener.RecycleItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * effect杂志类型选择界面
 */
public class SvgMagazineEffectBrowserActivity extends BaseActivity {
    private RelativeLayout magNormalRL;
    private RelativeLayout magHolidayRL;

    private ViewPager viewPager;


    private ImageView magNormalTabIndicate;
    private ImageView magHolidayTabIndicate;

    private Handler handler = new Handler();
    private RelativeLayout magazinePurchaseBarRL;
    private Button shapeButton;

    /**
     * Shared by both purchase-bar methods, so it reflects whichever bar was shown or hidden last.
     */
    private boolean isPurchaseBarAlreadyHide;

    /**
     * Static, so it outlives this instance. This class only ever sets it to true, after a template
     * tap.
     */
    public static boolean isScreenClicked = false;

    private RelativeLayout classicmagazinePurchaseBarRL;
    private MagazineNormalFragment magNormalFragement;
    private MagazineHolidayFragment magHolidayFragment;
    /**
     * False means the two-column layout. It is flipped by the shape button and read through
     * isOneNumColumns().
     */
    private Boolean isOneNumColumns = false;

    private TextView magHolidayTitleTabView;
    private TextView magNormalTitleTabView;

    /**
     * Page order: the normal fragment at 0 and, when online, the holiday fragment at 1.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    private ImageView imageView;
    private RecycleItemClickListener itemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_effect_browser);
        // This order matters: initOtherView's button calls the fragments and magHolidayRL that
        // initView creates. Showing a bar before initStuff has run would start a null animation.
        initView();
        initOtherView();
        initStuff();
    }

    /**
     * Slide-in animation loaded in initStuff and used when either bar goes from hidden to visible.
     */
    private Animation purchaseBarShowAnim ;

    private void initStuff() {
        purchaseBarShowAnim = AnimationUtils.loadAnimation(this, R.anim.from_bottom_show_2);

        itemClickListener = new RecycleItemClickListener() {
            @Override
            public void onItemClick(View view, String position, String postion2) {
                // Once a template has opened the editor, any further taps are ignored.
                if (isScreenClicked)
                    return;
                // The view must carry a Boolean tag under R.id.image_view; a missing tag would
                // throw when it is unboxed.
                boolean isDownLoad = (boolean) view.getTag(R.id.image_view);


                // The two strings arrive as the magazine type and the template name.
                startMagazineEditor(position, postion2);
                isScreenClicked = true;
            }
        };


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same flag update as in the effect browser, but after 3000 ms, posted again on every
        // resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FirstActivity.isClick = true;
            }
        }, 3000);

        if (getVisibleFromShare()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    /**
     * When show is true, a hidden bar is made visible with the slide-in animation, and a bar that
     * is already visible is shaken. When show is false, the bar is set to GONE and the method does
     * nothing else if the bar does not exist.
     */
    public void dealPurchaseBarAnim(boolean show) {

        if (show) {

            isPurchaseBarAlreadyHide = false;

            if (magazinePurchaseBarRL != null && magazinePurchaseBarRL.getVisibility() != View.VISIBLE) {
                magazinePurchaseBarRL.setVisibility(View.VISIBLE);
                magazinePurchaseBarRL.startAnimation(purchaseBarShowAnim);
            } else if (magazinePurchaseBarRL.getVisibility() == View.VISIBLE) {

                // CycleInterpolator(2) drives the 10 px offset through sin(4πt), so over 200 ms
                // the bar swings between about +10 and −10 px twice and ends where it started.
                TranslateAnimation animation = new TranslateAnimation(
                        0.0f, 0.0f, 0.0f, 10.0f);

                animation.setInterpolator(new CycleInterpolator(2));
                animation.setDuration(200);

                animation.setRepeatMode(Animation.REVERSE);

                magazinePurchaseBarRL.startAnimation(animation);

            }
        } else {
            isPurchaseBarAlreadyHide = true;

            if (magazinePurchaseBarRL == null) {
                return;
            }
            if (magazinePurchaseBarRL.getVisibility() == View.VISIBLE) {
                magazinePurchaseBarRL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same show, shake and hide logic as dealPurchaseBarAnim, applied to the classic-page bar.
     */
    public void classicdealPurchaseBarAnim(boolean show) {

        if (show) {

            isPurchaseBarAlreadyHide = false;

            if (classicmagazinePurchaseBarRL != null && classicmagazinePurchaseBarRL.getVisibility() != View.VISIBLE) {
                classicmagazinePurchaseBarRL.setVisibility(View.VISIBLE);

                classicmagazinePurchaseBarRL.startAnimation(purchaseBarShowAnim);

            } else if (classicmagazinePurchaseBarRL.getVisibility() == View.VISIBLE) {

                TranslateAnimation animation = new TranslateAnimation(
                        0.0f, 0.0f, 0.0f, 10.0f);

                animation.setInterpolator(new CycleInterpolator(2));
                animation.setDuration(200);

                animation.setRepeatMode(Animation.REVERSE);
                classicmagazinePurchaseBarRL.startAnimation(animation);

            }
        } else {
            isPurchaseBarAlreadyHide = true;

            if (classicmagazinePurchaseBarRL == null) {
                return;
            }
            if (classicmagazinePurchaseBarRL.getVisibility() == View.VISIBLE) {
                classicmagazinePurchaseBarRL.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        classicmagazinePurchaseBarRL = (RelativeLayout) findViewById(R.id.magazine_purchase_classic_rl);
        classicmagazinePurchaseBarRL.setOnClickListener(this);
        magNormalRL = (RelativeLayout) findViewById(R.id.magazine_normal_rl);
        magHolidayRL = (RelativeLayout) findViewById(R.id.magazine_holiday_rl);
        // This is the holiday bar, handled by dealPurchaseBarAnim; the classic bar above is
        // handled by classicdealPurchaseBarAnim.
        magazinePurchaseBarRL = (RelativeLayout) findViewById(R.id.magazine_purchase_holiday_rl);
        magNormalRL.setOnClickListener(this);
        magHolidayRL.setOnClickListener(this);
        magazinePurchaseBarRL.setOnClickListener(this);

        magNormalTitleTabView = (TextView) findViewById(R.id.magazine_normal_title);
        magNormalTabIndicate = (ImageView) findViewById(R.id.magazine_normal_indicator);

        magHolidayTitleTabView = (TextView) findViewById(R.id.magazine_holiday_title);
        magHolidayTabIndicate = (ImageView) findViewById(R.id.magazine_holiday_indicator);

        viewPager = (ViewPager) findViewById(R.id.magzine_viewpager);
        magNormalFragement = new MagazineNormalFragment();

        magHolidayFragment = new MagazineHolidayFragment();
        list.add(magNormalFragement);
        // Connectivity is checked once. When offline, the list holds one page, the holiday tab is
        // hidden, and the normal tab's indicator is hidden too.
        if (NetworkUtil.isNetworkConnected(this)) {
            list.add(magHolidayFragment);
        } else {
            magHolidayRL.setVisibility(View.GONE);
            magNormalTabIndicate.setVisibility(View.GONE);
        }
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), list);

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 hides the holiday bar and page 1 hides the classic bar. The holiday tab
                // is deselected only when it is shown.
                if (position == 0) {
                    dealPurchaseBarAnim(false);

                    magNormalTitleTabView.setSelected(true);
                    magNormalTabIndicate.setSelected(true);
                    if (magHolidayRL.getVisibility() == View.VISIBLE) {
                        magHolidayTitleTabView.setSelected(false);
                        magHolidayTabIndicate.setSelected(false);
                    }
                } else if (position == 1) {
                    classicdealPurchaseBarAnim(false);
                    magHolidayTitleTabView.setSelected(true);
                    magHolidayTabIndicate.setSelected(true);

                    magNormalTitleTabView.setSelected(false);
                    magNormalTabIndicate.setSelected(false);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The initial tab selection is set directly, matching the listener's position-0 branch.
        viewPager.setCurrentItem(0);

        magNormalTitleTabView.setSelected(true);
        magNormalTabIndicate.setSelected(true);

        // Looked up here so that onResume, which always runs after onCreate, can change its
        // visibility.
        imageView = (ImageView) findViewById(R.id.holidaynewId);
        imageView.setOnClickListener(this);


    }


    /**
     * Reads "holidayNew" from the "new" preferences and returns true until the holiday tab has
     * been tapped once.
     */
    public boolean getVisibleFromShare() {
        SharedPreferences sh = getSharedPreferences("new", MODE_PRIVATE);
        return sh.getBoolean("holidayNew", true);
    }

    private void initOtherView() {
        shapeButton = (Button) findViewById(R.id.shape_btn);
        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between "one_colums" and "two_colums" and sets the button background to
                // match. The holiday fragment is updated only when its tab is visible, which is
                // only when that fragment was added to the pager.
                if (isOneNumColumns) {
                    isOneNumColumns = false;
                    shapeButton.setBackgroundResource(R.mipmap.title_butn10);
                    magNormalFragement.initRecyclerView("two_colums");
                    if (magHolidayRL.getVisibility() == View.VISIBLE)
                        magHolidayFragment.initView("two_colums");
                } else {
                    shapeButton.setBackgroundResource(R.mipmap.title_butn9);
                    isOneNumColumns = true;
                    magNormalFragement.initRecyclerView("one_colums");
                    if (magHolidayRL.getVisibility() == View.VISIBLE)
                        magHolidayFragment.initView("one_colums");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.magazine_normal_rl:
                viewPager.setCurrentItem(0, true);
                break;

            case R.id.magazine_holiday_rl:
                viewPager.setCurrentItem(1, true);
                // Records that the holiday tab has been seen. commit writes synchronously before
                // the switch ends.
                SharedPreferences sh =
                        getSharedPreferences("new", MODE_PRIVATE);
                SharedPreferences.Editor editor = sh.edit();
                editor.putBoolean("holidayNew", false);
                editor.commit();
                break;

            // Both purchase bars open the same store screen.
            case R.id.magazine_purchase_classic_rl:
            case R.id.magazine_purchase_holiday_rl:
                startActivity(new Intent(this, StoreActivity.class));
                break;
        }
    }


    /**
     * Sends the selected index and ratio stored in PhotoCollageSPF to the editor, together with
     * the magazine flag, type and template name. It then registers this activity with
     * PhotoCollageApp and logs the name and the type as two m_magazine_select events.
     */
    public void startMagazineEditor(String type, String templateName) {
        Intent startIntent = new Intent(this, SvgMainEditorActivity.class);

        startIntent.putExtra("svg_index", PhotoCollageSPF.getInstance().getSelectedItemIndex());
        startIntent.putExtra("svg_ratio", PhotoCollageSPF.getInstance().getSelectedItemType());
        startIntent.putExtra("svg_is_magazine", true);
        startIntent.putExtra("svg_magazine_type", type);
        startIntent.putExtra("svg_template_name", templateName);
        startActivity(startIntent);

        PhotoCollageApp.saveActivity(this);
        Utils.sendFirebaseBundle("m_magazine_select", "magzinename", templateName);
        Utils.sendFirebaseBundle("m_magazine_select", "magzinetye", type);
    }

    @Override
    public void finish() {
        finish(false);
    }

    public RecycleItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public Boolean isOneNumColumns() {
        return isOneNumColumns;
    }

    public boolean isPurchaseBarAlreadyHide() {
        return isPurchaseBarAlreadyHide;
    }

    /**
     * Holds a reference to the activity's list, so it has one or two pages depending on the
     * connectivity check in initView.
     */
    class MyAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public MyAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {

    }
}
