// Stand-in for the Facebook SDK's HttpMethod (not served); called members only.
package com.facebook;

public enum HttpMethod {
    GET
}
