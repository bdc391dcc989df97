/*
 * Opens URLs and app-store pages by starting ACTION_VIEW intents on the context given through
 * setContext. The store URI scheme depends on buildInterface.isAmazon.
 */
package net.renroria.mobile.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;

public class AndroidUtilsImpl implements AndroidUtilsInterface {

	private Context context;

	private Logger logger;
	private ApplicationBuildInterface buildInterface;

	public AndroidUtilsImpl(Logger logger, ApplicationBuildInterface buildInterface) {
		this.logger = logger;
		this.buildInterface = buildInterface;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void openBrowserWithUrl(String url) {
		if (isContextNull()) {
			return;
		}

		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(in);
	}

	@Override
	public void openMarketPage() {
		// As in openBrowserWithUrl, a null context is logged and the call returns.
		if (isContextNull()) {
			return;
		}
		openMarketPage(context.getPackageName());
	}

	@Override
	public void openMarketPage(String packageName) {
		Uri uri = null;
		if (buildInterface.isAmazon()) {
			uri = Uri.parse("amzn://apps/android?p=" + packageName);
		} else {
			uri = Uri.parse("market://details?id=" + packageName);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This overload has no null-context check; a missing store app or a null context ends in
		// the catch and is logged.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			logger.e("Failed to start market activity.", e);
		}
	}

	private boolean isContextNull() {
		if (context == null) {
			logger.e(getClass().getSimpleName() + " : Context is NULL!");
			return true;
		}
		return false;
	}

}
