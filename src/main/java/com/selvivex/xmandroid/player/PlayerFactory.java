/*
 * Creates players for the Factory interface: each create call builds a new ExoPlayer from the
 * stored context, set to repeat all items with volume 0.
 */
package com.selvivex.xmandroid.player;

import android.content.Context;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.selvivex.xmandroid.factories.Factory;

public class PlayerFactory implements Factory<Player> {

    private final Context mContext;

    public PlayerFactory(Context context) {
        this.mContext = context;
    }

    @Override
    public Player create() {
        // Every call returns a separate player; nothing here keeps or releases it, so that falls
        // to the caller.
        Player player = new ExoPlayer.Builder(mContext).build();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setVolume(0);
        return player;
    }
}
