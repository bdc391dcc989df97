/*
 * Stand-in for the native game engine (libokeyplus.so), which is not in the tree.
 *
 * It implements every `native` method the Java side declares (JNILib, OkeyPlusSupport,
 * OkeyPlusPurchase, FacebookAPI, GiftImageProvider, DownloadPartnerImage, TicketCampaignManager)
 * and reports each call with its arguments through android.util.Log.i under the tag "engine",
 * e.g. "Init 800 480 false 12" or "OnGiftImageLoaded gift/1.png pixels[1024] 16 16".
 * Strings are printed as they are, byte[] as their length, long[] as their values.
 * There is no game logic. Methods that return a value return a neutral default, except one:
 * JNILib.OnFinish answers true. JNIRenderer calls it only after the Java side asked to finish
 * (JNIView.requestFinish), so the call itself is the finish request and the stand-in grants it.
 *
 * Build: gcc -shared -fPIC -O1 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux engine.c -o libokeyplus.so
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* A growing message buffer. */
typedef struct {
    char *p;
    size_t len, cap;
} Buf;

static void put(Buf *b, const char *s) {
    size_t n = strlen(s);
    if (b->len + n + 1 > b->cap) {
        size_t cap = (b->len + n + 1) * 2;
        char *p = realloc(b->p, cap);
        if (p == NULL) return;
        b->p = p;
        b->cap = cap;
    }
    memcpy(b->p + b->len, s, n + 1);
    b->len += n;
}

/*
 * Logs "<name> <args...>". Each character of `sig` tells the type of the next argument:
 * 'I' jint, 'J' jlong, 'Z' jboolean, 'S' jstring, 'B' jbyteArray (printed as pixels[length]),
 * 'L' jlongArray (printed as [v1, v2, ...]).
 */
static void report(JNIEnv *env, const char *name, const char *sig, ...) {
    Buf b = {NULL, 0, 0};
    char num[32];
    va_list ap;
    put(&b, name);
    va_start(ap, sig);
    for (; *sig; sig++) {
        put(&b, " ");
        switch (*sig) {
        case 'I':
            snprintf(num, sizeof num, "%d", (int) va_arg(ap, jint));
            put(&b, num);
            break;
        case 'J':
            snprintf(num, sizeof num, "%lld", (long long) va_arg(ap, jlong));
            put(&b, num);
            break;
        case 'Z':
            put(&b, va_arg(ap, int) ? "true" : "false"); /* jboolean is promoted to int */
            break;
        case 'S': {
            jstring s = va_arg(ap, jstring);
            if (s == NULL) {
                put(&b, "null");
            } else {
                const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
                if (chars == NULL) break;
                put(&b, chars);
                (*env)->ReleaseStringUTFChars(env, s, chars);
            }
            break;
        }
        case 'B': {
            jbyteArray a = va_arg(ap, jbyteArray);
            if (a == NULL) {
                put(&b, "pixels=null");
            } else {
                snprintf(num, sizeof num, "pixels[%d]", (int) (*env)->GetArrayLength(env, a));
                put(&b, num);
            }
            break;
        }
        case 'L': {
            jlongArray a = va_arg(ap, jlongArray);
            if (a == NULL) {
                put(&b, "null");
            } else {
                jsize n = (*env)->GetArrayLength(env, a);
                jlong *v = (*env)->GetLongArrayElements(env, a, NULL);
                if (v == NULL) break;
                put(&b, "[");
                for (jsize i = 0; i < n; i++) {
                    snprintf(num, sizeof num, i ? ", %lld" : "%lld", (long long) v[i]);
                    put(&b, num);
                }
                put(&b, "]");
                (*env)->ReleaseLongArrayElements(env, a, v, JNI_ABORT);
            }
            break;
        }
        }
    }
    va_end(ap);

    if (b.p != NULL) {
        /* android.util.Log is looked up through the loader of the class whose native is running. */
        jclass log = (*env)->FindClass(env, "android/util/Log");
        if (log != NULL) {
            jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
            jstring tag = (*env)->NewStringUTF(env, "engine");
            jstring msg = (*env)->NewStringUTF(env, b.p);
            if (i != NULL && tag != NULL && msg != NULL) {
                (*env)->CallStaticIntMethod(env, log, i, tag, msg);
            }
            (*env)->DeleteLocalRef(env, msg);
            (*env)->DeleteLocalRef(env, tag);
            (*env)->DeleteLocalRef(env, log);
        }
        free(b.p);
    }
}

