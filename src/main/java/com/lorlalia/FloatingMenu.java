/*
 * Builds the floating menu from the hgsdk_floating_menu layout: the ball toggles the item group
 * between shown and gone. A tap on any item folds the group first and then reaches the one
 * listener, which tells the items apart by the tapped view.
 */
package com.lorlalia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The floating menu: a ball that folds and unfolds the items (tagged account, web_site, exchange,
 * customer_service, game and hide). A tap on an item folds the menu and goes to the listener.
 */
public class FloatingMenu extends LinearLayout {

    public interface OnMenuClickListener {
        void onClick(View v);
    }

    private final ViewGroup items;
    private OnMenuClickListener menuClickListener;

    public FloatingMenu(Context context) {
        super(context);
        // inflate with this as root attaches the layout's views directly into this LinearLayout.
        inflate(context, ResourceHelper.getLayoutId(context, "hgsdk_floating_menu"), this);
        items = findViewById(ResourceHelper.getWidgetId(context, "layout_items"));
        findViewById(ResourceHelper.getWidgetId(context, "iv_ball")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state but VISIBLE counts as folded, so a tap on a GONE or INVISIBLE group
                // unfolds it and a tap on a shown group folds it.
                setUnfolded(items.getVisibility() != View.VISIBLE);
            }
        });
        View.OnClickListener itemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folding comes before the listener, so the menu is already closed when the
                // listener opens another screen.
                setUnfolded(false);
                if (menuClickListener != null) {
                    menuClickListener.onClick(v);
                }
            }
        };
        // Only the direct children of layout_items present at construction get the listener; items
        // added later stay without one.
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setOnClickListener(itemListener);
        }
    }

    public void setMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setUnfolded(boolean unfolded) {
        // GONE rather than INVISIBLE, so folded items take no space and the wrap_content menu
        // shrinks to the ball.
        items.setVisibility(unfolded ? View.VISIBLE : View.GONE);
    }
}
