/*
 * An unchecked exception carrying only a message.
 */
package cn.com.chinatelecom.account.exception;

/**
 * Stand-in for the carrier account SDK's exception (the sign-in service can't be had here);
 * unchecked, as a caller does not catch it.
 */
public class TelecomAccountException extends RuntimeException {
	public TelecomAccountException(String message) {
		super(message);
	}
}
