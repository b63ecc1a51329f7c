package com.tallania.photocollage;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.andexert.library.RippleView;

/**
 * Base of every screen: the click and ripple callbacks, finishing with or without the
 * transition, the full-screen mode and the layouts that carry the common title bar.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    /**
     * Sets a layout that holds the title bar and gives its three buttons their images and this
     * activity as click listener: title_view in the middle, left_title_btn and right_title_btn.
     */
    public void setContentView(int layoutResID, int titleResId, int leftResId, int rightResId) {
        setContentView(layoutResID);
        setTitleButton(R.id.title_view, titleResId);
        setTitleButton(R.id.left_title_btn, leftResId);
        setTitleButton(R.id.right_title_btn, rightResId);
    }

    private void setTitleButton(int viewId, int resId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setBackgroundResource(resId);
            view.setOnClickListener(this);
        }
    }

    public void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Finishes the screen; without animation the closing transition is skipped.
     */
    public void finish(boolean animation) {
        super.finish();
        if (!animation) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onComplete(RippleView rippleView) {
    }
}
