package com.zentazo.android.bo;

import android.support.annotation.DrawableRes;

/**
 * An entry of a popup menu: its icon, its text and the tag that tells which it is.
 */
public class PopupMenuItem {

    private final int icon;
    private final String text;
    private final String tag;

    public PopupMenuItem(@DrawableRes int icon, String text, String tag) {
        this.icon = icon;
        this.text = text;
        this.tag = tag;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }
}
