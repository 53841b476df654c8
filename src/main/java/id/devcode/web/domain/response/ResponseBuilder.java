package id.devcode.web.domain.response;

import id.devcode.web.domain.filter.Filter;
import id.devcode.web.domain.filter.FilterParameter;

import java.util.Map;
import java.util.function.Consumer;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Builder of response data with a <code>body</code>
 */
public interface ResponseBuilder extends ResponseResourceBuilder {

    /**
     * Set headers of response data
     *
     * @param headers
     * @return <code>ResponseBuilder</code>
     */
    @Override
    ResponseBuilder headers(HttpHeaders headers);

    /**
     * Set headers of response data
     *
     * @param headers
     * @return <code>ResponseBuilder</code>
     */
    @Override
    ResponseBuilder headers(Consumer<HttpHeaders> headers);

    /**
     * Set content type of response data
     *
     * @param contentType
     * @return <code>ResponseBuilder</code>
     */
    @Override
    ResponseBuilder contentType(MediaType contentType);

    /**
     * Set custom status of response data
     *
     * @param status
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder customStatus(Integer status);

    /**
     * Set message of response data
     *
     * @param message
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder message(String message);

    /**
     * Set user message of response data
     *
     * @param userMessage
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder userMessage(String userMessage);

    /**
     * Add filter of response
     *
     * @param key
     * @param value
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder addFilter(String key, Object value);

    /**
     * Add filters of response
     *
     * @param filters
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder addFilter(Map<String, Object> filters);

    /**
     * Set filter of response
     *
     * @param filter
     * @param <T>    Instance of {@link FilterParameter}
     * @return <code>ResponseBuilder</code>
     */
    <T extends FilterParameter> ResponseBuilder filter(Filter<T> filter);

    /**
     * If required, response info
     *
     * @param info
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder info(Object info);

    /**
     * Some common data of all response of body
     *
     * @param globalData
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder globalData(Object globalData);

    /**
     * Set response user language
     *
     * @param userLanguage
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder userLanguage(String userLanguage);

    /**
     * If required, set additional option or configuration to meta response
     *
     * @param key
     * @param value
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder addMetaProperty(String key, Object value);

    /**
     * If required, set additional option or configuration to meta response
     *
     * @param properties
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder addMetaProperties(Map<String, Object> properties);

    /**
     * If required, set additional option or configuration
     *
     * @param key
     * @param value
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder addProperty(String key, Object value);

    /**
     * If required, set additional option or configuration
     *
     * @param properties
     * @return <code>ResponseBuilder</code>
     */
    ResponseBuilder addProperties(Map<String, Object> properties);

    /**
     * Build response without body data
     *
     * @return <code>ResponseEntity<Response<T>></code>
     */
    default <T> ResponseEntity<Response<T>> build() {
        // Same as build(body) with a null body. T is inferred at the call site, so the caller
        // still chooses the Response type even when no body is sent.
        return build(null);
    }

    /**
     * Build response with body data
     *
     * @param body
     * @param <T>
     * @return <code>ResponseEntity<Response<T>></code>
     */
    <T> ResponseEntity<Response<T>> build(T body);
}
