package net.renroria.mobile.android.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import net.renroria.mobile.android.file.Files.FileType;
import net.renroria.mobile.android.util.IOUtils;

/**
 * A file given by path. Text is read and written as UTF-8. Read and write failures are thrown as
 * RuntimeException, so callers catch what they want to survive.
 */
public class FileHandle {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected final File file;
    protected final FileType type;

    public FileHandle(File file) {
        this(file, FileType.External);
    }

    protected FileHandle(File file, FileType type) {
        this.file = file;
        this.type = type;
    }

    public File file() {
        return file;
    }

    public String name() {
        return file.getName();
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean delete() {
        return file.delete();
    }

    /**
     * The caller closes the stream.
     */
    public InputStream read() {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + file + " (" + type + ")", e);
        }
    }

    public byte[] readBytes() {
        InputStream input = read();
        try {
            return IOUtils.readFully(input);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + file + " (" + type + ")", e);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    public String readString() {
        return new String(readBytes(), UTF_8);
    }

    /**
     * Missing parent directories are created first. The caller closes the stream.
     *
     * @param append true adds to the end of the file, false replaces it
     */
    public OutputStream write(boolean append) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            return new FileOutputStream(file, append);
        } catch (IOException e) {
            throw new RuntimeException("Cannot write " + file + " (" + type + ")", e);
        }
    }

    public void writeBytes(byte[] bytes, boolean append) {
        OutputStream output = write(append);
        try {
            output.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException("Cannot write " + file + " (" + type + ")", e);
        } finally {
            StreamUtils.closeQuietly(output);
        }
    }

    public void writeString(String string, boolean append) {
        writeBytes(string.getBytes(UTF_8), append);
    }

    /**
     * @return the entries of this directory; empty when it is not a directory or cannot be read
     */
    public FileHandle[] list() {
        return list(null);
    }

    public FileHandle[] list(FileFilter filter) {
        File[] children = file.listFiles(filter);
        if (children == null) {
            return new FileHandle[0];
        }
        FileHandle[] handles = new FileHandle[children.length];
        for (int i = 0; i < children.length; i++) {
            handles[i] = new FileHandle(children[i], type);
        }
        return handles;
    }
}
