package telmevel.com.blurapp.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved images of the app's folder, read from and written to the media index, plus the
 * share / view intents of the studio.
 */
public class ImageRepository {

    /** The studio's list, newest first; filled by loadImages. */
    public static List<ImageItem> images = new ArrayList<>();

    private static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Clears images and fills it with the index rows whose file lies in MainActivity.picturesDir.
     */
    public static void loadImages(ContentResolver resolver) {
        images.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE};
        Cursor cursor = resolver.query(IMAGES_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC");
        if (cursor == null) {
            return;
        }
        String folder = new File(MainActivity.picturesDir).getAbsolutePath() + File.separator;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path == null || !path.startsWith(folder)) {
                continue;
            }
            File file = new File(path);
            String name = cursor.getString(1);
            if (name == null) {
                name = file.getName();
            }
            long size = cursor.getLong(2);
            if (size <= 0) {
                size = file.length();
            }
            images.add(new ImageItem(path, name, size));
        }
        cursor.close();
    }

    /**
     * Adds the saved file at path to the media index (an earlier row of the same path is replaced).
     */
    public static void addToGallery(ContentResolver resolver, Context context, String path) {
        File file = new File(path);
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        deleteImage(resolver, path);
        resolver.insert(IMAGES_URI, values);
    }

    /** Drops the index row(s) of path. */
    public static void deleteImage(ContentResolver resolver, String path) {
        resolver.delete(IMAGES_URI, MediaStore.Images.Media.DATA + "=?", new String[]{path});
    }

    public static void shareFiles(List<File> files, Activity activity) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.studio_share_title)));
    }

    /** Sends one image; withChooser wraps the intent in the system chooser. */
    public static void shareImage(Activity activity, Uri uri, boolean withChooser) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (withChooser) {
            intent = Intent.createChooser(intent, activity.getString(R.string.studio_share_title));
        }
        activity.startActivity(intent);
    }

    /** The Uri to put in a share intent: the file Uri itself. */
    public static Uri forSharing(Uri uri) {
        return uri;
    }

    public static void openInGallery(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        activity.startActivity(intent);
    }

    /** Opens the maker's page of the store. */
    public static void showMore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/developer?id="
                        + Uri.encode(activity.getString(R.string.studio_developer_name))));
        activity.startActivity(intent);
    }
}
