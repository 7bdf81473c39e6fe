package com.miderex.ss;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's native library {@code com.miderex.ss.Er} (not in the tree), called through
 * {@code com.miderex.sdk.Coder}.
 * <ul>
 *   <li>{@code repp}: the signature check. The stand-in cannot know the maker's signing certificate, so it
 *   refuses every build (returns 0); the check stays in force.</li>
 *   <li>{@code encode}/{@code decode}: a scheme of the stand-in's own (AES-GCM, key = SHA-256 of the password,
 *   no password counting as the empty one; random 12-byte nonce before the sealed text; Base64; with the head
 *   the text starts with {@code ER1:}). The stand-in servers use it for their payloads. It decodes nothing written in any other scheme (the strings the code hides stay
 *   opaque): such input is refused with an exception.</li>
 * </ul>
 */
public final class Er {
    private static final String HEAD = "ER1:";
    private static final int NONCE = 12;

    private Er() {
    }

    /** The signature check: 1 would mean the maker's certificate; the stand-in cannot tell, so it refuses. */
    public static int repp(Context context, PackageInfo packageInfo, Object assetManager) {
        return 0;
    }

    public static String encode(Context context, PackageInfo packageInfo, String input, String password,
            boolean withHead) {
        try {
            byte[] nonce = new byte[NONCE];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, password, nonce);
            byte[] sealed = cipher.doFinal(String.valueOf(input).getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[NONCE + sealed.length];
            System.arraycopy(nonce, 0, out, 0, NONCE);
            System.arraycopy(sealed, 0, out, NONCE, sealed.length);
            String text = Base64.encodeToString(out, Base64.NO_WRAP);
            return withHead ? HEAD + text : text;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(Context context, PackageInfo packageInfo, String input, String password) {
        if (input == null) {
            throw new IllegalArgumentException("nothing to decode");
        }
        String text = input.startsWith(HEAD) ? input.substring(HEAD.length()) : input;
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            if (in.length <= NONCE) {
                throw new IllegalArgumentException("not in the stand-in's scheme");
            }
            byte[] nonce = new byte[NONCE];
            System.arraycopy(in, 0, nonce, 0, NONCE);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, password, nonce).doFinal(in, NONCE, in.length - NONCE);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("not in the stand-in's scheme", e);
        }
    }

    private static Cipher cipher(int mode, String password, byte[] nonce) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        return cipher;
    }
}
