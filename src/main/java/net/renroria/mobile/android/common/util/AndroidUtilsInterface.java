package net.renroria.mobile.android.common.util;

/**
 * Note that these methods are Android platform specific.
 */
public interface AndroidUtilsInterface {

	/**
	 * Opens given url in the browser
	 * @param url  url to be opened
	 */
	void openBrowserWithUrl(String url);

	/**
	 * opens the market page for this app.
	 */
	void openMarketPage();

	/**
	 * opens the market page for the given app.
	 * @param packageName package name of the application to display on market.
	 */
	void openMarketPage(String packageName);

}
