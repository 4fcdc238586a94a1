package com.lorverio.parents.common;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signature of a payment order.
 */
public class Rsa {

	/**
	 * SHA1withRSA signature of content (UTF-8) with a Base64 PKCS#8 private key, Base64 encoded;
	 * null when the key cannot be used.
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The key is Base64 of a PKCS#8 key, and DEFAULT accepts line breaks in it.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP gives the signature on one line, without newlines.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, a bad key included, gives null, so callers must check for it.
			e.printStackTrace();
			return null;
		}
	}
}
