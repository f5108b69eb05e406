/*
 * Full-screen activity that shows one promotional image fetched from the URL in its launching
 * intent. Tapping the image opens the store page of the package named in the intent; the close
 * button or a failed image load finishes the activity. Both extras are read once in onCreate, and
 * the shared Universal Image Loader instance must be configured before this screen starts.
 */
package com.lorrono.aesadsnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MyInterstitialActivity extends Activity implements OnClickListener{

	public static final String PACKAGE_EXTRA = "APP_PCK";
	public static final String IMAGE_URL_EXTRA = "APP_URL_IMAGE";
	ImageView adImage;
	
	ImageButton closeButton;
	
	String packageName = "";
	String imageUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ad_activity);
		adImage = (ImageView) findViewById(R.id.my_ad_img);
		closeButton = (ImageButton) findViewById(R.id.close_ad_btn);
		
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Either extra may be missing and come back null; a null package name becomes the text
		// "null" in the store URI.
		imageUrl = getIntent().getStringExtra(IMAGE_URL_EXTRA);
		packageName = getIntent().getStringExtra(PACKAGE_EXTRA);
		
		adImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMarket(MyInterstitialActivity.this, packageName);
			}
		});
		// Of the three callbacks, the one with a FailReason argument closes the screen. The one with a
		// Bitmap hides the progress bar and shows the image, and the other does nothing.
		ImageLoader.getInstance().displayImage(imageUrl, adImage,new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2) {
				
				finish();
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, final Bitmap arg2) {
				
				// The progress bar is hidden only on success; on failure the activity finishes
				// instead.
				findViewById(R.id.progress_bar).setVisibility(View.GONE);
				adImage.setVisibility(View.VISIBLE);
				adImage.setImageBitmap(arg2);
				
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
		
	}
	
	/**
	 * Throws ActivityNotFoundException if no installed app handles market: URIs, and nothing here
	 * catches it.
	 */
	public static void openMarket(Context context,String packageName){
		Intent openMarket = new Intent(Intent.ACTION_VIEW);
		openMarket.setData(Uri.parse("market://details?id="+packageName));
		context.startActivity(openMarket);
	}
}
