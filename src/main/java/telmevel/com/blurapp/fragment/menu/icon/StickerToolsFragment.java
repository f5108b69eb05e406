/*
 * Adapts the option callbacks of StickerOptionsAdapter to the StickerMenu listener passed to
 * newInstance. The view is a horizontal row of options. A tap on one calls the matching method
 * here, which calls the listener and keeps no state of its own.
 */
package telmevel.com.blurapp.fragment.menu.icon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.adapter.sticker.StickerMenu;
import telmevel.com.blurapp.sticker.StickerOptionsAdapter;

/**
 * Footer of the sticker tools: passes each of the nine options on to the StickerMenu listener.
 */
public class StickerToolsFragment extends Fragment implements StickerOptionsAdapter.OptionListener {

    /**
     * Set only through newInstance and not saved with the fragment's state; each callback below
     * assumes it is set.
     */
    private StickerMenu.Listener listener;

    public static StickerToolsFragment newInstance(StickerMenu.Listener listener) {
        StickerToolsFragment fragment = new StickerToolsFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_tools, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView tools = (RecyclerView) view.findViewById(R.id.sticker_tools);
        // Lays the options out in one horizontal, scrollable row.
        tools.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // setListener returns the adapter, so the chained result is what the list gets.
        tools.setAdapter(new StickerOptionsAdapter(getActivity()).setListener(this));
    }

    @Override
    public void onOpacity() {
        // The opacity option does not change the sticker itself; it asks the listener to show the
        // effect menu.
        listener.showEffectMenu();
    }

    @Override
    public void onRotate() {
        // The adapter's plain rotate maps to a right turn, and the inverted one maps to a left
        // turn.
        listener.onRotateRight();
    }

    @Override
    public void onInvertRotate() {
        listener.onRotateLeft();
    }

    @Override
    public void onMoveUp() {
        listener.onMoveUp();
    }

    @Override
    public void onMoveDown() {
        listener.onMoveDown();
    }

    @Override
    public void onMoveLeft() {
        listener.onMoveLeft();
    }

    @Override
    public void onMoveRight() {
        listener.onMoveRight();
    }

    @Override
    public void onZoomIn() {
        listener.onZoomIn();
    }

    @Override
    public void onZoomOut() {
        listener.onZoomOut();
    }
}
