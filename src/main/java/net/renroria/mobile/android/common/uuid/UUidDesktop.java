/*
 * Supplies the desktop values for the installation-identifier base class: a fixed file name in the
 * process's working directory, and a device ID read from a bundled JSON file through the injected
 * file module.
 */
package net.renroria.mobile.android.common.uuid;

import java.io.File;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public class UUidDesktop extends AbstractUUid {

    private Files fileModule;

    public UUidDesktop(Files fileModule){
        this.fileModule = fileModule;
    }

    @Override
    public File getParentPath() {
        return new File(".");
    }

    @Override
    public String getDeviceIdentifier() {
        String fileName = "strings/facebookData.json";
        FileHandle fileHandle;
        fileHandle = fileModule.internal(fileName);
        try {
            // Malformed JSON and a missing deviceId key both raise JSONException, and either one
            // makes this method return null.
            JSONObject data = new JSONObject(fileHandle.readString());
            return data.getString("deviceId");
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getFileName() {
        return "installation_file.txt";
    }

}
