/*
 * Inert experiment service that records the config and never calls the listener. fetchExperiments
 * must be called before isProduction, because isProduction reads the stored config directly.
 */
package net.renroria.mobile.android.eos;

public class DummyEOS implements IEOS {
    private EOSConfig config;

    @Override
    public EOSData getExperiment(String experimentName) {
        return EOSData.EMPTY;
    }

    @Override
    public boolean isProduction() {
        return this.config.environment == EOSConfig.Environment.Production;
    }

    @Override
    public void fetchExperiments(final EOSConfig config, final EOSListener eosListener) {
        this.config = config;
    }
}
