/*
 * Holds generated integer resource identifiers for the two application theme styles.
 */
package com.cn21.share;

public final class R$style {
    public static final int AppBaseTheme = 2131165184;
    public static final int AppTheme = 2131165185;
}
