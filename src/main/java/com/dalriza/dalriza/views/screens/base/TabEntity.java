package com.dalriza.dalriza.views.screens.base;

/**
 * One tab of a tab screen: its title, the id the pager adapter switches on, and an optional icon.
 */
public class TabEntity {
    private String title;
    private int id;
    /**
     * Stays 0 until setIcon is called.
     */
    private int icon;

    public TabEntity(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
