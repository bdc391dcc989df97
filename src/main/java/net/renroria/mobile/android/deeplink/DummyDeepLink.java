/*
 * Deep link with no behaviour: it never reports an action, returns null for every lookup including
 * the parameter map itself, and consume does nothing.
 */
package net.renroria.mobile.android.deeplink;

import java.util.Map;

public class DummyDeepLink implements  DeepLinkInterface {
    @Override
    public String getParameterValue(String name) {
        return null;
    }

    @Override
    public Map<String, String> getParamaterMap() {
        return null;
    }

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public boolean hasAction() {
        return false;
    }

    @Override
    public void consume() {

    }
}
