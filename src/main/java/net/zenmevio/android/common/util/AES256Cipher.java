/*
 * Encrypts strings to lowercase hex text and back with one fixed hex-encoded key. Both methods
 * rebuild the key spec and Cipher on every call, so they keep no state between calls, and
 * AES_Decode only reverses output that AES_Encode produced with the same key.
 */
package net.zenmevio.android.common.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class AES256Cipher {

    private static String AES = "AES";
    // Hex-encoded AES key
    private static String KEY = "a7f10bda33264981ac657736db8e1fb9cc945fadea4fd19aad1622153a123970";

    public static String AES_Encode(String msg)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, DecoderException {
        // Hex.decodeHex turns each pair of hex digits into one byte, so the key is half as many
        // bytes as the string has characters.
        byte[] key = Hex.decodeHex(KEY.toCharArray());
        SecretKeySpec keySpec = new SecretKeySpec(key, AES);

        // The bare "AES" name lets the provider pick its default mode and padding, and decoding
        // works only under that same choice.
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] dest = cipher.doFinal(msg.getBytes());
        return new String(Hex.encodeHex(dest));
    }

    public static String AES_Decode(String msg)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, DecoderException {
        byte[] key = Hex.decodeHex(KEY.toCharArray());
        SecretKeySpec keySpec = new SecretKeySpec(key, AES);

        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        // Text that is not valid hex fails here with DecoderException; ciphertext of the wrong
        // length or made with another key fails at doFinal with IllegalBlockSizeException or
        // BadPaddingException.
        byte[] cmsg = Hex.decodeHex(msg.toCharArray());
        byte[] dest = cipher.doFinal(cmsg);
        return new String(dest);
    }
}
