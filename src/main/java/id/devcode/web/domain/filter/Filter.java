package id.devcode.web.domain.filter;

import java.util.Optional;

/**
 * <p>Paging, ordering and filter parameters of a request.</p>
 *
 * @param <T> type of the filter parameters
 */
public interface Filter<T> {

	/**
	 * Get page offset.
	 *
	 * @return page offset
	 */
	Integer getPageOffset();

	/**
	 * Get page size.
	 *
	 * @return page size
	 */
	Integer getPageSize();

	/**
	 * Get order column, <code>null</code> when no ordering is given.
	 *
	 * @return order column
	 */
	String getOrderColumn();

	/**
	 * Get order direction, <code>null</code> when no ordering is given.
	 *
	 * @return is order ascending
	 */
	Boolean getOrderAscending();

	/**
	 * Get filter parameters, mapped from the other request parameters.
	 *
	 * @return filter parameters
	 */
	T getParams();

	/**
	 * Wrap this filter.
	 *
	 * @return this filter as an Optional
	 */
	default Optional<Filter<T>> toOptional() {
		return Optional.of(this);
	}

}
