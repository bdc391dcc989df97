package net.renroria.OkeyPlus;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL config for JNIView: at least RGB565 with a 16-bit depth buffer. The view keeps
 * the default GLES 1.x context.
 */
public class JNIConfigChooser implements GLSurfaceView.EGLConfigChooser {

    private static final int[] CONFIG_ATTRIBS = {
            EGL10.EGL_RED_SIZE, 5,
            EGL10.EGL_GREEN_SIZE, 6,
            EGL10.EGL_BLUE_SIZE, 5,
            EGL10.EGL_DEPTH_SIZE, 16,
            EGL10.EGL_NONE
    };

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfigs = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        if (!egl.eglChooseConfig(display, CONFIG_ATTRIBS, configs, 1, numConfigs) || numConfigs[0] <= 0) {
            throw new IllegalArgumentException("No EGL config matches");
        }
        return configs[0];
    }
}
