/*
 * A tool panel that rotates, mirrors and zooms in SvgMainEditorActivity. The quarter-turn buttons
 * call doRotate, while the seekbar applies fine rotation through doRotateTiny in relative steps.
 * The zoom buttons step a counter from 0 to 4 and disable themselves at its ends. Both rotation
 * modes share tinyTune and the seekbar position: a quarter turn folds any fine offset into its
 * angle and puts the seekbar back at SEEKBAR_OFFSET. The layout is inflated and wired once, then
 * reused when the view is recreated.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.R;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;

public class RotateToolFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "RotateToolFragment";
    private LayoutInflater layoutInflater = null;
    /**
     * Cast to SvgMainEditorActivity at each use, so the host must be that activity or the call
     * throws ClassCastException.
     */
    private BaseActivity parentActivity = null;
    private View contentView;
    /**
     * The seekbar progress treated as zero fine rotation; the quarter-turn buttons measure the
     * fine offset from it and reset the seekbar to it.
     */
    private final int SEEKBAR_OFFSET = 46;
    private SeekBar rotateSeekbar;
    private ImageView zoomOutView, zoomInView;
    /**
     * True from the first touch on the seekbar until a quarter-turn button is pressed; progress
     * changes rotate only while it is true.
     */
    private boolean tinyTune = false;
    private int startProgress;
    /**
     * The number of zoom steps taken, kept between 0 and 4 by the zoom buttons.
     */
    private int currentScale = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.tools_rotate, null);
            // Views are bound only on first inflation, so a reused contentView keeps its listeners
            // and its zoom button states.
            initView();
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    private void initView() {
        zoomInView = (ImageView) contentView.findViewById(R.id.tools_zoom_in);
        zoomInView.setOnClickListener(this);
        zoomOutView = (ImageView) contentView.findViewById(R.id.tools_zoom_out);
        zoomOutView.setImageResource(R.mipmap.rotate_butn6_d);
        // Zoom out starts disabled because currentScale starts at 0.
        zoomOutView.setEnabled(false);
        zoomOutView.setOnClickListener(this);

        // The root gets a listener too, which makes it clickable so taps on empty areas are
        // consumed; those clicks fall to the default branch.
        contentView.setOnClickListener(this);
        contentView.findViewById(R.id.tools_rotate_negative).setOnClickListener(this);
        contentView.findViewById(R.id.tools_rotate_positive).setOnClickListener(this);
        contentView.findViewById(R.id.tools_mirror_horizontal).setOnClickListener(this);
        contentView.findViewById(R.id.tools_mirror_vertical).setOnClickListener(this);
        contentView.findViewById(R.id.hide_view).setOnClickListener(this);

        rotateSeekbar = (SeekBar) contentView.findViewById(R.id.seekbar);
        rotateSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (tinyTune) {
                // Only the change since the last callback is sent, so startProgress moves on each
                // time: a drag from 46 to 50 sends 4, and going back to 48 then sends -2.
                int val = progress - startProgress;
                ((SvgMainEditorActivity) parentActivity).doRotateTiny(val);
                startProgress = progress;
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tinyTune = true;
            // The baseline for the first delta of this drag.
            startProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tools_rotate_negative: {
                // Cleared before the setProgress below so that the programmatic reset does not
                // send a tiny rotation.
                tinyTune = false;
                int val = rotateSeekbar.getProgress() - SEEKBAR_OFFSET;
                if (val != 0) {
                    ((SvgMainEditorActivity) parentActivity).doRotate(-90 - val);
                    rotateSeekbar.setProgress(SEEKBAR_OFFSET);
                } else {
                    ((SvgMainEditorActivity) parentActivity).doRotate(-90);
                }

                break;
            }
            case R.id.tools_rotate_positive: {
                tinyTune = false;
                int val = rotateSeekbar.getProgress() - SEEKBAR_OFFSET;
                if (val != 0) {
                    ((SvgMainEditorActivity) parentActivity).doRotate(90 - val);
                    rotateSeekbar.setProgress(SEEKBAR_OFFSET);
                } else {
                    ((SvgMainEditorActivity) parentActivity).doRotate(90);
                }

                break;
            }
            case R.id.tools_mirror_horizontal: {
                ((SvgMainEditorActivity) parentActivity).showMirrorHorizontal();
                break;
            }
            case R.id.tools_mirror_vertical: {
                ((SvgMainEditorActivity) parentActivity).showMirrorVertical();
                break;
            }
            case R.id.hide_view: {
                ((SvgMainEditorActivity) parentActivity).showMainToolBar();
                break;
            }
            case R.id.tools_zoom_out: {
                // Checked before the decrement so that leaving the maximum re-enables zoom in:
                // four zoom-ins reach 4, then one zoom-out goes to 3 and zoom in works again.
                if (currentScale == 4) {
                    zoomInView.setImageResource(R.drawable.rotate_zoom_in);
                    zoomInView.setEnabled(true);
                }
                if (currentScale > 0) {
                    currentScale--;
                    ((SvgMainEditorActivity) parentActivity).doZoomOut();
                }
                if (currentScale <= 0) {
                    zoomOutView.setImageResource(R.mipmap.rotate_butn6_d);
                    zoomOutView.setEnabled(false);
                }
                break;
            }
            case R.id.tools_zoom_in: {
                // Mirrors zoom out: leaving 0 re-enables zoom out, and reaching 4 disables zoom
                // in.
                if (currentScale == 0) {
                    zoomOutView.setImageResource(R.drawable.rotate_zoom_out);
                    zoomOutView.setEnabled(true);
                }
                if (currentScale < 4) {
                    currentScale++;
                    ((SvgMainEditorActivity) parentActivity).doZoomIn();
                }
                if (currentScale >= 4) {
                    zoomInView.setImageResource(R.mipmap.rotate_butn5_d);
                    zoomInView.setEnabled(false);
                }
                break;
            }
            default:
                break;
        }
    }
}
