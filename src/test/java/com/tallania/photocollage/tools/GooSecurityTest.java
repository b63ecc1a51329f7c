/*
 * Checks GooSecurity.verifyPurchase against a key pair made in the test. Data signed with the
 * private key must pass when checked with the Base64 public key. Changed data, an empty signature
 * and a signature that is not Base64 must each fail.
 */
package com.tallania.photocollage.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooSecurityTest {

    @Test
    public void purchaseSignatureIsCheckedAgainstTheKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A new RSA key is made on each run, so the test keeps no stored key.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"photocollage.sticker.christmas\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        // The data is signed as its UTF-8 bytes, so verifyPurchase must check those same bytes for
        // the first assert to hold.
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(GooSecurity.INSTANCE.verifyPurchase(publicKey, data, signature));
        // Turning purchaseState 0 into 1 changes the signed bytes, so the unchanged signature must
        // no longer match.
        assertFalse(GooSecurity.INSTANCE.verifyPurchase(publicKey, data.replace("0}", "1}"), signature));
        assertFalse(GooSecurity.INSTANCE.verifyPurchase(publicKey, data, ""));
        assertFalse(GooSecurity.INSTANCE.verifyPurchase(publicKey, data, "not base64 !"));
    }
}
