/*
 * Runs the bottom toolbar of the collage editor: it inflates the tool buttons once, chooses which
 * ones show from the fragment arguments, and forwards each ripple completion to the host
 * SvgMainEditorActivity to open the matching tool. Arguments set three modes: magazine, free-style
 * photo, or neither. These decide the visibility of the frame, layout, add-photo and ratio tools
 * and which icons appear. The editor calls changeFilterStatus, changeFilterStatus2 and
 * changeAddPhoto to grey out tools; the enabled flags they set are checked before some tools open.
 * Static click counters accumulate across instances and are sent to analytics when a fragment is
 * destroyed.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.andexert.library.RippleView;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.R;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;
import com.tallania.photocollage.ui.control.TextActivity;

/**
 * Both listener types share one set of counters. initView wires only the RippleView callback, to
 * each ripple container.
 */
public class MainToolFragment extends Fragment implements
        View.OnClickListener, RippleView.OnRippleCompleteListener {

    SvgMainEditorActivity activity;
    private ImageView filterView;
    /**
     * Cast to SvgMainEditorActivity before every tool call, so the host has to be that activity.
     */
    private BaseActivity parentActivity;
    private ImageView frameImageview;
    private TextView frameTextView;
    /**
     * Taken from the arguments and forced off in magazine mode.
     */
    private boolean showFrameTool = false;
    private boolean isMagazine;
    private boolean isPhoto;
    private ImageView addPhotoIv;
    private ImageView backgroundImageview,backgroundimageview,stickerimageview;
    public static final String TAG = "MainToolFragment";
    private TextView addPhotoTv;
    private TextView textView;
    private RippleView ratioRippleView;
    private LayoutInflater layoutInflater;

    /**
     * Inflated once and reused; a later onCreateView detaches it from its old parent before
     * returning it.
     */
    private View contentView;
    /**
     * Static counters are shared by all instances and are never reset, so each onDestroy sends
     * running totals for the whole process rather than per-screen counts.
     */
    private static int addtextsCount=0;
    private static int StickersCount=0;
    private static int backgroundCount=0;
    private static int filterCount=0;
    private static int addborderCount=0;//边框 ,相框
    private static int addPhotoCount=0;
    private static int layoutCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = new SvgMainEditorActivity();
        parentActivity = (BaseActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.main_bottom_tools, null);
            initView();
        } else {
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(contentView);
            }
        }

        return contentView;
    }

    private void initView() {
        frameImageview = (ImageView) contentView.findViewById(R.id.tools_frame);
        frameTextView = (TextView) contentView.findViewById(R.id.tools_frame_tv);
        backgroundImageview =(ImageView) contentView.findViewById(R.id.tools_background);
        ratioRippleView = (RippleView) contentView.findViewById(R.id.ratio_photo_tv);
        backgroundimageview = (ImageView)(contentView.findViewById(R.id.background_newId));
        stickerimageview = (ImageView)(contentView.findViewById(R.id.sticker_newId));

        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle or this throws NullPointerException.
        showFrameTool = getArguments().getBoolean( "show_frame_tool", false);
        isMagazine = getArguments().getBoolean("svg_is_magazine",false);
        isPhoto = getArguments().getBoolean("svg_free_style",false);
        if(isMagazine) {
	        showFrameTool = false;
        }
        addPhotoIv = (ImageView) contentView.findViewById(R.id.tools_photo);
        addPhotoTv = (TextView) contentView.findViewById(R.id.tools_photo_text);
        filterView = (ImageView) contentView.findViewById(R.id.tools_filter);
        textView = (TextView) contentView.findViewById(R.id.tools_filter_text);
        ((RippleView) contentView.findViewById(R.id.tools_filter_rv)).setOnRippleCompleteListener(this);
        ((RippleView) contentView.findViewById(R.id.tools_background_rv)).setOnRippleCompleteListener(this);
        ((RippleView) contentView.findViewById(R.id.tools_text_rv)).setOnRippleCompleteListener(this);
        ((RippleView) contentView.findViewById(R.id.tools_sticker_rv)).setOnRippleCompleteListener(this);
        ((RippleView) contentView.findViewById(R.id.tools_frame_rv)).setOnRippleCompleteListener(this);
        ((RippleView) contentView.findViewById(R.id.tools_layout_rv)).setOnRippleCompleteListener(this);
        ((RippleView) contentView.findViewById(R.id.tools_photo_tv)).setOnRippleCompleteListener(this);
        ((RippleView) contentView.findViewById(R.id.ratio_photo_tv)).setOnRippleCompleteListener(this);
        // Resulting visibility: magazine mode hides the frame, layout and add-photo tools. Photo
        // mode hides layout and shows add-photo and ratio. Otherwise layout shows, and the frame
        // tool follows show_frame_tool.
        contentView.findViewById(R.id.tools_frame_rv).setVisibility(showFrameTool? View.VISIBLE : View.GONE);

        contentView.findViewById(R.id.tools_layout_rv).setVisibility(isMagazine || isPhoto ? View.GONE : View.VISIBLE);
        contentView.findViewById(R.id.tools_photo_tv).setVisibility(isPhoto ? View.VISIBLE : View.GONE);
        // Net effect of the two calls: the frame icon is enabled and the filter is disabled. In
        // photo mode the branch below then gives the filter a white, active look while
        // filterView.isEnabled() stays false, so the filter ripple opens nothing until one of
        // these methods is called with true.
        changeFilterStatus(true);
        changeFilterStatus2(false);
        if (isPhoto) {
            frameImageview.setImageResource(R.mipmap.toolbar8);
            frameTextView.setText(R.string.adjust);
            backgroundImageview.setImageResource(R.mipmap.toolbar9);
            ratioRippleView.setVisibility(View.VISIBLE);
            filterView.setImageResource(R.drawable.main_tool_filter);
            textView.setTextColor(Color.WHITE);
        } else {
            frameTextView.setText(R.string.main_tool_frame_name);
            frameImageview.setImageResource(R.drawable.main_tool_frame);
            ratioRippleView.setVisibility(View.GONE);
            backgroundImageview.setImageResource(R.drawable.main_tool_background);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Only the add-photo case checks an enabled flag;
        // text opens TextActivity instead of the text dialog used by the ripple path.
        switch (v.getId()) {
            case R.id.tools_background:
                backgroundCount++;
                ((SvgMainEditorActivity) parentActivity).showBackgroundToolBar(false);

                break;
            case R.id.tools_filter:
                filterCount++;
                ((SvgMainEditorActivity) parentActivity).showFilterToolBar();
                break;
            case R.id.tools_frame:
                addborderCount++;
                ((SvgMainEditorActivity) parentActivity).showPictrueFrameToolBar();
                break;
            case R.id.tools_layout:
                layoutCount++;
                ((SvgMainEditorActivity) parentActivity).showLayoutToolBar();
				break;
            case R.id.tools_photo:
                addPhotoCount++;
                if (addPhotoIv.isEnabled()) {
                    ((SvgMainEditorActivity) parentActivity).addPhoto();
                }

				break;
            case R.id.tools_sticker:
                StickersCount++;
                ((SvgMainEditorActivity) parentActivity).showMaskToolBar();
                break;
            case R.id.tools_text:
                addtextsCount++;
                // Started through the host activity, so result code 2003 is delivered to that
                // activity's onActivityResult, not to this fragment.
                parentActivity.startActivityForResult( new Intent(parentActivity, TextActivity.class),2003);
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Unlike onClick, the filter is gated by filterView's enabled flag, the frame is gated
        // only in photo mode, and add-photo is not gated. The ratio tool is not counted.
        switch (rippleView.getId()) {
            case R.id.tools_filter_rv:
                filterCount++;
                if (filterView.isEnabled()) {
	                ((SvgMainEditorActivity) parentActivity).showFilterToolBar();

                }
                break;
            case R.id.tools_background_rv:
                backgroundCount++;
	            ((SvgMainEditorActivity) parentActivity).showBackgroundToolBar(false);
                break;
            case R.id.tools_text_rv:
                addtextsCount++;
                ((SvgMainEditorActivity) parentActivity).showTextDialog("");
                break;
            case R.id.tools_sticker_rv:
                StickersCount++;
                ((SvgMainEditorActivity) parentActivity).showMaskToolBar();
                break;
            case R.id.tools_frame_rv:
                addborderCount++;
                if (isPhoto) {
                    if (frameImageview.isEnabled()) {
                        ((SvgMainEditorActivity) parentActivity).showPictrueFrameToolBar();
                    }
                } else {
                    ((SvgMainEditorActivity) parentActivity).showPictrueFrameToolBar();
                }
                break;

            case R.id.tools_layout_rv:
                layoutCount++;
                ((SvgMainEditorActivity) parentActivity).showLayoutToolBar();
				break;
            case R.id.tools_photo_tv:
                addPhotoCount++;
                ((SvgMainEditorActivity) parentActivity).addPhoto();
				break;
            case R.id.ratio_photo_tv:
                ((SvgMainEditorActivity) parentActivity).showRatioToolBar();
                break;
        }

    }

    /**
     * Sets filter and frame together; disabling greys both icons and labels, which blocks the
     * filter ripple and, in photo mode, the frame ripple.
     */
    public void changeFilterStatus(boolean enabled) {
        filterView.setEnabled(enabled);
        frameImageview.setEnabled(enabled);

        if (enabled) {
            filterView.setImageResource(R.drawable.main_tool_filter);
            textView.setTextColor(Color.WHITE);
            frameImageview.setImageResource(R.mipmap.toolbar8);
            frameTextView.setTextColor(Color.WHITE);
        } else {
            filterView.setImageResource(R.mipmap.tool_bar5_f);
            textView.setTextColor(Color.GRAY);
            frameImageview.setImageResource(R.mipmap.toolbar14);
            frameTextView.setTextColor(Color.GRAY);
        }
    }

    /**
     * Touches only the filter, leaving the frame's enabled flag and icon as they were.
     */
    public void changeFilterStatus2(boolean enabled) {
        filterView.setEnabled(enabled);
        if (enabled) {
            filterView.setImageResource(R.drawable.main_tool_filter);
            textView.setTextColor(Color.WHITE);
        } else {
            filterView.setImageResource(R.mipmap.tool_bar5_f);
            textView.setTextColor(Color.GRAY);
        }
    }
    /**
     * Reads the "new" preferences file; when the key was never written the flag defaults to true.
     */
    public boolean getbackgroundVisibleFromShare(){
        SharedPreferences preferences = parentActivity.getSharedPreferences("new",Context.MODE_PRIVATE);
        boolean backgroundNew = preferences.getBoolean("backgroundNew", true);
        return backgroundNew;
    }
    public boolean getstickerVisibleFromShare(){
        SharedPreferences preferences = parentActivity.getSharedPreferences("new",Context.MODE_PRIVATE);
        boolean stickerNew = preferences.getBoolean("stickerNew", true);
        return stickerNew;
    }
    /**
     * The enabled flag only gates the onClick add-photo case; the tools_photo_tv ripple calls
     * addPhoto regardless.
     */
    public void changeAddPhoto(boolean enabled) {
        addPhotoIv.setEnabled(enabled);
        if (enabled) {
            addPhotoIv.setImageResource(R.drawable.toolbar10);
            addPhotoTv.setTextColor(Color.WHITE);
        } else {
            addPhotoIv.setImageResource(R.drawable.toolbar100);
            addPhotoTv.setTextColor(Color.GRAY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All seven events share one name and key, so the values can be told apart only by order:
        // filter, background, text, photo, border, layout, stickers.
        Utils.sendFirebaseBundle("m_edit_baraction","clickCount",""+filterCount);
        Utils.sendFirebaseBundle("m_edit_baraction","clickCount",""+backgroundCount);
        Utils.sendFirebaseBundle("m_edit_baraction","clickCount",""+addtextsCount);
        Utils.sendFirebaseBundle("m_edit_baraction","clickCount",""+addPhotoCount);
        Utils.sendFirebaseBundle("m_edit_baraction","clickCount",""+addborderCount);
        Utils.sendFirebaseBundle("m_edit_baraction","clickCount",""+layoutCount);
        Utils.sendFirebaseBundle("m_edit_baraction","clickCount",""+StickersCount);

    }
}
