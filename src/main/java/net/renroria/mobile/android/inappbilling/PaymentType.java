package net.renroria.mobile.android.inappbilling;

/**
 * The store a purchase went through. The numeric value is what PurchaseSuccessEvent stores.
 */
public enum PaymentType {
    PLAY_STORE(1),
    AMAZON_STORE(2);

    private final int value;

    PaymentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for a value that names no store.
     */
    public static PaymentType getType(int value) {
        for (PaymentType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
