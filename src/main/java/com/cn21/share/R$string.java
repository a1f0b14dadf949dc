/*
 * Holds the generated integer resource identifier for the application name string.
 */
package com.cn21.share;

public final class R$string {
    public static final int app_name = 2131099648;
}
