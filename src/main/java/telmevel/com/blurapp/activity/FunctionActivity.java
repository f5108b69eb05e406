/*
 * Hosts one editing screen chosen by an int mode in the launching intent: settings, a blur editor
 * on a given or picked image, or a studio view. The mode is read only on first creation. In edit
 * mode with no path, a system image chooser opens; its result feeds the blur editor, and
 * cancelling it closes the activity. Back presses are routed by which fragment fills the main
 * container and which menu fills the footer, stepping the blur editor back through its menus
 * before asking whether to leave.
 */
package telmevel.com.blurapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.editor.BlurFragment;
import telmevel.com.blurapp.editor.IconStickerFragment;
import telmevel.com.blurapp.editor.PhotoFragment;
import telmevel.com.blurapp.editor.SettingsFragment;
import telmevel.com.blurapp.editor.StudioFragment;
import telmevel.com.blurapp.fragment.menu.TextMenuFragment;
import telmevel.com.blurapp.fragment.menu.icon.StickerToolsFragment;
import telmevel.com.blurapp.fragment.menu.icon.EffectFragment;
import telmevel.com.blurapp.fragment.menu.library.LibraryListFragment;
import telmevel.com.blurapp.util.ImageRepository;
import telmevel.com.blurapp.util.ImageSaver;
import telmevel.com.blurapp.util.Logger;

public class FunctionActivity extends BaseActivity {
    /**
     * Values for EXTRA_FRAGMENT_FUNCTION; any other value, including the default 0 when the extra
     * is absent, adds no fragment and leaves the container empty.
     */
    public static final int MODE_SETTINGS = 1;
    public static final int MODE_EDIT_IMAGE = 2;
    public static final int MODE_STUDIO = 3;

    public static final String EXTRA_FRAGMENT_FUNCTION = "fragment_function";
    public static final String EXTRA_IMG_FILE_PATH = "img_file_path";

    /**
     * Ties the chooser result in onActivityResult back to the request made in openImagePicker.
     */
    private static final int REQUEST_PICK_IMAGE = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            openFragmentFromIntent();
        }

    }

    private void openImagePicker() {
        // ACTION_GET_CONTENT with an image MIME type, wrapped in a chooser so the user picks the
        // source app.
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent,
                getResources().getString(R.string.select_picture)),
                REQUEST_PICK_IMAGE);
    }

    private void openFragmentFromIntent(){
        int currentMode = getIntent().getIntExtra(EXTRA_FRAGMENT_FUNCTION, 0);
        switch (currentMode) {
            case MODE_SETTINGS:
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_main, SettingsFragment.newInstance())
                        .commit();
                break;
            case MODE_EDIT_IMAGE:
                // getExtras() is reached only in edit mode; a null path falls back to the image
                // picker instead of opening an empty editor.
                String filePath = getIntent().getExtras().getString(EXTRA_IMG_FILE_PATH, null);
                if (filePath != null) {
                    Bundle mBundle = new Bundle();
                    // The blur editor reads the image path under this key, and onActivityResult
                    // uses the same key, so the two places must match.
                    mBundle.putString("com.tklinksys.keys.PICK_IMAGE_PATH", filePath);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.content_main, BlurFragment.newInstance(mBundle))
                            .commit();
                } else {
                    openImagePicker();
                }

                break;
            case MODE_STUDIO:
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_main, StudioFragment.newInstance())
                        .commit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the picker request are handled; a cancel finishes the activity because
        // edit mode without an image has nothing to show.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            Bundle mBundle = new Bundle();
            // ImageSaver turns the returned content Uri into a file path before the path reaches
            // the editor.
            mBundle.putString("com.tklinksys.keys.PICK_IMAGE_PATH", ImageSaver.getPathFromUri(this, data.getData()));
            getSupportFragmentManager().beginTransaction().add(R.id.content_main, BlurFragment.newInstance(mBundle)).commit();
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The order of checks matters: an open library list is popped first, then the footer
        // menu's type decides which earlier menu the editor returns to, and only an unlisted
        // footer type brings up the leave confirmation. With an empty footer the press does
        // nothing.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
        if (currentFragment != null) {
            if (currentFragment instanceof BlurFragment) {
                Fragment footerFragment = getSupportFragmentManager().findFragmentById(R.id.menu_footer);
                Fragment tabsFragment = getSupportFragmentManager().findFragmentById(R.id.llayout_lirary);
                // A library list in the tabs area is closed by popping the back stack, which
                // leaves the editor's menus as they were.
                if (tabsFragment != null && tabsFragment instanceof LibraryListFragment) {
                    Logger.log("showAlertDialog 1");
                    getSupportFragmentManager().popBackStack();
                } else {
                    if (footerFragment != null) {
                        Logger.log("showAlertDialog 2");
                        // Each footer type maps to one step back: text menu to the main footer,
                        // sticker tools to the options menu, effects to the sticker menu, icon
                        // stickers to the main footer. itemAdded is set only after the text and
                        // sticker tool menus.
                        if (footerFragment instanceof TextMenuFragment) {
                            ((BlurFragment) currentFragment).showFooterMenu();
                            ((BlurFragment) currentFragment).deselectItems();
                            ((BlurFragment)currentFragment).itemAdded = true;
                        } else if (footerFragment instanceof StickerToolsFragment) {
                            ((BlurFragment) currentFragment).deselectItems();
                            ((BlurFragment) currentFragment).showOptionsMenu();
                            ((BlurFragment)currentFragment).itemAdded = true;
                        } else if (footerFragment instanceof EffectFragment) {
                            ((BlurFragment) currentFragment).showStickerMenu();
                        } else if (footerFragment instanceof IconStickerFragment) {
                            ((BlurFragment) currentFragment).deselectItems();
                            ((BlurFragment) currentFragment).showFooterMenu();
                        } else {
                            Logger.log("showAlertDialog");
                            // Yes finishes the activity; No only dismisses the dialog and keeps
                            // the edits.
                            showAlertDialog(getString(R.string.confirm),
                                    getString(R.string.back_page),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }, getString(R.string.yes),new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, getString(R.string.no));
                        }
                    }
                }
            } else if (currentFragment instanceof StudioFragment) {
                // Scans the shared ImageRepository list; if any image is marked selected, back
                // rebuilds a fresh studio fragment instead of closing.
                boolean selected = false;
                for (int i = 0; i < ImageRepository.images.size(); i++) {
                    if (ImageRepository.images.get(i).isSelected()) {
                        selected = true;
                    }
                }
                if (selected) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_main, StudioFragment.newInstance())
                            .commit();
                } else {
                    finish();
                }

            } else if (currentFragment instanceof PhotoFragment) {
                // From a single photo view, back always swaps in a new studio fragment instead of
                // popping a back stack.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_main, StudioFragment.newInstance())
                        .commit();
            }
        } else {
            Logger.log("showAlertDialog 3");
            // With nothing in the main container, the default back handling of the activity runs.
            super.onBackPressed();
        }
    }
}
