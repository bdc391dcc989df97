// Stand-in: the decoder for the billing public key is withheld on purpose. This class does NOT
// decode: there is no working decoder and no plain key anywhere. decodeKey hands back the encoded
// text unchanged, so Security.verifyPurchase gets no usable key and every purchase signature check
// fails; the check itself stays in force.
package net.renroria.mobile.android.newbilling;

public class Vigenere {

    /**
     * Returns encodedKey unchanged; offset is ignored.
     */
    public static String decodeKey(String encodedKey, int offset) {
        return encodedKey;
    }
}
