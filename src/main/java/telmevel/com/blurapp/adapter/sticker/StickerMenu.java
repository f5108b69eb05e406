package telmevel.com.blurapp.adapter.sticker;

/**
 * Holds the callbacks of the sticker tools footer.
 */
public class StickerMenu {

    public interface Listener {
        void showEffectMenu();
        void onRotateRight();
        void onRotateLeft();
        void onMoveUp();
        void onMoveDown();
        void onMoveLeft();
        void onMoveRight();
        void onZoomIn();
        void onZoomOut();
    }
}
