// Stand-in for the media player library's GeobFrame (the library is not served): an ID3 encapsulated object frame.
package com.google.android.exoplayer.metadata.id3;

/**
 * Carries no object bytes, unlike the library's GeobFrame.
 */
public final class GeobFrame extends Id3Frame {
    public final String mimeType;
    public final String filename;
    public final String description;

    public GeobFrame(String mimeType, String filename, String description) {
        super("GEOB");
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
    }
}
