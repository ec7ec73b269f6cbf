// Stand-in for the media player library's MimeTypes (the library is not served): MIME type checks.
package com.google.android.exoplayer.util;

public final class MimeTypes {

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
