/*
 * Encrypts strings with an RSA public key and, for prices, turns the ciphertext into a text token
 * that can go in a URL. getEncodePrice drives the usual path: readPublicKeyFromPemFile rebuilds
 * the embedded X.509 key, encrypt2 encrypts the UTF-8 bytes with PKCS#1 v1.5 padding, and the
 * result is Base64-encoded without line breaks and then URL-encoded. encrypt1 and encrypt3 are
 * other padding setups, and encrypt3 takes raw key bytes instead of a PublicKey.
 */
package com.quatatix.vivatb.utils;

import android.util.Base64;

import com.quatatix.vivatb.base.WMLogUtil;

import j$.net.URLEncoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class EncodeUtil {

    /**
     * Base64 text of an X.509 SubjectPublicKeyInfo RSA public key, decoded again on every call to
     * readPublicKeyFromPemFile.
     */
    private static String publicKeyBase64="MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALjMT+wA6DuUbhfoa6y048s5MXW+8F6nq6LsoaZ1cCuRt08KSFhgy0bjwujKVLKymgQRQQaFRHEjavi3Wwo/PocCAwEAAQ==";

    /**
     * The bare "RSA" transformation leaves the mode and padding to the platform provider's
     * default, and the plaintext must fit in one RSA block or doFinal throws.
     */
    public static byte[] encrypt1(String originStr, PublicKey publicKey)
            throws UnsupportedEncodingException, InvalidKeyException,NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(originStr.getBytes("UTF-8"));
    }

    /**
     * ECB with PKCS#1 v1.5 padding limits the plaintext to the key size in bytes minus 11, so a
     * 2048-bit key accepts at most 245 UTF-8 bytes.
     */
    public static byte[] encrypt2(String originStr,PublicKey publicKey)
            throws UnsupportedEncodingException, InvalidKeyException,NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(originStr.getBytes("UTF-8"));
    }

    /**
     * The key argument must already be DER bytes of an X.509 key spec, since X509EncodedKeySpec
     * does not decode Base64 text.
     */
    public static byte[] encrypt3(String originStr,byte[] publicKeyBase64Byte)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException,InvalidKeySpecException,BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicKeyBase64Byte);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(encodedKeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING");
        // SHA-256 is the OAEP digest but MGF1 uses SHA-1, with an empty label, so the decrypting
        // side must use this exact pair or decryption fails.
        OAEPParameterSpec oaepParameterSpec = new OAEPParameterSpec("SHA-256",
                "MGF1",
                new MGF1ParameterSpec("SHA-1"),
                PSource.PSpecified.DEFAULT);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey,oaepParameterSpec);
        return cipher.doFinal(originStr.getBytes("UTF-8"));
    }

    public static String getEncodePrice(String price) {
        try {
            WMLogUtil.i("-------s2sWinSendUrl 加密前price "+price);
            PublicKey pub = readPublicKeyFromPemFile();
            byte[] enc0 = encrypt2(price,pub);

            // NO_WRAP keeps the Base64 on a single line, so no newline ends up in the URL-encoded
            // token.
            enc0 = Base64.encode(enc0, Base64.NO_WRAP);
            String encryptedJsonEnc = new String(enc0);
            WMLogUtil.i("-----enc0 "+encryptedJsonEnc.trim());
            // URL-encoding escapes the Base64 characters '+', '/' and '=' as %2B, %2F and %3D, so
            // the token can sit inside a query string.
            encryptedJsonEnc = URLEncoder.encode(encryptedJsonEnc.trim());
            WMLogUtil.i("----Encrypted--URLEncoder : " + encryptedJsonEnc);

            return encryptedJsonEnc;
        }catch (Exception e){
            e.printStackTrace();
            // falls back to the unencrypted price
            return price;
        }
    }

    public static PublicKey readPublicKeyFromPemFile() throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] pubKey=Base64.decode(publicKeyBase64, Base64.DEFAULT);

        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(new X509EncodedKeySpec(pubKey));
    }


}
