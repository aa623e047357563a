/*
 * Encrypts and decrypts strings with AES, keyed by the raw bytes of a caller-supplied string.
 * Ciphertext is carried as text produced by HexUtils.byte2hex, and decrypt reads it back with
 * hex2byte, so the output of encrypt is what decrypt expects.
 */
package com.zeus.core.storage;

import com.zeus.core.utils.HexUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public AesCipher() {
    }

    /**
     * Reverses encrypt, so it needs the same key string. A wrong key or altered ciphertext usually
     * fails with BadPaddingException rather than returning garbage.
     */
    public static String decrypt(String cipherText, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Key bytes use the platform default charset, and AES accepts only 16, 24 or 32 of them;
        // any other length throws InvalidKeyException from init.
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        return new String(cipher.doFinal(HexUtils.hex2byte(cipherText)));
    }

    public static String encrypt(String plainText, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        // Plain text is encoded with the default charset, so decrypt must run where that charset
        // matches for the text to round-trip.
        return HexUtils.byte2hex(cipher.doFinal(plainText.getBytes()));
    }
}
