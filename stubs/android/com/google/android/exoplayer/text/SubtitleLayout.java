// Stand-in for the media player library's SubtitleLayout (the library is not served): an empty view; playback here has no subtitle track, so no cue ever reaches it.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class SubtitleLayout extends View {

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cues are ignored here, unlike the library's view, which draws them.
     */
    public void setCues(List<Cue> cues) {
    }

    public void setStyle(CaptionStyleCompat style) {
    }

    public void setFractionalTextSize(float fractionOfHeight) {
    }
}
