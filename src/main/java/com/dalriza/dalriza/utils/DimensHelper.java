package com.dalriza.dalriza.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimensHelper {

    /**
     * Dp to whole pixels at the screen density.
     */
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 1.5, 3dp is 4.5 and becomes 5 px.
        return Math.round(dpToPxFixed(context, dp));
    }

    /**
     * Dp to exact pixels (dp × density), unrounded.
     */
    public static float dpToPxFixed(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
