/*
 * Checked exception carrying only a cause, with no message of its own.
 */
package com.mitano.gold.utils;

/**
 * 请求地址无法生成时抛出(参数编码失败等)。
 */
public class UrlException extends Exception {

	private static final long serialVersionUID = 1L;

	public UrlException(Throwable cause) {
		super(cause);
	}
}
