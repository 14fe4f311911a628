/*
 * Checked exception signalling that root (su) access is unavailable; three constructors pass the
 * message and cause straight to Exception, and the no-argument one sets neither.
 */
package com.rendafen.toolbox.common.exception;

/**
 * 没有ROOT权限指定的异常.
 */
public class SuNotAvailableException extends Exception {

    public SuNotAvailableException() {

    }

    public SuNotAvailableException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SuNotAvailableException(String detailMessage) {
        super(detailMessage);
    }

    public SuNotAvailableException(Throwable throwable) {
        super(throwable);
    }

}
