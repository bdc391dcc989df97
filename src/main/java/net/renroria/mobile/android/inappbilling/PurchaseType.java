package net.renroria.mobile.android.inappbilling;

/**
 * Play billing item types; getValue() is the type string the billing service expects.
 */
public enum PurchaseType {
    IN_APP("inapp"),
    SUBS("subs");

    private final String value;

    PurchaseType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
