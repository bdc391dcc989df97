/*
 * Drives JNILib from the GLSurfaceView render callbacks. Surface creation and each size change
 * call into JNILib, the latter passing the app version code. Every frame first updates several
 * Java-side helpers, then steps JNILib and the timer manager. A finish request only sets a flag,
 * which the next frame consumes.
 */
package net.renroria.OkeyPlus;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.renroria.OkeyPlus.util.TimerManagerUpdater;

public class JNIRenderer implements GLSurfaceView.Renderer {

    private int appVersionCode;
    private boolean m_finishRequest = false;

    public JNIRenderer(int code) {
        appVersionCode = code;
    }

    public void requestFinish() {
        m_finishRequest = true;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (m_finishRequest) {
            // Cleared before asking JNILib, so if OnFinish returns false, rendering goes on and a
            // new requestFinish is needed.
            m_finishRequest = false;

            if (true == JNILib.OnFinish()) {
                OkeyPlusActivity.getInstance().terminate();
                return; //terminate
            }
        }

        GiftImageProvider.getInstance().update();
        FacebookAPI.getInstance().update();
        OkeyPlusSupport.update();
        OkeyPlusPurchase.update();
        JNIHandler.update();

        JNILib.Step();
        TimerManagerUpdater.update();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        JNILib.Init(width, height, false, appVersionCode);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        JNILib.OnSurfaceCreated();
    }
}
