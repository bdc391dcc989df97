package net.renroria.mobile.android.inappbilling;

/**
 * Creates the billing implementation for one market.
 */
public interface IabFactoryInterface {

    /**
     * publicKey and port are used by the GOOGLE implementation only (port becomes its key decode
     * offset); the other markets ignore them.
     */
    IabInterface createIab(MarketType marketKey, String publicKey, int port);

    enum MarketType {
        GOOGLE, DESKTOP, AMAZON
    }
}
