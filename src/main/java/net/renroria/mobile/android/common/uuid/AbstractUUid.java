package net.renroria.mobile.android.common.uuid;

import java.io.File;

/**
 * Base of the platform identifiers: each platform names the installation file, the folder it
 * lives in, and where the device identifier comes from.
 */
public abstract class AbstractUUid implements UUIdInterface {

    public abstract String getFileName();

    public abstract File getParentPath();
}
