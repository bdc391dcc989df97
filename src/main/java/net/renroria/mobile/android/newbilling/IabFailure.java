/*
 * Carries why billing failed as an immutable pair of failure type and message. The constructor is
 * private, so every instance comes from one of the static factories, each of which fixes the type
 * and passes the message through as given, null included.
 */
package net.renroria.mobile.android.newbilling;

/**
 * Why a billing initialization or query failed: a failure type for code to switch on and a message
 * for the logs.
 */
public class IabFailure {

    /**
     * Each constant has exactly one factory method below; a new constant needs a matching factory,
     * since nothing else can create an instance with it.
     */
    public enum FailureType {
        GOOGLE_PLAY_CONNECTION_ERROR,
        NO_GOOGLE_ACCOUNT_ASSOCIATED,
        SERVICE_URL_CONNECTION_ERROR,
        PAYMENT_JSON_PARSE_ERROR,
        IAB_MANAGER_NOT_INITIALIZED,
        EMPTY_SKU_LIST,
        USER_NOT_SUPPORTED,
        PRODUCT_NOT_SUPPORTED,
        PURCHASE_UPDATE_NOT_SUPPORTED,
        MULTIPLE_INIT_IAB_CALL
    }

    private final FailureType failureType;
    private final String errorMessage;

    /**
     * Kept private so that the type and message can only be paired through the named factories.
     */
    private IabFailure(FailureType failureType, String errorMessage) {
        this.failureType = failureType;
        this.errorMessage = errorMessage;
    }

    public static IabFailure googlePlayConnectionError(String message) {
        return new IabFailure(FailureType.GOOGLE_PLAY_CONNECTION_ERROR, message);
    }

    /**
     * Also used when the billing service cannot be bound or does not support in-app billing.
     */
    public static IabFailure noGoogleAccountAssociated(String message) {
        return new IabFailure(FailureType.NO_GOOGLE_ACCOUNT_ASSOCIATED, message);
    }

    public static IabFailure serviceUrlConnectionError(String message) {
        return new IabFailure(FailureType.SERVICE_URL_CONNECTION_ERROR, message);
    }

    public static IabFailure paymentJsonParseError(String message) {
        return new IabFailure(FailureType.PAYMENT_JSON_PARSE_ERROR, message);
    }

    public static IabFailure iabManagerNotInitialized(String message) {
        return new IabFailure(FailureType.IAB_MANAGER_NOT_INITIALIZED, message);
    }

    public static IabFailure emptySkuList(String message) {
        return new IabFailure(FailureType.EMPTY_SKU_LIST, message);
    }

    public static IabFailure userNotSupported(String message) {
        return new IabFailure(FailureType.USER_NOT_SUPPORTED, message);
    }

    public static IabFailure productNotSupported(String message) {
        return new IabFailure(FailureType.PRODUCT_NOT_SUPPORTED, message);
    }

    public static IabFailure purchaseUpdateNotSupported(String message) {
        return new IabFailure(FailureType.PURCHASE_UPDATE_NOT_SUPPORTED, message);
    }

    public static IabFailure multipleInitIabCall(String message) {
        return new IabFailure(FailureType.MULTIPLE_INIT_IAB_CALL, message);
    }

    /**
     * Never null, because every factory passes a constant.
     */
    public FailureType getFailureType() {
        return failureType;
    }

    /**
     * May be null or empty, whatever the caller handed to the factory.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // For example, emptySkuList("no skus") prints IabFailure{EMPTY_SKU_LIST: no skus}, and a
        // null message prints as null.
        return "IabFailure{" + failureType + ": " + errorMessage + '}';
    }
}
