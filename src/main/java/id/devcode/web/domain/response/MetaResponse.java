package id.devcode.web.domain.response;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

/**
 * Lombok leaves transient fields out of equals and hashCode, so info, globalData and the extra
 * properties never affect equality.
 */
@Getter
@Builder
@Setter
@NoArgsConstructor
@AllArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
@EqualsAndHashCode
@ToString
public class MetaResponse implements Serializable {

    /**
     * Java serialization does not keep the transient fields info, globalData and properties.
     */
    private static final long serialVersionUID = 1L;

    /**
     * HTTP status codes
     */
    @JsonProperty("http_status")
    Integer httpStatus;

    /**
     * Status custom (apabila ada), terpisah dari <code>httpStatus</code>
     */
    @JsonProperty("status")
    Integer status;

    /**
     * Pesan bahwa request telah berhasil di-eksekusi atau bukan
     * <p>
     * Berupa pesan yang dapat dilihat oleh user
     */
    @JsonProperty("user_message")
    String userMessage;

    /**
     * Filter yang diaplikasikan
     */
    @JsonProperty("filter")
    FilterResponse filter;

    /**
     * Server date, jika ingin menampilkan waktu server
     */
    @JsonProperty("server_date")
    Long serverDate;

    /**
     * Pesan selain <code>userMessage</code>
     */
    @JsonProperty("message")
    String message;

    /**
     * Properti informasi
     */
    @JsonProperty("info")
    transient Object info;

    /**
     * Global data
     */
    @JsonProperty("global_data")
    transient Object globalData;

    /**
     * Language of the requesting user, written as "user_language".
     */
    @JsonProperty("user_language")
    String userLanguage;

    /**
     * Additional properties, serialized as top-level fields of the meta object
     */
    @Getter(value = AccessLevel.NONE)
    @Setter(value = AccessLevel.NONE)
    final transient Map<String, Object> properties = new LinkedHashMap<>();

    /**
     * The LinkedHashMap keeps insertion order, so extra fields appear in the order they were
     * added; reusing a key replaces the earlier value.
     */
    public void addProperty(String key, Object value) {
        properties.put(key, value);
    }

    /**
     * Entries are merged into the existing map; a key that is already present takes the new value.
     */
    public void addProperties(Map<String, Object> properties) {
        this.properties.putAll(properties);
    }

    /**
     * Jackson writes each entry as a top-level field of the meta object, beside the named fields.
     */
    @JsonAnyGetter
    public Map<String, Object> getProperties() {
        // Returns the live map rather than a copy, so changes made by callers appear in the
        // output.
        return this.properties;
    }

    /**
     * Java serialization skips field initializers, so a read object is rebuilt with a fresh
     * properties map.
     */
    private Object readResolve() {
        return new MetaResponse(httpStatus, status, userMessage, filter, serverDate, message, info, globalData, userLanguage);
    }
}
