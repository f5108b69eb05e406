/*
 * Asks the CollageView in the activity to show the keyboard, either from a button or when the
 * ViewPager makes this tab the visible one.
 */
package telmevel.com.blurapp.fragment.menu.text;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.model.CollageView;

/**
 * The keyboard tab: brings the soft keyboard up for the selected text when the tab is picked or
 * tapped.
 */
public class KeyboardFragment extends TextOptionFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_keyboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.btn_show_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is resumed; then nothing is shown until the next
        // selection or a tap.
        if (isVisibleToUser && isResumed()) {
            showKeyboard();
        }
    }

    private void showKeyboard() {
        CollageView collageView = (CollageView) getActivity().findViewById(R.id.collageview);
        // Without a selected item, or without the collage view, nothing happens.
        if (collageView != null && collageView.getCurrentItem() != null) {
            collageView.showKeyboard();
        }
    }
}
