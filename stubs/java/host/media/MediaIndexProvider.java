/*
 * Stand-in for Android's media index (the system MediaProvider behind content://media), which
 * Robolectric, the host the app runs on here, does not have. It keeps the images table in an
 * in-memory SQLite database. Register it with
 * Robolectric.setupContentProvider(MediaIndexProvider.class, "media").
 */
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaIndexProvider extends ContentProvider {

    private static final String TABLE = "images";
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGE_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Images.Media.DATA + " TEXT, "
                + MediaStore.Images.Media.DISPLAY_NAME + " TEXT, "
                + MediaStore.Images.Media.TITLE + " TEXT, "
                + MediaStore.Images.Media.MIME_TYPE + " TEXT, "
                + MediaStore.Images.Media.SIZE + " INTEGER, "
                + MediaStore.Images.Media.DATE_ADDED + " INTEGER, "
                + MediaStore.Images.Media.DATE_MODIFIED + " INTEGER, "
                + MediaStore.Images.Media.DATE_TAKEN + " INTEGER)");
        return true;
    }

    /** Narrows the selection to the row of an id Uri; args puts the id last among the arguments. */
    private String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case IMAGES:
                return selection;
            case IMAGE_ID:
                String byId = MediaStore.Images.Media._ID + "=?";
                return selection == null ? byId : "(" + selection + ") AND " + byId;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return MATCHER.match(uri) == IMAGE_ID
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return db.query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != IMAGES) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        long id = db.insert(TABLE, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    /**
     * MediaStore.scanFile, which the framework calls for a file Uri handed to another app (the
     * camera's EXTRA_OUTPUT), lands here: the file at the path arg joins the index once, and its
     * item Uri is the answer.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Bundle out = new Bundle();
        try (Cursor row = query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{arg}, null)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, arg);
            out.putParcelable(Intent.EXTRA_STREAM,
                    row.moveToFirst() ? ContentUris.withAppendedId(images, row.getLong(0)) : insert(images, values));
        }
        return out;
    }

    /** Opens an item's file, so another app (the camera) can write the image through its Uri. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (MATCHER.match(uri) != IMAGE_ID || !row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == IMAGE_ID ? "vnd.android.cursor.item/image"
                : "vnd.android.cursor.dir/image";
    }
}
