/*
 * Declares the three net-layer objects that Dagger provides as singletons for Messenger. These are
 * a socket-based NetworkInterface built with a Logger, an HTTP request implementation built from
 * logging, helper and executor dependencies, and a message factory. The factory defined here turns
 * every socket string into a new UndefinedResponse. It gives every HTTP response status -1, with
 * the request code, handler and payload copied from its request.
 */
package net.renroria.mobile.android.net;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpResponse;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.UndefinedResponse;

import org.json.JSONObject;

@Module(
        injects = Messenger.class,
        complete = false,
        library = true
)
public class NetModule {



    @Provides @Singleton NetworkInterface provideNetworkInterface(Logger logger) {
        // With @Singleton, every class injected from this graph shares this one socket instance.
        return new SocketImpl(logger);
    }

    @Provides @Singleton HttpRequestInterface provideHttpRequestInterface(SessionLogger sessionLogger, Logger logger,
                                                                           HttpRequestHelper httpRequestHelper, TaskExecutorInterface taskExecutor) {
        return new HttpRequestImpl(sessionLogger, logger, httpRequestHelper, taskExecutor);
    }

    @Provides @Singleton MessageFactoryInterface provideMessageFactory() {
        return new MessageFactoryInterface() {
            @Override
            public Response createResponse(String socketString) {
                return new UndefinedResponse();
            }

            @Override
            public HttpResponse createHttpResponse(HttpRequest request, int statusCode, String responseString) {
                // getType() returns 0 and deserialize() does nothing, so the response holds only
                // the fields set below.
                HttpResponse response = new HttpResponse() {
                    @Override
                    public int getType() {
                        return 0;
                    }

                    @Override
                    public void deserialize(JSONObject node) {
                        // nothing to do
                    }
                };
                response.setStatusCode(-1); // this will indicate a failed request
                // The request code and handler are copied over so that subscribers to
                // HttpResponseHolder can match the response to the request that produced it.
                response.setRequestCode(request.getRequestCode());
                response.setResponseHandler(request.getResponseHandler());
                response.setPayload(request.getPayload());
                return response;
            }
        };
    }

}
