package net.renroria.mobile.android.ztrack.builddata;

/**
 * Build and app version facts sent with sku, ping and associate events. initialize() fills them,
 * so the getters are only meaningful after it.
 */
public interface IBuildData {

    void initialize();

    /**
     * Brand and model joined by a space, e.g. "samsung SM-G991B".
     */
    String getBrandAndModel();

    /**
     * e.g. "Android OS 11".
     */
    String getOperatingSystem();

    int getAppVersionCode();
}
