package telmevel.com.blurapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lorrono.aesadsnetwork.services.CrashReportService;
import com.lorrono.aesadsnetwork.utils.ServiceUtils;
import com.d.a.b.a.g;
import com.d.a.b.d_2;
import com.d.a.b.e_2;

import telmevel.com.blurapp.util.AppUtils;

public class MyApplication extends Application {
	public static final String TAG = MyApplication.class.getSimpleName();
	private static MyApplication instance = null;
	/**
	 * Reads from the instance stored in onCreate.
	 */
	public static String getUri() {
		return PreferenceManager.getDefaultSharedPreferences(instance)
				.getString("com.tklinksys.keys.URI", null);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.prepare(this);
		AppUtils.refresh(this);
		// instance stays null until this line, so getUri and getContext need onCreate to have run.
		instance = this;
		initImageLoader();

		// The service is started only when the check reports it is not running.
		if (!ServiceUtils.isServiceRunning(this)) {
			startService(new Intent(this, CrashReportService.class));
		}
	}
	

	private void initImageLoader() {
		com.d.a.b.c_2 options = new com.d.a.b.c_2.a_2()
		.a(new com.d.a.b.c.c_2(200))
			.d(true)
			.b(true)
			.d();

		e_2.a_2 config = new e_2.a_2(this);
		config.b(3);
		config.a();
		// 50 * 1024 * 1024 is 52,428,800.
		config.a(new com.d.a.a.b.a.c_2(50 * 1024 * 1024));
		config.b(new com.d.a.a.a.b.c_2());
		config.f(50 * 1024 * 1024);
		config.a(g.LIFO);
		config.a(options);
		d_2.a().a(config.c());
	}

	public static Context getContext() {
		return instance;
	}
}
