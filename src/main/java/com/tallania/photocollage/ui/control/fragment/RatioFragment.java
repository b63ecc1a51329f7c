/*
 * Lets the user choose the editor's aspect ratio in SvgMainEditorActivity, either from five preset
 * rows or from a seekbar. onCreate takes the host activity and onCreateView inflates or reuses the
 * layout. onViewCreated then looks up the views and attaches the listeners, so it relies on
 * onCreateView having run first. A preset click sends a fixed width:height to the activity, shows
 * its label, moves the seekbar to the matching position and highlights that row. Dragging the
 * seekbar sends 100 by 50+progress instead, unless the shared isButton flag is set.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tallania.photocollage.R;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;

public class RatioFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "RatioFragment";
    /**
     * Inflated once and kept when the view is recreated; onCreateView returns it, and
     * onViewCreated looks up every child in it.
     */
    private View contentView;

    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout3;
    private LinearLayout linearLayout4;
    private LinearLayout linearLayout5;

    private ImageView one_one_imageview;
    private TextView one_one_textview;
    private ImageView four_five_image;
    private TextView four_five_text;
    private ImageView two_one_iamge;
    private TextView two_one_text;
    private ImageView two_three_image;
    private TextView two_three_text;
    private ImageView four_three_image;
    private TextView four_three_text;

    private SeekBar ratioSeekabr;    //比例 seekbar；
    /**
     * Set in onCreate by casting the host, so the fragment must be attached to a
     * SvgMainEditorActivity or the cast throws ClassCastException. Every ratio change and label
     * call goes through it.
     */
    SvgMainEditorActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (SvgMainEditorActivity) getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs each time the view is created, including when the kept contentView is reused, so
        // all lookups and listeners are bound again on the same views.
        super.onViewCreated(view, savedInstanceState);
        //初始化5个布局
        one_one_imageview = (ImageView) contentView.findViewById(R.id.one_one_image);
        one_one_textview = (TextView) contentView.findViewById(R.id.one_one_text);

        four_five_image = (ImageView) contentView.findViewById(R.id.four_five_imageview);
        four_five_text = (TextView) contentView.findViewById(R.id.four_five_text);

        two_one_iamge = (ImageView) contentView.findViewById(R.id.two_one_iamgeview);
        two_one_text = (TextView) contentView.findViewById(R.id.two_one_text);

        two_three_image = (ImageView) contentView.findViewById(R.id.two_three_image);
        two_three_text = (TextView) contentView.findViewById(R.id.two_three_text);

        four_three_image=(ImageView) contentView.findViewById(R.id.four_three_image);
        four_three_text=(TextView) contentView.findViewById(R.id.four_three_text);

        linearLayout1 = (LinearLayout) contentView.findViewById(R.id.one_one_layout);
        linearLayout2 = (LinearLayout) contentView.findViewById(R.id.four_five_layout);
        linearLayout3 = (LinearLayout) contentView.findViewById(R.id.two_one_layout);
        linearLayout4 = (LinearLayout) contentView.findViewById(R.id.two_three_layout);
        linearLayout5 = (LinearLayout) contentView.findViewById(R.id.four_three_layout);
        ratioSeekabr = (SeekBar) contentView.findViewById(R.id.ratio_seekbar);
        linearLayout1.setOnClickListener(this);
        linearLayout2.setOnClickListener(this);
        linearLayout3.setOnClickListener(this);
        linearLayout4.setOnClickListener(this);
        linearLayout5.setOnClickListener(this);

        //设置ratio seekbar监听
        ratioSeekabr.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // onClick sets isButton before calling setProgress, and setProgress fires this
                // callback; returning here keeps the drag formula from overwriting the preset
                // ratio that was just applied.
                if(isButton){
                    return;
                }
                // Width stays 100 while height follows progress: progress 0 gives 100:50 (2:1),
                // and 50 gives 100:100 (1:1).
                activity.changeHeigthWidthByScale(100,50+progress);
                activity.showRatioText(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The ratio label shown during the drag is hidden once the finger lifts.
                activity.hideRatioText();
            }
       });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is recreated. It is
        // detached from its old parent first because a view can have only one parent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.ratio_layout, null);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment when it
     * restores state.
     */
    public RatioFragment() {

    }
    /**
     * Static, so one flag is shared by every RatioFragment instance; onClick and showTextView set
     * it, and while it is set the seekbar callback does nothing.
     */
    public static boolean isButton=false;
    @Override
    public void onClick(View view) {
        isButton=true;
        // Each preset moves the seekbar to the position that the drag formula maps to the same
        // ratio. For example, 4:5 uses 75, which gives 100:125, and 4:3 uses 25, which gives
        // 100:75, so the thumb matches the ratio that was applied.
        switch (view.getId()) {
            case R.id.one_one_layout:
                activity.changeHeigthWidthByScale(1,1);
                showTextView(1,1);
                ratioSeekabr.setProgress(50);
                changeColor(1);
                break;
            case R.id.four_five_layout:
                activity.changeHeigthWidthByScale(4,5);
                showTextView(4,5);
                ratioSeekabr.setProgress(75);
                changeColor(2);
                break;
            case R.id.two_one_layout:
                activity.changeHeigthWidthByScale(2,1);
                showTextView(2,1);
                ratioSeekabr.setProgress(0);
                changeColor(3);
                break;
            case R.id.two_three_layout:
                activity.changeHeigthWidthByScale(2,3);
                showTextView(2,3);
                ratioSeekabr.setProgress(100);
                changeColor(4);
                break;
            case R.id.four_three_layout:
                activity.changeHeigthWidthByScale(4,3);
                showTextView(4,3);
                ratioSeekabr.setProgress(25);
                changeColor(5);
                break;
            default:
                break;
        }
    }

    Handler handler=new Handler();

    /**
     * 这是改变颜色的方法
     * @param n
     */
    private void changeColor(int n){
        // All five rows are first reset to their unselected drawable and color_c4. Then only row n
        // (1 to 5, in onClick's order) gets its selected drawable and color_c6, so any other n
        // leaves no row highlighted.
        one_one_imageview.setBackgroundResource(R.mipmap.free_16);
        one_one_textview.setTextColor(getResources().getColor(R.color.color_c4));

        four_five_image.setBackgroundResource(R.mipmap.free_17);
        four_five_text.setTextColor(getResources().getColor(R.color.color_c4));

        two_one_iamge.setBackgroundResource(R.mipmap.free_18);
        two_one_text.setTextColor(getResources().getColor(R.color.color_c4));

        two_three_image.setImageResource(R.mipmap.free_22);
        two_three_text.setTextColor(getResources().getColor(R.color.color_c4));

        four_three_image.setImageResource(R.mipmap.free_23);
        four_three_text.setTextColor(getResources().getColor(R.color.color_c4));

        // Each row uses the same setter in the reset and in the highlight: background for the
        // first three rows and image source for the last two. The selected drawable therefore
        // replaces the reset one.
        if(n==1){
            one_one_imageview.setBackgroundResource(R.mipmap.free_5);
            one_one_textview.setTextColor(getResources().getColor(R.color.color_c6));
        }
        if(n==2){
            four_five_image.setBackgroundResource(R.mipmap.free_6);
            four_five_text.setTextColor(getResources().getColor(R.color.color_c6));
        }
        if(n==3){
            two_one_iamge.setBackgroundResource(R.mipmap.free_7);
            two_one_text.setTextColor(getResources().getColor(R.color.color_c6));
        }
        if(n==4){
            two_three_image.setImageResource(R.mipmap.free_11);
            two_three_text.setTextColor(getResources().getColor(R.color.color_c6));
        }
        if(n==5){
            four_three_image.setImageResource(R.mipmap.free_12);
            four_three_text.setTextColor(getResources().getColor(R.color.color_c6));
        }

    }

    /**
     * 主要是调用 activity 中的方法显示图片上边的文字；
     * @param widthRatio 显示文字中的分子
     * @param heightRatio 显示文字中的分母
     */
    private void showTextView(int widthRatio,int heightRatio){
        // isButton is raised here as well, so a call to this method on its own still blocks the
        // seekbar callback.
        isButton=true;
        activity.showButtonRatioText(widthRatio,heightRatio);
    }
}
