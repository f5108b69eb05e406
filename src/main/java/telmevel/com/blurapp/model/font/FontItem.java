package telmevel.com.blurapp.model.font;

/**
 * A font offered by the fonts tab: its shown name and the path it loads from (a file path, an
 * asset path, or null for the default font).
 */
public class FontItem {
    public String name;
    public String path;

    public FontItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
