/*
 * Runs the app's launcher activity inside Robolectric, with a media index provider and an optional
 * cross-apps list address taken from a system property. It waits about three seconds of real time
 * while draining the main looper, so background loads can post their results. Then it draws the
 * decor view into a bitmap, writes that as a PNG and prints the non-empty texts of the visible
 * view tree.
 */
package telmevel.com.blurapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import host.media.MediaIndexProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, where Robolectric is its host (not a test: build/start.sh runs it).
 * Launches the manifest's LAUNCHER activity as Android's launcher does, brings it to resumed, lets the
 * cross-apps list load, then saves a picture of the window to target/start.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
        String list = System.getProperty("crossapps");
        // Without the property the stored address stays as it is; commit writes synchronously, so
        // the value is in place before the activity reads it.
        if (list != null) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("com.tklinksys.keys.URI", list).commit();
        }
        // The manifest must declare a launcher activity for this package; otherwise launch is null
        // and the run stops with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Thirty rounds of a 100 ms sleep followed by a main-looper drain give worker threads
        // about three seconds, and their posted results run on the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // The decor view's size comes from the w360dp-h640dp qualifiers on the class; a zero width
        // or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // project.dir defaults to the working directory, and the target folder under it must
        // already exist for the stream to open.
        File out = new File(System.getProperty("project.dir", "."), "target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + activity.getLocalClassName() + "; picture: " + out);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree, so texts inside hidden
        // containers never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
