package telmevel.com.blurapp.fragment.menu.text;

import android.support.v4.app.Fragment;

import com.tklinksys.imageblur.R;

/**
 * Base of the text menu's tabs. They are made with no listener: the listener is the editor
 * fragment shown in the activity's content_main.
 */
public class TextOptionFragment extends Fragment {

    protected Fragment getEditor() {
        return getActivity().getSupportFragmentManager().findFragmentById(R.id.content_main);
    }
}
