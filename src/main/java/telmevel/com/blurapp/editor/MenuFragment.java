/*
 * Bottom menu of the editor: six buttons each highlight their own icon and label, swap the submenu
 * shown in the item_menu frame, and notify a MenuActionListener. newInstance stores the intensity
 * and sticker listeners, which are handed to the submenus it creates, and setListener sets the
 * action listener, which every callback checks for null. currentMenu records the last choice so
 * the blur, text and sticker submenus are rebuilt only when the selection changes. onViewCreated
 * needs a BlurFragment in the activity's content_main container, whose itemAdded flag decides
 * whether the submenu frame starts visible. Reset asks for confirmation through the inherited
 * dialog before it calls onResetRequested.
 */
package telmevel.com.blurapp.editor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.fragment.menu.MenuBlurFragment;
import telmevel.com.blurapp.fragment.menu.SizeFragment;
import telmevel.com.blurapp.fragment.menu.TextMenuFragment;
import telmevel.com.blurapp.listener.MenuActionListener;
import telmevel.com.blurapp.sticker.StickerOptionsHost;
import telmevel.com.blurapp.util.Logger;

public class MenuFragment extends AlertDialogFragment implements View.OnClickListener{

  /**
   * Last selected button code: the blur, text, sticker, undo, reset and zoom branches set 32, 33,
   * 34, 35, 36 and 37. Starting at 32 makes onViewCreated install the blur submenu and makes a
   * first blur click skip rebuilding it.
   */
  private int currentMenu = 32; //Default start with blur menu

  private MenuBlurFragment.IntensityListener intensityListener;
  private StickerOptionsHost.StickerOptionsListener stickerListener;
  /**
   * Optional, because every use is guarded by a null check, so clicks still update the menu when
   * no listener is set.
   */
  private MenuActionListener listener = null;
  private ImageView undoIcon,resetIcon,zoomIcon,blurIcon,textIcon,stickerIcon;
  private TextView undoLabel,resetLabel,zoomLabel,blurLabel,textLabel,stickerLabel;
  private FrameLayout itemMenuFrame;


