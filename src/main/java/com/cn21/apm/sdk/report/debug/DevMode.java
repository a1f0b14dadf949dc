/*
 * A static flag read through isEnabled; it starts false.
 */
package com.cn21.apm.sdk.report.debug;

/** Developer mode turns page reporting off; it is off unless a developer turns it on. */
public class DevMode {
  private static boolean enabled;

  public static boolean isEnabled() {
    return enabled;
  }
}
