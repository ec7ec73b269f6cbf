/*
 * A text view that loads its typeface from an app asset named by the customFont attribute. Only
 * the two-argument constructor reads the attribute. The three-argument one keeps the default font.
 */
package com.dalriza.dalriza.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dalriza.dalriza.R;

public class CTextView extends AppCompatTextView  {
    public CTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CTextView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor, where asset fonts are not loaded.
        if (!isInEditMode()) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CTextView);
            // A null result leaves the default typeface.
            String fontName = styledAttrs.getString(R.styleable.CTextView_customFont);
            // The font name has already been read, so the array can be recycled before the
            // typeface is built.
            styledAttrs.recycle();

            if (fontName != null) {
                // createFromAsset throws if no asset has this name.
                setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            }
        }
    }
}
