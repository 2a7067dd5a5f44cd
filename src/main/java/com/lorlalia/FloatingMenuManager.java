/*
 * Keeps one FloatingMenu, created by initialize, and attaches it to whichever activity show is
 * called with. setVisible, setMenuClickListener and show use the menu without a null check, so
 * initialize must run before any of them.
 */
package com.lorlalia;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Holds the one floating menu, built at init, and puts it over the game's activity.
 */
public class FloatingMenuManager {
    private static final FloatingMenuManager instance = new FloatingMenuManager();

    /**
     * Null until initialize runs; calling initialize again builds a new menu without detaching the
     * old one.
     */
    private FloatingMenu menu;

    public static FloatingMenuManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        menu = new FloatingMenu(context);
    }

    /**
     * Unfolds (true) or folds (false) the menu's items.
     */
    public void setVisible(boolean visible) {
        menu.setUnfolded(visible);
    }

    public void setMenuClickListener(FloatingMenu.OnMenuClickListener listener) {
        menu.setMenuClickListener(listener);
    }

    /**
     * Adds the menu over the activity's content, taking it off any earlier one.
     */
    public void show(Activity activity) {
        // A view can have only one parent, and addContentView throws if the menu is still attached
        // elsewhere, so it is detached first.
        release();
        activity.addContentView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void release() {
        // With no menu, or with a menu attached nowhere, nothing happens.
        if (menu != null && menu.getParent() != null) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
    }
}
