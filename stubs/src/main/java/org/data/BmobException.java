// Stand-in for the Bmob cloud store SDK: the checked error of the local table store.
package org.data;

/**
 * Thrown when the store is not initialized, a table cannot be read or written, or a field does
 * not hold what was asked for.
 */
public class BmobException extends Exception {

	private static final long serialVersionUID = 1L;

	public BmobException(String message) {
		super(message);
	}

	public BmobException(String message, Throwable cause) {
		super(message, cause);
	}
}
