// Stand-in for the media player library's AudioCapabilities (the library is not served): what the audio output can play.
package com.google.android.exoplayer.audio;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;

import java.util.Arrays;

/**
 * The encodings and channel count of the audio output; plain stereo PCM unless an HDMI sink
 * says more.
 */
public final class AudioCapabilities {
    private final int[] supportedEncodings;
    private final int maxChannelCount;

    /**
     * Unlike the library, which sorts a copy, keeps the array as given, so reordered encodings
     * compare unequal.
     */
    AudioCapabilities(int[] supportedEncodings, int maxChannelCount) {
        this.supportedEncodings = supportedEncodings;
        this.maxChannelCount = maxChannelCount;
    }

    /** Reads an HDMI audio plug broadcast; null or unplugged gives the default output. */
    static AudioCapabilities fromHdmiIntent(Intent intent) {
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2);
        }
        int[] encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
        return new AudioCapabilities(encodings == null ? new int[0] : encodings,
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioCapabilities
                && Arrays.equals(supportedEncodings, ((AudioCapabilities) o).supportedEncodings)
                && maxChannelCount == ((AudioCapabilities) o).maxChannelCount;
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(supportedEncodings) + maxChannelCount;
    }
}
