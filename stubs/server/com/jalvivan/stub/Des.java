package com.jalvivan.stub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in servers' side of the app's DesTool: Base64 then DES decryption with the key the project
 * picked (the real key is not in the code).
 */
public final class Des {
    private static final String KEY = "jalvivan";

    private Des() {
    }

    /** The plain text of a parameter the app sent through DesTool.encryptB64Des. */
    public static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
