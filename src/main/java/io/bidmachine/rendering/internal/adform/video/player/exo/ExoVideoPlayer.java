/*
 * Plays ad video through a media3 ExoPlayer shown in a PlayerView with its built-in controls
 * turned off. The base VideoPlayer drives playback through the protected overrides, each a direct
 * call on the player. PlayerListener sends the player's events back to the base-class hooks for
 * playing state, readiness, completion, errors, position jumps and volume. After release the
 * player is freed, so this object can't be played again.
 */
package io.bidmachine.rendering.internal.adform.video.player.exo;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import io.bidmachine.media3.common.MediaItem;
import io.bidmachine.media3.common.PlaybackException;
import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.exoplayer.ExoPlayer;
import io.bidmachine.media3.ui.PlayerView;
import io.bidmachine.rendering.internal.adform.video.player.VideoPlayer;

public class ExoVideoPlayer extends VideoPlayer {

    private final PlayerView playerView;
    private final ExoPlayer player;

    public ExoVideoPlayer(Context context) {
        player = new ExoPlayer.Builder(context)
            .build();
        player.addListener(new PlayerListener());

        playerView = new PlayerView(context);
        playerView.setPlayer(player);
        // Hides the player's own controls so the view shows only the video.
        playerView.setUseController(false);
    }

    @Override
    protected void play() {
        player.play();
    }

    @Override
    protected boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    protected void pause() {
        player.pause();
    }

    @Override
    protected void stop() {
        player.stop();
    }

    @Override
    protected void prepare() {
        player.prepare();
    }

    @Override
    public View getView() {
        return playerView;
    }

    @Override
    protected void setMediaUri(Uri uri) {
        MediaItem mediaItem = new MediaItem.Builder()
            .setUri(uri)
            .build();
        player.setMediaItem(mediaItem);
    }

    @Override
    protected long getDuration() {
        return player.getDuration();
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public void release() {
        // Base-class cleanup runs first. Then the player is freed and unhooked from the view so
        // the view no longer holds it.
        super.release();
        player.release();
        playerView.setPlayer(null);
    }

    @Override
    protected long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    protected void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    protected void seekTo(long position) {
        player.seekTo(position);
    }

    @Override
    protected boolean isSeekable() {
        // Reports no seeking support whatever the media, though seekTo still forwards to the
        // player.
        return false;
    }

    protected class PlayerListener implements Player.Listener {

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (isPlaying) {
                onPlayingStarted();
            } else {
                onPlayingStopped();
            }
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // Only READY and ENDED reach the base class. Other states, such as buffering or idle,
            // are dropped.
            if (state == Player.STATE_READY) {
                onPlaybackReady();
            } else if (state == Player.STATE_ENDED) {
                onPlaybackCompleted();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            onPlaybackError(error);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition,
                                            Player.PositionInfo newPosition, int reason) {
            // Forwards only the position after the jump, in milliseconds.
            onPositionChanged(newPosition.positionMs);
        }

        @Override
        public void onVolumeChanged(float volume) {
            handleVolumeChanged(volume);
        }

    }

}
