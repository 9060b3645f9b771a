/*
 * Holds the fixed message texts that the server's exceptions are built with, such as the ones the
 * reader throws when headers, body values or body size go over a limit.
 */
package bg.eltalor.exceptions;

public class ExceptionMessages {
    public static final String SERVER_TIMEOUT_EXCEPTION = "Timeout detected!";
    public static final String PARAMETERS_LIMIT_EXCEPTION = "Invalid number of parameter!";
    public static final String HEADERS_LIMIT_EXCEPTION = "Headers count is more than limit count!";
    public static final String REQUEST_BODY_TOO_LARGE_EXCEPTION = "Request body is with big size!";
}
