/*
 * Lowercase hex MD5 of the UTF-8 bytes of a text, 32 characters for any non-empty input.
 */
package com.cn21.apm.report;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
  /** The MD5 of the text in hex; "" for "". */
  public static String hash(String text) {
    // text must not be null, because length() is called before anything else.
    if (text.length() == 0) {
      return "";
    }
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
        // %02x on a byte adds 256 to a negative value, so byte -1 gives "ff" and byte 10 gives
        // "0a".
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      return "";
    }
  }
}
