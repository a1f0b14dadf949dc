/*
 * A single constant that handlers compare by identity to mark a request they could not resolve.
 */
package com.cn21.xuanping.prefs.chain;

public enum Result {
  BAD_RESULT
}
