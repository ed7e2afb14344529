/*
 * Unchecked exception that pairs a public string code with its message.
 */
package exception;

public class ApiException2 extends RuntimeException {
	public String code;

	public ApiException2(String code, String message) {
		super(message);
		this.code = code;
	}
}
