package telmevel.com.blurapp.listener;

/**
 * The editor's footer menu reports its buttons through this interface.
 */
public interface MenuActionListener {
    /** Blur selected. */
    void onMenuClosed();

    void onTextRequested();

    void onStickerRequested();

    void onUndoRequested();

    /** Reset confirmed in the dialog. */
    void onResetRequested();

    void onZoomModeEnabled();
}
