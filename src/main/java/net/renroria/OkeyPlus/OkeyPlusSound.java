/*
 * Plays game sound effects, looping lobby music and vibration. initialize loads six effects into a
 * SoundPool and creates a Handler. Every public play, stop and vibrate call only posts a message
 * code to that handler, and handleMessage does the work on the handler's thread. Pause and resume
 * share a flag, so resume restarts only music that pause stopped.
 */
package net.renroria.OkeyPlus;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

public class OkeyPlusSound {

    private static SoundPool m_soundPool;
    private static int m_sonId;
    private static int m_winId;
    private static int m_loseId;
    private static int m_throwId;
    private static int m_bonusChip;
    private static int m_click;
    private static int m_sonStreamId;
    private static MediaPlayer m_lobby;
    private static Handler m_handler;

    private final static int PLAY_CLICK = 1;
    private final static int PLAY_SON5 = 2;
    private final static int PLAY_WIN = 3;
    private final static int PLAY_LOSE = 4;
    private final static int PLAY_LOBBY = 5;
    private final static int PLAY_THROW = 6;
    private final static int PLAY_BONUS = 7;
    private final static int STOP_SON5 = 8;
    private final static int STOP_LOBBY = 9;
    private final static int VIBRATE = 11;

    private static boolean lobbyMusicPaused;

    public static void initialize(Activity context) {

        // Allows up to six streams at once on the music stream; each load returns an id that the
        // handler later passes to play.
        m_soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        m_sonId = m_soundPool.load(context, R.raw.son5, 1);
        m_winId = m_soundPool.load(context, R.raw.alkis, 1);
        m_loseId = m_soundPool.load(context, R.raw.lost, 1);
        m_throwId = m_soundPool.load(context, R.raw.dpiecem, 1);
        m_bonusChip = m_soundPool.load(context, R.raw.coins, 1);
        m_click = m_soundPool.load(context, R.raw.click, 1);

        // Built with no Looper argument, so it binds to the looper of the thread that calls
        // initialize, and that thread must have one.
        m_handler = new Handler() {
            public void handleMessage(Message inputMessage) {
                switch (inputMessage.what) {
                    case PLAY_LOBBY:
                        try {
                            // Each PLAY_LOBBY creates a fresh looping player. If create returns
                            // null or anything throws, m_lobby is left null, so STOP_LOBBY and
                            // pauseLobbyMusic treat the music as off.
                            m_lobby = MediaPlayer.create(OkeyPlusActivity.getInstance(), R.raw.lobby);
                            m_lobby.setLooping(true);
                            m_lobby.start();
                        } catch (Exception ex) {
                            m_lobby = null;
                        }
                        break;
                    case STOP_LOBBY:
                        if (m_lobby != null) {
                            m_lobby.stop();
                            m_lobby.release();
                            m_lobby = null;
                        }
                        break;
                    case PLAY_SON5:
                        // Only the son5 stream id is kept, so it is the one effect that can be
                        // stopped; 0 marks no active stream.
                        m_sonStreamId = m_soundPool.play(m_sonId, 1f, 1f, 1, 0, 1f);
                        break;
                    case PLAY_WIN:
                        m_soundPool.play(m_winId, 1f, 1f, 1, 0, 1f);
                        break;
                    case PLAY_LOSE:
                        m_soundPool.play(m_loseId, 1f, 1f, 1, 0, 1f);
                        break;
                    case PLAY_THROW:
                        m_soundPool.play(m_throwId, 1f, 1f, 1, 0, 1f);
                        break;
                    case PLAY_BONUS:
                        m_soundPool.play(m_bonusChip, 1f, 1f, 1, 0, 1f);
                        break;
                    case PLAY_CLICK:
                        m_soundPool.play(m_click, 1f, 1f, 1, 0, 1f);
                        break;
                    case STOP_SON5:
                        // Zero means no son5 stream is recorded, so a second stop, or a stop
                        // before any play, does nothing.
                        if (m_sonStreamId != 0) {
                            m_soundPool.stop(m_sonStreamId);
                            m_sonStreamId = 0;
                        }
                        break;
                    case VIBRATE:
                        OkeyPlusActivity c = OkeyPlusActivity.getInstance();
                        Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(300);
                        break;
                }
            }
        };
    }

    /**
     * initialize must run first, since m_handler is created there; messages are handled in the
     * order they are sent.
     */
    private static void queueMessage(int code) {
        Message messageToSend = new Message();
        messageToSend.what = code;
        m_handler.sendMessage(messageToSend);
    }

    public static void playSon5() {
        queueMessage(PLAY_SON5);
    }

    public static void playWin() {
        queueMessage(PLAY_WIN);
    }

    public static void playLose() {
        queueMessage(PLAY_LOSE);
    }

    public static void playClick() {
        queueMessage(PLAY_CLICK);
    }

    public static void playLobby() {
        queueMessage(PLAY_LOBBY);
    }

    public static void playThrow() {
        queueMessage(PLAY_THROW);
    }

    public static void playBonus() {
        queueMessage(PLAY_BONUS);
    }

    public static void stopLobby() {
        queueMessage(STOP_LOBBY);
    }

    public static void stopSon5() {
        queueMessage(STOP_SON5);
    }

    public static void vibrate() {
        queueMessage(VIBRATE);
    }

    /**
     * Sets the flag only when music is actually playing, so a later resume after silence does
     * nothing; the stop itself happens when the queued message is handled.
     */
    public static void pauseLobbyMusic() {
        if (m_lobby != null && m_lobby.isPlaying()) {
            lobbyMusicPaused = true;
            stopLobby();
        }
    }

    /**
     * Queues a fresh lobby start and clears the flag, so a second resume without a new pause is
     * ignored.
     */
    public static void resumeLobbyMusic() {
        if (lobbyMusicPaused) {
            playLobby();
            lobbyMusicPaused = false;
        }
    }
}
