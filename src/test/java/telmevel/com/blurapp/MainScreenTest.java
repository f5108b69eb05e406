/*
 * Starts MainActivity with a cross-apps list address in the default preferences, and checks the
 * list and the two slots it fills from a local HTTP server or from fixed offline items. It also
 * checks the store, editor, camera and back-button flows. Loads run on background threads, so the
 * list helper pumps the main looper until the expected count appears, then lays out the window so
 * item views exist. Each test that serves data keeps its server in a field, and the server is
 * stopped after the test.
 */
package telmevel.com.blurapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.tklinksys.imageblur.R;

import host.media.MediaIndexProvider;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telmevel.com.blurapp.activity.FunctionActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Robolectric gives each test a fresh application, so preferences and installed packages start
     * empty.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 closes the port at once, so later tests can bind again without waiting.
            server.stop(0);
        }
    }

    /** Serves stubs/crossapps the way CrossAppsServer does and returns the list's address. */
    private String serveCrossApps() throws Exception {
        // Resolved against the working directory, so the tests expect to run from the project
        // folder.
        final Path folder = Paths.get("stubs/crossapps");
        // Port 0 asks for any free port on loopback only; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The list file's {base} placeholder is swapped for this server's address, so entries
            // can point at icons on the same server; any other path is read from the folder
            // without its leading slash.
            byte[] body = path.equals("/bs/cross_apps.txt")
                    ? new String(Files.readAllBytes(folder.resolve("cross_apps.txt")), UTF_8)
                            .replace("{base}", base).getBytes(UTF_8)
                    : Files.readAllBytes(folder.resolve(path.substring(1)));
            // The length is sent up front, which the body must match exactly.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return base + "/bs/cross_apps.txt";
    }

    private MainActivity startMain(String listUri) {
        // The address is committed before the activity is built, because the activity reads it
        // during setup to start the load.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("com.tklinksys.keys.URI", listUri).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits for the background load to give the list the expected size, then lays it out. */
    private RecyclerView list(MainActivity activity, int expected) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rc_main);
        // Up to 200 rounds of 25 ms, about five seconds, ending early once the count matches.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != expected; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // A fixed 1080 by 1920 px layout makes the RecyclerView create child views, which exist
        // only for items on screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Fails here when the load never reached the expected size within the wait.
        assertEquals(expected, list.getAdapter().getItemCount());
        return list;
    }

    private static String title(RecyclerView list, int index) {
        // The index counts child views, which equals the item position only while the list is
        // scrolled to its start.
        return ((TextView) list.getChildAt(index).findViewById(R.id.tv_main)).getText().toString();
    }

    @Test
    public void showsServedAppsByPriorityWithoutSelfAndInstalledApps() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.wallpapers";
        // Marking this package as installed makes the app leave its entry out, so three of the
        // served entries remain.
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity activity = startMain(serveCrossApps());

        RecyclerView list = list(activity, 3);
        assertEquals("Music Player", title(list, 0));
        assertEquals("Video Editor", title(list, 1));
        assertEquals("Photo Collage", title(list, 2));
        List<String> served = Arrays.asList("Music Player", "Video Editor", "Photo Collage");
        String slot = ((TextView) activity.findViewById(R.id.tv_pc1)).getText().toString();
        String slot2 = ((TextView) activity.findViewById(R.id.tv_pc2)).getText().toString();
        assertTrue(slot, served.contains(slot));
        // The slots may show any served titles in any order, but never the same title twice.
        assertTrue(slot2, served.contains(slot2) && !slot2.equals(slot));

        list.getChildAt(0).findViewById(R.id.btn_main).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The tapped item opens a store page through ACTION_VIEW, built from the first entry's
        // package id.
        assertEquals("http://play.google.com/store/apps/details?id=com.example.musicplayer",
                store.getDataString());
    }

    @Test
    public void aLongListStillScrollsAfterTheNetworkDrops() throws Exception {
        StringBuilder apps = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            // Prio equals the index and icon_url is empty, so forty entries can be told apart by
            // title alone.
            apps.append("{\"prio\":" + i + ",\"title\":\"App " + i + "\",\"id\":\"com.example.app" + i
                    + "\",\"icon_url\":\"\"}\n");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = apps.toString().getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        RecyclerView list = list(startMain("http://127.0.0.1:" + server.getAddress().getPort() + "/"), 40);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network goes away only after the list has loaded, so scrolling must rely on data
        // already held.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.scrollBy(100000, 0);
        // After scrolling far right, the last visible child is expected to be App 0, the lowest
        // prio, so the list runs from high prio to low.
        assertEquals("App 0", title(list, list.getChildCount() - 1));
    }

    @Test
    public void offlineShowsFixedItemsAndNoConnectionToast() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network before start, the app uses its fixed list of six items and fixed
        // slot titles instead of the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = startMain(serveCrossApps());

        RecyclerView list = list(activity, 6);
        assertEquals("Photo Editor", title(list, 0));
        assertEquals("Video Collage", title(list, 5));
        assertEquals("Screen Recorder", ((TextView) activity.findViewById(R.id.tv_pc1)).getText().toString());
        assertEquals("Lock Screen", ((TextView) activity.findViewById(R.id.tv_pc2)).getText().toString());

        list.getChildAt(0).findViewById(R.id.btn_main).performClick();
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        // Offline, a tap shows the toast and launches nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void slotTapsWithoutTheListShowTheNoConnectionToast() {
        // the network is up, but nothing answers at the list's address
        MainActivity activity = startMain("http://127.0.0.1:9/bs/cross_apps.txt");
        for (int slot : new int[]{R.id.btn_pc1, R.id.btn_pc2}) {
            // Clearing toasts before each tap keeps the first slot's toast from satisfying the
            // check for the second.
            ShadowToast.reset();
            activity.findViewById(slot).performClick();
            assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void libraryButtonOpensTheEditorInPickMode() {
        MainActivity activity = startMain("http://127.0.0.1:9/bs/cross_apps.txt");

        activity.findViewById(R.id.btn_library).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunctionActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(FunctionActivity.MODE_EDIT_IMAGE, editor.getIntExtra(FunctionActivity.EXTRA_FRAGMENT_FUNCTION, 0));
        // No path extra means the editor will open the picker itself.
        assertEquals(null, editor.getStringExtra(FunctionActivity.EXTRA_IMG_FILE_PATH));
    }

    @Test
    public void cameraWritesToItsOutputAndThePhotoOpensInTheEditor() throws Exception {
        // The provider backs the media authority, so the output Uri handed to the camera can be
        // opened for writing.
        Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
        MainActivity activity = startMain("http://127.0.0.1:9/bs/cross_apps.txt");

        activity.findViewById(R.id.btn_capture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its photo through the Uri it is handed
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            // A project drawable stands in for the camera's picture bytes.
            out.write(Files.readAllBytes(Paths.get("src/main/res/drawable/default_app.png")));
        }
        // Null data: the result carries nothing, and the app reads the photo from the output it
        // chose.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunctionActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(FunctionActivity.MODE_EDIT_IMAGE, editor.getIntExtra(FunctionActivity.EXTRA_FRAGMENT_FUNCTION, 0));
        // The editor is handed the file path behind the output Uri, temp.jpg in external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "temp.jpg").getPath(),
                editor.getStringExtra(FunctionActivity.EXTRA_IMG_FILE_PATH));
        // Opening the editor on that file proves the written bytes decode as a photo.
        EditorScreen.await(Robolectric.buildActivity(FunctionActivity.class, editor).setup().get());
    }

    @Test
    public void backAsksToRateAndItsButtonExits() throws InterruptedException {
        MainActivity activity = startMain("http://127.0.0.1:9/bs/cross_apps.txt");

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back only opens the rating dialog; the activity keeps running until a button is chosen.
        assertFalse(activity.isFinishing());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Android hands the back press to the system, whose answer to finish comes back on the main looper
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }
}
