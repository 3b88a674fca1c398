/*
 * A menu entry filled from JSON; key is the action run on a tap, and resolveIcon gives the icon's
 * drawable id, or 0 if it cannot be resolved.
 */
package com.lorlazo.app.model;

import android.content.Context;

import com.lorlazo.app.ResourceLookup;

public class NavItem {
    public String label;
    public String key;
    public String icon;

    public int resolveIcon(Context context) {
        Integer id = ResourceLookup.resolveDrawable(context, icon);
        return id != null ? id : 0;
    }
}
