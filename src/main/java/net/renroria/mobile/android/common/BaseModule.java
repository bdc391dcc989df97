/*
 * Declares the Dagger module that builds the shared services: logging, event bus, two task
 * executors, the in-app billing factory, build info, image loading with memory and disk caches, an
 * HTTP helper, file access and preferences. Every provider is @Singleton, so each object is
 * created once per graph and passed to every consumer. Parameters are filled from other providers
 * here, from NetModule, or from elsewhere in the graph, which complete = false permits.
 */
package net.renroria.mobile.android.common;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import dagger.Module;
import dagger.Provides;

import javax.crypto.SecretKey;
import javax.inject.Named;
import javax.inject.Singleton;

import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.file.LwjglFiles;
import net.renroria.mobile.android.image.AndroidImageDownload;
import net.renroria.mobile.android.image.CacheInterface;
import net.renroria.mobile.android.image.DiskCache;
import net.renroria.mobile.android.image.DownloadInterface;
import net.renroria.mobile.android.image.DownloadManager;
import net.renroria.mobile.android.image.ImageDownloadInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.image.MemoryLruCache;
import net.renroria.mobile.android.inappbilling.IabFactoryImpl;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.log.session.SessionLoggerImpl;
import net.renroria.mobile.android.net.HttpRequestHelper;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.NetModule;

/**
 * injects lists the classes this module may inject members into; library = true lets bindings stay
 * unused without validation errors.
 */
@Module(injects = {Bus.class, ProfilePictureCacheCleaner.class}, includes = NetModule.class,
        complete = false, library = true)
public class BaseModule {

    @Provides
    @Singleton
    public SessionLogger provideSessionLogger(Logger logger, @Named("SingleThreadTaskExecutor") TaskExecutorInterface taskExecutor, Files files) {
        return new SessionLoggerImpl(logger, taskExecutor, files);
    }

    @Provides
    @Singleton
    public Logger provideLogger() {
        return new DesktopLogger();
    }

    @Provides
    @Singleton
    public Bus provideBus() {
        // ThreadEnforcer.ANY lets events be posted and subscribers registered from any thread;
        // Otto's no-argument Bus enforces the main thread instead.
        return new Bus(ThreadEnforcer.ANY);
    }

    @Provides
    @Named("SingleThreadTaskExecutor")
    @Singleton
    public TaskExecutorInterface singleThreadTaskExecutor(Logger log) {
        return Utils.createSingleThreadTaskExecutor("SingleThreadTaskExecutor");
    }

    @Provides
    @Singleton
    public TaskExecutorInterface taskExecutor(Logger log) {
        return new TaskExecutor(log);
    }

    @Provides
    @Singleton
    public IabFactoryInterface iabFactoryInterface(Bus bus,
                                                   net.renroria.mobile.android.log.Logger logger,
                                                   PurchaseVerifierInterface purchaseVerifierInterface,
                                                   SessionLogger sessionLogger,
                                                   ApplicationBuildInterface buildInterface,
                                                   HttpRequestInterface httpInterface,
                                                   Files fileModule,
                                                   TaskExecutorInterface taskExecutor,
                                                   PreferencesInterface preferences) {
        // Argument order follows IabFactoryImpl's constructor; sessionLogger,
        // purchaseVerifierInterface, preferences and buildInterface all come from providers in
        // this module.
        return new IabFactoryImpl(bus, logger, purchaseVerifierInterface, sessionLogger, buildInterface, httpInterface, fileModule, taskExecutor, preferences);
    }

    @Provides
    @Singleton
    CryptInterface provideCrypticInterface() {
        return new CryptInterface() {

            @Override
            public void initialize(SecretKey secretKey) throws Exception {}

            @Override
            public String encryptBase64(String toEncrypt) throws Exception {
                return toEncrypt;
            }

            @Override
            public String decryptBase64(String encryptedBase64) throws Exception {
                return encryptedBase64;
            }
        };
    }

    @Provides
    @Singleton
    public ApplicationBuildInterface provideBuildInterface(PreferencesInterface preferencesInterface) {
        return new AndroidBuild(preferencesInterface);
    }

    @Provides
    @Singleton
    ImageRepository provideImageRepository(TaskExecutorInterface taskExecutor, @Named(value = "memoryCache") CacheInterface memoryCache, @Named(value = "diskCache") CacheInterface diskCache, DownloadInterface downloadInterface, Bus bus, Logger log) {
        return new ImageRepository(taskExecutor, memoryCache, diskCache, downloadInterface, bus, log);
    }

    @Provides
    @Named(value = "memoryCache")
    @Singleton
    CacheInterface provideMemoryCache() {
        return new MemoryLruCache();
    }

    @Provides
    @Named(value = "diskCache")
    @Singleton
    CacheInterface provideDiskCache(ApplicationBuildInterface buildInterface, Logger log, Files fileModule) {
        return new DiskCache(buildInterface, log, fileModule);
    }

    @Provides
    @Singleton
    DownloadInterface provideDownloadInterface(TaskExecutorInterface taskExecutor, ImageDownloadInterface imageDownloadInterface) {
        // DownloadManager receives the ExecutorService behind the shared unqualified executor, not
        // the TaskExecutorInterface wrapper.
        return new DownloadManager(taskExecutor.getExecutorService(), imageDownloadInterface);
    }

    @Provides
    @Singleton
    ImageDownloadInterface provideImageDownloadInterface(HttpRequestInterface httpInterface, ApplicationBuildInterface buildInterface, Logger log) {
        return new AndroidImageDownload(httpInterface, buildInterface, log);
    }

    @Provides
    @Singleton
    PurchaseVerifierInterface providePurchaseVerifier() {
        return new PurchaseVerifierInterface() {
            @Override
            public void verify(PurchaseSuccessEvent purchaseSuccessEvent, VerificationListener verificationListener) {
                throw new RuntimeException("You should provide a real implementation for PurchaseVerifierInterface");
            }
        };
    }

    @Provides
    @Singleton
    HttpRequestHelper provideHttpRequestHelper(Logger log, ApplicationBuildInterface buildInterface) {
        return new HttpRequestHelper(log, buildInterface);
    }

    @Provides
    @Singleton
    Files provideFileModule() {
        return new LwjglFiles();
    }

    @Provides
    @Singleton
    public PreferencesInterface providePrefencesInterface(Logger logger) {
        return new AndroidPreferences(logger);
    }
}
