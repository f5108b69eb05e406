package telmevel.com.blurapp.util;

import java.util.ArrayList;

/**
 * Asset paths of the sticker categories. icons holds one icon per category; stickers holds the
 * stickers of the category loaded last.
 */
public class Config {
    public static final String FOLDER_NAME = "ImageBlur";

    public static ArrayList<String> icons = new ArrayList<>();
    public static ArrayList<String> stickers = new ArrayList<>();

    public static void loadIcons() {
        icons.clear();
        for (int i = 1; i <= 12; i++) {
            icons.add("stickers/icons/" + i + ".png");
        }
    }

    public static void loadBeautyStickers() {
        loadStickers("beauty", 3);
    }

    public static void loadLoveStickers() {
        loadStickers("love", 3);
    }

    public static void loadCuteStickers() {
        loadStickers("cute", 3);
    }

    public static void loadAngryStickers() {
        loadStickers("angry", 2);
    }

    public static void loadLove2Stickers() {
        loadStickers("love2", 2);
    }

    public static void loadSadStickers() {
        loadStickers("sad", 2);
    }

    public static void loadWorkStickers() {
        loadStickers("work", 2);
    }

    public static void loadTearStickers() {
        loadStickers("tear", 2);
    }

    public static void loadBreakdownStickers() {
        loadStickers("breakdown", 2);
    }

    public static void loadWalletStickers() {
        loadStickers("wallet", 2);
    }

    public static void loadCoffeeStickers() {
        loadStickers("coffee", 2);
    }

    public static void loadPhoneStickers() {
        loadStickers("phone", 2);
    }

    /**
     * Refills the same list object, so an adapter already holding it sees the new category.
     */
    private static void loadStickers(String folder, int count) {
        stickers.clear();
        for (int i = 1; i <= count; i++) {
            stickers.add("stickers/" + folder + "/" + i + ".png");
        }
    }
}
