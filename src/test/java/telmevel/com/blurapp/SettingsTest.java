/*
 * Robolectric tests drive the settings screen (FunctionActivity opened in settings mode) through
 * its folder chooser, language dialog and feedback button. They check the effects in the default
 * shared preferences, in views, in the static MainActivity.picturesDir and in the intents the
 * activity starts. setUp points the cross-apps key at a local port with no listener, and tearDown
 * restores picturesDir and the default locale, because both are process-wide and would leak into
 * later tests. A restart is simulated by putting that state back to its start value and calling
 * MyApplication.onCreate again.
 */
package telmevel.com.blurapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tklinksys.imageblur.R;

import java.io.File;
import java.util.Locale;

import net.rdrei.android.dirchooser.DirectoryChooserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import telmevel.com.blurapp.activity.FunctionActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The tests read the settings screen's saved keys from the app's default preferences store.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Holds picturesDir as it was before each test, because the folder test overwrites this static
     * field.
     */
    private String savedDir;

    @Before
    public void setUp() {
        savedDir = MainActivity.picturesDir;
        // nothing listens there: the main screen shows its offline items
        prefs.edit().putString("com.tklinksys.keys.URI", "http://127.0.0.1:9/bs/cross_apps.txt").commit();
    }

    @After
    public void tearDown() {
        MainActivity.picturesDir = savedDir;
        // Sets the default locale back to US in case the language test's app restart changed it,
        // so later tests start in US.
        Locale.setDefault(Locale.US);
    }

    /**
     * Starts FunctionActivity with the settings-mode extra and runs it through create, start and
     * resume with setup(). It returns the controller so callers can reach the activity.
     */
    private ActivityController<FunctionActivity> openSettings() {
        Intent intent = new Intent(app, FunctionActivity.class).putExtra(FunctionActivity.EXTRA_FRAGMENT_FUNCTION, FunctionActivity.MODE_SETTINGS);
        return Robolectric.buildActivity(FunctionActivity.class, intent).setup();
    }

    @Test
    public void chosenFolderIsKeptShownAndIsTheSaveFolderNowAndAfterARestart() {
        ActivityController<FunctionActivity> controller = openSettings();
        FunctionActivity activity = controller.get();
        // The test expects this folder's name to appear in the chooser's first listing, so it is
        // created before the chooser opens.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();

        // The chooser is a framework android.app fragment, so it is looked up in
        // getFragmentManager, not the support manager; idle() lets the pending transaction run.
        activity.findViewById(R.id.btn_path).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stays null if no chooser was added, and the next line then fails with a
        // NullPointerException.
        DirectoryChooserFragment chooser = null;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DirectoryChooserFragment) {
                chooser = (DirectoryChooserFragment) f;
            }
        }
        ListView folders = (ListView) chooser.getView().findViewById(net.rdrei.android.dirchooser.R.id.directoryList);
        // Stays -1 if the folder name is missing from the adapter.
        int index = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (pictures.getName().equals(folders.getAdapter().getItem(i))) {
                index = i;
            }
        }
        // Clicking the row enters that folder, and Confirm then selects it as the chosen
        // directory.
        folders.performItemClick(null, index, index);
        chooser.getView().findViewById(net.rdrei.android.dirchooser.R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String path = pictures.getAbsolutePath();
        // The key string is matched character for character, including its leading space, against
        // the key the settings screen writes.
        assertEquals(path, prefs.getString(" com.tklinksys.keys.PATH", null));
        assertEquals(path, ((TextView) activity.findViewById(R.id.path)).getText().toString());
        assertEquals(path, MainActivity.picturesDir);

        // a new process starts with the default folder; the app start applies the kept one
        MainActivity.picturesDir = savedDir;
        ((MyApplication) app).onCreate();
        // Passes only if the application start reads the saved path back into picturesDir.
        assertEquals(path, MainActivity.picturesDir);
    }

    @Test
    public void chosenLanguageRestartsMainAndIsAppliedAtTheNextStart() {
        FunctionActivity activity = openSettings().get();

        activity.findViewById(R.id.language).performClick();
        // getLatestDialog returns the last dialog shown, here the language picker, which is a
        // support AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        // The test relies on French sitting at position 1 of the language list.
        assertEquals("French", languages.getAdapter().getItem(1));
        languages.performItemClick(null, 1, 1);

        assertEquals("fr", prefs.getString("com.tklinksys.keys.LANG", null));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the restarted main screen replace the whole task, so no
        // screen drawn in the old language stays on the back stack.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // a new process starts in the device language; the app start applies the saved one again
        Locale.setDefault(Locale.US);
        // Locale.setDefault alone does not change the Resources configuration, so the resources
        // are also reset to US; otherwise the banner could stay French without onCreate doing
        // anything.
        Resources res = app.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = Locale.US;
        res.updateConfiguration(config, res.getDisplayMetrics());
        ((MyApplication) app).onCreate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A French banner proves onCreate re-applied the saved "fr" before the main screen
        // inflated.
        assertEquals("Floutez vos photos", ((TextView) main.findViewById(R.id.tv_banner)).getText().toString());
    }

    @Test
    public void feedbackOpensAnEmailToTheSupportAddress() {
        FunctionActivity activity = openSettings().get();

        activity.findViewById(R.id.btn_feedback).performClick();
        // Feedback launches a chooser that wraps the real mail intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // ACTION_SENDTO with a mailto URI restricts the offered apps to email handlers.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertEquals("Blur Image", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
