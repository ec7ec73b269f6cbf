package com.dalriza.dalriza.views.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button under the app's own name, used by the login, signup, upload and media detail layouts.
 */
public class CButton extends AppCompatButton {

    /**
     * Only the two-argument constructor exists, so instances come from layout inflation.
     */
    public CButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
