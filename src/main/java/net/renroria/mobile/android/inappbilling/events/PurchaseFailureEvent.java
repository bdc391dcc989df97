/*
 * Holds the details of a failed purchase: a message, the payment type, an optional response code
 * and an optional cause. The three constructors chain, and each adds one field to the one before
 * it. Fields that a shorter constructor leaves unset keep their defaults: responseCode is 0 and
 * throwable is null. Setters can change every field afterwards.
 */
package net.renroria.mobile.android.inappbilling.events;

import net.renroria.mobile.android.inappbilling.PaymentType;

public class PurchaseFailureEvent {
    private String message;
    private net.renroria.mobile.android.inappbilling.PaymentType type;
    private Throwable throwable;
    /**
     * Stays 0 when the two-argument constructor is used, so a caller cannot tell it apart from an
     * explicit code of 0.
     */
    private int responseCode;

    public PurchaseFailureEvent(String message, net.renroria.mobile.android.inappbilling.PaymentType paymentType) {
        super();
        this.message = message;
        type = paymentType;
    }

    public PurchaseFailureEvent(String message, net.renroria.mobile.android.inappbilling.PaymentType paymentType, int responseCode) {
        this(message, paymentType);
        this.responseCode = responseCode;
    }

    public PurchaseFailureEvent(String message, net.renroria.mobile.android.inappbilling.PaymentType paymentType, int responseCode, Throwable throwable) {
        this(message, paymentType, responseCode);
        this.throwable = throwable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public net.renroria.mobile.android.inappbilling.PaymentType getType() {
        return type;
    }

    public void setType(net.renroria.mobile.android.inappbilling.PaymentType type) {
        this.type = type;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String toString() {
        // Prints only the cause's message and not its stack trace. With no cause, the null itself
        // is concatenated and shows as "null".
        return "PurchaseFailureEvent{" +
                "message='" + message + '\'' +
                ", type=" + type +
                ", throwable=" + (throwable != null ? throwable.getMessage() : throwable) +
                ", responseCode=" + responseCode +
                '}';
    }
}
