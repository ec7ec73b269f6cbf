// Stand-in for the media player library's MediaCodecUtil (the library is not served): only its decoder query failure type.
package com.google.android.exoplayer;

public final class MediaCodecUtil {

    /** The device's decoders could not be listed. */
    public static class DecoderQueryException extends Exception {
    }
}
