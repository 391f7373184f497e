/*
 * Reads the app's signing certificates, passes them to a native library that returns key material,
 * and treats the check as passed only when that material is 32 bytes long and decrypts both
 * embedded ciphertexts. enforceSignature and checkIntegrity are the entry points, and each sets
 * tampered and halts the process on failure. The derived key and both decrypted tokens are cached
 * in volatile static fields, so later calls reuse them instead of querying the package manager
 * again. checkIntegrity runs enforceSignature first so the key is cached before the tokens are
 * read.
 */
package com.github.tvbox.osc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import androidx.base.PackageSigning;

import com.github.tvbox.osc.base.App;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 强制正式公钥签名校验：
 * - 运行时读取 APK 签名，并交给 Native 校验并派生密钥；
 * - 仅当 Native 返回 32 字节派生密钥时，用其解密两段密文，二者均成功才视为通过；
 * - 校验失败：置位篡改标记并终止进程；
 * - 派生密钥仅保留在进程内存，不做任何持久化。
 */
public final class SignatureGuard {
    static {
        // Loading in the static initializer makes the native library available before
        // nativeVerifyAndDerive can be called; a load failure surfaces as a class initialization
        // error.
        System.loadLibrary("sigguard");
    }

    /**
     * Each ciphertext is 32 bytes, two AES blocks, so with PKCS5 padding the plaintext can be at
     * most 31 bytes.
     */
    public static final byte[] primaryCipherText = new byte[]{-45, -34, -14, -44, 98, 13, 52, -110, 58, 23, -95, -21, -23, -109, -104, 7, -116, 98, 126, 7, -107, 82, -84, 1, 102, -80, -99, -64, -119, -90, 75, 13};
    public static final byte[] secondaryCipherText = new byte[]{-45, -34, -14, -44, 98, 13, 52, -110, 58, 23, -95, -21, -23, -109, -104, 7, 82, -9, -9, -127, -36, -40, -42, 20, -72, 5, -49, 86, 85, -100, -8, 84};
    /**
     * Written only after both ciphertexts decrypt, so a non-null value means a full pass; volatile
     * lets other threads see the cached result.
     */
    public static volatile byte[] signatureKey = null;
    public static volatile String primaryToken = null;
    public static volatile String secondaryToken = null;
    /**
     * Set just before halting; nothing here ever resets it.
     */
    public static final AtomicBoolean tampered = new AtomicBoolean(false);

    /**
     * Returns normally only when deriveSignatureKey yields a key; any exception, including
     * NameNotFoundException, is swallowed and treated as failure.
     */
    public static void enforceSignature(Context context) {
        try {
            byte[] key = deriveSignatureKey(context);
            if (key != null) {
                return;
            }
        } catch (Throwable ignored) {
        }

        tampered.set(true);
        boolean shutdownTriggered = false;
        try {
            // halt skips shutdown hooks, so when it works none of the following lines run.
            Runtime.getRuntime().halt(0);
            shutdownTriggered = true;
        } catch (Throwable ignored) {
        }

        // halt 未生效时永久阻塞当前线程
        while (true) {
            if (shutdownTriggered) {
                try {
                    Thread.sleep(Integer.MAX_VALUE);
                } catch (Throwable ignored) {
                    shutdownTriggered = true;
                }
            }

            if (!shutdownTriggered) {
                shutdownTriggered = true;
            }
        }
    }

