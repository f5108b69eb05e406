package telmevel.com.blurapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.tklinksys.imageblur.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import telmevel.com.blurapp.activity.FunctionActivity;
import telmevel.com.blurapp.editor.BlurFragment;

/** The editor tests' way in: FunctionActivity in edit mode on a photo the test writes as a PNG. */
final class EditorScreen {

    static String writePng(File file, Bitmap photo) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Starts the editor as the main screen does; a null path makes it open the picker. */
    static FunctionActivity open(String path) {
        return start(path).get();
    }

    static ActivityController<FunctionActivity> start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FRAGMENT_FUNCTION, FunctionActivity.MODE_EDIT_IMAGE);
        if (path != null) {
            intent.putExtra(FunctionActivity.EXTRA_IMG_FILE_PATH, path);
        }
        return Robolectric.buildActivity(FunctionActivity.class, intent).setup();
    }

    /** The editor once its first blur, a background task, is done and both layers show a bitmap. */
    static BlurFragment await(FunctionActivity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
            if (f instanceof BlurFragment && ((BlurFragment) f).mBlurImageViewOverlay != null
                    && ((BlurFragment) f).mBlurImageViewOverlay.getDrawable() != null) {
                return (BlurFragment) f;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("the editor did not open");
    }
}
