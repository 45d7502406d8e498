/*
 * Checked exception for a reply that cannot be turned into a model; it wraps the cause.
 */
package xtom.frame.exception;

/**
 * 数据解析异常
 */
public class DataParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataParseException(Throwable cause) {
		super(cause);
	}
}
