/*
 * Holds the generated integer resource identifier for the launcher icon drawable.
 */
package com.cn21.share;

public final class R$drawable {
    public static final int ic_launcher = 2130837679;
}
