/*
 * Unchecked exception that carries a message and an integer code, exposed through getCode.
 */
package exception;

public class ApiException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private int mCode;

	public ApiException(String message, int code) {
		super(message);
		this.mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
