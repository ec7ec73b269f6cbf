package com.dalriza.dalriza.views.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates layouts without attaching them to the parent.
 */
public class InflateHelper {

    /**
     * With no parent, the root's layout_ attributes get no LayoutParams and are ignored.
     */
    public static View inflate(Context context, int layoutId) {
        return inflate(context, layoutId, null);
    }

    /**
     * The parent only supplies the layout params; the view is not added to it.
     */
    public static View inflate(Context context, int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
