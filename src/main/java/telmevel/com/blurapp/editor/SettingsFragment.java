/*
 * Settings screen that shows the save folder and the app language, lets the user pick a new folder
 * or language, and hands the feedback button and two external-link buttons to AppUtils. Choices go
 * into the default SharedPreferences; the folder is also copied into the static
 * MainActivity.picturesDir, and a language pick changes the default Locale and the resource
 * configuration before MainActivity restarts in a fresh task. prefs is set in onViewCreated,
 * before onResume and any click, and every later method reads it. The edit button and the back key
 * restart MainActivity the same way.
 */
package telmevel.com.blurapp.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.MainActivity;
import telmevel.com.blurapp.util.AppUtils;

import java.util.Locale;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

public class SettingsFragment extends Fragment implements View.OnClickListener {
  private TextView pathView;
  private TextView languageSummary;

  private static final int DIRECTORY_REQUEST_CODE = 0x111;

  private SharedPreferences prefs;

  public static SettingsFragment newInstance() {
    return new SettingsFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_setting, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // prefs must be set before updateLanguageSummary runs, because the summary reads the stored
    // language from it.
    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

    initViews(view);
    updateLanguageSummary();
  }

  private void initViews(View view) {
    pathView = (TextView) view.findViewById(R.id.path);
    languageSummary = (TextView) view.findViewById(R.id.language_summary);

    view.findViewById(R.id.language).setOnClickListener(this);
    view.findViewById(R.id.btn_path).setOnClickListener(this);
    view.findViewById(R.id.btn_feedback).setOnClickListener(this);
    view.findViewById(R.id.btn_facebook).setOnClickListener(this);
    view.findViewById(R.id.btn_tw).setOnClickListener(this);
    view.findViewById(R.id.btn_setting_edit).setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_setting_edit:
        Intent intent = new Intent(getActivity(),MainActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the task and leaves
        // MainActivity as the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
        break;
      case R.id.language:
        showLanguageDialog();
        break;
      case R.id.btn_path:
        showDirectoryChooser(prefs);
        break;
      case R.id.btn_feedback:
        // call send feedback
        AppUtils.sendFeedback(getActivity(),
                getResources().getString(R.string.app_name), getResources().getString(R.string.bsoft_email));
        break;
      case R.id.btn_facebook:
        // open your facebook fanpage
        AppUtils.openFacebook(getActivity());
        break;
      case R.id.btn_tw:
        // open your twitter profile
        AppUtils.openTwitter(getActivity());
        break;
    }
  }

  /**
   * The stored folder is used only on Lollipop or later. On older versions, or when nothing is
   * stored, the label shows MainActivity.picturesDir unchanged. The key must match, character for
   * character, the one written in showDirectoryChooser.
   */
  private void loadPath() {
    String path = PreferenceManager.getDefaultSharedPreferences(getActivity())
        .getString(" com.tklinksys.keys.PATH", null);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && path != null) {
      pathView.setText(path);
      MainActivity.picturesDir = path;
    } else {
      pathView.setText(MainActivity.picturesDir);
    }
  }

  /**
   * Reloads the path on every resume, so the label picks up a folder changed while the screen was
   * away.
   */
  @Override public void onResume() {
    super.onResume();
    loadPath();
    // The view must take focus to receive key events. Releasing back restarts MainActivity in a
    // cleared task and consumes the event; other keys return false and pass on.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener( new View.OnKeyListener() {
      @Override
      public boolean onKey( View v, int keyCode, KeyEvent event ) {
        boolean b = false;
        if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
          Intent intent = new Intent(getActivity(),MainActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
          getActivity().startActivity(intent);
          b = true;
        }
        return b;
      }
    } );

  }

  private void showDirectoryChooser(SharedPreferences prefs) {
    // The chooser offers to create a folder named Blur, and the user may change that name.
    final DirectoryChooserFragment chooser =
        DirectoryChooserFragment.newInstance(DirectoryChooserConfig.builder()
            .newDirectoryName("Blur")
            .allowNewDirectoryNameModification(true)
            .build());

    chooser.setDirectoryChooserListener(new DirectoryChooserFragment.OnFragmentInteractionListener() {
      @Override
      public void onSelectDirectory(@NonNull String path) {
        // apply() writes to disk asynchronously but updates the preferences at once, so loadPath
        // reads the new folder for the label and MainActivity.picturesDir, where the next saves go.
        prefs.edit().putString(" com.tklinksys.keys.PATH", path).apply();
        loadPath();
        chooser.dismiss();
      }
      @Override
      public void onCancelChooser() {
        chooser.dismiss();
      }
    });
    // show takes the activity's platform fragment manager, not the support manager used by the
    // other screens.
    chooser.show(getActivity().getFragmentManager(), null);
  }

  /**
   * Falls back to the device language when nothing is stored and names it in the default locale;
   * for example, a stored code de shows German on an English device. Errors are only printed.
   */
  private void updateLanguageSummary() {
    try {
      String appCode = prefs.getString(AppUtils.KEY_LANG, null);
      if (appCode == null) {
        appCode = Locale.getDefault().getLanguage();
      }

      Locale appLocale = new Locale(appCode);
      languageSummary.setText(appLocale.getDisplayLanguage());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lists each code from entries_list_language by its display name and preselects the one equal,
   * ignoring case, to the stored or device language; if none matches, the first entry is
   * preselected.
   */
  private void showLanguageDialog() {
    try {
      String appCode = prefs.getString(AppUtils.KEY_LANG, null);
      if (appCode == null) {
        appCode = Locale.getDefault().getLanguage();
      }
      final String[] list = getResources().getStringArray(R.array.entries_list_language);
      String[] listLang = new String[list.length];
      int pos = 0;
      for (int i = 0; i < list.length; i++) {
        listLang[i] = new Locale(list[i]).getDisplayLanguage();
        if (appCode.equalsIgnoreCase(list[i])) {
          pos = i;
        }
      }

      new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
          .setSingleChoiceItems(listLang, pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Saves the code, makes it the default Locale and the resource locale, then restarts
              // MainActivity so each screen reloads in that language.
              prefs.edit().putString(AppUtils.KEY_LANG, list[which]).apply();
              Locale.setDefault(new Locale(list[which]));
              Configuration config = new Configuration();
              config.locale = new Locale(list[which]);
              getActivity().getResources()
                  .updateConfiguration(config,
                      getActivity().getResources().getDisplayMetrics());

              dialog.dismiss();
              Intent intent = new Intent(getActivity(),MainActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
              getActivity().startActivity(intent);
            }
          }).setNegativeButton(R.string.dialog_btn_cancel, null).show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
