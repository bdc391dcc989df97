// Stand-in for Amazon GameCircle's AmazonGamesStatus (not served); only named by the project, no
// value is used (the stand-in service is always ready).
package com.amazon.ags.api;

public enum AmazonGamesStatus {
}