#define FN(cls, m) JNIEXPORT void JNICALL Java_net_renroria_OkeyPlus_##cls##_##m
#define ARGS JNIEnv *env, jclass cls

/* ---- JNILib ---- */
FN(JNILib, Init)(ARGS, jint w, jint h, jboolean z, jint code) { report(env, "Init", "IIZI", w, h, z, code); }
FN(JNILib, OnSurfaceCreated)(ARGS) { report(env, "OnSurfaceCreated", ""); }
FN(JNILib, Step)(ARGS) { report(env, "Step", ""); }

JNIEXPORT jboolean JNICALL Java_net_renroria_OkeyPlus_JNILib_OnFinish(ARGS) {
    /* The finish request (see the top comment): granted. */
    report(env, "OnFinish", "");
    return JNI_TRUE;
}

FN(JNILib, OnTouchBegan)(ARGS, jint x, jint y) { report(env, "OnTouchBegan", "II", x, y); }
FN(JNILib, OnTouchMoved)(ARGS, jint x, jint y) { report(env, "OnTouchMoved", "II", x, y); }
FN(JNILib, OnTouchEnded)(ARGS) { report(env, "OnTouchEnded", ""); }
FN(JNILib, OnLongTouch)(ARGS, jint x, jint y) { report(env, "OnLongTouch", "II", x, y); }
FN(JNILib, OnKeyPressed)(ARGS, jstring s) { report(env, "OnKeyPressed", "S", s); }
FN(JNILib, OnSpecialKeyPressed)(ARGS, jint k) { report(env, "OnSpecialKeyPressed", "I", k); }
FN(JNILib, sendKeyboardHeight)(ARGS, jint h) { report(env, "sendKeyboardHeight", "I", h); }
FN(JNILib, OnTextChanged)(ARGS, jstring s) { report(env, "OnTextChanged", "S", s); }
FN(JNILib, OnTextModified)(ARGS, jstring s) { report(env, "OnTextModified", "S", s); }
FN(JNILib, OnTextFinished)(ARGS, jstring s) { report(env, "OnTextFinished", "S", s); }
FN(JNILib, OnComplaintTextUpdated)(ARGS, jstring s) { report(env, "OnComplaintTextUpdated", "S", s); }
FN(JNILib, OnSupportTextUpdated)(ARGS, jstring s) { report(env, "OnSupportTextUpdated", "S", s); }
FN(JNILib, SetInBackground)(ARGS, jboolean z) { report(env, "SetInBackground", "Z", z); }
FN(JNILib, OnPreferredLanguageChanged)(ARGS, jstring s) { report(env, "OnPreferredLanguageChanged", "S", s); }
FN(JNILib, guestHttpLoginSuccess)(ARGS, jstring s, jboolean z) { report(env, "guestHttpLoginSuccess", "SZ", s, z); }
FN(JNILib, facebookHttpLoginSuccess)(ARGS, jstring s, jboolean z) { report(env, "facebookHttpLoginSuccess", "SZ", s, z); }
FN(JNILib, guestHttpLoginFailed)(ARGS) { report(env, "guestHttpLoginFailed", ""); }
FN(JNILib, facebookHttpLoginFailed)(ARGS) { report(env, "facebookHttpLoginFailed", ""); }
FN(JNILib, gdprBlocked)(ARGS) { report(env, "gdprBlocked", ""); }
FN(JNILib, sendComplaintMessageCallback)(ARGS, jboolean z) { report(env, "sendComplaintMessageCallback", "Z", z); }
FN(JNILib, checkPaymentAllowedCallback)(ARGS, jboolean z) { report(env, "checkPaymentAllowedCallback", "Z", z); }
FN(JNILib, setIabItems)(ARGS, jstring s) { report(env, "setIabItems", "S", s); }
FN(JNILib, adLoaded)(ARGS) { report(env, "adLoaded", ""); }
FN(JNILib, adFailedToLoad)(ARGS, jint e) { report(env, "adFailedToLoad", "I", e); }
FN(JNILib, adShowCompleted)(ARGS) { report(env, "adShowCompleted", ""); }
FN(JNILib, adShowNotCompleted)(ARGS) { report(env, "adShowNotCompleted", ""); }

