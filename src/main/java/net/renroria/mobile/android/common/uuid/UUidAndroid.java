/*
 * Supplies the Android-specific values an installation-identifier base class asks for: a
 * per-package file name, the app's private files directory and the platform's secure device ID.
 * setContext must be called first, because each of the three methods throws a RuntimeException
 * while the context is null.
 */
package net.renroria.mobile.android.common.uuid;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

public class UUidAndroid extends AbstractUUid {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String getFileName() {
        if(null == context) throw new RuntimeException("Context must be set before calling getFileName");
        return "installation_" + context.getPackageName();
    }

    @Override
    public File getParentPath() {
        if(null == context) throw new RuntimeException("Context must be set before calling getParentPath");
        return context.getFilesDir();
    }

    @Override
    public String getDeviceIdentifier() {
        if(null == context) throw new RuntimeException("Context must be set before calling getDeviceIndetifier");
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
