package com.dalriza.dalriza.player;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the player's MediaPlayer the HLS stream at the url, requested with the user agent, and
 * starts preparing it; a stream that cannot be set is reported as a player error.
 */
public class HlsRendererBuilder implements Player.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(Player player) {
        // Sent as a header with each request the MediaPlayer makes for this stream.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        try {
            // prepare() has just created this MediaPlayer, so it is in the idle state that
            // setDataSource requires.
            player.getMediaPlayer().setDataSource(context, Uri.parse(url), headers);
            // Returns at once. The player's onPrepared or onError follows later.
            player.getMediaPlayer().prepareAsync();
        } catch (IOException e) {
            player.onRenderersError(e);
        }
    }
}
