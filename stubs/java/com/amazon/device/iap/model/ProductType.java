// Stand-in for the Amazon In-App Purchasing SDK's ProductType (not served); called members only.
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE, ENTITLED
}
