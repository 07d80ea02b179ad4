/*
 * Holds four style values as plain fields. Package-private setters write them and public getters
 * read them. Colours stay the strings they were set with, so an unset colour is null and an unset
 * size is 0.
 */
package com.airpush.pushes;

/**
 * Colours and font sizes of the push types drawn with the host app's banner layout.
 */
public abstract class StyleSettings extends PushAd {
    private String textColor;
    private String backgroundColor;
    private float titleFontSize;
    private float textFontSize;

    /**
     * Only code in com.airpush.pushes can set these values, because the setters are
     * package-private.
     */
    void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    void setTitleFontSize(float titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    void setTextFontSize(float textFontSize) {
        this.textFontSize = textFontSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public float getTitleFontSize() {
        return titleFontSize;
    }

    public float getTextFontSize() {
        return textFontSize;
    }
}
