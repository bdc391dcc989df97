/*
 * Hosts the JNILib renderer in a GLSurfaceView and forwards input to JNILib: touches and long
 * presses directly, key presses through KeyboardKeyPressManager, and soft-keyboard backspace as
 * DEL key events. Static methods let other code open or close InputActivity and show or hide the
 * soft keyboard by sending messages to a Handler created in initView, so a JNIView must be
 * constructed before they are called. getKeyboardHeight polls the window's visible frame on a
 * Timer and reports the first large height difference to JNILib. The static fields are shared by
 * all instances, and each new view replaces the handler and the instance reference.
 */
package net.renroria.OkeyPlus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.GestureDetectorCompat;

import java.util.Timer;
import java.util.TimerTask;

import net.renroria.OkeyPlus.util.KeyboardKeyPressManager;

class JNIView extends GLSurfaceView implements GestureDetector.OnGestureListener {

    private JNIRenderer m_renderer = null;
    private GestureDetectorCompat mDetector;
    private KeyboardKeyPressManager keyboardKeyPressManager;

    public JNIView(Context context) {
        super(context);

        initView(context);
    }

    public JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Called from both constructors. Besides setting up this view, it replaces the static handler
     * and instance, so the latest view receives all static requests.
     */
    protected void initView(Context context) {
        keyboardKeyPressManager = new KeyboardKeyPressManager();

        setFocusable(true);
        setFocusableInTouchMode(true);

        // The version code is read once here and handed to the renderer, which passes it to
        // JNILib.Init on every surface size change.
        int appCode = getAppVersionCode(context);
        setEGLConfigChooser(new JNIConfigChooser()); // must be called before setRenderer
        setRenderer(m_renderer = new JNIRenderer(appCode));

        m_handler = new Handler() { // must create in main thread
            public void handleMessage(Message msg) {

                Intent intent;
                // Runs on the thread that built the view. Both open cases use request code 19, so
                // finishActivity(19) in the close case ends whichever InputActivity was started by
                // either.
                switch (msg.what) {
                    case HANDLER_OPEN_IME_KEYBOARD:
                        intent = new Intent(OkeyPlusActivity.getInstance().getApplicationContext(), InputActivity.class);
                        intent.putExtra(InputActivity.IS_NUMERIC, false);
                        intent.putExtra(InputActivity.DEFAULT_VALUE, (String) msg.obj);
                        intent.putExtra(InputActivity.KEYBOARD_TYPE,msg.arg1);
                        // arg2 carries the hidden-text flag, packed as 1 or 0 by openIMEKeyboard.
                        intent.putExtra(InputActivity.IS_EDITTEXT_HIDDEN, msg.arg2 == 1 ? true : false);
                        OkeyPlusActivity.getInstance().startActivityForResult(intent, 19);
                        break;
                    case HANDLER_CLOSE_IME_KEYBOARD:
                        OkeyPlusActivity.getInstance().finishActivity(19);
                        break;
                    case HANDLER_OPEN_NUMERIC_KEYBOARD:
                        // Other payloads are dropped. The array must hold value, min and max in
                        // that order, as openNumericKeyboard always supplies. No KEYBOARD_TYPE is
                        // sent, so InputActivity keeps its default of -1.
                        if (msg.obj instanceof String[]) {
                            String[] numberStr = (String[]) msg.obj;
                            intent = new Intent(OkeyPlusActivity.getInstance().getApplicationContext(), InputActivity.class);
                            intent.putExtra(InputActivity.IS_NUMERIC, true);
                            intent.putExtra(InputActivity.DEFAULT_VALUE, numberStr[0]);
                            intent.putExtra(InputActivity.MIN, numberStr[1]);
                            intent.putExtra(InputActivity.MAX, numberStr[2]);
                            OkeyPlusActivity.getInstance().startActivityForResult(intent, 19);
                        }
                        break;
                    case HANDLER_SET_ONSCREEN_KEYBOARD_VISIBILITY:
                        // arg1 is 1 or 0 from setOnScreenKeyboardVisibility. The work is posted
                        // again, so the input manager is called on a later turn of this handler's
                        // loop.
                        JNIView.this.setOnScreenKeyboardVisible(msg.arg1 != 0);
                        break;
                }
            }
        };

        // Key presses the manager recognises are wrapped in Runnables for JNIHandler.postRunnable
        // instead of calling JNILib on the input thread. Special keys travel as their enum
        // ordinal, so reordering SpecialKeyType changes the numbers sent.
        keyboardKeyPressManager.addListener(new KeyboardKeyPressManager.KeyPressEventListener() {
            @Override
            public void onKeyPressed(final String pressedKey) {
                JNIHandler.postRunnable(new Runnable() {
                    public void run() {
                        JNILib.OnKeyPressed(pressedKey);
                    }
                });
            }

            @Override
            public void onSpecialKeyPressed(final KeyboardKeyPressManager.SpecialKeyType pressedSpecialKeyType) {
                JNIHandler.postRunnable(new Runnable() {
                    public void run() {
                        JNILib.OnSpecialKeyPressed(pressedSpecialKeyType.ordinal());
                    }
                });
            }
        });

        // Instantiate the gesture detector with this view as the
        // GestureDetector.OnGestureListener
        mDetector = new GestureDetectorCompat(context, this);

        m_instance = this;
    }

