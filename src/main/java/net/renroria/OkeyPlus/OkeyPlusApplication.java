/*
 * Exposes the application object and a shared preferences file through static accessors. It also
 * tracks soft keyboard visibility with a flag that openImeKeyboard and closeImeKeyboard keep in
 * step with their toggle calls.
 */
package net.renroria.OkeyPlus;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.multidex.MultiDex;

public class OkeyPlusApplication extends Application {
	private static OkeyPlusApplication instance;
    private SharedPreferences preferences;
    private InputMethodManager imm;
    private Boolean isKeyboardOpen; // visibility check for keyboard.

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    public OkeyPlusApplication() {
        // Set in the constructor, so getInstance works before onCreate, but getPreferences returns
        // null until onCreate has assigned preferences.
        instance = this;
    }

    public static OkeyPlusApplication getInstance() {
        return instance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("TriviaActivity", Context.MODE_PRIVATE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        isKeyboardOpen = false;
    }

    public static SharedPreferences getPreferences() {
        return instance.preferences;
    }

    public void openImeKeyboard() {
        Log.v("OkeyPlusApplication", "open keyboard");
        if (!isKeyboardOpen) {
            Log.v("OkeyPlusApplication", "opening keyboard");
            // toggleSoftInput flips the current state, so the same call both opens and closes the
            // keyboard. The flag is the only guard against toggling the wrong way.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            isKeyboardOpen = true;
        }
    }

    public void closeImeKeyboard() {
        Log.v("OkeyPlusApplication", "close keyboard");

        if (isKeyboardOpen) {
            Log.v("OkeyPlusApplication", "closing keyboard");
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            isKeyboardOpen = false;
        }
    }

    public Boolean getIsKeyboardOpen() {
        return isKeyboardOpen;
    }

    public void setIsKeyboardOpen(Boolean isKeyboardOpen) {
        this.isKeyboardOpen = isKeyboardOpen;
    }

}
