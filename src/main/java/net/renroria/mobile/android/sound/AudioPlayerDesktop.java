/*
 * Desktop AudioPlayer that opens nothing and always reports success.
 */
package net.renroria.mobile.android.sound;

public class AudioPlayerDesktop implements AudioPlayer {
    public boolean open() {
        return true;
    }
}
