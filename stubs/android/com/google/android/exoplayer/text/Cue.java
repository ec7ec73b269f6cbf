// Stand-in for the media player library's Cue (the library is not served): one piece of subtitle text.
package com.google.android.exoplayer.text;

public class Cue {
}
