/*
 * Unchecked exception that carries a message plus a string code kept in mCode.
 */
package exception;

public class ApiDataException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private String mCode;

	public ApiDataException(String message, String code) {
		super(message);
		this.mCode = code;
	}
}
