/*
 * Recomputes the authenticator with the JDK's own cipher and digest and compares the two strings,
 * then checks that validation accepts it and rejects a source changed by one character; a key that
 * is not hex must give an empty result.
 */
package Linkage.VNet.CommissionPSO.JAVA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The message authenticator: 3DES-CBC over the SHA1 of the source, Base64-encoded. */
public class SimpPSOCryptographyTest {
    /**
     * The 48 hex digits parse to 24 bytes, the length a DESede key takes; the IV's 16 digits give
     * 8 bytes, one DES block.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdeffedcba9876543210";
    private static final String IV = "0102030405060708";

    @Test
    public void generatedAuthenticatorValidates() throws Exception {
        String source = "SP01|20240101120000|T1|300|user";
        String authenticator = SimpPSOCryptography.GenerateAuthenticator(KEY, IV, source);
        // What the other side computes with the same key and IV.
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(KEY), "DESede"),
                new IvParameterSpec(HexFormat.of().parseHex(IV)));
        // The digest covers the source's UTF-8 bytes, so the same text in another encoding would
        // give a different authenticator.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(source.getBytes(StandardCharsets.UTF_8));
        assertEquals(java.util.Base64.getEncoder().encodeToString(cipher.doFinal(digest)), authenticator);
        assertTrue(SimpPSOCryptography.ValidateAuthenticator(KEY, IV, source, authenticator));
        assertFalse(SimpPSOCryptography.ValidateAuthenticator(KEY, IV, source + "0", authenticator));
    }

    @Test
    public void aKeyThatIsNotHexGivesAnEmptyAuthenticator() throws Exception {
        assertEquals("", SimpPSOCryptography.GenerateAuthenticator("YOUR_AUTH_KEY", IV, "source"));
        // and an empty authenticator never passes for such a key
        assertFalse(SimpPSOCryptography.ValidateAuthenticator("YOUR_AUTH_KEY", IV, "source", ""));
    }
}
