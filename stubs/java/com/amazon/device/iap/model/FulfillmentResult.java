// Stand-in for the Amazon In-App Purchasing SDK's FulfillmentResult (not served); called members only.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED
}
