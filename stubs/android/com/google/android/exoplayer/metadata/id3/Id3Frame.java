// Stand-in for the media player library's Id3Frame (the library is not served): one ID3 metadata frame.
package com.google.android.exoplayer.metadata.id3;

public abstract class Id3Frame {
    /** The four-character frame id, e.g. "TXXX". */
    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }
}
