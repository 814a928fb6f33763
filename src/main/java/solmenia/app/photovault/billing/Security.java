package solmenia.app.photovault.billing;

import android.text.TextUtils;
import android.util.Base64;

import solmenia.app.photovault.helper.NDKNativeKeyHelper;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's JSON was signed by Google Play with the private key that belongs to
 * the app's licence public key.
 */
public class Security {
    /**
     * The app's licence key (base64 of an X.509 RSA public key), kept in the native "keys" library.
     */
    public static final String BASE_64_ENCODED_PUBLIC_KEY = NDKNativeKeyHelper.getInstance().licenseKeyPurchase();

    public Security() {
    }

    /**
     * True only when signature (base64) is a valid SHA1withRSA signature of signedData under the
     * given key. With no key nothing verifies. A key or signature that is not well-formed throws.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws GeneralSecurityException {
        if (TextUtils.isEmpty(base64PublicKey)) {
            return false;
        }
        byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));

        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(publicKey);
        verifier.update(signedData.getBytes());
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}
