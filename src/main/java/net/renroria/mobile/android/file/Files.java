package net.renroria.mobile.android.file;

/**
 * Gives file handles by name. Internal files ship with the application and are read only; external
 * files live in the application's writable storage.
 */
public interface Files {

    enum FileType {
        Internal, External
    }

    FileHandle internal(String fileName);

    FileHandle external(String fileName);
}
