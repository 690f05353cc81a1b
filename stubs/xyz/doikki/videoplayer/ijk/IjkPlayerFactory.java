// Stand-in for dkplayer's IjkPlayerFactory (player-ijk, whose native player is not served): it
// makes the served dkplayer-java AndroidMediaPlayer.
package xyz.doikki.videoplayer.ijk;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {
    public static IjkPlayerFactory create() { return new IjkPlayerFactory(); }

    /**
     * Dkplayer's own factory builds an IjkPlayer, not AndroidMediaPlayer.
     */
    @Override
    public AndroidMediaPlayer createPlayer(Context context) { return new AndroidMediaPlayer(context); }
}
