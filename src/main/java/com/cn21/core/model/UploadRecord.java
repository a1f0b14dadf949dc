/*
 * Plain crash record; its checksum hashes the stack trace and its toString joins the location and
 * the message.
 */
package com.cn21.core.model;

import com.cn21.apm.report.ConfigUtil;
import com.cn21.apm.report.HashUtils;

/** One crash to upload: message, stack trace and where it happened. */
public class UploadRecord {
  private String message;
  private String stackTrace;
  private String location;

  public void setMessage(String message) {
    this.message = message;
  }

  public void setStackTrace(String stackTrace) {
    this.stackTrace = stackTrace;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  /** Identifies the crash by its stack trace. */
  public String getChecksum() {
    // A null stack trace becomes "", and HashUtils returns "" for "", so every record without a
    // stack trace gets the same checksum "".
    return HashUtils.hash(ConfigUtil.orDefault(stackTrace, ""));
  }

  @Override
  public String toString() {
    return location + ": " + message;
  }
}
