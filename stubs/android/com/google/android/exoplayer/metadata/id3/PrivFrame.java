// Stand-in for the media player library's PrivFrame (the library is not served): an ID3 private frame.
package com.google.android.exoplayer.metadata.id3;

/**
 * Carries no private data bytes, unlike the library's PrivFrame.
 */
public final class PrivFrame extends Id3Frame {
    public final String owner;

    public PrivFrame(String owner) {
        super("PRIV");
        this.owner = owner;
    }
}
