package telmevel.com.blurapp.custom.mobile;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    /**
     * A spinner with the message that the back key cannot dismiss; the caller shows it.
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}
