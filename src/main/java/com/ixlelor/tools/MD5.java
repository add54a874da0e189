/*
 * Hashes a byte array with MD5 and returns lowercase hex text, two characters per byte, or null if
 * hashing fails.
 */
package com.ixlelor.tools;

import java.security.MessageDigest;

public class MD5 {

	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
