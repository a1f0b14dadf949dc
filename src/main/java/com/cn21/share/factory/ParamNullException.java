/*
 * Carries only a message and no cause. The fixed serialVersionUID is there because every Throwable
 * is Serializable.
 */
package com.cn21.share.factory;

/**
 * Thrown when a ShareBean lacks a value the call needs (app id, key, title, ...). Unchecked: the
 * IShare methods declare no throws clause.
 */
public class ParamNullException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public ParamNullException(String message)
  {
    super(message);
  }
}
