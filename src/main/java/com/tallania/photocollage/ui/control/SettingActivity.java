/*
 * Shows the settings list: six rows, each with an icon and a label set in code, all sending their
 * clicks to onClick. onClick matches the row id and opens the store listing, an about web page, a
 * feedback email or an Instagram profile. The Facebook-follow and video rows have click listeners
 * but no matching branch, so tapping them does nothing. Pressing back finishes the activity with a
 * left slide transition.
 */
package com.tallania.photocollage.ui.control;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallania.photocollage.R;
import com.tallania.photocollage.tools.Utils;

public class SettingActivity extends Activity implements View.OnClickListener{
    
    private RelativeLayout share_rateus_rl;
    private RelativeLayout share_follow_instagram_rl;
    private RelativeLayout share_about_rl;
    private RelativeLayout share_follow_facebook_rl;
    private RelativeLayout setting_video_rl;
    private RelativeLayout setting_feedback_rl;
    
    private TextView share_follow_facebook_tv;
    private TextView etting_video_tv;
    private TextView share_rateus_tv;
    private TextView share_follow_instagram_tv;
    private TextView share_about_tv;
    private TextView setting_feedback_tv;
    
    private ImageView share_rateus_iv;
    private ImageView share_follow_instagram_iv;
    private ImageView share_follow_facebook_iv;
    private ImageView share_about_iv;
    private ImageView etting_video_iv;
    private ImageView etting_feedback_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        
        // All three init methods need setContentView to have run first. Their order does not
        // matter, because each one only looks up and configures its own views.
        initRelativeLayout();
        initImageView();
        initTextView();
    }
    
    /**
     * Registers this activity as the click listener on all six rows, whose ids are what onClick
     * compares against.
     */
    private void initRelativeLayout(){
    	share_rateus_rl = (RelativeLayout) findViewById(R.id.share_rateus_rl);
    	share_follow_instagram_rl = (RelativeLayout) findViewById(R.id.share_follow_instagram_rl);
    	share_follow_facebook_rl = (RelativeLayout) findViewById(R.id.share_follow_facebook_rl);
    	share_about_rl = (RelativeLayout) findViewById(R.id.share_about_rl);
    	setting_video_rl = (RelativeLayout) findViewById(R.id.setting_video_rl);
    	setting_feedback_rl = (RelativeLayout) findViewById(R.id.setting_feedback_rl);
    	
    	share_rateus_rl.setOnClickListener(this);
    	share_follow_instagram_rl.setOnClickListener(this);
    	share_follow_facebook_rl.setOnClickListener(this);
    	share_about_rl.setOnClickListener(this);
    	setting_video_rl.setOnClickListener(this);
    	setting_feedback_rl.setOnClickListener(this);
    }
    
    /**
     * Labels come from string resources, except the Facebook-follow and video rows, which are
     * given literal text.
     */
    private void initTextView(){
    	share_rateus_tv = (TextView) findViewById(R.id.share_rateus_tv);
    	share_follow_instagram_tv= (TextView) findViewById(R.id.share_follow_instagram_tv);
    	share_follow_facebook_tv = (TextView) findViewById(R.id.share_follow_facebook_tv);
    	share_about_tv = (TextView) findViewById(R.id.share_about_tv);
    	etting_video_tv = (TextView) findViewById(R.id.etting_video_tv);
    	setting_feedback_tv = (TextView) findViewById(R.id.setting_feedback_tv);
    	
    	share_rateus_tv.setText(R.string.share_rateus_msg);
    	share_follow_facebook_tv.setText("关注Facebook");
    	etting_video_tv.setText("视频演示");
    	share_follow_instagram_tv.setText(R.string.share_followus_ins);
    	share_about_tv.setText(R.string.share_about_msg);
    	setting_feedback_tv.setText(R.string.share_feedback_msg);
    }
    
    /**
     * Icons are set as view backgrounds rather than image sources. The video row uses the same
     * setting_about drawable as the about row.
     */
    private void initImageView(){
    	share_rateus_iv = (ImageView) findViewById(R.id.share_rateus_iv);
    	share_follow_instagram_iv = (ImageView) findViewById(R.id.share_follow_instagram_iv);
    	share_follow_facebook_iv = (ImageView) findViewById(R.id.share_follow_facebook_iv);
    	share_about_iv = (ImageView) findViewById(R.id.share_about_iv);
    	etting_video_iv = (ImageView) findViewById(R.id.etting_video_iv);
    	etting_feedback_iv = (ImageView) findViewById(R.id.etting_feedback_iv);
    	
    	share_rateus_iv.setBackgroundResource(R.drawable.setting_rate);
    	share_follow_instagram_iv.setBackgroundResource(R.drawable.follow_instagram);
    	share_follow_facebook_iv.setBackgroundResource(R.drawable.pt_share_followus);
    	share_about_iv.setBackgroundResource(R.drawable.setting_about);
    	etting_video_iv.setBackgroundResource(R.drawable.setting_about);
    	etting_feedback_iv.setBackgroundResource(R.drawable.setting_feedback);
    	
    }

 	@Override
 	public void onClick(View v) {
 		if(v.getId() == R.id.share_rateus_rl){
 			// Builds the store web URL from this app's package name. Pinning com.android.vending
 			// opens the link in the store app; if that app is absent, the catch retries without a
 			// package so any handler can open the same URL.
 			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
 			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
 			intent.setPackage("com.android.vending");
 			try {
 				startActivity(intent);
 			} catch (ActivityNotFoundException e) {
 				startActivity(new Intent(Intent.ACTION_VIEW, uri));
 			}
 		}else if(v.getId() == R.id.share_about_rl){
 			// Opens the about page with a plain VIEW intent and no package restriction.
 			Uri uri = Uri.parse("http://www.collage-studio.example");
 			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
 			startActivity(intent);
 			
 		}else if(v.getId() == R.id.setting_feedback_rl){
 			// Feedback goes through Utils.startEmail with the support subject and address
 			// resources and an empty body.
 			Utils.startEmail(this,
 					getString(R.string.supportemail_subject), "",
 					getString(R.string.supportemail_address));
 		}
 		else if (v.getId() == R.id.share_follow_instagram_rl) {
 			// The intent is pinned to the Instagram app package. If that app is not installed, the
 			// catch opens the plain profile URL without a package.
 			Uri uri = Uri.parse("http://instagram.com/_u/examplecollageapp");
 			Intent shareins1 = new Intent(Intent.ACTION_VIEW, uri);
 			shareins1.setPackage("com.instagram.android");
 			try {
 				startActivity(shareins1);
 			} catch (ActivityNotFoundException e) {
 				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/examplecollageapp")));
 			}
 		}
 	}
 	
 	/**
 	 * Back finishes the activity and replaces the exit animation with left_in and left_out. The
 	 * event is still passed to super afterwards.
 	 */
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			finish();
 			overridePendingTransition(R.anim.left_in, R.anim.left_out);
 		}
 		return super.onKeyDown(keyCode, event);
 	}
}
