/*
 * Unchecked exception that Spring MVC turns into an HTTP 404 reply when a handler lets it escape.
 */
package id.devcode.web.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class DataNotFoundException extends RuntimeException {

    public DataNotFoundException() {
        // Chains with a fixed default message.
        this("Data not found");
    }

    public DataNotFoundException(String message) {
        super(message);
    }
}
