/*
 * Robolectric tests of an ads and promotion library: the start screen's app grid, a full-screen
 * house ad, an interstitial manager gated by shared preferences, a bottom banner, coloured toasts
 * and a locale-driven config flag. setUp starts a local HTTP server on a free loopback port that
 * serves a one-app-per-line listing and a PNG. It also registers the test start activity with the
 * shadow package manager so it can be launched. Results arrive asynchronously, so tests poll with
 * idle, which sleeps and then drains the main looper, until the expected state appears or a retry
 * limit is reached.
 */
package com.lorrono.aesadsnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.aesadsnetwork.config.ConfigInitializer;
import com.lorrono.toasts.ToastHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdsLibraryTest {

    /** The caller's subclass of the start screen; onStartClicked records the tap. */
    public static class TestStartActivity extends StartActivity {
        /**
         * Set by the overridden start callback, so the test can see that the start button reached
         * it.
         */
        boolean started;

        @Override
        public void onStartClicked() {
            started = true;
        }
    }

    /**
     * Stopped in tearDown; base holds its address once it has started.
     */
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Of the four lines one is not JSON; the test expects two cells to be shown, with the
        // prio-9 entry first.
        serve("/apps.txt", ("{\"prio\":1,\"title\":\"Low\",\"id\":\"com.example.low\",\"icon_url\":\"\"}\n"
                + "not json\n"
                + "{\"prio\":5,\"title\":\"Blur\",\"id\":\"com.tklinksys.imageblur\",\"icon_url\":\"\"}\n"
                + "{\"prio\":9,\"title\":\"High\",\"id\":\"com.example.high\",\"icon_url\":\"\"}\n")
                .getBytes(StandardCharsets.UTF_8));
        // The ad image is a drawable of the project, read by a path relative to the directory the
        // tests run in.
        serve("/ad.png", Files.readAllBytes(Paths.get("src/main/res/drawable/default_app.png")));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.name = TestStartActivity.class.getName();
        info.packageName = context.getPackageName();
        // Registered with the app theme so Robolectric can build this subclass, which is declared
        // only in this test.
        info.theme = com.tklinksys.imageblur.R.style.AppTheme;
        shadowOf(context.getPackageManager()).addOrUpdateActivity(info);
    }

    @After
    public void tearDown() {
        // Stops with no delay, so each test's server and port are released.
        server.stop(0);
    }

    @Test
    public void startScreenShowsServedAppsAndOpensTheStore() {
        // The listing address is read from this preference key; commit writes synchronously before
        // the activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("com.tklinksys.keys.URI", base + "/apps.txt").commit();
        TestStartActivity activity = Robolectric.buildActivity(TestStartActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_apps);
        // Waits up to 100 rounds of about 50 ms, roughly five seconds, for the grid to fill.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            idle(50);
        }
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("High", ((TextView) first.findViewById(R.id.name)).getText().toString());

        // Tapping a cell must start a view intent for that app's store details page.
        grid.performItemClick(first, 0, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.high", store.getDataString());

        // The start button must reach the overridden onStartClicked.
        activity.findViewById(R.id.start_btn).performClick();
        assertTrue(activity.started);
    }

    @Test
    public void houseAdShowsTheServedImageAndOpensItsStorePage() {
        // The house ad gets its image address and target package through intent extras.
        MyInterstitialActivity activity = startHouseAd(base + "/ad.png");
        View image = activity.findViewById(R.id.my_ad_img);
        for (int i = 0; i < 100 && image.getVisibility() != View.VISIBLE; i++) {
            idle(50);
        }
        // Once the image loads it is shown and the progress bar hidden; tapping it opens the store
        // details of the package passed in.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        image.performClick();
        assertEquals("market://details?id=com.example.ad",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void houseAdFinishesWhenItsImageFails() {
        // The server has no handler for this path, so the image fails and the activity must finish
        // itself.
        MyInterstitialActivity activity = startHouseAd(base + "/missing.png");
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            idle(50);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adManagerShowsTheLoadedInterstitialOnlyWhenThePreferencesAllow() {
        Activity activity = Robolectric.buildActivity(TestStartActivity.class).setup().get();
        // Every ad switch used below lives in this preferences file, the same one the config test
        // checks.
        SharedPreferences prefs = activity.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
        // An array so the anonymous listener can raise a count that the test reads.
        final int[] loaded = {0};
        AdManager.AdLoadedListener listener = new AdManager.AdLoadedListener() {
            @Override
            public void onAdLoaded() {
                loaded[0]++;
            }
        };

        // Two blocked cases in turn, ads removed and then an enable value of 0; neither may load
        // an ad or show a dialog.
        prefs.edit().putBoolean("IS_VN", false).putBoolean("IS_REMOVED_ADS", true).commit();
        new AdManager(activity, true).setListener(listener).load();
        prefs.edit().putBoolean("IS_REMOVED_ADS", false).putInt("Keys.KEY_ADMOB_ENABLE", 0).commit();
        new AdManager(activity, true).setListener(listener).load();
        idle(0);
        assertEquals(0, loaded[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // With an enable value of 1, one ad loads and is shown as a dialog.
        prefs.edit().putInt("Keys.KEY_ADMOB_ENABLE", 1).commit();
        AdManager manager = new AdManager(activity, true).setListener(listener);
        manager.load();
        idle(0);
        assertEquals(1, loaded[0]);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();

        // closing loads the next ad, which is kept back once ads are removed
        idle(0);
        assertEquals(2, loaded[0]);
        prefs.edit().putBoolean("IS_REMOVED_ADS", true).commit();
        // With ads removed, show3 must bring up no new dialog, so the latest dialog stays the
        // dismissed one.
        manager.show3();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bannerSitsAtTheBottomCentreAndBecomesVisibleWhenItsAdLoads() {
        Activity activity = Robolectric.buildActivity(TestStartActivity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        // The helper adds its ad view as the layout's first child.
        BannerAdHelper banner = new BannerAdHelper(activity, layout);
        View adView = layout.getChildAt(0);
        int[] rules = ((RelativeLayout.LayoutParams) adView.getLayoutParams()).getRules();
        // Layout rules must pin the ad view to the bottom edge and centre it horizontally; it
        // stays hidden until an ad loads.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(View.GONE, adView.getVisibility());
        banner.loadAd();
        idle(0);
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void colouredToastHasItsColourAndTextAndAPlainToastIsReadable() {
        Activity activity = Robolectric.buildActivity(TestStartActivity.class).setup().get();
        // A coloured toast must carry the colour in its GradientDrawable background, show the text
        // and hide its icon.
        Toast toast = ToastHelper.showColored(activity, "Deleted", Color.RED);
        View view = toast.getView();
        GradientDrawable background = (GradientDrawable) view.findViewById(com.lorrono.toasts.R.id.toast_root).getBackground();
        assertEquals(Color.RED, background.getColor().getDefaultColor());
        assertEquals("Deleted", ((TextView) view.findViewById(com.lorrono.toasts.R.id.toast_message)).getText().toString());
        assertEquals(View.GONE, view.findViewById(com.lorrono.toasts.R.id.toast_icon).getVisibility());

        // For a plain toast only readability is checked: its text colour must differ from its
        // background colour.
        View plain = ToastHelper.show(activity, "Saved").getView();
        int text = ((TextView) plain.findViewById(com.lorrono.toasts.R.id.toast_message)).getCurrentTextColor();
        assertNotEquals(text, ((GradientDrawable) plain.findViewById(com.lorrono.toasts.R.id.toast_root).getBackground())
                .getColor().getDefaultColor());
    }

    @Test
    public void configKeepsTheChosenModeAndSetsIsVnFromTheLocale() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("AdmobAsyncTask", Context.MODE_PRIVATE);
        // A mode already stored must survive init, so init must not overwrite an existing value.
        prefs.edit().putInt("Keys.KEY_ADMOB_ENABLE", 2).commit();
        // Locale.setDefault changes the JVM-wide default; IS_VN follows it on each init call, and
        // the test ends with the default set to US.
        Locale.setDefault(new Locale("vi", "VN"));
        ConfigInitializer.init(context);
        assertEquals(2, prefs.getInt("Keys.KEY_ADMOB_ENABLE", 0));
        assertTrue(prefs.getBoolean("IS_VN", false));
        Locale.setDefault(Locale.US);
        ConfigInitializer.init(context);
        assertFalse(prefs.getBoolean("IS_VN", true));
    }

    private MyInterstitialActivity startHouseAd(String imageUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInterstitialActivity.class)
                .putExtra(MyInterstitialActivity.IMAGE_URL_EXTRA, imageUrl)
                .putExtra(MyInterstitialActivity.PACKAGE_EXTRA, "com.example.ad");
        return Robolectric.buildActivity(MyInterstitialActivity.class, intent).setup().get();
    }

    /**
     * Each context answers every request with status 200 and the fixed body; the length header
     * matches the body, so the client reads it fully.
     */
    private void serve(String path, final byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /**
     * Sleeps to give pending work time, then runs the tasks queued on the main looper, because
     * under Robolectric those callbacks run only when the looper is idled.
     */
    private static void idle(long sleepMs) {
        try {
            Thread.sleep(sleepMs);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
