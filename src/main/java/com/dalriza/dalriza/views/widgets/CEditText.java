package com.dalriza.dalriza.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.dalriza.dalriza.R;

/**
 * Edit text that can load a font file from assets, named by the same styled attribute as CTextView.
 */
public class CEditText extends AppCompatEditText {

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CTextView);
            String fontName = styledAttrs.getString(0);
            styledAttrs.recycle();

            if (fontName != null) {
                setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            }
        }
    }
}
