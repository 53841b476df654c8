package id.devcode.web.domain.filter;

/**
 * <p>Filter parameters of a {@link Filter}, mapped from the request parameters.</p>
 */
public interface FilterParameter {

}
