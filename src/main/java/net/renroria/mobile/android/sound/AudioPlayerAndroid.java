/*
 * Opens the device's music player app by sending the generic music-player intent through an
 * Activity, and logs whether that worked.
 */
package net.renroria.mobile.android.sound;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AudioPlayerAndroid implements AudioPlayer {
    private final String INTENT_ACTION_MUSIC_PLAYER = "android.intent.action.MUSIC_PLAYER";

    private Activity activity;
    private Logger logger;

    @Inject
    public AudioPlayerAndroid(Logger logger) {
        this.logger = logger;
    }

    /**
     * Needs initialize to have run first; returns false only when no app handles the intent, and
     * the debug log is written only after startActivity returns.
     */
    public boolean open() {
        try {
            Intent intent = new Intent(INTENT_ACTION_MUSIC_PLAYER);
            activity.startActivity(intent);
            logger.d("Starting audio player");
            return true;
        } catch (ActivityNotFoundException e) {
            logger.e("Failed to start audio player", e);
        }
        return false;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }
}
