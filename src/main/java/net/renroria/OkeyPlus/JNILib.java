package net.renroria.OkeyPlus;

/**
 * Bindings to the native game engine (libokeyplus.so). Every method is implemented by the engine.
 * Thread notes: Init, OnSurfaceCreated, Step and OnFinish run on the GL thread; touches and text
 * input arrive on the UI thread; most callbacks are queued through JNIHandler so they run on the
 * GL thread too.
 */
public class JNILib {

    static {
        System.loadLibrary("okeyplus");
    }

    // GL lifecycle (JNIRenderer)
    public static native void Init(int width, int height, boolean unused, int appVersionCode);

    public static native void OnSurfaceCreated();

    public static native void Step();

    /**
     * Asked once per JNIView.requestFinish. True means the engine has finished and the activity
     * terminates; false keeps rendering.
     */
    public static native boolean OnFinish();

    // Touches and keys (JNIView)
    public static native void OnTouchBegan(int x, int y);

    public static native void OnTouchMoved(int x, int y);

    public static native void OnTouchEnded();

    public static native void OnLongTouch(int x, int y);

    public static native void OnKeyPressed(String key);

    /** The ordinal of KeyboardKeyPressManager.SpecialKeyType. */
    public static native void OnSpecialKeyPressed(int specialKey);

    public static native void sendKeyboardHeight(int height);

    // Text input (InputActivity)
    public static native void OnTextChanged(String text);

    public static native void OnTextModified(String text);

    public static native void OnTextFinished(String text);

    public static native void OnComplaintTextUpdated(String text);

    public static native void OnSupportTextUpdated(String text);

    public static native void SetInBackground(boolean inBackground);

    // Settings (OkeyPlusSupport)
    public static native void OnPreferredLanguageChanged(String language);

    // Login (OkeyPlusAuthorization)
    public static native void guestHttpLoginSuccess(String response, boolean gdprEnabled);

    public static native void facebookHttpLoginSuccess(String response, boolean gdprEnabled);

    public static native void guestHttpLoginFailed();

    public static native void facebookHttpLoginFailed();

    public static native void gdprBlocked();

    // Complaint, payment and store results
    public static native void sendComplaintMessageCallback(boolean success);

    public static native void checkPaymentAllowedCallback(boolean allowed);

    /** The item JSON, or one of the buy_chips_failure_* error codes. */
    public static native void setIabItems(String items);

    // Rewarded video (OkeyPlusActivity as AdmobAndroid's listener)
    public static native void adLoaded();

    public static native void adFailedToLoad(int errorStatus);

    public static native void adShowCompleted();

    public static native void adShowNotCompleted();
}
