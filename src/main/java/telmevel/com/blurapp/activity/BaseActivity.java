/*
 * Gives its subclass activities a shared way to show a two-button alert dialog and to request one
 * runtime permission, first explaining the request in that dialog when the system says a rationale
 * should be shown. The dialog most recently built by showAlertDialog is kept in a field so that
 * onStop can dismiss it if it is still on screen.
 */
package telmevel.com.blurapp.activity;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.tklinksys.imageblur.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Shared request code for subclasses; requestPermission takes its code as a parameter instead
     * of reading this one.
     */
    protected static final int PERMISSION_REQUEST_CODE = 101;

    /**
     * Holds only the latest dialog from showAlertDialog; an earlier dialog still showing is no
     * longer referenced, so onStop cannot dismiss it.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onStop() {

        super.onStop();
        // Dismissing on stop keeps a dialog from outliving the activity's visible window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        // When this is true, the user has denied the permission before, so the request runs only
        // after OK is tapped in the rationale dialog; Cancel has no listener and just closes the
        // dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        // show() builds and displays the dialog in one step, and the returned instance is saved
        // for onStop.
        alertDialog = builder.show();
    }

}
