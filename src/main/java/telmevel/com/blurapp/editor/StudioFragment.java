/*
 * Lists the saved images held in ImageRepository. The user can select several to share or delete,
 * or tap one to open it in PhotoFragment. onCreateView reloads ImageRepository from the content
 * resolver before onViewCreated builds the adapter, so the adapter, this fragment and
 * PhotoFragment all work on the one shared ImageRepository.images list. selectedCount and
 * allSelected drive the title text and the action buttons: the adapter's callbacks update them,
 * while select all, delete and the PhotoFragment result reset them. When the list is empty, the
 * create button, which opens FunctionActivity in edit mode, is shown.
 */
package telmevel.com.blurapp.editor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.activity.FunctionActivity;
import telmevel.com.blurapp.adapter.StudioAdapter;
import telmevel.com.blurapp.helper.FileUtils;
import telmevel.com.blurapp.util.ImageItem;
import telmevel.com.blurapp.util.ImageRepository;
import telmevel.com.blurapp.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StudioFragment extends AlertDialogFragment implements View.OnClickListener, StudioAdapter.OnStudioActionListener {

    private RecyclerView imageList = null;
    private StudioAdapter adapter = null;
    private LinearLayoutCompat createButton, shareButton, selectAllButton, deleteButton;
    private TextView titleText;
    /**
     * Count of selected items as tracked by the callbacks; the title shows it, and at zero the
     * share, delete and select-all buttons are hidden.
     */
    private int selectedCount = 0;
    /**
     * Flipped by each select-all press; any decrement in the callbacks clears it, so the next
     * press selects everything again.
     */
    private boolean allSelected;

    public static StudioFragment newInstance() {
        return new StudioFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.studio_frag, container, false);
        setHasOptionsMenu(true);
        initViews(view);
        // Runs before onViewCreated calls refreshList, so the list the adapter wraps is reloaded
        // each time the view is created.
        ImageRepository.loadImages(getActivity().getContentResolver());
        return view;
    }

    private void initViews(View view) {
        imageList = (RecyclerView) view.findViewById(R.id.rc_studio);
        createButton = (LinearLayoutCompat) view.findViewById(R.id.btn_create_new);
        shareButton = (LinearLayoutCompat) view.findViewById(R.id.btn_studio_share);
        deleteButton = (LinearLayoutCompat) view.findViewById(R.id.btn_studio_delete);
        selectAllButton = (LinearLayoutCompat) view.findViewById(R.id.btn_studio_select_all);
        titleText = (TextView) view.findViewById(R.id.tv_studio);
        // The exit button is only wired for clicks and is not kept in a field.
        view.findViewById(R.id.btn_studio_exit).setOnClickListener(this);
        createButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        titleText.setText(getString(R.string.my_studio));
        refreshList();
    }

    /**
     * For each selected item, removes the media entry, then the list entry, then the file on disk.
     * Removing through the iterator keeps the loop valid while items are dropped. The adapter is
     * not notified here; the delete dialog's yes handler does that afterwards.
     */
    private void deleteSelected() {
        Iterator<ImageItem> it = ImageRepository.images.iterator();
        while (it.hasNext()) {
            ImageItem item = it.next();
            if (item.isSelected()) {
                ImageRepository.deleteImage(getActivity().getContentResolver(), item.getPath());
                it.remove();
                FileUtils.deleteFile(getActivity(), item.getPath());
            }
        }
    }

    /**
     * Gathers the selected paths in list order and leaves the selection flags as they are; with
     * nothing selected, shareFiles receives an empty list.
     */
    private void shareSelected() {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < ImageRepository.images.size(); i++) {
            if (ImageRepository.images.get(i).isSelected()) {
                files.add(new File(ImageRepository.images.get(i).getPath()));
            }
        }
        ImageRepository.shareFiles(files, getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 69 is the request code set on PhotoFragment in refreshList. On RESULT_OK every flag
            // is cleared, the count and allSelected are reset and the list is redrawn. With any
            // result, an emptied list brings the create button back.
            case 69:
                if (resultCode == Activity.RESULT_OK) {
                    for (int i = 0; i < ImageRepository.images.size(); i++) {
                        ImageRepository.images.get(i).setSelected(false);
                    }
                    selectedCount = 0;
                    allSelected = false;
                    titleText.setText(getString(R.string.my_studio));
                    adapter.notifyDataSetChanged();
                }
                if (ImageRepository.images.isEmpty()) {
                    createButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Resets selectedCount to zero without touching the items' flags. An adapter is built only
     * when the list has items; an empty list just shows the create button.
     */
    private void refreshList() {
        selectedCount = 0;
        if (ImageRepository.images.isEmpty()) {
            createButton.setVisibility(View.VISIBLE);
        } else {
            createButton.setVisibility(View.GONE);

            adapter = new StudioAdapter(getActivity(),
                    ImageRepository.images).setActionListener(this);
            adapter.setClickListener(new StudioAdapter.OnStudioItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Opens the tapped index in PhotoFragment, replacing this fragment in
                    // content_main on the back stack; the target fragment and code 69 route its
                    // result to onActivityResult.
                    PhotoFragment photoFrag = PhotoFragment.newInstance(index);
                    photoFrag.setTargetFragment(StudioFragment.this, 69);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_main, photoFrag).addToBackStack(null).commit();
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            imageList.setLayoutManager(layoutManager);
            imageList.setAdapter(adapter);
        }
    }

    private void showActions() {
        shareButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
    }

    private void hideActions() {
        shareButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);

    }

    @Override
    public void onItemSelected(ImageItem item) {

        // Direction comes from the item's current flag, not from which callback fired. With 2
        // selected, an unselected item makes the count 3 and the title uses title_items with 3.
        // With 1 selected, a selected item drops the count to 0, hides the actions and restores
        // the studio title.
        if (!item.isSelected()) {
            selectedCount++;
            showActions();

            titleText.setText(getString(R.string.title_items, selectedCount));
        } else {
            selectedCount--;
            allSelected = false;
            if (selectedCount == 0) {
                hideActions();
                titleText.setText(getString(R.string.my_studio));
            } else {
                showActions();
                titleText.setText(getString(R.string.title_items, selectedCount));

            }
        }
    }

    @Override
    public void onItemDeselected(ImageItem item) {

        // Same body as onItemSelected, so both callbacks count by the item's flag in the same way.
        if (!item.isSelected()) {
            selectedCount++;
            showActions();

            titleText.setText(getString(R.string.title_items, selectedCount));
        } else {
            selectedCount--;
            allSelected = false;
            if (selectedCount == 0) {
                hideActions();
                titleText.setText(getString(R.string.my_studio));
            } else {
                showActions();
                titleText.setText(getString(R.string.title_items, selectedCount));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_studio_exit:
                Logger.log("btn_studio_exit");
                // Checks whether any item is still selected.
                boolean isSelect = false;
                for (int i = 0; i < ImageRepository.images.size(); i++) {
                    if (ImageRepository.images.get(i).isSelected()) {
                        isSelect = true;
                    }
                }

                if (isSelect) {
                    // With a selection, the screen is rebuilt as a new StudioFragment without a
                    // back-stack entry; with none, the activity finishes.
                    getActivity().getSupportFragmentManager().beginTransaction().
                            replace(R.id.content_main, StudioFragment.newInstance()).commit();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.btn_studio_select_all:
                // The flags, count and title are set inside the loop, so on an empty list only
                // allSelected flips. With 3 items and allSelected false, all three flags become
                // true, the count becomes 3 and the title uses 3.
                allSelected = !allSelected;
                for (int i = 0; i < ImageRepository.images.size(); i++) {
                    if (allSelected) {
                        ImageRepository.images.get(i).setSelected(true);
                        selectedCount = ImageRepository.images.size();
                        titleText.setText(getString(R.string.title_items, ImageRepository.images.size()));
                    } else {
                        selectedCount = 0;
                        ImageRepository.images.get(i).setSelected(false);
                        titleText.setText(getString(R.string.my_studio));
                        hideActions();
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_studio_delete:
                // Deletion happens only on yes: the count is reset, the selected items are
                // deleted, the title and buttons return to the idle state, a toast confirms, and
                // the list is redrawn, with the create button shown if nothing is left.
                showAlertDialog(getString(R.string.confirm), getString(R.string.delete_image), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedCount = 0;
                        deleteSelected();
                        titleText.setText(getString(R.string.my_studio));
                        hideActions();
                        com.lorrono.toasts.ToastHelper.showColored(getActivity(), getString(R.string.delete_photo_success), getResources().getColor(R.color.colortxtbg)).show();
                        adapter.notifyDataSetChanged();
                        if (ImageRepository.images.isEmpty())
                            createButton.setVisibility(View.VISIBLE);
                    }
                }, getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.no));
                break;
            case R.id.btn_studio_share:
                shareSelected();
                break;
            case R.id.btn_create_new:
                // Starts FunctionActivity in image-edit mode on top; this fragment stays beneath
                // it.
                Intent intentStudio = new Intent(getActivity(), FunctionActivity.class);
                intentStudio.putExtra(FunctionActivity.EXTRA_FRAGMENT_FUNCTION, FunctionActivity.MODE_EDIT_IMAGE);
                startActivity(intentStudio);
                break;
        }
    }
}
