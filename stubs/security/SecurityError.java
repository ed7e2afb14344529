// Stand-in for the sign-in security check SDK (package security); no registry serves it. Why a
// check could not run.
package security;

public class SecurityError {

    private final String code;
    private final String message;

    public SecurityError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
