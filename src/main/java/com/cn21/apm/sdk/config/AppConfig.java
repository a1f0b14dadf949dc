/*
 * Holds the tracked session's id, report mode, activity flags, and the names, ids and times of the
 * current and previous pages as plain mutable statics; isEmpty treats null like "".
 */
package com.cn21.apm.sdk.config;

/**
 * The page-tracking session's state, shared by SessionTracker and the report threads.
 */
public class AppConfig {
  public static String sessionId = "";
  /** "1" tracks each page's image on pause, "0" reports nothing of pages. */
  public static String reportMode = "1";
  public static boolean inSession;
  public static boolean newSession;
  public static long lastActiveTime;
  public static String currentPageName;
  /**
   * Ids start as "" but names start as null, so test both with isEmpty.
   */
  public static String currentPageId = "";
  public static String previousPageName;
  public static String previousPageId = "";
  public static String pageEnterTime;
  public static String pageExitTime;
  public static String batteryLevel;

  public static boolean isEmpty(String text) {
    return text == null || text.length() == 0;
  }
}