    /**
     * Displays or hides the on-screen keyboard on the <code>View</code>
     *
     * @param visible Boolean
     */
    private void setOnScreenKeyboardVisible(final boolean visible) {
        // If showSoftInput reports the keyboard was not shown, toggleSoftInput is tried instead.
        // Hiding uses this view's window token, which is only present while the view is attached.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) OkeyPlusActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (visible) {
                    // Focus is taken first because the input manager shows a keyboard for the
                    // focused view.
                    JNIView.this.setFocusable(true);
                    JNIView.this.setFocusableInTouchMode(true);
                    JNIView.this.requestFocus();
                    if (!mgr.showSoftInput(JNIView.this, 0)) {
                        mgr.toggleSoftInput(0, 0);
                    }
                } else {
                    IBinder binder = JNIView.this.getWindowToken();
                    mgr.hideSoftInputFromWindow(binder, 0);
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is shown to the manager, but the result always comes from the
        // superclass, so the manager never consumes events here.
        keyboardKeyPressManager.notifyDispatchKeyEvent(event);

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The manager sees the event before the IME. When it returns true, the superclass is
        // skipped and the event counts as handled.
        return keyboardKeyPressManager.notifyOnKeyPreIme(event) || super.onKeyPreIme(keyCode, event);
    }

    public void requestFinish() {
        m_renderer.requestFinish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The detector sees each event first. Every callback below returns false, so it normally
        // reports unhandled and the event continues to the switch, while long presses arrive
        // through onLongPress.
        if (this.mDetector.onTouchEvent(ev)) {
            return true;
        }

        // getAction is compared without masking, so actions for extra pointers match no case. Only
        // the first pointer's coordinates, truncated to int, are reported.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                JNILib.OnTouchBegan((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                JNILib.OnTouchMoved((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                JNILib.OnTouchEnded();
                break;
        }

        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    private final static int HANDLER_CLOSE_IME_KEYBOARD = 3;
    private final static int HANDLER_OPEN_IME_KEYBOARD = 2;
    private final static int HANDLER_OPEN_NUMERIC_KEYBOARD = 4;
    private final static int HANDLER_SET_ONSCREEN_KEYBOARD_VISIBILITY = 5;

    /**
     * Set by initView; until a JNIView exists, the static senders below would dereference null.
     */
    private static Handler m_handler;
    private static JNIView m_instance;

    /**
     * May be called from any thread: the message is queued to m_handler, and InputActivity is
     * started on the handler's thread.
     */
    public static void openIMEKeyboard(String text, int keyboardType, boolean isEditTextHidden) {
        Message m = new Message();
        m.what = HANDLER_OPEN_IME_KEYBOARD;
        m.obj = text;
        m.arg1 = keyboardType;
        // Message arguments are ints, so the boolean is packed as 1 or 0 and the handler reads 1
        // as true.
        m.arg2 = isEditTextHidden? 1 : 0;
        m_handler.sendMessage(m);
    }

    public static void openNumericKeyboard(String value, String min, String max) {
        Message m = new Message();
        m.what = HANDLER_OPEN_NUMERIC_KEYBOARD;
        // The three strings are passed unparsed; InputActivity parses min and max and falls back
        // to 0 and Long.MAX_VALUE if either fails.
        m.obj = new String[]{value, min, max};
        m_handler.sendMessage(m);
    }

    public static void closeIMEKeyboard() {
        Message m = new Message();
        m.what = HANDLER_CLOSE_IME_KEYBOARD;
        m_handler.sendMessage(m);
    }

    /**
     * Shows or hides the on-screen keyboard
     *
     * @param visible Boolean
     */
    public static void setOnScreenKeyboardVisibility(boolean visible) {
        Message m = new Message();
        m.what = HANDLER_SET_ONSCREEN_KEYBOARD_VISIBILITY;
        m.arg1 = visible?1:0;
        m_handler.sendMessage(m);
    }

