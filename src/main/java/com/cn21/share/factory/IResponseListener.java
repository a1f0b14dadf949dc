/*
 * One callback carries every outcome, success or failure, so implementations must branch on code
 * rather than on which method was called.
 */
package com.cn21.share.factory;

/**
 * Result of a share, login, logout or user-info call. code is one of the codes in Constants;
 * message carries the error text or the user-info JSON, and is empty otherwise.
 */
public abstract interface IResponseListener
{
  public abstract void onResult(int code, String message);
}
