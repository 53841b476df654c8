/*
 * Collects an HTTP status, headers, meta fields, filter details and top-level properties through
 * chained setters, then turns them into a ResponseEntity, either with a Response body through
 * build or with a downloadable resource through generate. Each setter changes the builder's own
 * state and returns this, so setters can be called in any order before the final call. The meta
 * response gets the numeric HTTP status in the constructor, and its filter object is created only
 * when a filter method first needs it.
 */
package id.devcode.web.domain.response;

import id.devcode.web.domain.filter.Filter;
import id.devcode.web.domain.filter.FilterParameter;
import id.devcode.web.utils.FileHelper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.lang.Nullable;

/**
 * Builder handed out by {@link Response#status(HttpStatus)}. The meta response is filled as the setters are
 * called.
 */
class DefaultResponseBuilder implements ResponseBuilder {

    /**
     * Used as the response status by both build and generate.
     */
    private final HttpStatus status;
    /**
     * Filled by both headers methods and by contentType; generate reads the content type back from
     * here.
     */
    private final HttpHeaders headers = new HttpHeaders();
    /**
     * Passed into the Response by build, so every meta setter writes into the object that ends up
     * serialized.
     */
    private final MetaResponse meta = new MetaResponse();
    private final Map<String, Object> properties = new LinkedHashMap<>();
    /**
     * Stays null until fileName is called; only generate reads it.
     */
    private String fileName;

    /**
     * The meta http status mirrors the real status, e.g. HttpStatus.OK gives 200, as the example
     * test reads from /meta/http_status.
     */
    DefaultResponseBuilder(HttpStatus status) {
        this.status = status;
        this.meta.setHttpStatus(status.value());
    }

    @Override
    public ResponseBuilder headers(@Nullable HttpHeaders headers) {
        // A null argument is ignored; otherwise each given header is put into the builder's
        // headers under its name.
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    @Override
    public ResponseBuilder headers(Consumer<HttpHeaders> headers) {
        // The consumer edits the builder's headers in place, so nothing needs to be returned from
        // it.
        headers.accept(this.headers);
        return this;
    }

    @Override
    public ResponseBuilder contentType(MediaType contentType) {
        headers.setContentType(contentType);
        return this;
    }

    @Override
    public ResponseBuilder fileName(String fileName) {
        // The name is checked when it is set, so an unacceptable name throws here, before generate
        // runs; the example export of ../secret.txt ends as a 500.
        this.fileName = FileHelper.sanitizeFilename(fileName);
        return this;
    }

    @Override
    public ResponseBuilder customStatus(Integer status) {
        // Separate from the HTTP status set in the constructor.
        meta.setStatus(status);
        return this;
    }

    @Override
    public ResponseBuilder message(String message) {
        meta.setMessage(message);
        return this;
    }

    @Override
    public ResponseBuilder userMessage(String userMessage) {
        meta.setUserMessage(userMessage);
        return this;
    }

    @Override
    public ResponseBuilder addFilter(String key, Object value) {
        // Extra filter values land in the filter's properties map, which Jackson writes as fields
        // of the filter object next to page_offset and the others; a repeated key replaces the
        // earlier value.
        filterResponse().getProperties().put(key, value);
        return this;
    }

    @Override
    public ResponseBuilder addFilter(Map<String, Object> filters) {
        filterResponse().getProperties().putAll(filters);
        return this;
    }

    @Override
    public <T extends FilterParameter> ResponseBuilder filter(Filter<T> filter) {
        // Only paging and ordering are copied; getParams is not read, so parameter values must be
        // added with addFilter, as the example controller does with name.
        FilterResponse filterResponse = filterResponse();
        filterResponse.setPageOffset(filter.getPageOffset());
        filterResponse.setPageSize(filter.getPageSize());
        filterResponse.setOrderColumn(filter.getOrderColumn());
        filterResponse.setOrderAscending(filter.getOrderAscending());
        return this;
    }

    @Override
    public ResponseBuilder info(Object info) {
        meta.setInfo(info);
        return this;
    }

    @Override
    public ResponseBuilder globalData(Object globalData) {
        meta.setGlobalData(globalData);
        return this;
    }

    @Override
    public ResponseBuilder userLanguage(String userLanguage) {
        meta.setUserLanguage(userLanguage);
        return this;
    }

    @Override
    public ResponseBuilder addMetaProperty(String key, Object value) {
        meta.addProperty(key, value);
        return this;
    }

    @Override
    public ResponseBuilder addMetaProperties(Map<String, Object> properties) {
        meta.addProperties(properties);
        return this;
    }

    @Override
    public ResponseBuilder addProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    @Override
    public ResponseBuilder addProperties(Map<String, Object> properties) {
        this.properties.putAll(properties);
        return this;
    }

    @Override
    public <T> ResponseEntity<Response<T>> build(T body) {
        // Meta, body and properties go into one Response; an empty properties map adds no
        // top-level fields.
        return ResponseEntity.status(status).headers(headers).body(new Response<>(meta, body, properties));
    }

    /**
     * The resource is sent as an attachment under the file name, as application/octet-stream unless a content
     * type was set.
     */
    @Override
    public <T extends Resource> ResponseEntity<T> generate(T resource) throws IOException {
        // A content type set earlier through contentType or headers wins; without one the resource
        // goes out as application/octet-stream.
        MediaType contentType = headers.getContentType();

        return ResponseEntity.status(status)
                .headers(headers)
                .contentType(contentType == null ? MediaType.APPLICATION_OCTET_STREAM : contentType)
                .contentLength(resource.contentLength())
                .header(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.attachment().filename(fileName).build().toString())
                .body(resource);
    }

    /**
     * The filter of the meta response, created at first use.
     */
    private FilterResponse filterResponse() {
        // Creating the filter here keeps meta without a filter when no filter method was called.
        if (meta.getFilter() == null) {
            meta.setFilter(new FilterResponse());
        }
        return meta.getFilter();
    }
}
