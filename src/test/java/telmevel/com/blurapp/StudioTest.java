/*
 * Robolectric tests cover the studio list of saved images, its single-image viewer and the save
 * screen. They use MediaIndexProvider, registered under the MediaStore authority "media". Each
 * file is written into MainActivity.picturesDir and indexed through ImageRepository.addToGallery
 * before a screen is opened. The tests then check row order and text, the selection title,
 * deletion from both disk and index, and the share intent. ImageRepository.images is a static
 * list, so setUp clears it to keep entries from one test out of the next.
 */
package telmevel.com.blurapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tklinksys.imageblur.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import host.media.MediaIndexProvider;
import telmevel.com.blurapp.activity.FunctionActivity;
import telmevel.com.blurapp.activity.SaveImageActivity;
import telmevel.com.blurapp.editor.PhotoFragment;
import telmevel.com.blurapp.editor.StudioFragment;
import telmevel.com.blurapp.util.ImageRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudioTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // MediaStore URIs use the authority "media", so queries on MediaStore.Images.Media reach
        // this provider.
        Robolectric.setupContentProvider(MediaIndexProvider.class, "media");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The pictures folder may not exist in Robolectric's file system, and save() writes into
        // it.
        new File(MainActivity.picturesDir).mkdirs();
        ImageRepository.images.clear();
    }

    /** Writes a file as the editor saves it and adds it to the media index. */
    private File save(String name) throws Exception {
        File file = new File(MainActivity.picturesDir, name);
        FileOutputStream out = new FileOutputStream(file);
        // 3000 bytes is shown as "2 KB", because 3000 / 1024 ≈ 2.93 is cut down to 2.
        out.write(new byte[3000]);
        out.close();
        ImageRepository.addToGallery(resolver, RuntimeEnvironment.getApplication(), file.getAbsolutePath());
        return file;
    }

    /**
     * Counts the index rows whose DATA column equals the file's absolute path; 0 means the entry
     * was removed.
     */
    private int indexRows(File file) {
        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FunctionActivity openStudio() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FRAGMENT_FUNCTION, FunctionActivity.MODE_STUDIO);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static View row(Activity activity, int i) {
        RecyclerView list = activity.findViewById(R.id.rc_studio);
        // getChildAt returns a laid-out child by its on-screen position, or null if that row has
        // not been laid out.
        return list.getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void savedFileShowsInStudioNewestFirstWithDateFromName() throws Exception {
        save("blur_2026-03-04_10-20-30.png");
        save("blur_2026-05-06_11-22-33.png");
        // This file is indexed but lies outside picturesDir, so the expected count of two shows
        // the studio lists only that folder's images.
        File outside = new File(RuntimeEnvironment.getApplication().getFilesDir(), "blur_2026-07-08_01-02-03.png");
        outside.createNewFile();
        ImageRepository.addToGallery(resolver, RuntimeEnvironment.getApplication(), outside.getAbsolutePath());

        FunctionActivity activity = openStudio();

        assertEquals(2, ImageRepository.images.size());
        View first = row(activity, 0);
        // Rows are sorted by the date in the file name, latest first.
        assertEquals("blur_2026-05-06_11-22-33.png", text(first, R.id.tv_name));
        assertEquals("2026-05-06", text(first, R.id.tv_date));
        assertEquals("2 KB", text(first, R.id.tv_size));
        assertEquals("2026-03-04", text(row(activity, 1), R.id.tv_date));
        // With images listed, the button for creating a new image is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_create_new).getVisibility());
    }

    @Test
    public void selectingTwoAndDeletingRemovesFilesAndEntries() throws Exception {
        File a = save("blur_2026-01-01_01-01-01.png");
        File b = save("blur_2026-01-02_01-01-01.png");
        File c = save("blur_2026-01-03_01-01-01.png");
        FunctionActivity activity = openStudio();

        // files are listed newest first: c, b, a
        row(activity, 1).performLongClick();
        row(activity, 2).performLongClick();
        idle();
        TextView title = activity.findViewById(R.id.tv_studio);
        // Long-pressing rows puts the list into selection mode, and the title shows how many rows
        // are selected.
        assertEquals(activity.getString(R.string.title_items, 2), title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_studio_delete).getVisibility());

        activity.findViewById(R.id.btn_studio_delete).performClick();
        idle();
        confirm(DialogInterface.BUTTON_POSITIVE);

        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        // Both selected files must also leave the media index, not only the disk.
        assertEquals(0, indexRows(a) + indexRows(b));
        assertEquals(1, indexRows(c));
        assertEquals(1, ImageRepository.images.size());
        assertEquals(c.getAbsolutePath(), ImageRepository.images.get(0).getPath());
        // Once the selection is deleted, selection mode ends and the title goes back to the studio
        // name.
        assertEquals(activity.getString(R.string.my_studio), title.getText().toString());
    }

    @Test
    public void viewerDeleteReturnsToStudioWithoutTheImage() throws Exception {
        File a = save("blur_2026-02-01_01-01-01.png");
        File b = save("blur_2026-02-02_01-01-01.png");
        FunctionActivity activity = openStudio();

        // Tapping the first row, which is b, opens it in the viewer.
        row(activity, 0).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof PhotoFragment);

        activity.findViewById(R.id.btn_preview_delete).performClick();
        idle();
        confirm(DialogInterface.BUTTON_POSITIVE);

        // Deleting from the viewer returns to the studio list, which must now show only a.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof StudioFragment);
        assertFalse(b.exists());
        assertEquals(0, indexRows(b));
        assertEquals(1, ImageRepository.images.size());
        assertEquals(a.getAbsolutePath(), ImageRepository.images.get(0).getPath());
        assertEquals("2026-02-01", text(row(activity, 0), R.id.tv_date));
    }

    @Test
    public void shareSendsTheSelectedFiles() throws Exception {
        File a = save("blur_2026-03-01_01-01-01.png");
        File b = save("blur_2026-03-02_01-01-01.png");
        save("blur_2026-03-03_01-01-01.png");
        FunctionActivity activity = openStudio();

        // Rows 1 and 2 are b and a, and the streams are expected in that same order.
        row(activity, 1).performLongClick();
        row(activity, 2).performLongClick();
        activity.findViewById(R.id.btn_studio_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(b), Uri.fromFile(a)), streams);
    }

    @Test
    public void saveScreenDeletesOnlyAfterConfirm() throws Exception {
        File file = save("blur_2026-04-01_01-01-01.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveImageActivity.class)
                .putExtra("save_img_file_path", file.getAbsolutePath());
        SaveImageActivity activity = Robolectric.buildActivity(SaveImageActivity.class, intent).setup().get();

        activity.findViewById(R.id.ib_del).performClick();
        // Cancelling keeps the file, its index row and the screen.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        assertEquals(1, indexRows(file));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.ib_del).performClick();
        // Confirming deletes the file and its index row, then finishes the screen.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(0, indexRows(file));
        assertTrue(activity.isFinishing());
    }
}
