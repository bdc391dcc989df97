/*
 * Extends the in-memory DesktopPreferences so its settings map and its settingsListCacheMap
 * survive restarts, each stored in its own external file through Java serialization. initialize
 * loads both files after the parent has set up, and every successful put, remove, putToList or
 * removeFromList rewrites the whole affected file. clear empties both maps and deletes both files
 * rather than calling the parent.
 */
package net.renroria.mobile.android.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.file.StreamUtils;
import net.renroria.mobile.android.log.Logger;

/**
 * {@link net.renroria.mobile.android.common.util.PreferencesInterface} implementation for Desktop Platform
 * This implementation stores "key - setting" pairs in memory and also in file (disk).
 *
 */

public class DesktopPersistentPreferences extends DesktopPreferences {

    private final FileHandle file;
    private final FileHandle fileForList;

    public DesktopPersistentPreferences(Files files, Logger logger) {
        super(logger);
        file = files.external("DesktopPersistence");
        // Lists use a separate file, so a list change never rewrites the scalar settings file.
        fileForList = files.external("List." + "DesktopPersistence");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initialize() {
        // Files are read after the parent initializes, and putAll lets stored entries replace any
        // same keys already present.
        super.initialize();

        if (file.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = file.read();
                ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
                // Any failure, such as a corrupt file or an object that is not a Hashtable, is
                // logged and leaves the map as it was.
                Hashtable stored = (Hashtable) objectInputStream.readObject();
                settings.putAll(stored);
            } catch (Exception e) {
                logger.e("Could not instantiate settings for preferences.", e);
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        }

        if (fileForList.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = fileForList.read();
                ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
                Hashtable stored = (Hashtable) objectInputStream.readObject();
                settingsListCacheMap.putAll(stored);
            } catch (Exception e) {
                logger.e("Could not instantiate settings for preferences.", e);
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        }
    }

    private void serializeMapToFile() {
        OutputStream outputStream = null;
        try {
            outputStream = file.write(false);
            ObjectOutputStream out = new ObjectOutputStream(outputStream);
            // The whole map is written each time, not just the changed entry.
            out.writeObject(settings);
            // Closing the ObjectOutputStream flushes its buffered bytes before the finally block
            // closes the underlying stream.
            StreamUtils.closeQuietly(out);
        } catch (IOException e) {
            // A write failure is only printed; callers still return the in-memory result.
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    private void serializeMapListToFile() {
        OutputStream outputStream = null;
        try {
            outputStream = fileForList.write(false);
            ObjectOutputStream out = new ObjectOutputStream(outputStream);
            out.writeObject(settingsListCacheMap);
            StreamUtils.closeQuietly(out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    @Override
    protected boolean put(String key, Object value) {
        boolean success = super.put(key, value);
        // The file is written only after the parent reports that the change succeeded.
        if (success) {
            serializeMapToFile();
        }
        return success;
    }


    @Override
    public boolean remove(String key) {
        boolean success = super.remove(key);
        if (success) {
            serializeMapToFile();
        }
        return success;
    }

    @Override
    public boolean putToList(String key, String value) {
        boolean success = super.putToList(key, value);
        if (success) {
            serializeMapListToFile();
        }
        return success;
    }

    @Override
    public boolean removeFromList(String key, String value) {
        boolean success = super.removeFromList(key, value);
        if (success) {
            serializeMapListToFile();
        }
        return success;
    }


    @Override
    public boolean clear() {
        boolean success = false;

        if (settings != null) {
            settings.clear();
            success = file.delete();
        }

        if (settingsListCacheMap != null) {
            settingsListCacheMap.clear();

            // delete the list file even when the settings file was already deleted
            boolean successOnSettingsList = fileForList.delete();
            // The delete result is stored in its own variable first, so || cannot short-circuit
            // past the delete when success is already true; the result is true if either file was
            // deleted.
            success = success || successOnSettingsList;
        }

        return success;
    }
}
