// Stand-in for the video player library com.google.android.youtube.player (not served by any
// registry): only the members this app calls.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    /**
     * An intent that views the video's page, starting at timeMillis. The key, autoplay and
     * lightbox arguments only matter to a player app, which this stand-in does not have.
     */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
            int timeMillis, boolean autoplay, boolean lightboxMode) {
        String url = "https://www.youtube.com/watch?v=" + Uri.encode(videoId);
        if (timeMillis > 0) {
            url += "&t=" + (timeMillis / 1000) + "s";
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
