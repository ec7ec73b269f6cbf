// Stand-in for the media player library's TextInformationFrame (the library is not served): an ID3 text information frame (T???).
package com.google.android.exoplayer.metadata.id3;

public final class TextInformationFrame extends Id3Frame {
    public final String description;

    public TextInformationFrame(String id, String description) {
        super(id);
        this.description = description;
    }
}
