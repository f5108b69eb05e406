package telmevel.com.blurapp.editor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.aa;
import android.support.annotation.z;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.tklinksys.imageblur.R;

/**
 * Base for fragments that show a confirm dialog. It keeps the last dialog so that onStop can
 * dismiss it.
 */
public class AlertDialogFragment extends Fragment {

  private AlertDialog alertDialog;

  @Override
  public void onStop() {
    super.onStop();
    // The field is null until the first dialog is shown. Dismissing on stop keeps the dialog from
    // outliving the fragment's visible state.
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.dismiss();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);
  }

  protected void showAlertDialog(@aa String title, @aa String message,
      @aa DialogInterface.OnClickListener posButtonListener, @z String positive,
      @aa DialogInterface.OnClickListener negButtonListener, @z String negative) {
    final AlertDialog.Builder alertDialogBuilder =
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
    alertDialogBuilder.setTitle(title);
    alertDialogBuilder.setMessage(message);
    alertDialogBuilder.setPositiveButton(positive, posButtonListener);
    alertDialogBuilder.setNegativeButton(negative, negButtonListener);

    // Each call replaces the stored reference, so onStop only dismisses the most recent dialog.
    alertDialog = alertDialogBuilder.show();
  }
}
