package com.dalriza.dalriza.views.widgets.sliding;

import android.view.View;
import android.widget.ImageView;

/**
 * Lets a tab strip style each tab's icon by position; tabView is the whole tab holding it.
 */
public interface IIconTabListener {
    void setIcon(int position, ImageView icon, View tabView);
}