  /**
   * Returns this so the call can be chained after newInstance.
   */
  public MenuFragment setListener(MenuActionListener listener) {
    this.listener = listener;
    return this;
  }
  /**
   * intensityListener is passed to every MenuBlurFragment this menu builds, and stickerListener to
   * IconStickerFragment.
   */
  public static MenuFragment newInstance(MenuBlurFragment.IntensityListener intensityListener, StickerOptionsHost.StickerOptionsListener stickerListener) {
    MenuFragment menuFragment = new MenuFragment();
    menuFragment.intensityListener = intensityListener;
    menuFragment.stickerListener = stickerListener;
    Logger.log("MenuFragment.newFragment: " + intensityListener);
    return menuFragment;
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_menu_library, container, false);
  }

  /**
   * On a new instance currentMenu is 32, so the blur submenu is installed here; if a click has
   * since changed it, a recreated view keeps its frame empty until the next button click.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // load first menu blur icon default
    if (currentMenu == 32) {
      getChildFragmentManager().beginTransaction()
          .replace(R.id.item_menu, MenuBlurFragment.newInstance(intensityListener))
          .commit();
    }
    initViews();
  }
  /**
   * Must run after onCreateView has returned a view, since every lookup goes through getView();
   * the icon, label and frame fields it fills are what onClick repaints.
   */
  private void initViews(){
    getView().findViewById(R.id.btn_blur).setOnClickListener(this);
    getView().findViewById(R.id.btn_text).setOnClickListener(this);
    getView().findViewById(R.id.btn_sticker).setOnClickListener(this);
    getView().findViewById(R.id.btn_undo).setOnClickListener(this);
    getView().findViewById(R.id.btn_reset).setOnClickListener(this);
    getView().findViewById(R.id.btn_zoom).setOnClickListener(this);
    itemMenuFrame = (FrameLayout) getView().findViewById(R.id.item_menu);

    blurIcon =  (ImageView) getView().findViewById(R.id.img_blur);
    textIcon = (ImageView) getView().findViewById(R.id.img_text);
    stickerIcon = (ImageView) getView().findViewById(R.id.img_sticker);
    undoIcon = (ImageView) getView().findViewById(R.id.img_undo);
    resetIcon = (ImageView) getView().findViewById(R.id.img_reset);
    zoomIcon = (ImageView) getView().findViewById(R.id.img_zoom);

    blurLabel = (TextView) getView().findViewById(R.id.tv_blur);
    textLabel = (TextView) getView().findViewById(R.id.tv_text);
    stickerLabel = (TextView) getView().findViewById(R.id.tv_sticker);
    undoLabel = (TextView) getView().findViewById(R.id.tv_undo);
    resetLabel = (TextView) getView().findViewById(R.id.tv_reset);
    zoomLabel = (TextView) getView().findViewById(R.id.tv_zoom);

    //if item have been add to viewpager, hide blur menu
    BlurFragment blurFragment = (BlurFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.content_main);
    if(!blurFragment.itemAdded){
      itemMenuFrame.setVisibility(View.VISIBLE);
      blurIcon.setImageResource(R.drawable.blur_press);
      blurLabel.setTextColor(getResources().getColor(R.color.colorAccent));
    }else{
      itemMenuFrame.setVisibility(View.GONE);
    }

  }

  @Override
  public void onClick(View v) {
    // Each of the five submenu branches repaints all six buttons itself, using the pressed
    // drawable and accent color for the clicked one and the plain drawable and white for the rest,
    // then updates currentMenu and calls its listener method. Reset repaints only its own button.
    switch (v.getId()){
      case R.id.btn_blur:
        itemMenuFrame.setVisibility(View.VISIBLE);
        blurIcon.setImageResource(R.drawable.blur_press);
        textIcon.setImageResource(R.drawable.text);
        stickerIcon.setImageResource(R.drawable.sticker);
        undoIcon.setImageResource(R.drawable.undo);
        resetIcon.setImageResource(R.drawable.reset);
        zoomIcon.setImageResource(R.drawable.ic_zoom);

        zoomLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        blurLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        textLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        stickerLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        undoLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        resetLabel.setTextColor(getResources().getColor(R.color.colorWhite));

        // A repeat blur click keeps the existing submenu, but the listener is still told the menu
        // closed.
        if (currentMenu != 32) {
          currentMenu = 32;
          getChildFragmentManager().beginTransaction()
              .replace(R.id.item_menu, MenuBlurFragment.newInstance(intensityListener))
              .commit();
        }
        if (listener != null){
          listener.onMenuClosed();
        }
        break;
      case R.id.btn_zoom:
        // Zoom only hides the frame and installs no submenu, so the previous child fragment stays
        // in it, out of view.
        itemMenuFrame.setVisibility(View.GONE);
        blurIcon.setImageResource(R.drawable.blur);
        textIcon.setImageResource(R.drawable.text);
        stickerIcon.setImageResource(R.drawable.sticker);
        undoIcon.setImageResource(R.drawable.undo);
        resetIcon.setImageResource(R.drawable.reset);
        zoomIcon.setImageResource(R.drawable.zoom_press);

        zoomLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        blurLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        textLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        stickerLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        undoLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        resetLabel.setTextColor(getResources().getColor(R.color.colorWhite));

        if (currentMenu != 37) {
          currentMenu = 37;
        }
        if (listener != null){
          listener.onZoomModeEnabled();
        }
        break;
      case R.id.btn_text:
        itemMenuFrame.setVisibility(View.VISIBLE);
        blurIcon.setImageResource(R.drawable.blur);
        textIcon.setImageResource(R.drawable.text_press);
        stickerIcon.setImageResource(R.drawable.sticker);
        undoIcon.setImageResource(R.drawable.undo);
        resetIcon.setImageResource(R.drawable.reset);
        zoomIcon.setImageResource(R.drawable.ic_zoom);

        zoomLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        blurLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        textLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        stickerLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        undoLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        resetLabel.setTextColor(getResources().getColor(R.color.colorWhite));

        // Like blur and undo, the text submenu goes through the child fragment manager, so their
        // replace removes it.
        if (currentMenu != 33) {
          currentMenu = 33;
          Logger.log("TextAdapter MENU_TEXT");
          getChildFragmentManager()
              .beginTransaction()
              .replace(R.id.item_menu,TextMenuFragment.newInstance())
              .commit();
        }
        if (listener != null){
          listener.onTextRequested();
        }
        break;
      case R.id.btn_sticker:
        itemMenuFrame.setVisibility(View.VISIBLE);
        blurIcon.setImageResource(R.drawable.blur);
        textIcon.setImageResource(R.drawable.text);
        stickerIcon.setImageResource(R.drawable.sticker_press);
        undoIcon.setImageResource(R.drawable.undo);
        resetIcon.setImageResource(R.drawable.reset);
        zoomIcon.setImageResource(R.drawable.ic_zoom);

        zoomLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        blurLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        textLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        stickerLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        undoLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        resetLabel.setTextColor(getResources().getColor(R.color.colorWhite));

        // Unlike the other submenus, the sticker picker replaces the activity-level menu_footer
        // container through the activity's fragment manager rather than this fragment's child
        // manager.
        if (currentMenu != 34) {
          currentMenu = 34;
          getActivity().getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.menu_footer,IconStickerFragment.newInstance(stickerListener))
              .commit();
        }
        if (listener != null) {
          listener.onStickerRequested();
        }
        break;
      case R.id.btn_undo:
        itemMenuFrame.setVisibility(View.VISIBLE);
        blurIcon.setImageResource(R.drawable.blur);
        textIcon.setImageResource(R.drawable.text);
        stickerIcon.setImageResource(R.drawable.sticker);
        undoIcon.setImageResource(R.drawable.undo_press);
        resetIcon.setImageResource(R.drawable.reset);
        zoomIcon.setImageResource(R.drawable.ic_zoom);

        zoomLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        blurLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        textLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        stickerLabel.setTextColor(getResources().getColor(R.color.colorWhite));
        undoLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        resetLabel.setTextColor(getResources().getColor(R.color.colorWhite));

        // The undo code is stored but not compared, so the submenu below is rebuilt on every undo
        // click.
        if (currentMenu != 35) {
          currentMenu = 35;
        }
        if ( listener != null){
          listener.onUndoRequested();
        }
        // Runs after onUndoRequested, replacing whatever submenu was showing with a new
        // SizeFragment, even on repeated clicks.
        getChildFragmentManager().beginTransaction().replace(R.id.item_menu,SizeFragment.newInstance()).commit();
        break;
      case R.id.btn_reset:
        // Reset highlights only itself and leaves the other buttons and the submenu as they were.
        resetLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        resetIcon.setImageResource(R.drawable.reset_press);
        currentMenu = 36;
        // Yes calls onResetRequested and no cancels; as standard AlertDialog buttons, both also
        // close the dialog.
        showAlertDialog(getResources().getString(R.string.confirm),
                getResources().getString(R.string.reset_dialog),
                new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    if ( listener != null){
                      listener.onResetRequested();
                    }
                  }
                }, getString(R.string.yes), new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                  }
                }, getString(R.string.no));
        // After 150 ms the reset button goes back to its plain drawable and white label, so the
        // highlight is only a short flash while the dialog stays open.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            resetLabel.setTextColor(getResources().getColor(R.color.colorWhite));
            resetIcon.setImageResource(R.drawable.reset);
          }
        }, 150);
        currentMenu = 36;
        break;
    }
  }
}
