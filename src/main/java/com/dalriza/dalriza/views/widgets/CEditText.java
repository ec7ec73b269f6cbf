package com.dalriza.dalriza.views.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Edit text under the app's own name, used by the profile settings layout.
 */
public class CEditText extends AppCompatEditText {

    /**
     * Only the two-argument constructor exists, so instances come from layout inflation.
     */
    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
