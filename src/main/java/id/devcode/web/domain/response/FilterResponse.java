package id.devcode.web.domain.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

/**
 * Filter of a response, copied from the request's {@link id.devcode.web.domain.filter.Filter}.
 */
@Getter
@Setter
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@EqualsAndHashCode
@ToString
public class FilterResponse implements Serializable {

    /**
     * Java serialization does not keep the transient properties.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("page_offset")
    Integer pageOffset;

    @JsonProperty("page_size")
    Integer pageSize;

    @JsonProperty("order_column")
    String orderColumn;

    @JsonProperty("order_ascending")
    Boolean orderAscending;

    /**
     * Additional filters, serialized as top-level fields of the filter object
     */
    @Setter(value = AccessLevel.NONE)
    @Getter(onMethod_ = @JsonAnyGetter)
    transient Map<String, Object> properties = new LinkedHashMap<>();

    /**
     * Java serialization skips field initializers, so the properties map is created anew.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        properties = new LinkedHashMap<>();
    }
}
