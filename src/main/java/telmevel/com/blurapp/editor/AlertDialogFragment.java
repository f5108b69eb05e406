/*
 * Base fragment that lets subclasses show a two-button alert dialog, and dismisses that dialog
 * when the fragment stops so it never stays up after the screen leaves view.
 */
package telmevel.com.blurapp.editor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.tklinksys.imageblur.R;

public class AlertDialogFragment extends Fragment {

  /**
   * Holds only the most recently shown dialog, because each showAlertDialog call replaces it, so
   * onStop can dismiss just that one.
   */
  private AlertDialog alertDialog;

  @Override
  public void onStop() {
    super.onStop();
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.dismiss();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Turns on options-menu callbacks for this fragment and for subclasses that reach this
    // onCreate through super.
    setHasOptionsMenu(true);
  }

  protected void showAlertDialog(@Nullable String title, @Nullable String message,
      @Nullable DialogInterface.OnClickListener posButtonListener, @NonNull String positive,
      @Nullable DialogInterface.OnClickListener negButtonListener, @NonNull String negative) {
    final AlertDialog.Builder alertDialogBuilder =
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
    alertDialogBuilder.setTitle(title);
    alertDialogBuilder.setMessage(message);
    alertDialogBuilder.setPositiveButton(positive, posButtonListener);
    alertDialogBuilder.setNegativeButton(negative, negButtonListener);

    alertDialog = alertDialogBuilder.show();
  }
}
