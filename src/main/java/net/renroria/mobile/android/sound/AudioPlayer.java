/*
 * Audio playback type; it declares no methods of its own.
 */
package net.renroria.mobile.android.sound;

public interface AudioPlayer {
}
