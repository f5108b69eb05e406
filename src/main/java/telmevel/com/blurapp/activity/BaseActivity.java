package telmevel.com.blurapp.activity;

import android.content.DialogInterface;
import android.support.annotation.aa;
import android.support.annotation.z;
import android.support.v4.app.d;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.tklinksys.imageblur.R;

/**
 * Shared base for screens: permission requests plus one tracked alert dialog that is dismissed
 * when the activity stops.
 */
public class BaseActivity extends AppCompatActivity {

    protected static final int PERMISSION_REQUEST_CODE = 101;

    /**
     * Only the most recently shown dialog is kept, so showing another replaces this reference.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onStop() {

        super.onStop();
        // Closing on stop keeps the dialog from staying attached to a window that is no longer
        // visible.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        // When this check returns true, the rationale dialog comes first and the request is made
        // only after OK. Cancel makes no request.
        if (d.a(this, permission)) {
            showAlertDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            d.a(BaseActivity.this, new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            d.a(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Either listener may be null; AlertDialog still closes the dialog when that button is
     * pressed.
     */
    protected void showAlertDialog(@aa String title, @aa String message,
                                   @aa DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @z String positiveText,
                                   @aa DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @z String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        alertDialog = builder.show();
    }

}
