package com.lorrono.aesadsnetwork.apps;

/**
 * One of the maker's apps in the start screen's grid.
 */
public class AppInfo {
    public String packageName;
    public String name;
    public String iconUrl;
}
