package com.teldedor.common.until;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts request bodies for the service: the UTF-8 JSON is RSA-encrypted with the service's
 * public key ("RSA/ECB/PKCS1Padding", 1024-bit) in chunks of 117 bytes, the 128-byte cipher blocks
 * are concatenated and the whole is Base64-encoded (NO_WRAP). The service decrypts block by block
 * with its private key.
 */
public class RSAEncryptManager {
	/** The service's public key, X.509 (SubjectPublicKeyInfo), Base64. */
	private static final String PUBLIC_KEY =
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGbVHEXScs22FJwwm+yPfmPPAKoS+xIihkSMf6R/Q4qYXqKZLzU877XPVCohl/zuPUcRx9ZwzLpCPVIbEB9uy8IHixjhfxr07YmihRwwZ3BKdhUuQ5l0BjHuNLHQB6eZs98z/WetDwkXmBsNLvWwf9xlZRtZYA4+cy9LlejDI9hwIDAQAB";
	private static final int MAX_CHUNK = 117;

	public static String getBodyStr(String json) {
		try {
			byte[] key = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] data = json.getBytes(Charset.forName("UTF-8"));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < data.length; i += MAX_CHUNK) {
				out.write(cipher.doFinal(data, i, Math.min(MAX_CHUNK, data.length - i)));
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException("cannot encrypt the request body", e);
		}
	}
}
