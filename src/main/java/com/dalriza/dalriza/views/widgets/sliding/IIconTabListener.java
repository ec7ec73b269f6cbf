package com.dalriza.dalriza.views.widgets.sliding;

import android.view.View;
import android.widget.ImageView;

/**
 * Lets a tab strip style each tab's icon and divider by position.
 */
public interface IIconTabListener {
    void setIcon(int position, ImageView tabView, View viewDivider);
}
