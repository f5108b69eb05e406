package telmevel.com.blurapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.tklinksys.imageblur.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import host.media.MediaIndexProvider;
import telmevel.com.blurapp.activity.FunctionActivity;
import telmevel.com.blurapp.activity.SaveImageActivity;
import telmevel.com.blurapp.custom.mobile.ImageViewTouchAndDraw;
import telmevel.com.blurapp.editor.BlurFragment;
import telmevel.com.blurapp.helper.BitmapBlur;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
    }

    /** A 160x120 PNG of 8 px red and blue squares: sharp, it has no purple; blurred, it is all purple. */
    private String writePhoto() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                bmp.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        File file = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private FunctionActivity openEditor(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FRAGMENT_FUNCTION, FunctionActivity.MODE_EDIT_IMAGE);
        if (path != null) {
            intent.putExtra(FunctionActivity.EXTRA_IMG_FILE_PATH, path);
        }
        return Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
    }

    /** Runs the main looper while background tasks (blur, save) finish, until done is true. */
    private <T> T waitFor(Callable<T> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T result = done.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }

    /** The editor once its first blur is done and both layers show a bitmap. */
    private BlurFragment awaitEditor(final FunctionActivity activity) throws Exception {
        return waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
            return f instanceof BlurFragment && ((BlurFragment) f).mBlurImageViewOverlay != null
                    && ((BlurFragment) f).mBlurImageViewOverlay.getDrawable() != null ? (BlurFragment) f : null;
        });
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static boolean isPurple(int pixel) {
        return Color.red(pixel) > 60 && Color.blue(pixel) > 60;
    }

    @Test
    public void strokeOnOverlayUncoversBlurredPixels() throws Exception {
        BlurFragment editor = awaitEditor(openEditor(writePhoto()));
        ImageViewTouchAndDraw overlay = editor.mBlurImageViewOverlay;
        // bitmap points: the stroke along row 60, a point on it, and one far from it
        float[] points = {36, 60, 124, 60, 84, 60, 84, 12};
        overlay.getImageViewMatrix().mapPoints(points);
        touch(overlay, MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 1; i <= 10; i++) {
            touch(overlay, MotionEvent.ACTION_MOVE, points[0] + (points[2] - points[0]) * i / 10, points[1]);
        }
        touch(overlay, MotionEvent.ACTION_UP, points[2], points[3]);

        Bitmap screen = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        editor.mBlurImageView.draw(canvas);
        overlay.draw(canvas);
        assertTrue(isPurple(screen.getPixel((int) points[4], (int) points[5])));
        assertEquals(Color.BLUE, screen.getPixel((int) points[6], (int) points[7]));
    }

    @Test
    public void saveWritesPngAndOpensSaveScreen() throws Exception {
        final FunctionActivity activity = openEditor(writePhoto());
        awaitEditor(activity);
        activity.findViewById(R.id.btn_save).performClick();

        Intent started = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(SaveImageActivity.class.getName(), started.getComponent().getClassName());
        String path = started.getStringExtra("save_img_file_path");
        assertEquals(new File(MainActivity.picturesDir), new File(path).getParentFile());
        assertTrue(path.endsWith(".png"));
        assertNotNull(BitmapFactory.decodeFile(path));
    }

    @Test
    public void unreadableFileClosesWithToast() throws Exception {
        File file = tmp.newFile("notes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no image here".getBytes("UTF-8"));
        }
        FunctionActivity activity = openEditor(file.getPath());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.img_not_suppot), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPathOpensPickerAndItsResultOpensEditor() throws Exception {
        String path = writePhoto();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        FunctionActivity activity = openEditor(null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        BlurFragment editor = awaitEditor(activity);
        assertEquals(path, editor.getArguments().getString("com.tklinksys.keys.PICK_IMAGE_PATH"));
    }

    @Test
    public void blurKeepsFlatColoursAndSoftensEdges() {
        int colour = Color.argb(255, 200, 40, 120);
        Bitmap bmp = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                bmp.setPixel(x, y, x < 20 ? colour : Color.WHITE);
            }
        }
        Bitmap blurred = BitmapBlur.blur(bmp, 1F, 3);
        assertEquals(40, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        assertEquals(colour, blurred.getPixel(0, 0));
        assertEquals(Color.WHITE, blurred.getPixel(39, 9));
        int edge = blurred.getPixel(20, 5);
        assertTrue(Color.green(edge) > 40 && Color.green(edge) < 255);
        assertEquals(255, Color.alpha(edge));
        // a radius beyond 100 is clamped, so a wide blur still works
        assertEquals(40, BitmapBlur.blur(bmp, 1F, 1000).getWidth());
    }
}
