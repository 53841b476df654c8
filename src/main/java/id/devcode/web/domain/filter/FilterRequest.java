package id.devcode.web.domain.filter;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Value;

import org.springframework.lang.Nullable;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * <p>Filter resolved from a request.</p>
 *
 * @param <T> type of the filter parameters
 */
@Value
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class FilterRequest<T> implements Filter<T> {

	Integer pageOffset;
	Integer pageSize;
	String orderColumn;
	Boolean orderAscending;
	T params;

	/**
	 * Create a filter without ordering and parameters.
	 *
	 * @param pageOffset page offset
	 * @param pageSize   page size
	 * @param webRequest the current request, not kept
	 * @return filter
	 */
	public static <T> FilterRequest<T> of(Integer pageOffset, Integer pageSize, @Nullable NativeWebRequest webRequest) {
		return of(pageOffset, pageSize, null, null, null, webRequest);
	}

	/**
	 * Create a filter.
	 *
	 * @param pageOffset     page offset
	 * @param pageSize       page size
	 * @param orderColumn    order column
	 * @param orderAscending is order ascending
	 * @param params         filter parameters
	 * @param webRequest     the current request, not kept
	 * @return filter
	 */
	public static <T> FilterRequest<T> of(Integer pageOffset, Integer pageSize, @Nullable String orderColumn,
										  @Nullable Boolean orderAscending, @Nullable T params, @Nullable NativeWebRequest webRequest) {
		return new FilterRequest<>(pageOffset, pageSize, orderColumn, orderAscending, params);
	}

}
