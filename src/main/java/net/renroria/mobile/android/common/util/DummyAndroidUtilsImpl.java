/*
 * Stands in for platform actions by only writing a debug log line naming each call and its
 * argument; no browser or store page is opened.
 */
package net.renroria.mobile.android.common.util;

import net.renroria.mobile.android.log.Logger;

public class DummyAndroidUtilsImpl implements AndroidUtilsInterface {
    private Logger logger;
    
    public DummyAndroidUtilsImpl(Logger logger){
        this.logger= logger;
    }
    
    @Override
    public void openBrowserWithUrl(String url) {
        this.logger.d("openBrowserWithUrl called with : " + url);
    }

    @Override
    public void openMarketPage() {
        this.logger.d("openMarketPage called");
    }
    public void openMarketPage(final String packageName) {
        this.logger.d("openMarketPage called with package name : " + packageName);
    };
}
