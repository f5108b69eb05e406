/*
 * Builds a grid from the shared Config.stickers list and routes taps to a StickerOptionsListener.
 * That listener is either the one given to newInstance or the editor fragment.
 */
package telmevel.com.blurapp.fragment.menu.library;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.sticker.StickerOptionsHost;
import telmevel.com.blurapp.util.Config;

/**
 * Grid of the stickers of the category loaded last into Config.stickers. A tap goes to the
 * listener.
 */
public class LibraryListFragment extends Fragment {

    private StickerOptionsHost.StickerOptionsListener listener;

    /**
     * The fragment manager keeps the arguments across recreation but not the listener field, which
     * is why onViewCreated looks one up.
     */
    public static LibraryListFragment newInstance(Bundle args, StickerOptionsHost.StickerOptionsListener listener) {
        LibraryListFragment fragment = new LibraryListFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        GridView grid = (GridView) view.findViewById(R.id.grid_library);
        // A list that Android recreates has no listener: the editor's takes its place.
        if (listener == null) {
            // Throws ClassCastException if the fragment in content_main does not implement the
            // listener, and leaves the listener null if no fragment is there.
            listener = (StickerOptionsHost.StickerOptionsListener) getFragmentManager().findFragmentById(R.id.content_main);
        }
        // Config.stickers is read when the view is made, so the grid shows whatever list is stored
        // there at that moment.
        grid.setAdapter(new StickerOptionsHost(getActivity(), Config.stickers).setListener(listener));
    }
}
