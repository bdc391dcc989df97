/*
 * Holds the action and query parameters of the URI that launched an activity until they are
 * consumed. initialize takes the URI host as the action and parses the query into a map, and
 * consume clears both so that hasAction turns false.
 */
package net.renroria.mobile.android.deeplink;

import android.content.Intent;
import android.net.Uri;

import java.util.Collections;
import java.util.Map;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.http.HttpParametersUtils;

public class AndroidDeepLink implements DeepLinkInterface {
    private String action;
    Map<String,String> parameterMap = Collections.emptyMap();

    private Logger logger;

    public AndroidDeepLink(Logger logger) {
        this.logger = logger;
    }

    public void initialize(Intent intent) {
        Uri data = intent.getData();
        // An intent without data leaves the previous action and parameters as they were.
        if(null != data){
            this.action = data.getHost();
            initializeParameterMap(data.getQuery());
        }
    }

    private void initializeParameterMap(String query) {
        if(null != query && !query.isEmpty()) {
            logger.d("Query : " + query);
            this.parameterMap = HttpParametersUtils.generateParameterMapFromQuery(query);
        }
    }

    @Override
    public String getParameterValue(String name) {
        return parameterMap.get(name);
    }

    @Override
    public Map<String, String> getParamaterMap() {
        return parameterMap;
    }

    @Override
    public String getAction() {
        return this.action;
    }

    @Override
    public boolean hasAction() {
        return this.action != null;
    }

    @Override
    public void consume() {
        this.action = null;
        // The guard avoids calling clear on the initial map from Collections.emptyMap.
        if(!this.parameterMap.isEmpty()) this.parameterMap.clear();
    }
}
