/*
 * Robolectric tests, with native graphics so drawn pixels are real, cover the editor's sticker
 * flow. The flow runs from a category strip in the footer, to a grid of stickers per category,
 * then to a tools strip and an opacity bar. Before each test a plain 240x180 photo is written to a
 * temporary file and opened through the EditorScreen helpers, and the sticker button is tapped.
 * The helpers bind RecyclerView rows by hand through the adapter, send taps to the CollageView as
 * touch events, and advance the main looper 200 ms after each action so delayed posts and fragment
 * transactions finish. Assertions read the CollageView's item list and current item directly.
 */
package telmevel.com.blurapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.SeekBar;

import com.tklinksys.imageblur.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import telmevel.com.blurapp.activity.FunctionActivity;
import telmevel.com.blurapp.editor.BlurFragment;
import telmevel.com.blurapp.editor.IconStickerFragment;
import telmevel.com.blurapp.editor.MenuFragment;
import telmevel.com.blurapp.fragment.menu.icon.EffectFragment;
import telmevel.com.blurapp.fragment.menu.icon.StickerToolsFragment;
import telmevel.com.blurapp.fragment.menu.library.LibraryListFragment;
import telmevel.com.blurapp.model.CollageView;
import telmevel.com.blurapp.model.StickerItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest {
    /**
     * The colour expected at the centre of the first sticker of category 1, as drawn over the
     * photo.
     */
    private static final int LOVE = 0xFFE53935;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<FunctionActivity> controller;
    private FunctionActivity activity;
    private CollageView collage;

    @Before
    public void openStickerStrip() throws Exception {
        Bitmap photo = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        // A single flat colour, so a sticker pixel at the item's centre can only come from the
        // sticker.
        photo.eraseColor(Color.rgb(20, 40, 160));
        controller = EditorScreen.start(EditorScreen.writePng(tmp.newFile("photo.png"), photo));
        activity = controller.get();
        EditorScreen.await(activity);
        collage = (CollageView) activity.findViewById(R.id.collageview);
        activity.findViewById(R.id.btn_sticker).performClick();
        idle();
    }

    private void idle() {
        // idleFor moves the clock forward 200 ms and runs every task due in that window. A plain
        // idle() would skip tasks posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Returns whatever fragment the support manager holds in that container, or null when it is
     * empty.
     */
    private Fragment fragmentIn(int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    /** Binds row pos of the list's own adapter and taps the view id in it. */
    @SuppressWarnings("unchecked")
    private void tapRow(int listId, int pos, int id) {
        RecyclerView list = (RecyclerView) fragmentIn(R.id.menu_footer).getView().findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder directly avoids depending on the RecyclerView having laid
        // out its children. The click still goes through the listener that the adapter's bind
        // sets.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        holder.itemView.findViewById(id).performClick();
        idle();
    }

    private GridView openCategory(int pos) {
        tapRow(R.id.sticker_framllout, pos, R.id.btn_menu_sticker);
        // The chosen category's grid lives in the fragment placed in the library container.
        return (GridView) fragmentIn(R.id.llayout_lirary).getView().findViewById(R.id.grid_library);
    }

    private StickerItem addSticker(int category, int sticker) {
        GridView grid = openCategory(category);
        // getView builds a fresh cell for that position, so the click goes through the listener
        // the adapter sets on the icon.
        grid.getAdapter().getView(sticker, null, grid).findViewById(R.id.img_icon).performClick();
        idle();
        // The cast fails if the newly added item is not a StickerItem.
        return (StickerItem) collage.getCurrentItem();
    }

    /**
     * Maps the item's own centre through its matrix into collage coordinates; for example, a
     * 100x80 item translated by (20,30) gives (70,70).
     */
    private float[] centre(StickerItem item) {
        float[] c = {item.getWidth() / 2, item.getHeight() / 2};
        item.getMatrix().mapPoints(c);
        return c;
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap on the collage.
        collage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        collage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void tool(int pos) {
        // Taps the tool at position pos of the tools strip, so every tool call depends on the
        // strip's order.
        tapRow(R.id.sticker_tools, pos, R.id.eBtn_sticker);
    }

    @Test
    public void categoryAndStickerAddASelectedStickerItem() {
        assertTrue(fragmentIn(R.id.menu_footer) instanceof IconStickerFragment);
        StickerItem item = addSticker(1, 0);

        assertNotNull(item);
        assertEquals(1, collage.getListItem().size());
        assertSame(item, collage.getListItem().get(0));
        assertFalse(fragmentIn(R.id.llayout_lirary) instanceof LibraryListFragment);

        // the love category's first sticker is drawn over the photo
        float[] c = centre(item);
        Bitmap shot = Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
        collage.draw(new Canvas(shot));
        // Reads the drawn collage at the sticker's mapped centre, where the sticker must cover the
        // photo.
        assertEquals(LOVE, shot.getPixel((int) c[0], (int) c[1]));
    }

    @Test
    public void toolsMoveTurnScaleAndSetOpacity() {
        StickerItem item = addSticker(0, 1);
        float[] start = centre(item);
        // Tapping the sticker selects it, and the footer switches to the tools strip.
        tap(start[0], start[1]);
        assertTrue(fragmentIn(R.id.menu_footer) instanceof StickerToolsFragment);

        // These six taps together must move the sticker by +5 in x and -5 in y.
        tool(6);
        tool(6);
        tool(4);
        tool(5);
        tool(3);
        tool(3);
        float[] moved = centre(item);
        assertEquals(start[0] + 5, moved[0], 0.01f);
        assertEquals(start[1] - 5, moved[1], 0.01f);

        float[] v = new float[9];
        // Tools 1, 1 and 2 together turn the sticker 2 degrees, and 7, 7 and 8 scale it by 1.05 ×
        // 1.05 × 0.95 ≈ 1.0474.
        tool(1);
        tool(1);
        tool(2);
        tool(7);
        tool(7);
        tool(8);
        item.getMatrix().getValues(v);
        // For a matrix that only rotates and scales evenly, atan2(skewY, scaleX) gives the angle
        // and hypot(scaleX, skewY) gives the scale.
        assertEquals(2.0, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);
        assertEquals(1.05 * 1.05 * 0.95, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.001);
        // Turning and scaling happen about the sticker's centre, so the centre keeps the position
        // it had after the moves.
        assertEquals(moved[0], centre(item)[0], 0.01f);
        assertEquals(moved[1], centre(item)[1], 0.01f);

        tool(0);
        SeekBar bar = (SeekBar) fragmentIn(R.id.menu_footer).getView().findViewById(R.id.seekbar_opacity);
        // The bar spans 0 to 230 and opens full for a new sticker; the assertion below pairs
        // progress 100 with opacity 125.
        assertEquals(230, bar.getMax());
        assertEquals(230, bar.getProgress());
        bar.setProgress(100);
        assertEquals(125, item.getOpacity());

        // the bar opens again at the sticker's opacity
        activity.onBackPressed();
        idle();
        tool(0);
        bar = (SeekBar) fragmentIn(R.id.menu_footer).getView().findViewById(R.id.seekbar_opacity);
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void backStepsFromOpacityToToolsToCategories() {
        StickerItem item = addSticker(2, 0);
        float[] c = centre(item);
        tap(c[0], c[1]);
        // Tool 0 replaces the tools strip with the opacity fragment.
        tool(0);
        assertTrue(fragmentIn(R.id.menu_footer) instanceof EffectFragment);

        activity.onBackPressed();
        idle();
        assertTrue(fragmentIn(R.id.menu_footer) instanceof StickerToolsFragment);
        assertSame(item, collage.getCurrentItem());

        activity.onBackPressed();
        idle();
        assertTrue(fragmentIn(R.id.menu_footer) instanceof IconStickerFragment);
        // Leaving the tools strip also clears the collage's selection.
        assertNull(collage.getCurrentItem());

        openCategory(3);
        activity.onBackPressed();
        idle();
        // Back with a library open only removes the library and leaves the footer unchanged.
        assertNull(fragmentIn(R.id.llayout_lirary));
        assertTrue(fragmentIn(R.id.menu_footer) instanceof IconStickerFragment);

        activity.onBackPressed();
        idle();
        assertTrue(fragmentIn(R.id.menu_footer) instanceof MenuFragment);
        // Leaving sticker mode keeps the added sticker on the collage.
        assertEquals(1, collage.getListItem().size());
    }

    @Test
    public void afterRotationOneEditorTakesTheOpenListsStickers() throws Exception {
        openCategory(1);
        // recreate() destroys the activity and rebuilds it from saved state. The test then checks
        // that exactly one BlurFragment exists and that the restored library adds into the new
        // collage.
        controller.recreate();
        activity = controller.get();
        EditorScreen.await(activity);
        int editors = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            editors += f instanceof BlurFragment ? 1 : 0;
        }
        assertEquals(1, editors);

        GridView grid = (GridView) fragmentIn(R.id.llayout_lirary).getView().findViewById(R.id.grid_library);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_icon).performClick();
        idle();
        // The collage is looked up again because the field still points at the destroyed
        // activity's view.
        assertEquals(1, ((CollageView) activity.findViewById(R.id.collageview)).getListItem().size());
    }

    @Test
    public void everyCategoryOpensItsOwnStickersFromTheAssets() throws Exception {
        RecyclerView strip = (RecyclerView) fragmentIn(R.id.menu_footer).getView().findViewById(R.id.sticker_framllout);
        // The strip must list twelve categories.
        assertEquals(12, strip.getAdapter().getItemCount());
        Set<String> seen = new HashSet<>();
        for (int pos = 0; pos < 12; pos++) {
            GridView grid = openCategory(pos);
            // The library argument is one-based: position 0 is opened with icon_sticker 1.
            assertEquals(pos + 1, fragmentIn(R.id.llayout_lirary).getArguments().getInt("icon_sticker"));
            assertTrue(grid.getAdapter().getCount() >= 2);
            for (int k = 0; k < grid.getAdapter().getCount(); k++) {
                String path = (String) grid.getAdapter().getItem(k);
                // Set.add returns false for a path already seen, so no sticker file is shared
                // between categories; the path doubles as the failure message.
                assertTrue(path, seen.add(path));
                try (InputStream in = activity.getAssets().open(path)) {
                    // Each listed path must exist in the assets and decode as a bitmap.
                    assertNotNull(path, BitmapFactory.decodeStream(in));
                }
            }
        }
    }
}
