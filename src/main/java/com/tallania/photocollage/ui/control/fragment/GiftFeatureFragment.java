package com.tallania.photocollage.ui.control.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tallania.photocollage.R;
import com.tallania.photocollage.tools.OMAdUtils;
import com.tallania.photocollage.tools.PhotoCollageSPF;
import com.tallania.photocollage.ui.control.SvgMainEditorActivity;

/**
 * Gift panel of the editor, shown for a gift template (gift_fragment_layout) or a gift background
 * (background_gift_layout): it asks the user to rate the app, which unlocks the gift items. The
 * host must be an SvgMainEditorActivity.
 */
public class GiftFeatureFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "GiftFeatureFragment";
    private SvgMainEditorActivity parentActivity;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (SvgMainEditorActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept and reused; a reused view is first detached from its old parent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_gift_feature, container, false);
            contentView.findViewById(R.id.gift_button_ok).setOnClickListener(this);
            contentView.findViewById(R.id.gift_button_later).setOnClickListener(this);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_button_ok:
                // As in the template browser's gift dialog, the lock is released even when no
                // store screen could be opened. The editor re-reads the lock on its next resume.
                OMAdUtils.INSTANCE.rateUs(parentActivity);
                PhotoCollageSPF.getInstance().setCommentItemLocked(false);
                parentActivity.hideGiftFeatureLayout();
                break;
            case R.id.gift_button_later:
                // Declining the background panel keeps it away until the next launch (WelcomeActivity
                // turns it on again). getId() is the container the editor put this fragment in.
                if (getId() == R.id.background_gift_layout) {
                    PhotoCollageSPF.getInstance().setShowBackGiftview(false);
                }
                parentActivity.hideGiftFeatureLayout();
                break;
            default:
                break;
        }
    }
}
