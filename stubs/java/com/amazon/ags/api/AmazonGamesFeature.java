// Stand-in for Amazon GameCircle's AmazonGamesFeature (not served); called members only.
package com.amazon.ags.api;

public enum AmazonGamesFeature {
    Leaderboards,
    Whispersync
}
