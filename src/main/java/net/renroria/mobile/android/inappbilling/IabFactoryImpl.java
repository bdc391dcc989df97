/*
 * Creates the store-specific billing implementation for a MarketType. The injected collaborators
 * are held only to be handed on. createIab passes each implementation the subset its constructor
 * takes, so each successful call returns a new instance.
 */
package net.renroria.mobile.android.inappbilling;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.inappbilling.amazon.AmazonIab;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public class IabFactoryImpl implements IabFactoryInterface {
    private Bus bus;
    private Logger logger;
    private PurchaseVerifierInterface purchaseVerifier;
    private SessionLogger sessionLogger;
    private ApplicationBuildInterface buildInterface;
    private HttpRequestInterface httpInterface;
    private Files fileModule;
    private TaskExecutorInterface taskExecutor;
    private PreferencesInterface preferences;

    @Inject
    public IabFactoryImpl(Bus bus,
                          Logger logger,
                          PurchaseVerifierInterface purchaseVerifier,
                          SessionLogger sessionLogger,
                          ApplicationBuildInterface buildInterface,
                          HttpRequestInterface httpInterface,
                          Files fileModule,
                          TaskExecutorInterface taskExecutor,
                          PreferencesInterface preferences
    ) {
        this.bus = bus;
        this.logger = logger;
        this.purchaseVerifier = purchaseVerifier;
        this.sessionLogger = sessionLogger;
        this.buildInterface = buildInterface;
        this.httpInterface = httpInterface;
        this.fileModule = fileModule;
        this.taskExecutor = taskExecutor;
        this.preferences = preferences;
    }

    /**
     * publicKey and port reach only the GOOGLE implementation; the other two ignore them.
     */
    @Override
    public IabInterface createIab(MarketType marketKey, String publicKey, int port) {
        // A null marketKey throws NullPointerException at the switch before any case is tried.
        switch (marketKey) {
            case GOOGLE:
                return new AndroidIab(bus, logger, publicKey, port, purchaseVerifier, sessionLogger, buildInterface, httpInterface, taskExecutor, preferences);
            case DESKTOP:
                // The desktop variant gets only the bus, logger, HTTP access and build info.
                return new DesktopIab(bus, logger, httpInterface, buildInterface);
            case AMAZON:
                // Amazon is the only case that receives the Files module.
                return new AmazonIab(bus, logger, purchaseVerifier, buildInterface, httpInterface, sessionLogger, fileModule, taskExecutor);
        }
        // Reached only when the value matches none of the three cases. The error is logged and
        // callers receive null rather than an exception.
        logger.e("Invalid Market Type");
        return null;
    }
}
