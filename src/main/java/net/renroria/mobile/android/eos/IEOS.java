package net.renroria.mobile.android.eos;

/**
 * Experiment assignments of the player. fetchExperiments asks for the experiments named in the
 * config; getExperiment then reads the assignment of one of them.
 */
public interface IEOS {

    /**
     * eosLoadFailed gets the HTTP status, -1 for a 200 answer without "data", or 0 when no
     * response arrived, with the error text.
     */
    interface EOSListener {
        void eosLoadSucceeded();

        void eosLoadFailed(int errorCode, String error);
    }

    EOSData getExperiment(String experimentName);

    boolean isProduction();

    void fetchExperiments(EOSConfig eosConfig, EOSListener eosListener);
}
