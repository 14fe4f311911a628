/*
 * Checked exception that carries the server's error message as its detail.
 */
package com.rendafen.toolbox.common.exception;

/**
 * 服务器返回错误时的异常.
 */
public class ServerErrorException extends Exception {

	public ServerErrorException(String detailMessage) {
		super(detailMessage);
	}

}
