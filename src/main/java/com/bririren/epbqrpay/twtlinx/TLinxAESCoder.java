package com.bririren.epbqrpay.twtlinx;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * AES (ECB, PKCS5 padding) of the data field, keyed by the first 16 bytes of the SHA-256 of the
 * open key; the cipher text travels as hex.
 */
public class TLinxAESCoder {

	public static String encrypt(String data, String openKey) throws Exception {
		return Hex.encodeHexString(cipher(Cipher.ENCRYPT_MODE, openKey).doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String data, String openKey) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, openKey).doFinal(Hex.decodeHex(data)), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String openKey) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(openKey.getBytes(StandardCharsets.UTF_8)), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}
