package id.devcode.web.domain.filter;

/**
 * <p>Filter parameters of a raw {@link Filter}, without any field.</p>
 */
public class EmptyFilter implements FilterParameter {

}
