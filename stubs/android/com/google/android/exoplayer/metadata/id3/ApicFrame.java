// Stand-in for the media player library's ApicFrame (the library is not served): an ID3 attached picture frame.
package com.google.android.exoplayer.metadata.id3;

/**
 * Carries no picture type or picture bytes, unlike the library's ApicFrame.
 */
public final class ApicFrame extends Id3Frame {
    public final String mimeType;
    public final String description;

    public ApicFrame(String mimeType, String description) {
        super("APIC");
        this.mimeType = mimeType;
        this.description = description;
    }
}
