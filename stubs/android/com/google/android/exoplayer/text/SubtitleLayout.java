// Stand-in for the media player library's SubtitleLayout (the library is not served): draws the current subtitle cues.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Draws the lines of the current cues centred at the bottom, each on a background band, in a
 * text size that is a fraction of the view's height.
 */
public class SubtitleLayout extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private List<Cue> cues = Collections.emptyList();
    private float fractionalTextSize = 0.0533f;

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setStyle(CaptionStyleCompat.DEFAULT);
    }

    public void setCues(List<Cue> cues) {
        this.cues = cues == null ? Collections.<Cue>emptyList() : cues;
        invalidate();
    }

    public void setStyle(CaptionStyleCompat style) {
        textPaint.setColor(style.foregroundColor);
        backgroundPaint.setColor(style.backgroundColor);
        invalidate();
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        fractionalTextSize = fractionOfHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setTextSize(fractionalTextSize * getHeight());
        float lineHeight = textPaint.getFontSpacing();
        float baseline = getHeight() - lineHeight / 2;
        for (int c = cues.size() - 1; c >= 0; c--) {
            if (cues.get(c).text == null) continue;
            String[] lines = cues.get(c).text.toString().split("\n");
            for (int i = lines.length - 1; i >= 0; i--) {
                float halfWidth = textPaint.measureText(lines[i]) / 2 + lineHeight / 4;
                canvas.drawRect(getWidth() / 2f - halfWidth, baseline + textPaint.ascent(),
                        getWidth() / 2f + halfWidth, baseline + textPaint.descent(), backgroundPaint);
                canvas.drawText(lines[i], getWidth() / 2f, baseline, textPaint);
                baseline -= lineHeight;
            }
        }
    }
}
