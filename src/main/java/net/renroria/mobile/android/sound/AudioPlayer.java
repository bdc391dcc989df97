package net.renroria.mobile.android.sound;

public interface AudioPlayer {

    /**
     * Opens the device's music player.
     *
     * @return false when no player could be opened
     */
    boolean open();
}
