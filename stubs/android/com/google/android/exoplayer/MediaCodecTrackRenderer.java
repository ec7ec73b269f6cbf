// Stand-in for the media player library's MediaCodecTrackRenderer (the library is not served): only its decoder failure type.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {

    /**
     * A decoder for {@link #mimeType} could not be set up; {@link #decoderName} is null when no
     * decoder was found.
     */
    public static class DecoderInitializationException extends Exception {
        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        public DecoderInitializationException(String mimeType, boolean secureDecoderRequired,
                                              String decoderName, Throwable cause) {
            super("Decoder init failed: " + decoderName + ", " + mimeType, cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
