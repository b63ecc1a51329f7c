/*
 * Shows one tappable view for buying a feature inside the SVG editor screen, and sends a tap
 * anywhere on that view to doBuyTemplateFeature. In onCreate the host activity is cast to
 * SvgMainEditorActivity, so attaching the fragment to any other activity throws a
 * ClassCastException. The inflated view is cached in contentView and reused when the view is
 * recreated, instead of being inflated again.
 */
package com.tallania.photocollage.ui.control.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tallania.photocollage.R;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;

public class BuyFeatureFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "BuyFeatureFragment";
    private static Handler callerHandler;
    private SvgMainEditorActivity parentActivity;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (SvgMainEditorActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and handed back when the view is recreated. A view that
        // still has a parent cannot be attached again, so it is detached first.
        if (contentView == null) {
            // Inflating with a null root means the layout's own root layout_ attributes are not
            // applied; the container assigns layout params when it adds the view.
            contentView = inflater.inflate(R.layout.buy_feature_view_simple, null);
            // The listener sits on the whole content view, so any tap that no child consumes
            // starts the purchase path.
            contentView.setOnClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null)
                parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onClick(View view) {
        doBuyTemplateFeature();
    }

    private void doBuyTemplateFeature() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
