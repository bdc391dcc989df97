// Stand-in for Amazon GameCircle's AmazonGamesCallback (not served); called members only.
package com.amazon.ags.api;

public interface AmazonGamesCallback {
    void onServiceReady(AmazonGamesClient amazonGamesClient);

    void onServiceNotReady(AmazonGamesStatus status);
}
