package net.renroria.mobile.android.crypto;

import javax.crypto.SecretKey;

/**
 * Encrypts text to Base64 and back; Messenger uses it when secure messaging is on.
 */
public interface CryptInterface {

    void initialize(SecretKey secretKey) throws Exception;

    String encryptBase64(String toEncrypt) throws Exception;

    String decryptBase64(String encryptedBase64) throws Exception;
}
