/*
 * Shows a horizontal strip of sticker categories and, when one is tapped, loads that category's
 * stickers through Config and swaps a LibraryListFragment into the llayout_lirary container.
 * onViewCreated loads the icon list first, and only then does setupRecycler build the adapter over
 * Config.icons. The adapter reports taps back to onSelected with the new and previous positions.
 * onSelected redraws both rows, fills a bundle with the category number and pushes the library
 * fragment on the back stack. It passes along the listener from newInstance, or the fragment in
 * content_main when that listener is null.
 */
package telmevel.com.blurapp.editor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.adapter.StickerAdapter;
import telmevel.com.blurapp.sticker.StickerOptionsHost;
import telmevel.com.blurapp.fragment.menu.library.LibraryListFragment;
import telmevel.com.blurapp.util.Config;

public class IconStickerFragment extends Fragment implements StickerAdapter.OnStickerSelectedListener {

    private StickerOptionsHost.StickerOptionsListener listener;
    private RecyclerView stickerList;

    /**
     * The listener is kept in a field and handed unchanged to each LibraryListFragment created in
     * onSelected. A strip that Android recreates has none, and takes the editor's again.
     */
    public static IconStickerFragment newInstance(StickerOptionsHost.StickerOptionsListener listener) {
        IconStickerFragment fragment = new IconStickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_sticker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Must run before setupRecycler, which reads Config.icons when it builds the adapter.
        Config.loadIcons();

        stickerList = (RecyclerView) view.findViewById(R.id.sticker_framllout);
        setupRecycler();
    }

    /**
     * Needs stickerList already found by onViewCreated; the adapter gets this fragment as its
     * selection listener, so every tap returns to onSelected.
     */
    public void setupRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(llm);
        // setListener's return value is what gets stored, so the field holds the chained adapter.
        adapter = new StickerAdapter(getActivity(), Config.icons).setListener(this);
        stickerList.setAdapter(adapter);
    }


    /**
     * Assigned only in setupRecycler, so getAdapter returns null until the view has been created.
     */
    private StickerAdapter adapter;

    public StickerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onSelected(int position, int lastSelectedPosition) {
        // Both rows are redrawn so the previous highlight clears and the new one appears.
        adapter.notifyItemChanged(position);
        adapter.notifyItemChanged(lastSelectedPosition);

        Bundle bundle = null;
        LibraryListFragment libFrg;

        // Load the chosen sticker category and pass its number on to the library
        switch (position+1){
            case 1:
                Config.loadBeautyStickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",1);
                break;
            case 2:
                Config.loadLoveStickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",2);
                break;
            case 3:
                Config.loadCuteStickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",3);
                break;
            case 4:
                Config.loadAngryStickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",4);
                break;
            case 5:
                Config.loadLove2Stickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",5);
                break;
            case 6:
                Config.loadSadStickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",6);
                break;
            case 7:
                Config.loadWorkStickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",7);
                break;
            case 8:
                Config.loadTearStickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",8);
                break;
            case 9:
                Config.loadBreakdownStickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",9);
                break;
            case 10:
                Config.loadWalletStickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",10);
                break;
            case 11:
                Config.loadCoffeeStickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",11);
                break;
            case 12:
                Config.loadPhoneStickers();
                bundle = new Bundle();
                bundle.putInt("icon_sticker",12);
                break;
        }
        if (listener == null) {
            // The fragment in content_main must implement StickerOptionsListener for this cast to
            // succeed; the result is kept for later taps.
            listener = (StickerOptionsHost.StickerOptionsListener) getFragmentManager().findFragmentById(R.id.content_main);
        }
        libFrg = LibraryListFragment.newInstance(bundle,listener);
        // replace with a back-stack entry means Back removes the library list and restores what
        // llayout_lirary showed before.
        getFragmentManager().beginTransaction().replace(R.id.llayout_lirary,libFrg).addToBackStack("IconStickerFragment").commit();
    }

}
