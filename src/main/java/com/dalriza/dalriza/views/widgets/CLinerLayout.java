package com.dalriza.dalriza.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout under the app's own name, used as the gallery viewer's container.
 */
public class CLinerLayout extends LinearLayout {

    /**
     * Only the two-argument constructor exists, so instances come from layout inflation.
     */
    public CLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
