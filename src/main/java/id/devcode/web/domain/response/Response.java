package id.devcode.web.domain.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

import org.springframework.http.HttpStatus;

/**
 * Response body: <code>{"meta": ..., "data": ...}</code>, with the additional properties as top-level fields.
 *
 * @param <T> type of the data
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class Response<T> {

    @JsonProperty("meta")
    private final MetaResponse meta;

    @JsonProperty("data")
    private final T data;

    @Getter(onMethod_ = @JsonAnyGetter)
    private final Map<String, Object> properties;

    /**
     * Start a response with the given HTTP status
     *
     * @param status
     * @return <code>ResponseBuilder</code>
     */
    public static ResponseBuilder status(HttpStatus status) {
        return new DefaultResponseBuilder(status);
    }
}
