/*
 * Unchecked exception that Spring MVC answers with HTTP 500 when it leaves a handler uncaught.
 */
package id.devcode.web.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
public class BusinessException extends RuntimeException {

    public BusinessException() {
        // Chains to the message constructor with a fixed default text.
        this("Please contact your administrator");
    }

    public BusinessException(String message) {
        super(message);
    }
}
