/*
 * Hashes text for the open API sign. Every Java platform must support SHA-1, so the checked
 * exception is only rethrown unchecked.
 */
package com.bririren.epbqrpay.twtlinx;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

public class TLinxSHA {

	/**
	 * SHA-1 of the UTF-8 text, as lower-case hex.
	 */
	public static String SHA1(String text) {
		try {
			return Hex.encodeHexString(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
