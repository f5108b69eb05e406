/*
 * Sets up process-wide state on start: it runs AppUtils' prepare and refresh, keeps itself as the
 * static instance behind getUri and getContext, and configures the shared ImageLoader that
 * MainActivity uses for app icons. It may replace MainActivity.picturesDir with a stored path and
 * starts CrashReportService when ServiceUtils reports it is not running.
 */
package telmevel.com.blurapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.lorrono.aesadsnetwork.services.CrashReportService;
import com.lorrono.aesadsnetwork.utils.ServiceUtils;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import telmevel.com.blurapp.util.AppUtils;

public class MyApplication extends Application {
	public static final String TAG = MyApplication.class.getSimpleName();
	private static MyApplication instance = null;
	/**
	 * Feed address used by MainActivity.loadApps: the value stored under the URI key, else the
	 * built-in default. It reads preferences through instance, so onCreate must have run first.
	 */
	public static String getUri() {
		return PreferenceManager.getDefaultSharedPreferences(instance)
				.getString("com.tklinksys.keys.URI", "http://crossapps.example/bs/cross_apps.txt");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.prepare(this);
		AppUtils.refresh(this);
		// Assigned after the AppUtils calls above, so getContext still returns null while they
		// run.
		instance = this;
		initImageLoader();
		// The folder kept by the settings screen is the save folder, as its loadPath decides.
		String path = PreferenceManager.getDefaultSharedPreferences(this).getString(" com.tklinksys.keys.PATH", null);
		// Below Lollipop, or when no path is stored, the default folder from MainActivity's static
		// block stays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && path != null) {
			MainActivity.picturesDir = path;
		}

		if (!ServiceUtils.isServiceRunning(this)) {
			startService(new Intent(this, CrashReportService.class));
		}
	}
	

	/**
	 * Gives every displayed image a 200 ms fade-in and both memory and disk caching unless a call
	 * passes its own options.
	 */
	private void initImageLoader() {
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.build();

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		// Memory and disk caches each get 50 * 1024 * 1024 = 52,428,800 bytes; disk files are
		// named by the MD5 of their URL.
		config.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache(50 * 1024 * 1024));
		config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO loads the most recently requested image first, such as the newest promo icon.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.defaultDisplayImageOptions(options);
		ImageLoader.getInstance().init(config.build());
	}

	public static Context getContext() {
		return instance;
	}
}
