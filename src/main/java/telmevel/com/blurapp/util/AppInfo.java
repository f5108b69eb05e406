package telmevel.com.blurapp.util;

/**
 * One promoted app of the cross-apps list: its priority, title, package id and icon address.
 */
public class AppInfo {
    private int priority;
    private String title;
    private String id;
    private String iconUrl;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
