/*
 * Contract for reading and consuming a pending deep-link action and its named parameters.
 */
package net.renroria.mobile.android.deeplink;

import java.util.Map;

public interface DeepLinkInterface {

    public static final String BUY_CHIPS_ACTION = "buychips";

    public String getParameterValue(String name);
    public Map<String,String> getParamaterMap();
    public String getAction();
    public boolean hasAction();

    public void consume();

}
