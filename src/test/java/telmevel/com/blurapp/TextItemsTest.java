/*
 * Robolectric tests drive the editor's text tool. Each test starts from an editor opened on a
 * 240x180 solid-colour PNG, after the text button has been pressed. Helpers advance the main
 * looper, reach controls on the text menu's tab pages and send synthetic touches to the collage.
 * The tests check that typing, colour, size and font reach the selected item. They also check that
 * touches select and drag the item or clear the selection, and that saving writes a photo-sized
 * PNG with the text only where it was shown.
 */
package telmevel.com.blurapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;

import com.tklinksys.imageblur.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import host.media.MediaIndexProvider;
import telmevel.com.blurapp.activity.FunctionActivity;
import telmevel.com.blurapp.custom.mobile.ImageViewTouchAndDraw;
import telmevel.com.blurapp.fragment.menu.TextMenuFragment;
import telmevel.com.blurapp.model.CollageView;
import telmevel.com.blurapp.model.TextItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmap pixels real, so the erase, PNG encode and decode in the save
 * test produce actual colours to inspect.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextItemsTest {
    /**
     * Red 20 and blue 160 keep every background pixel outside the save test's filter (red > 200,
     * blue < 100).
     */
    private static final int PHOTO = Color.rgb(20, 40, 160);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FunctionActivity activity;
    private CollageView collage;

    /**
     * The collage lookup and the text-button click need the activity to be ready first. The final
     * idle lets the menu fragment transaction run before a test queries the footer.
     */
    @Before
    public void openEditor() throws Exception {
        Bitmap photo = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        activity = EditorScreen.open(EditorScreen.writePng(tmp.newFile("photo.png"), photo));
        EditorScreen.await(activity);
        collage = (CollageView) activity.findViewById(R.id.collageview);
        activity.findViewById(R.id.btn_text).performClick();
        idle();
    }

    /**
     * Advancing 200 ms of main-looper time runs posted work and pending fragment transactions.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private TextItem text() {
        return (TextItem) collage.getCurrentItem();
    }

    /**
     * The tab strip is the first child of the text_tabs view. Asserting the pager's page before
     * the lookup confirms that the click really switched tabs.
     */
    private View menuView(int tab, int id) {
        Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.menu_footer);
        ViewGroup strip = (ViewGroup) ((ViewGroup) menu.getView().findViewById(R.id.text_tabs)).getChildAt(0);
        strip.getChildAt(tab).performClick();
        idle();
        ViewPager pager = (ViewPager) menu.getView().findViewById(R.id.text_pager);
        assertEquals(tab, pager.getCurrentItem());
        return pager.findViewById(id);
    }

    /**
     * Down time and event time are both now, with no meta state. The result tells whether the
     * collage consumed the event.
     */
    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return collage.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void textButtonAddsSelectedItemAndOpensMenu() {
        assertEquals(1, collage.getListItem().size());
        assertTrue(text() != null);
        assertEquals(activity.getString(R.string.default_text), text().getText());
        Fragment menu = activity.getSupportFragmentManager().findFragmentById(R.id.menu_footer);
        assertTrue(menu instanceof TextMenuFragment);
        assertTrue(((TextMenuFragment) menu).getPagerHeight() > 0);
    }

    @Test
    public void typingColourFontAndSizeReachSelectedText() {
        // Committed "Hello", then DEL and P, gives "Hell" and then "Hellp". This shows that key
        // events edit the same text the input connection wrote.
        collage.onCreateInputConnection(new EditorInfo()).commitText("Hello", 1);
        collage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        collage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P));
        assertEquals("Hellp", text().getText());

        // The expected colour assumes that the third list entry shows the third value of
        // text_colors.
        RecyclerView colours = (RecyclerView) menuView(2, R.id.list_color);
        colours.getChildAt(2).findViewById(R.id.btn_color).performClick();
        assertEquals(activity.getResources().getIntArray(R.array.text_colors)[2], text().getTextColor());

        ((SeekBar) menuView(2, R.id.seekbar_text_size)).setProgress(57);
        assertEquals(57f, text().getTextSize(), 0f);

        RecyclerView fonts = (RecyclerView) menuView(1, R.id.list_font);
        assertEquals(3, fonts.getAdapter().getItemCount());
        fonts.getChildAt(2).performClick();
        assertNotNull(text().getTypeface());
        assertNotSame(Typeface.DEFAULT, text().getTypeface());
    }

    @Test
    public void touchesSelectAndDragItemsButPassElsewhere() {
        TextItem item = text();
        // The item's centre, in its own coordinates, is mapped through its matrix into collage
        // coordinates.
        float[] centre = {item.getWidth() / 2, item.getHeight() / 2};
        item.getMatrix().mapPoints(centre);

        // A touch at (2,2) lies off the item. The collage does not consume it, the selection is
        // cleared, and after idling the footer no longer holds the text menu.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 2, 2));
        assertNull(collage.getCurrentItem());
        idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.menu_footer) instanceof TextMenuFragment);

        assertTrue(touch(MotionEvent.ACTION_DOWN, centre[0], centre[1]));
        assertSame(item, collage.getCurrentItem());
        // After a drag of +40,+10 the centre must move by exactly that offset, within 0.01, so the
        // drag only translates the item.
        assertTrue(touch(MotionEvent.ACTION_MOVE, centre[0] + 40, centre[1] + 10));
        assertTrue(touch(MotionEvent.ACTION_UP, centre[0] + 40, centre[1] + 10));
        float[] moved = {item.getWidth() / 2, item.getHeight() / 2};
        item.getMatrix().mapPoints(moved);
        assertEquals(centre[0] + 40, moved[0], 0.01f);
        assertEquals(centre[1] + 10, moved[1], 0.01f);
    }

    @Test
    public void savedPngHasThePhotosSizeAndTheTextWhereItWasShown() throws Exception {
        File dir = tmp.newFolder("out");
        // Saves go to the temporary folder, and the media provider is registered under authority
        // "media" so the saved file can be indexed.
        MainActivity.picturesDir = dir.getAbsolutePath();
        Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
        collage.onCreateInputConnection(new EditorInfo()).commitText("WWW", 1);
        RecyclerView colours = (RecyclerView) menuView(2, R.id.list_color);
        colours.getChildAt(2).findViewById(R.id.btn_color).performClick();
        ((SeekBar) menuView(2, R.id.seekbar_text_size)).setProgress(60);
        // where the text shows over the photo, in the photo's pixels
        RectF shown = new RectF(0, 0, text().getWidth(), text().getHeight());
        text().getMatrix().mapRect(shown);
        ImageViewTouchAndDraw photo = (ImageViewTouchAndDraw) activity.findViewById(R.id.blur_image_overlay);
        int[] collageAt = new int[2];
        int[] photoAt = new int[2];
        collage.getLocationInWindow(collageAt);
        photo.getLocationInWindow(photoAt);
        // Adding the collage's window offset, subtracting the photo view's offset and subtracting
        // the bitmap rect's origin moves the rect into bitmap coordinates. For example, if the
        // collage and the photo view are both at (0,100) and the bitmap starts at left 30, top 0,
        // the shift is (-30, 0).
        shown.offset(collageAt[0] - photoAt[0] - photo.getBitmapRect().left,
                collageAt[1] - photoAt[1] - photo.getBitmapRect().top);

        activity.findViewById(R.id.btn_save).performClick();
        Intent next = null;
        // This polls for up to 500 rounds of a 10 ms sleep plus idling, until the save starts the
        // next activity, which carries the file path.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        String path = next.getStringExtra("save_img_file_path");
        assertEquals(dir, new File(path).getParentFile());
        Bitmap out = BitmapFactory.decodeFile(path);
        assertEquals(240, out.getWidth());
        assertEquals(180, out.getHeight());
        // Every strongly red pixel must lie inside the shown rect, and there must be more than 200
        // of them, so the text was really drawn and was not moved.
        int red = 0;
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int p = out.getPixel(x, y);
                if (Color.red(p) > 200 && Color.blue(p) < 100) {
                    assertTrue(x + "," + y + " outside " + shown, shown.contains(x, y));
                    red++;
                }
            }
        }
        assertTrue("red text pixels: " + red, red > 200);
    }
}
