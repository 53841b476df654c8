package id.devcode.web.domain.response;

import java.io.IOException;
import java.util.function.Consumer;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.lang.Nullable;

/**
 * Builder for responses whose payload is a Spring Resource. ResponseBuilder overrides the shared
 * setters to return itself, so body-based chains stay typed. headers accepts null, and generate
 * may throw IOException.
 */
public interface ResponseResourceBuilder {

    /**
     * Set headers of response data
     *
     * @param headers
     * @return <code>ResponseResourceBuilder</code>
     */
    ResponseResourceBuilder headers(@Nullable HttpHeaders headers);

    /**
     * Set headers of response data
     *
     * @param headers
     * @return <code>ResponseResourceBuilder</code>
     */
    ResponseResourceBuilder headers(Consumer<HttpHeaders> headers);

    /**
     * Set content type of response data
     *
     * @param contentType
     * @return <code>ResponseResourceBuilder</code>
     */
    ResponseResourceBuilder contentType(MediaType contentType);

    /**
     * Set file name of response data
     *
     * @param fileName
     * @return <code>ResponseResourceBuilder</code>
     */
    ResponseResourceBuilder fileName(String fileName);

    /**
     * Generate a resource response
     *
     * @param resource resource to send
     * @param <T>      Instance of {@link Resource}
     * @return <code>ResponseEntity<?></code>
     * @throws IOException
     */
    <T extends Resource> ResponseEntity<?> generate(T resource) throws IOException;
}
