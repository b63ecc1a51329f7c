/*
 * Shows the screen reached after a collage is saved. It has a row of share buttons, a start-over
 * button, and a card in the native ad slot filled from default resources. onCreate inflates
 * save_layout, registers the ripples with this activity, requests an interstitial and animates the
 * saved-album banner, then fills the ad slot 200 ms later. Every action arrives in onComplete once
 * a ripple's animation ends. Each app-specific share branch looks up a target app, reads the
 * app-wide temp image file and hands its absolute path to Utils. Nothing is shared when that file
 * is null or missing, and any exception thrown by a branch is printed and swallowed.
 */
package com.tallania.photocollage.ui.control;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.tallania.photocollage.BaseActivity;
import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.R;
import com.tallania.photocollage.appInterface.IAppInfo;
import com.tallania.photocollage.tools.CommonUtils;
import com.tallania.photocollage.tools.OMAdUtils;
import com.tallania.photocollage.tools.ShareToBaseAction;
import com.tallania.photocollage.tools.Utils;
import com.tallania.photocollage.ui.view.XRoundImageView;

import java.io.File;

public class SavedActivity extends BaseActivity implements View.OnClickListener,
		RippleView.OnRippleCompleteListener {
	private static final String TAG = SavedActivity.class.getSimpleName();
	private RippleView shareInstagramRV;
	private RippleView shareFacebookRV;
	private RippleView shareTwitterRV;
	private RippleView shareLineRV;
	private RippleView shareMessagerRV;
	private RippleView shareEmailRV;
	private RippleView shareFlickerRV;
	private RippleView shareMoreRV;
	private RippleView savePageStartOverLL;
	private RippleView savePageNativeAdContainerLL;
	private LinearLayout savePageSavedAlbumLL;

	private RelativeLayout fbAdView;
	private TextView fbNativeSubTitle;
	private TextView fbNativeAdTitle;
	private TextView fbNativeAdBody;
	private XRoundImageView fbNativeAdIcon;
	private TextView fbNativeAdCallToAction;
	/**
	 * Static, so it is shared by every instance of this activity. initFb assigns it from a string
	 * resource, and the ad-card branch of onComplete reads it as the URL to open.
	 */
	private static String fbNativeAdUrl;
	private ShareToBaseAction shareToAction;
	/**
	 * Starts false and is never assigned in this class, so the ad-card branch in onComplete opens
	 * fbNativeAdUrl on every tap.
	 */
	private boolean isAdLoaded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_layout);
		// initView must run before startUpAnims and initFb, because both use views that initView
		// looks up.
		initView();
		shareToAction = new ShareToBaseAction();
		startUpAnims();
		// The Handler is created on the UI thread, so initFb runs there about 200 ms after
		// onCreate. Until then the ad slot is empty and has no completion listener.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initFb();
			}
		}, 200);
	}

	@Override
	protected void onPause() {
	 
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
	
		
	}

	/**
	 * Plays auto_scale_out_int on the saved-album banner. It depends on initView having assigned
	 * savePageSavedAlbumLL first.
	 */
	public void startUpAnims() {
		Animation anims = AnimationUtils.loadAnimation(SavedActivity.this,
				R.anim.auto_scale_out_int);
		savePageSavedAlbumLL.startAnimation(anims); 
	}

	/**
	 * Looks up the share, start-over and ad-slot ripples and registers this activity for
	 * completion on each of them except the ad slot. initFb registers the ad slot later, after
	 * fbNativeAdUrl is set.
	 */
	private void initView() {
		shareInstagramRV = (RippleView) findViewById(R.id.savepage_instagram_button_rv);
		shareFacebookRV = (RippleView) findViewById(R.id.savepage_facebook_button_rv);
		shareTwitterRV = (RippleView) findViewById(R.id.savepage_twitter_button_rv);
		shareLineRV = (RippleView) findViewById(R.id.savepage_line_button_rv);
		shareMessagerRV = (RippleView) findViewById(R.id.savepage_facebook_message_button_rv);
		shareEmailRV = (RippleView) findViewById(R.id.savepage_email_button_rv);
		shareFlickerRV = (RippleView) findViewById(R.id.savepage_flicker_button_rv);
		shareMoreRV = (RippleView) findViewById(R.id.savepage_more_button_rv);
		savePageSavedAlbumLL = (LinearLayout) findViewById(R.id.savepage_savealbum);
		savePageStartOverLL = (RippleView) findViewById(R.id.savepage_startover_ll);
		savePageNativeAdContainerLL = (RippleView) findViewById(R.id.savepage_facebook_native_ll);

		shareInstagramRV.setOnRippleCompleteListener(this);
		shareFacebookRV.setOnRippleCompleteListener(this);
		shareTwitterRV.setOnRippleCompleteListener(this);
		shareLineRV.setOnRippleCompleteListener(this);
		shareMessagerRV.setOnRippleCompleteListener(this);
		shareEmailRV.setOnRippleCompleteListener(this);
		shareFlickerRV.setOnRippleCompleteListener(this);
		shareMoreRV.setOnRippleCompleteListener(this);
		savePageStartOverLL.setOnRippleCompleteListener(this);

		// The interstitial is requested during onCreate, so it is requested again each time the
		// activity is created, including recreation.
		OMAdUtils.INSTANCE.showInterstitial(this);
	}

	/**
	 * Inflates fb_native_on_savepage with attachToRoot false, so the inflated layout gets its
	 * params from the ad slot, then adds it explicitly. The card's icon, title, subtitle, body and
	 * call-to-action text all come from default resources.
	 */
	private void initFb() {
		fbAdView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.fb_native_on_savepage, savePageNativeAdContainerLL,
				false);
		savePageNativeAdContainerLL.addView(fbAdView);

		 
		fbNativeAdIcon = (XRoundImageView) fbAdView
				.findViewById(R.id.fb_savepage_native_profile);
		fbNativeAdTitle = (TextView) fbAdView
				.findViewById(R.id.fb_savepage_native_title);
		fbNativeSubTitle = (TextView) fbAdView
				.findViewById(R.id.fb_savepage_native_sub_title);
		fbNativeAdCallToAction = (TextView) fbAdView
				.findViewById(R.id.fb_savepage_native_cta);
		fbNativeAdBody = (TextView) fbAdView
				.findViewById(R.id.fb_savepage_native_media_des);

		fbNativeAdIcon.setImageResource(R.drawable.pt_newicon);
		fbNativeAdTitle.setText(getString(R.string.facebook_native_default_name));
		fbNativeSubTitle.setText(getString(R.string.facebook_native_default_title));
		fbNativeAdCallToAction.setText(getString(R.string.facebook_native_default_calltoaction));
		// The URL is stored before the ad slot's completion listener is registered at the end of
		// this method, so a tap on the slot finds it already set.
		fbNativeAdUrl = getString(R.string.facebook_native_default_caltoactionurl);
		fbNativeAdBody.setText(getString(R.string.facebook_native_default_body));
		
		Drawable myBitmap = getResources().getDrawable(R.drawable.pt);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int w = displaymetrics.widthPixels;
		float density = displaymetrics.density;
		int h = myBitmap.getIntrinsicHeight();
		int width = myBitmap.getIntrinsicWidth();

		// The call-to-action text reports plain clicks to onClick, not to onComplete.
		fbNativeAdCallToAction.setOnClickListener(this);
		savePageNativeAdContainerLL.setOnRippleCompleteListener(this);
	}
	
	/**
	 * Dispatches by the finished ripple's id. In the app-specific share branches, a null IAppInfo
	 * from getCustomizeApp shows pt_share_noapp_installed and stops; otherwise the temp image path
	 * goes to Utils.shareToApp. For example, tapping Line when the lookup for
	 * "jp.naver.line.android" returns null shows the toast. If the app is found but no temp file
	 * exists, nothing happens.
	 */
	@Override
	public void onComplete(RippleView rippleView) {
		try {
			switch (rippleView.getId()) {
			case R.id.savepage_instagram_button_rv:
				IAppInfo instagramApp = shareToAction.getCustomizeApp(this,
						"instagram.android", "image/*");
				if (instagramApp == null) {
					Utils.showToast(this, getString(R.string.pt_share_noapp_installed));
					break;
				}
				File instagramImgFile = PhotoCollageApp.getInstance()
						.getTempImageFile();
				if (instagramImgFile != null && instagramImgFile.exists()) {
					String imgPath = instagramImgFile.getAbsolutePath();
					Utils.shareToApp(this, shareToAction, instagramApp, imgPath);
				}
				break;
			case R.id.savepage_facebook_button_rv:
				IAppInfo facebookApp = shareToAction.getCustomizeApp(this,
						"facebook.katana", "image/*");
				if (facebookApp == null) {
					Utils.showToast(this, getString(R.string.pt_share_noapp_installed));
					break;
				}
				File facebookImgFile = PhotoCollageApp.getInstance()
						.getTempImageFile();
				if (facebookImgFile != null && facebookImgFile.exists()) {
					String imgPath = facebookImgFile.getAbsolutePath();
					Utils.shareToApp(this, shareToAction, facebookApp, imgPath);
				}
				break;
			case R.id.savepage_twitter_button_rv:
				IAppInfo twitterApp = shareToAction.getCustomizeApp(this,
						"twitter", "image/*");
				if (twitterApp == null) {
					Utils.showToast(this, getString(R.string.pt_share_noapp_installed));
					break;
				}
				File twitterImgFile = PhotoCollageApp.getInstance()
						.getTempImageFile();
				if (twitterImgFile != null && twitterImgFile.exists()) {
					String imgPath = twitterImgFile.getAbsolutePath();
					Utils.shareToApp(this, shareToAction, twitterApp, imgPath);
				}
				break;
			case R.id.savepage_line_button_rv:
				IAppInfo lineApp = shareToAction.getCustomizeApp(this,
						"jp.naver.line.android", "image/*");
				if (lineApp == null) {
					Utils.showToast(this, getString(R.string.pt_share_noapp_installed));
					break;
				}
				File lineImgFile = PhotoCollageApp.getInstance().getTempImageFile();
				if (lineImgFile != null && lineImgFile.exists()) {
					String imgPath = lineImgFile.getAbsolutePath();
					Utils.shareToApp(this, shareToAction, lineApp, imgPath);
				}
				break;
			case R.id.savepage_facebook_message_button_rv:
				IAppInfo facebookMessageApp = shareToAction.getCustomizeApp(this,
						"facebook.orca", "image/*");
				if (facebookMessageApp == null) {
					Utils.showToast(this, getString(R.string.pt_share_noapp_installed));
					break;
				}
				File fbMessageImgFile = PhotoCollageApp.getInstance()
						.getTempImageFile();
				if (fbMessageImgFile != null && fbMessageImgFile.exists()) {
					String imgPath = fbMessageImgFile.getAbsolutePath();
					Utils.shareToApp(this, shareToAction, facebookMessageApp,
							imgPath);
				}
				break;
			// Opens an email with the frame support subject, an empty body and the support
			// address. The grey multiply tint set on the Instagram icon before this call is
			// cleared right after startEmail returns.
			case R.id.savepage_email_button_rv:
				ImageView instask = (ImageView) findViewById(R.id.savepage_instagram_button);
				instask.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				CommonUtils.startEmail(this,
						getString(R.string.frame_supportemail_subject), "",
						getString(R.string.frame_supportemail_address));
				instask = (ImageView) findViewById(R.id.savepage_instagram_button);
				instask.setColorFilter(null);
				break;
			case R.id.savepage_flicker_button_rv:
				IAppInfo flickerApp = shareToAction.getCustomizeApp(this,
						"android.flickr", "image/*");
				if (flickerApp == null) {
					Utils.showToast(this, getString(R.string.pt_share_noapp_installed));
					break;
				}
				File flickerImgFile = PhotoCollageApp.getInstance()
						.getTempImageFile();
				if (flickerImgFile != null && flickerImgFile.exists()) {
					String imgPath = flickerImgFile.getAbsolutePath();
					Utils.shareToApp(this, shareToAction, flickerApp, imgPath);
				}
				break;
			// Skips the app lookup. Utils.shareWithLocal gets the tell-friend title and default
			// text together with the image path.
			case R.id.savepage_more_button_rv:
				File moreImgFile = PhotoCollageApp.getInstance().getTempImageFile();
				if (moreImgFile != null && moreImgFile.exists()) {
					String imgPath = moreImgFile.getAbsolutePath();
					Utils.shareWithLocal(this, getString(R.string.tell_friend_text),
							getString(R.string.tell_friend_default_text), imgPath);
				}
				break;
			// Calls the app-wide finishActivity with null, then starts FirstActivity and finishes
			// this activity.
			case R.id.savepage_startover_ll:
				PhotoCollageApp.finishActivity(null);
				Intent it = new Intent();
				it.setClass(this, FirstActivity.class);
				this.startActivity(it);
				this.finish();
				break;
			// Falls through, so this id is handled by the same branch as the ad slot.
			case R.id.fb_savepage_native_cta:
			
			case R.id.savepage_facebook_native_ll:
				if (!isAdLoaded) {
					// If no activity can handle this URI, startActivity throws, and the catch at
					// the end of this method prints the exception.
					Uri uri = Uri
							.parse(fbNativeAdUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any failure in a branch is only printed, so the tap has no visible effect and the
			// activity keeps running.
			e.printStackTrace();
		}
	}

	/**
	 * The back key calls BaseActivity's finish(false) and then still passes the event to super.
	 * Other keys go straight to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(false);
		}
		return super.onKeyDown(keyCode, event);
	}
}
