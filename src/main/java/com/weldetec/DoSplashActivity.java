/*
 * Shows a full-screen splash image that fades in, then after a fixed delay starts the activity
 * registered for the "weldetec.MAIN" action inside this same package and closes itself. The
 * background colour and the image asset name come from Resource, and black or a default asset is
 * used when either is unset. The switch is scheduled in finally, so it happens even when the image
 * cannot be opened or decoded.
 */
package com.weldetec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.weldetec.utils.BitmapUtils;

import java.io.InputStream;

public class DoSplashActivity extends Activity {
	private int backgroundColor = Color.BLACK;
	/**
	 * Restricting the intent to this app's package means only a matching activity of this
	 * application receives it; finish() removes the splash from the back stack so Back does not
	 * return to it.
	 */
	private void startMainActivity(){
		//主页面
		Intent intent = new Intent();
		intent.setAction("weldetec.MAIN");
		intent.setPackage(this.getPackageName());
		startActivity(intent);
		finish();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that ExitApplication.destroy() can finish it later together with the
		// others.
		ExitApplication.getInstance().addActivity(this);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LinearLayout layout = new LinearLayout(this);
		setContentView(layout);
		String color = Resource.splashBackagecolor();
		if (color != null && color.length() >0) {
			// Parsed as a decimal int, so the setting must hold the packed ARGB number in base ten
			// rather than a "#rrggbb" string.
			backgroundColor = Integer.parseInt(color);
		}
		layout.setBackgroundColor(backgroundColor);
		ImageView imageView = new ImageView(this);
		layout.addView(imageView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		String resid = Resource.splash();
		if(resid == null || "".equals(resid)){
			//default splash
			resid = "do_splash_bg.jpg";
		}
        InputStream is = null;
        try {
            is = getAssets().open(resid);
            if (is != null) {
            	Bitmap bitmap = BitmapUtils.compressImage(BitmapFactory.decodeStream(is, null, new BitmapFactory.Options()),resid);
            	imageView.setScaleType(ScaleType.CENTER_CROP);
            	imageView.setImageBitmap(bitmap);
                // Fades from fully transparent to opaque over 1.5 s, half of the 3 s wait before
                // switching.
                AlphaAnimation alphaAnimation = new  AlphaAnimation(0.0F, 1.0F);
                alphaAnimation.setDuration(1500L);
                imageView.startAnimation(alphaAnimation); 
            }
        } catch (Exception e) {
        }finally{
        	try {
        		if (is != null)
        			is.close();
        	} catch (Exception e) {
        	}
        	// Runs 3000 ms after onCreate on the thread that created the Handler, whether or not
        	// the image loaded.
        	new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 执行动作
					startMainActivity();
				}
			}, 3000);
        } 
	}
}