/* ---- OkeyPlusSupport ---- */
FN(OkeyPlusSupport, OnSendSuccess)(ARGS) { report(env, "OnSendSuccess", ""); }
FN(OkeyPlusSupport, OnSendFailed)(ARGS) { report(env, "OnSendFailed", ""); }

/* ---- OkeyPlusPurchase ---- */
FN(OkeyPlusPurchase, SetItemPrices)(ARGS) { report(env, "SetItemPrices", ""); }
FN(OkeyPlusPurchase, OnPurchaseSuccess)(ARGS, jlong chip) { report(env, "OnPurchaseSuccess", "J", chip); }
FN(OkeyPlusPurchase, OnPurchaseFailed)(ARGS) { report(env, "OnPurchaseFailed", ""); }
FN(OkeyPlusPurchase, OnChipOfferCampaignAvailable)(ARGS) { report(env, "OnChipOfferCampaignAvailable", ""); }
FN(OkeyPlusPurchase, OnPartnerPopupClose)(ARGS) { report(env, "OnPartnerPopupClose", ""); }

/* ---- FacebookAPI ---- */
FN(FacebookAPI, OnLoginSuccess)(ARGS, jlong id, jstring name, jstring email, jlongArray friends) {
    report(env, "OnLoginSuccess", "JSSL", id, name, email, friends);
}
FN(FacebookAPI, OnPictureLoaded)(ARGS, jstring target, jbyteArray pixels, jint w, jint h) {
    report(env, "OnPictureLoaded", "SBII", target, pixels, w, h);
}
FN(FacebookAPI, OnLoginFailed)(ARGS) { report(env, "OnLoginFailed", ""); }
FN(FacebookAPI, SetSessionValid)(ARGS) { report(env, "SetSessionValid", ""); }
FN(FacebookAPI, OnFacebookAuthResult)(ARGS, jboolean z) { report(env, "OnFacebookAuthResult", "Z", z); }

/* ---- GiftImageProvider ---- */
FN(GiftImageProvider, OnGiftImageLoaded)(ARGS, jstring target, jbyteArray pixels, jint w, jint h) {
    report(env, "OnGiftImageLoaded", "SBII", target, pixels, w, h);
}

/* ---- DownloadPartnerImage ---- */
FN(DownloadPartnerImage, OnPartnerImageLoaded)(ARGS, jstring pos, jbyteArray pixels, jint w, jint h) {
    report(env, "OnPartnerImageLoaded", "SBII", pos, pixels, w, h);
}

/* ---- TicketCampaignManager ---- */
FN(TicketCampaignManager, ShowFreeCooldown)(ARGS, jint t) { report(env, "ShowFreeCooldown", "I", t); }
FN(TicketCampaignManager, ShowSuccessPopupForFreeTicket)(ARGS) { report(env, "ShowSuccessPopupForFreeTicket", ""); }
FN(TicketCampaignManager, ShowFailPopupForFreeTicket)(ARGS) { report(env, "ShowFailPopupForFreeTicket", ""); }
FN(TicketCampaignManager, ShowFreeTicket)(ARGS, jint id) { report(env, "ShowFreeTicket", "I", id); }
FN(TicketCampaignManager, ShowExchangeTicket)(ARGS) { report(env, "ShowExchangeTicket", ""); }
FN(TicketCampaignManager, FailTicketCampaign)(ARGS) { report(env, "FailTicketCampaign", ""); }
FN(TicketCampaignManager, ShowSuccessPopupForExchangeTicket)(ARGS) { report(env, "ShowSuccessPopupForExchangeTicket", ""); }
FN(TicketCampaignManager, ShowFailPopupForExchangeTicket)(ARGS) { report(env, "ShowFailPopupForExchangeTicket", ""); }
