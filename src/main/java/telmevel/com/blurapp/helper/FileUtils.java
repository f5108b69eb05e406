package telmevel.com.blurapp.helper;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileUtils {

    /**
     * Asks the media scanner to index the file, so the gallery shows it.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void deleteFile(Context context, String path) {
        new File(path).delete();
    }
}
