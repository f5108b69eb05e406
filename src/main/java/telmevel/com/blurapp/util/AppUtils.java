package telmevel.com.blurapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.tklinksys.imageblur.R;

import java.util.Locale;

/**
 * Share, feedback and social links, and the saved app language.
 */
public class AppUtils {
    public static final String KEY_LANG = "com.tklinksys.keys.LANG";

    public static void shareApp(Activity activity, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, appName + "\nhttps://play.google.com/store/apps/details?id="
                + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, appName));
    }

    /**
     * Makes the language saved by the settings screen the default Locale. Without a saved
     * language the default Locale is left as it is.
     */
    public static void prepare(Context context) {
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANG, null);
        if (lang != null) {
            Locale.setDefault(new Locale(lang));
        }
    }

    /**
     * Puts the default Locale into the context's resources configuration, so strings loaded from
     * then on are in that language.
     */
    public static void refresh(Context context) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = Locale.getDefault();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void sendFeedback(Activity activity, String appName, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        activity.startActivity(Intent.createChooser(intent, appName));
    }

    public static void openFacebook(Activity activity) {
        openPage(activity, activity.getString(R.string.facebook_page));
    }

    public static void openTwitter(Activity activity) {
        openPage(activity, activity.getString(R.string.twitter_page));
    }

    private static void openPage(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
