/*
 * Lets the user browse effect templates on three pages of a ViewPager, one EffectBrowserFragment
 * per aspect ratio, with a tab header above each page. The first onResume builds the views and
 * fills the shared fragments list, and only then is the adapter attached, which reads that list.
 * Tapping a header moves the pager to the page index stored in the header's tag. The page-change
 * listener then repaints the tab selection and backgrounds. onActivityResult passes successful
 * results on to the fragment of the visible page.
 */
package com.tallania.photocollage.ui.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.andexert.library.RippleView;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.R;
import com.tallania.photocollage.ui.control.fragment.EffectBrowserFragment;
import com.tallania.photocollage.ui.view.MyViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * effect图片模板浏览界面
 */
public class SvgEffectBrowserActivity extends BaseActivity {
    private RelativeLayout pageOneViewLL;
    private RelativeLayout pageTwoViewLL;
    private RelativeLayout pageThreeViewLL;
    private ViewPager viewPager;
    private ViewPagerAdapter pageAdapter;
    private View firstTabView;
    private View secondTabView;
    private View thirdTabView;
    private ImageView firstTabIndicate;
    private ImageView secondTabIndicate;
    private ImageView thirdTabIndicate;
    /**
     * Used only to post the delayed FirstActivity.isClick update in onResume.
     */
    private Handler handler = new Handler();
    public static boolean isItemClick = false;
    private boolean isFirst = true;//解决三个页面都动一遍的问题，只允许第一次进来的时候，初始化控件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.effect_browser);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first. Nothing cancels it in onPause, so it
        // still fires 1500 ms later even if the activity has been left by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FirstActivity.isClick = true;
            }
        }, 1500);
        // iniView must run only once: a second call would add three more fragments to the list and
        // attach another page listener.
        if (isFirst) {
            iniView();
        }
        isFirst = false;
    }

    public void iniView() {
        pageOneViewLL = (RelativeLayout) findViewById(R.id.layout_group_one);
        // The tags 0, 1 and 2 are the page indexes that onClick passes to setCurrentItem, so they
        // must match the order of the fragments list.
        pageOneViewLL.setTag(0);
        pageOneViewLL.setOnClickListener(this);

        pageTwoViewLL = (RelativeLayout) findViewById(R.id.layout_group_two);
        pageTwoViewLL.setTag(1);
        pageTwoViewLL.setOnClickListener(this);

        pageThreeViewLL = (RelativeLayout) findViewById(R.id.layout_group_three);
        pageThreeViewLL.setTag(2);
        pageThreeViewLL.setOnClickListener(this);

        firstTabView = findViewById(R.id.group_one);
        firstTabIndicate = (ImageView) findViewById(R.id.group_one_indicate);

        secondTabView = findViewById(R.id.group_two);
        secondTabIndicate = (ImageView) findViewById(R.id.group_two_indicate);

        thirdTabView = findViewById(R.id.group_three);
        thirdTabIndicate = (ImageView) findViewById(R.id.group_three_indicate);


        // Each fragment receives its ratio through the "type" argument. The order in which they
        // are added fixes the pages: square at 0, 4:5 at 1 and 4:3 at 2.
        EffectBrowserFragment squareFragment = new EffectBrowserFragment();
        Bundle squareBundle = new Bundle();
        squareBundle.putString("type", "square");
        squareFragment.setArguments(squareBundle);
        fragments.add(squareFragment);

        EffectBrowserFragment fourFiveFragment = new EffectBrowserFragment();
        Bundle fourFiveBundle = new Bundle();
        fourFiveBundle.putString("type", "4:5");
        fourFiveFragment.setArguments(fourFiveBundle);
        fragments.add(fourFiveFragment);

        EffectBrowserFragment fourThreeFragment = new EffectBrowserFragment();
        Bundle fourThreeBundle = new Bundle();
        fourThreeBundle.putString("type", "4:3");
        fourThreeFragment.setArguments(fourThreeBundle);
        fragments.add(fourThreeFragment);


        //使用ViewPager加载不同比例下的模版，三个fragment同时保留在内存中
        viewPager = (ViewPager) findViewById(R.id.viewPages);
        viewPager.setOffscreenPageLimit(3);
        // Reflection swaps ViewPager's private mScroller for MyViewPagerScroller with an
        // accelerating curve. If the field is missing or cannot be set, the exception is only
        // printed and the default scroller stays in place.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);

            MyViewPagerScroller mScroller = new MyViewPagerScroller(viewPager.getContext(), new AccelerateInterpolator());
            mField.set(viewPager, mScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The adapter is created after the list is filled, because getCount and getItem read the
        // fragments list directly.
        pageAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                firstTabView.setSelected(false);
                secondTabView.setSelected(false);
                thirdTabView.setSelected(false);

                firstTabIndicate.setSelected(false);
                secondTabIndicate.setSelected(false);
                thirdTabIndicate.setSelected(false);
                // Every tab is cleared first and then exactly one is selected. Any position other
                // than 0 or 1 falls into the third-tab branch.
                if (position == 0) {
                    firstTabView.setSelected(true);
                    firstTabIndicate.setSelected(true);
                    pageOneViewLL.setBackgroundResource(R.color.color_c1);
                    pageTwoViewLL.setBackgroundResource(R.color.color_c2);
                    pageThreeViewLL.setBackgroundResource(R.color.color_c2);
                } else if (position == 1) {
                    secondTabView.setSelected(true);
                    secondTabIndicate.setSelected(true);
                    pageOneViewLL.setBackgroundResource(R.color.color_c2);
                    pageTwoViewLL.setBackgroundResource(R.color.color_c1);
                    pageThreeViewLL.setBackgroundResource(R.color.color_c2);
                } else {
                    thirdTabView.setSelected(true);
                    thirdTabIndicate.setSelected(true);
                    pageOneViewLL.setBackgroundResource(R.color.color_c2);
                    pageTwoViewLL.setBackgroundResource(R.color.color_c2);
                    pageThreeViewLL.setBackgroundResource(R.color.color_c1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
        // These lines repeat the position-0 branch of the listener, so the first tab looks
        // selected from the start.
        firstTabView.setSelected(true);
        firstTabIndicate.setSelected(true);
        pageOneViewLL.setBackgroundResource(R.color.color_c1);
        pageTwoViewLL.setBackgroundResource(R.color.color_c2);
        pageThreeViewLL.setBackgroundResource(R.color.color_c2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_btn:

                finish(false);
                break;

            case R.id.layout_group_one:
            case R.id.layout_group_two:
            case R.id.layout_group_three:
                // The tag holds the page index set in iniView. A tag that is not an Integer leaves
                // the page unchanged.
                Object params = v.getTag();
                if (params != null && params instanceof Integer) {
                    viewPager.setCurrentItem(Integer.parseInt(params.toString()), true);
                }

                break;

        }
    }

    /**
     * Shared between iniView, which fills it, the adapter, and onActivityResult, which indexes it
     * by the current page.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Returns the prebuilt fragment instances instead of creating new ones per position.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are passed on, and only to the fragment of the visible page.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The current page index can be used directly as the list index because the pages were
        // built in list order.
        fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Routes every plain finish() through BaseActivity's finish(false).
     */
    @Override
    public void finish() {
        finish(false);
    }

    @Override
    public void onComplete(RippleView rippleView) {

    }
}
