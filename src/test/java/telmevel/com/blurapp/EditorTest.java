/*
 * Drives the blur editor through FunctionActivity with synthetic touches, and checks what the two
 * image layers show by compositing them into a bitmap and reading pixels. The bottom layer holds
 * the blurred photo and the top layer the sharp one, so a stroke that clears the top uncovers
 * purple from the red and blue checkerboard. Helpers build taps, strokes and pinches, answer
 * dialogs and pump the main looper while background blurs and saves finish. The static blur radius
 * and brush width, and the default time zone, are changed by tests and reset after each one.
 */
package telmevel.com.blurapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.tklinksys.imageblur.R;

import org.junit.After;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import host.media.MediaIndexProvider;
import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;
import telmevel.com.blurapp.activity.FunctionActivity;
import telmevel.com.blurapp.activity.SaveImageActivity;
import telmevel.com.blurapp.custom.mobile.ImageViewTouchAndDraw;
import telmevel.com.blurapp.editor.BlurFragment;
import telmevel.com.blurapp.helper.BitmapBlur;

/**
 * Native graphics mode gives real bitmap pixels and real Canvas drawing, which the pixel and alpha
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Each test gets a fresh folder for its photo files, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Content URIs under the media authority resolve to this provider, so mediaItem can insert
        // rows and the editor can look the picked path back up.
        Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
    }

    /** A 160x120 PNG of 8 px red and blue squares: sharp, it has no purple; blurred, it is all purple. */
    private String writePhoto() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                // (x / 8 + y / 8) picks the square: pixel (4, 4) gives 0, even, so red; (84, 12)
                // gives 10 + 1 = 11 and (84, 60) gives 10 + 7 = 17, both odd, so blue.
                bmp.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        return EditorScreen.writePng(tmp.newFile("photo.png"), bmp);
    }

    /** The photo's item in the media index, as the gallery hands it back. */
    private static Uri mediaItem(String path) {
        // Only the DATA column is set, so the row maps the returned content URI to the file path
        // and nothing else.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Runs the main looper while background tasks (blur, save) finish, until done is true. */
    private <T> T waitFor(Callable<T> done) throws Exception {
        // Up to 250 rounds of 20 ms looper time plus a 20 ms sleep, about ten seconds, before the
        // test fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T result = done.call();
            // Both null and Boolean.FALSE count as not done, so the callable can return a flag or
            // the object being waited for.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        // Not reached, because fail throws; the compiler still needs a return.
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on the bar's thumb, which leaves its progress as it is. */
    private static void tapThumb(SeekBar bar) {
        // The thumb sits at left padding plus the track width times progress over max; with width
        // 300, paddings 16, progress 30 and max 100 that is 16 + 268 × 0.3 = 96.4.
        float x = bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * bar.getProgress() / (float) bar.getMax();
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    private static boolean isPurple(int pixel) {
        // Pure red has no blue and pure blue has no red, so only mixed pixels, as made by
        // blurring, pass both thresholds.
        return Color.red(pixel) > 60 && Color.blue(pixel) > 60;
    }

    /** Strokes along row 60 of the bitmap; returns the screen point of bitmap pixel (84, 60) on it. */
    private static float[] strokeRow60(BlurFragment editor) {
        ImageViewTouchAndDraw overlay = editor.mBlurImageViewOverlay;
        // Bitmap coordinates: the stroke runs from (36, 60) to (124, 60), and (84, 60) rides along
        // only to be mapped to the screen as the probe point.
        float[] points = {36, 60, 124, 60, 84, 60};
        // Maps all three points from bitmap to view coordinates through the current zoom and
        // offset, so the stroke also lands correctly after a pinch.
        overlay.getImageViewMatrix().mapPoints(points);
        touch(overlay, MotionEvent.ACTION_DOWN, points[0], points[1]);
        // Ten moves, each a tenth of the span, 8.8 bitmap pixels at unit scale, so the stroke is
        // continuous rather than a jump.
        for (int i = 1; i <= 10; i++) {
            touch(overlay, MotionEvent.ACTION_MOVE, points[0] + (points[2] - points[0]) * i / 10, points[1]);
        }
        touch(overlay, MotionEvent.ACTION_UP, points[2], points[3]);
        return new float[]{points[4], points[5]};
    }

    /** The pixel at (x, y) of both layers as the screen shows them. */
    private static int screenPixel(BlurFragment editor, float x, float y) {
        // Sized to the overlay view, with the bottom layer drawn first so transparent overlay
        // pixels show the blurred image underneath.
        Bitmap screen = Bitmap.createBitmap(editor.mBlurImageViewOverlay.getWidth(),
                editor.mBlurImageViewOverlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        editor.mBlurImageView.draw(canvas);
        editor.mBlurImageViewOverlay.draw(canvas);
        // The cast truncates toward zero, and the point must lie inside the overlay or getPixel
        // throws.
        return screen.getPixel((int) x, (int) y);
    }

    /** A finger tap through the window at the middle of the view. */
    private static void click(FunctionActivity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Dispatching to the decor view goes through normal hit testing, so a view covering the
        // button would take the tap, as with a real finger.
        View window = activity.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        // 200 ms of looper time lets the click handler run and any dialog it opens appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Two fingers spreading apart across the middle of the view, from a span of 180 px to 276 px. */
    private static void pinch(View view) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].y = view.getHeight() / 2f;
        }
        // Shifting the index 1 into the action's index bits makes POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        long now = SystemClock.uptimeMillis();
        for (int step = 0; step < actions.length; step++) {
            // Half the span is 90 for steps 0 and 1, then grows by 8 up to 138 from step 7 on; for
            // example, step 4 gives 90 + 24 = 114.
            float half = 90 + 8 * Math.min(6, Math.max(0, step - 1));
            at[0].x = view.getWidth() / 2f - half;
            at[1].x = view.getWidth() / 2f + half;
            // The first DOWN and the final UP carry only the first finger; every event in between
            // carries both.
            int count = step == 0 || step == actions.length - 1 ? 1 : 2;
            // Event times step by 20 ms from a shared down time; the trailing zeros and ones are
            // meta and button state, unit x and y precision, and device, edge, source and flags of
            // zero.
            MotionEvent event = MotionEvent.obtain(now, now + 20 * step, actions[step], count, fingers, at, 0, 0, 1, 1,
                    0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void restoreBrushAndZone() {
        // Static fields and the default zone live across tests in the JVM; setDefault(null) brings
        // back the system zone, and 70 and 30 are the radius and brush width the tests start from.
        TimeZone.setDefault(null);
        BlurFragment.blurRadius = 70;
        BlurFragment.brushWidth = 30;
    }

    @Test
    public void strokeOnOverlayUncoversBlurredPixels() throws Exception {
        BlurFragment editor = EditorScreen.await(EditorScreen.open(writePhoto()));
        float[] onStroke = strokeRow60(editor);
        // The stroke cleared the sharp layer, so the composited pixel shows blur; (84, 12) lies in
        // a blue square off the stroke and stays pure blue.
        assertTrue(isPurple(screenPixel(editor, onStroke[0], onStroke[1])));
        float[] away = {84, 12};
        editor.mBlurImageViewOverlay.getImageViewMatrix().mapPoints(away);
        assertEquals(Color.BLUE, screenPixel(editor, away[0], away[1]));
    }

    @Test
    public void resetStartsOverAndUndoPaintsSharpPixelsBack() throws Exception {
        FunctionActivity activity = EditorScreen.open(writePhoto());
        BlurFragment editor = EditorScreen.await(activity);
        float[] point = strokeRow60(editor);
        click(activity, R.id.btn_reset);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming reset restores the sharp layer, so the stroked point is no longer purple.
        assertFalse(isPurple(screenPixel(editor, point[0], point[1])));

        strokeRow60(editor);
        // Undo only switches the brush mode, so the pixel stays purple until the next stroke
        // paints sharp pixels back.
        click(activity, R.id.btn_undo);
        assertEquals(View.GONE, activity.findViewById(R.id.llayout_intensity).getVisibility());
        // The thumb tap checks that selecting the size bar in this mode leaves the brush width
        // unchanged.
        tapThumb((SeekBar) activity.findViewById(R.id.seekbar_size));
        assertEquals(30, BlurFragment.brushWidth);
        assertTrue(isPurple(screenPixel(editor, point[0], point[1])));
        strokeRow60(editor);
        assertFalse(isPurple(screenPixel(editor, point[0], point[1])));
    }

    @Test
    public void intensityBarReblursAndZoomScalesBothLayersAndStaysForPainting() throws Exception {
        FunctionActivity activity = EditorScreen.open(writePhoto());
        BlurFragment editor = EditorScreen.await(activity);
        SeekBar intensity = (SeekBar) activity.findViewById(R.id.seekbar_intensity);
        // One pixel past the left padding, the bar's lowest end, which is expected to set a radius
        // of 1.
        float x = intensity.getPaddingLeft() + 1;
        touch(intensity, MotionEvent.ACTION_DOWN, x, intensity.getHeight() / 2f);
        touch(intensity, MotionEvent.ACTION_UP, x, intensity.getHeight() / 2f);
        assertEquals(1, BlurFragment.blurRadius);
        tapThumb((SeekBar) activity.findViewById(R.id.seekbar_size));
        assertEquals(30, BlurFragment.brushWidth);
        // a radius of 1 leaves the middle of an 8 px square its own colour
        Bitmap bottom = ((FastBitmapDrawable) editor.mBlurImageView.getDrawable()).getBitmap();
        assertEquals(Color.RED, bottom.getPixel(4, 4));

        // Zoom mode routes touches to scaling, and the pinch spreads the fingers from 180 to 276
        // px, a ratio near 1.53, above the asserted 1.2.
        click(activity, R.id.btn_zoom);
        float scale = editor.mBlurImageViewOverlay.getScale();
        pinch(editor.mBlurImageViewOverlay);
        // 500 ms lets any scaling animation settle before the scale is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(editor.mBlurImageViewOverlay.getScale() > scale * 1.2f);
        float[] bottomValues = new float[9];
        float[] overlayValues = new float[9];
        editor.mBlurImageView.getImageViewMatrix().getValues(bottomValues);
        editor.mBlurImageViewOverlay.getImageViewMatrix().getValues(overlayValues);
        // Both layers must share one matrix within 0.01, otherwise the sharp top and the blurred
        // bottom would drift apart.
        assertArrayEquals(bottomValues, overlayValues, 0.01f);

        // back to painting: the zoom stays, and a stroke uncovers the pixels under the finger
        click(activity, R.id.btn_blur);
        editor.mBlurImageViewOverlay.getImageViewMatrix().getValues(bottomValues);
        assertArrayEquals(overlayValues, bottomValues, 0.01f);
        strokeRow60(editor);
        Bitmap top = ((FastBitmapDrawable) editor.mBlurImageViewOverlay.getDrawable()).getBitmap();
        // On the stroke the top layer is nearly transparent, while the untouched point (84, 12)
        // stays fully opaque.
        assertTrue(Color.alpha(top.getPixel(84, 60)) < 16);
        assertEquals(255, Color.alpha(top.getPixel(84, 12)));
    }

    @Test
    public void exitAndBackAskBeforeLeaving() throws Exception {
        FunctionActivity activity = EditorScreen.open(writePhoto());
        EditorScreen.await(activity);
        click(activity, R.id.btn_exit);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savePickedPhotoWritesPngAndOpensSaveScreen() throws Exception {
        final FunctionActivity activity = EditorScreen.open(null);
        // The first started activity is the picker; answering it with the media URI is what loads
        // the photo.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().setData(mediaItem(writePhoto())));
        EditorScreen.await(activity);
        // a zone where it is afternoon now, so the name tells 24-hour time from 12-hour time
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset puts the local clock at 14: with UTC at 9 the zone is GMT+5, and with UTC at
        // 23 it is GMT-9, all within the valid range of -9 to +14.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", 14 - utcHour)));
        click(activity, R.id.btn_save);

        // The save runs in the background, so the test waits until the next screen has been
        // started.
        Intent started = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(SaveImageActivity.class.getName(), started.getComponent().getClassName());
        String path = started.getStringExtra("save_img_file_path");
        assertEquals(new File(MainActivity.picturesDir), new File(path).getParentFile());
        assertTrue(path.endsWith(".png"));
        assertTrue(path, new File(path).getName().startsWith(
                "blur_" + new SimpleDateFormat("yyyy-MM-dd_HH", Locale.US).format(new Date())));
        // Decoding checks that the written file holds a real image, beyond its name.
        assertNotNull(BitmapFactory.decodeFile(path));
    }

    @Test
    public void unreadableFileClosesWithToast() throws Exception {
        File file = tmp.newFile("notes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no image here".getBytes("UTF-8"));
        }
        FunctionActivity activity = EditorScreen.open(file.getPath());
        // Text bytes under a .png name fail to decode, so the editor finishes during setup and
        // shows its not-supported toast.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.img_not_suppot), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPathOpensPickerAndItsResultOpensEditor() throws Exception {
        String path = writePhoto();
        Uri picked = mediaItem(path);

        FunctionActivity activity = EditorScreen.open(null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is wrapped in a chooser, and the inner GET_CONTENT intent asks for any image
        // type.
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        BlurFragment editor = EditorScreen.await(activity);
        // The content URI is turned back into the file path through the media index and handed to
        // the fragment as an argument.
        assertEquals(path, editor.getArguments().getString("com.tklinksys.keys.PICK_IMAGE_PATH"));
    }

    @Test
    public void blurKeepsFlatColoursAndSoftensEdges() {
        int colour = Color.argb(255, 200, 40, 120);
        Bitmap bmp = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                // Left half flat colour, right half white, so the only edge lies between columns
                // 19 and 20.
                bmp.setPixel(x, y, x < 20 ? colour : Color.WHITE);
            }
        }
        Bitmap blurred = BitmapBlur.blur(bmp, 1F, 3);
        assertEquals(40, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        // Far from the edge the blur averages equal pixels, so both flat colours come back
        // exactly.
        assertEquals(colour, blurred.getPixel(0, 0));
        assertEquals(Color.WHITE, blurred.getPixel(39, 9));
        int edge = blurred.getPixel(20, 5);
        // Green is 40 in the colour and 255 in white, so a value strictly between them means the
        // edge pixel was mixed, while alpha stays opaque.
        assertTrue(Color.green(edge) > 40 && Color.green(edge) < 255);
        assertEquals(255, Color.alpha(edge));
        // a radius beyond 100 is clamped, so a wide blur still works
        assertEquals(40, BitmapBlur.blur(bmp, 1F, 1000).getWidth());
    }
}
