/*
 * Describes one row of the browser's overflow menu and cannot be changed once built. The Explore
 * tests open the "Desktop site" row and find its check box checked.
 */
package com.welvoto.model.data;

/**
 * One row of the browser's overflow menu, optionally with a check box.
 */
public class WebMenu {
    private int id;
    private String title;
    /**
     * Together with isChecked it sets the row's check box. There are no setters, so a new check
     * state means a new WebMenu.
     */
    private boolean isShowCheckBox;
    private boolean isChecked;

    public WebMenu(int id, String title, boolean isShowCheckBox, boolean isChecked) {
        this.id = id;
        this.title = title;
        this.isShowCheckBox = isShowCheckBox;
        this.isChecked = isChecked;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public boolean isChecked() {
        return isChecked;
    }
}