    /**
     * A null registration id becomes "", so callers always get a string.
     */
    public static String getGcmRegistrationId() {
        String id = OkeyPlusActivity.getInstance().getPushNotificationInterface().getLocalRegistrationId();
        if (id == null) {
            return "";
        }
        return id;
    }


    //////////////////////gestures///////////////////////

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX_px,
                           float velocityY_px) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        JNILib.OnLongTouch((int) e.getX(), (int) e.getY());

    }
    /////////////////////////////////////////////////////

    private int getAppVersionCode(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // When the package lookup fails, the code is 0, and that 0 reaches JNILib.Init through the
        // renderer.
        return 0;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        if (outAttrs != null) {
            // No-extract-UI stops the IME from covering the screen with its full-screen editor, as
            // InputActivity also requests for its field.
            outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        }

        // A non-full-editor connection has no editable buffer behind it, so committed text is
        // turned into key events for this view and reaches dispatchKeyEvent.
        return new BaseInputConnection(this, false) {

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (Build.VERSION.SDK_INT >= 16) {
                    // Soft keyboards may delete the one character before the cursor instead of
                    // sending DEL. On API 16 and up, that case becomes a DEL press so key handling
                    // sees a backspace; all other deletions go to the superclass.
                    if (beforeLength == 1 && afterLength == 0) {
                        // backspace
                        sendDownUpKeyEventForBackwardCompatibility(KeyEvent.KEYCODE_DEL);
                        return true;
                    }
                }

                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            private void sendDownUpKeyEventForBackwardCompatibility(int keyCode) {
                final long eventTime = SystemClock.uptimeMillis();

                super.sendKeyEvent(new KeyEvent(eventTime, eventTime,
                        KeyEvent.ACTION_DOWN, keyCode, 0, 0,
                        KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                // The up event gets a fresh event time but keeps the down time, which pairs it
                // with the down event as one key press.
                super.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), eventTime,
                        KeyEvent.ACTION_UP, keyCode, 0, 0,
                        KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
            }
        };
    }

    /**
     * Height differences of 120 pixels or less count as no keyboard; the difference includes the
     * status bar even when no keyboard is shown.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 120;
    private final static long LAYOUT_CHANGE_CHECK_PERIOD = 100;

    private static Timer layoutCheckTimer;
    private static TimerTask layoutCheckTimerTask;
    private static Rect rect;
    private static int heightDifference;
    private static View root;

    /**
     * Returns nothing: it restarts polling, and the height reaches JNILib later through
     * sendKeyboardHeight. Cancelling the old Timer also drops its pending task, so repeated calls
     * never leave two pollers running.
     */
    public static void getKeyboardHeight() {
        synchronized (JNIView.class) {
            if (layoutCheckTimer != null) {
                layoutCheckTimer.cancel();
                layoutCheckTimer = null;
            }

            createTimerTask();
        }
    }

    private static void createTimerTask() {
        if (rect == null) {
            rect = new Rect();
        }

        if (layoutCheckTimer == null) {
            layoutCheckTimer = new Timer();
        }

        // The root view is fetched on the calling thread and reused by every later check.
        root = OkeyPlusActivity.getInstance().getWindow().getDecorView().getRootView();

        layoutCheckTimerTask = new TimerTask() {
            public void run() {
                synchronized (JNIView.class) {
                    // A task that is no longer the current one stops itself, so a run that waited
                    // on the lock during a restart cannot report.
                    if (layoutCheckTimerTask != this) {
                        cancel();
                        return;
                    }
                    checkLayoutChange();
                }
            }
        };

        // The first check runs at once, then every 100 ms, until a keyboard is detected or
        // getKeyboardHeight restarts the polling.
        layoutCheckTimer.scheduleAtFixedRate(layoutCheckTimerTask, 0L, 100L);
    }

    private static void checkLayoutChange() {
        root.getWindowVisibleDisplayFrame(rect);
        // Example: a root height of 1920 with a visible frame from top 63 to bottom 1100 gives
        // 1920 - 1037 = 883, above the threshold, so 883 is sent. With no keyboard the bottom is
        // 1920, the difference is 63, and polling continues.
        heightDifference = root.getRootView().getHeight() - (rect.bottom - rect.top);

        OkeyPlusActivity.getInstance().getLog().d("Keyboard donuyor :" + heightDifference);

        if (heightDifference > MIN_KEYBOARD_HEIGHT) {
            OkeyPlusActivity.getInstance().getLog().d("Keyboard diff :" + heightDifference);
            JNILib.sendKeyboardHeight(heightDifference);
            // Only the task is cancelled; the Timer object remains until the next
            // getKeyboardHeight call cancels it.
            layoutCheckTimerTask.cancel();
        }
    }
}
