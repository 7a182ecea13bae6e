// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer), written from the app's calls; no playback.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GSYVideoManager {

    private static final Map<StandardGSYVideoPlayer, Boolean> sPlayers = new WeakHashMap<>();

    /** Called by the player when a URL is set on it. */
    public static synchronized void register(StandardGSYVideoPlayer player) {
        sPlayers.put(player, Boolean.TRUE);
    }

    /** Releases every player that holds a video. */
    public static void releaseAllVideos() {
        List<StandardGSYVideoPlayer> players;
        synchronized (GSYVideoManager.class) {
            players = new ArrayList<>(sPlayers.keySet());
            sPlayers.clear();
        }
        for (StandardGSYVideoPlayer player : players) {
            player.release();
        }
    }
}
