package telmevel.com.blurapp.util;

/**
 * One saved image of the studio: its file path, name, size in bytes and selection flag.
 */
public class ImageItem {
    private String path;
    private String name;
    private long size;
    private boolean selected;

    public ImageItem(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