    /**
     * Returns null on any failed step and caches nothing then, so the next call retries from
     * scratch.
     */
    public static byte[] deriveSignatureKey(Context context) throws PackageManager.NameNotFoundException {
        if (signatureKey != null) {
            return signatureKey;
        }
        PackageManager pm = context.getPackageManager();
        String pkg = context.getPackageName();
        Signature[] sigs;
        if (Build.VERSION.SDK_INT >= 28) {
            // 134217728 is the GET_SIGNING_CERTIFICATES flag; with several signers the current
            // signer set is used, otherwise the rotation history, which can include past
            // certificates.
            SigningInfo signingInfo = PackageSigning.c(pm.getPackageInfo(pkg, 134217728));
            if (signingInfo == null) {
                sigs = null;
            } else {
                sigs = signingInfo.hasMultipleSigners()
                        ? signingInfo.getApkContentsSigners()
                        : signingInfo.getSigningCertificateHistory();
            }
        } else {
            // 64 is the GET_SIGNATURES flag used before API 28.
            sigs = pm.getPackageInfo(pkg, 64).signatures;
        }
        if (sigs == null || sigs.length == 0) {
            return null;
        }
        // Null entries and empty encodings are dropped so the native call receives only non-empty
        // arrays.
        java.util.List<byte[]> sigBytes = new java.util.ArrayList<>(sigs.length);
        for (Signature s : sigs) {
            if (s == null) continue;
            byte[] b = s.toByteArray();
            if (b != null && b.length > 0) {
                sigBytes.add(b);
            }
        }
        if (sigBytes.isEmpty()) {
            return null;
        }
        byte[] derived = nativeVerifyAndDerive(sigBytes.toArray(new byte[0][]));
        // The length check guarantees decryptAes can copy its 16 key bytes.
        if (derived == null || derived.length != 32) {
            return null;
        }
        String primary = decryptAes(primaryCipherText, derived);
        String secondary = decryptAes(secondaryCipherText, derived);
        if (primary == null || secondary == null) {
            return null;
        }
        // The key is published before the tokens, so a reader may see the key with null tokens;
        // getPrimaryToken and checkIntegrity cover that by decrypting again from the key.
        signatureKey = derived;
        primaryToken = primary;
        secondaryToken = secondary;
        return derived;
    }

    /**
     * After enforceSignature returns, both tokens must be non-empty; a ciphertext that decrypts to
     * an empty string also fails.
     */
    public static void checkIntegrity(App app) {
        enforceSignature(app);
        String primary = getPrimaryToken();
        boolean ok = !primary.isEmpty();
        if (ok) {
            String secondary = secondaryToken;
            if (secondary == null) {
                byte[] key = signatureKey;
                if (key != null) {
                    secondary = decryptAes(secondaryCipherText, key);
                    if (secondary != null) {
                        secondaryToken = secondary;
                    }
                }
            }
            // A missing token and an empty one fail the same way.
            if (secondary == null) secondary = "";
            ok = !secondary.isEmpty();
        }
        if (!ok) {
            tampered.set(true);
            boolean shutdownTriggered = false;
            try {
                Runtime.getRuntime().halt(0);
                shutdownTriggered = true;
            } catch (Throwable ignored) {
            }
            while (true) {
                if (shutdownTriggered) {
                    try {
                        Thread.sleep(Integer.MAX_VALUE);
                    } catch (Throwable ignored) {
                        shutdownTriggered = true;
                    }
                }
                if (!shutdownTriggered) {
                    shutdownTriggered = true;
                }
            }
        }
    }

    private static native byte[] nativeVerifyAndDerive(byte[][] signatures);

    /**
     * 获取主校验 token。
     */
    public static String getPrimaryToken() {
        // Falls back to decrypting with the cached key and returns "" instead of null, so callers
        // can call isEmpty directly.
        String t = primaryToken;
        if (t != null) return t;
        byte[] key = signatureKey;
        if (key == null) return "";
        t = decryptAes(primaryCipherText, key);
        if (t != null) primaryToken = t;
        return t != null ? t : "";
    }

    /**
     * Uses only the first 16 bytes of keyMaterial as an AES-128 key in ECB mode; a short key, bad
     * padding or any other error returns null.
     */
    public static String decryptAes(byte[] data, byte[] keyMaterial) {
        try {
            byte[] aesKey = new byte[16];
            System.arraycopy(keyMaterial, 0, aesKey, 0, 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            byte[] plain = cipher.doFinal(data);
            // 清空临时密钥
            for (int i = 0; i < aesKey.length; i++) {
                aesKey[i] = 0;
            }
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
