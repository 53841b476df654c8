package id.devcode.web.resolver;

import id.devcode.web.domain.filter.Filter;
import id.devcode.web.domain.filter.FilterDefault;
import id.devcode.web.domain.filter.FilterRequest;

import java.lang.reflect.Method;
import java.util.Optional;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.MergedAnnotation;
import org.springframework.core.annotation.MergedAnnotations;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.NativeWebRequest;

/**
 * Holds parameter names and paging limits, and builds a Filter from raw request strings.
 */
public abstract class FilterHandlerMethodArgumentResolverSupport {

	private static final String INVALID_DEFAULT_PAGE_SIZE = "Invalid default page size configured for method %s; Must not be less than one";
	/**
	 * These four strings are also the attribute names read from FilterDefault, so the annotation
	 * must declare attributes with exactly these names.
	 */
	private static final String DEFAULT_PAGE_OFFSET_PARAMETER = "page_offset";
	private static final String DEFAULT_PAGE_SIZE_PARAMETER = "page_size";
	private static final String DEFAULT_ORDER_COLUMN_PARAMETER = "order_column";
	private static final String DEFAULT_ORDER_ASCENDING_PARAMETER = "order_ascending";
	private static final String DEFAULT_PREFIX = "";
	private static final String DEFAULT_QUALIFIER_DELIMITER = "_";
	/**
	 * Upper bound applied to a requested page size.
	 */
	private static final int DEFAULT_MAX_PAGE_SIZE = 1000;

	@Getter
	private String pageOffsetParameterName = DEFAULT_PAGE_OFFSET_PARAMETER;
	@Getter
	private String pageSizeParameterName = DEFAULT_PAGE_SIZE_PARAMETER;
	@Setter
	@Getter
	private String orderColumnParameterName = DEFAULT_ORDER_COLUMN_PARAMETER;
	@Setter
	@Getter
	private String orderAscendingParameterName = DEFAULT_ORDER_ASCENDING_PARAMETER;
	@Getter
	private String prefix = DEFAULT_PREFIX;
	@Getter
	private String qualifierDelimiter = DEFAULT_QUALIFIER_DELIMITER;
	@Setter
	@Getter
	private int maxPageSize = DEFAULT_MAX_PAGE_SIZE;
	@Setter
	@Getter
	private boolean oneIndexedParameters = false;

	protected FilterHandlerMethodArgumentResolverSupport() {}

	/**
	 * Setup the request parameter to lookup the page offset to use. Default attribute is "page_offset".
	 *
	 * @param pageOffsetParameterName name of the page offset parameter
	 */
	public void setPageOffsetParameterName(String pageOffsetParameterName) {
		// Rejects null or blank names, since they are used as request lookup keys.
		Assert.hasText(pageOffsetParameterName, "Page offset parameter name must not be empty");
		this.pageOffsetParameterName = pageOffsetParameterName;
	}

	/**
	 * Setup the request parameter to lookup the page size to use. Default attribute is "page_size".
	 *
	 * @param pageSizeParameterName name of the page size parameter
	 */
	public void setPageSizeParameterName(String pageSizeParameterName) {
		Assert.hasText(pageSizeParameterName, "Page size parameter name must not be empty");
		this.pageSizeParameterName = pageSizeParameterName;
	}

	/**
	 * Setup the request parameter prefix to use. Default is empty.
	 *
	 * @param prefix the parameter prefix
	 */
	public void setPrefix(@Nullable String prefix) {
		// Null resets to the empty default, so prefix is never null when building names.
		this.prefix = (prefix == null ? DEFAULT_PREFIX : prefix);
	}

	/**
	 * Setup the request parameter qualifier delimiter. Defaults to "_".
	 *
	 * @param qualifierDelimiter qualifier delimiter, defaults to "_"
	 */
	public void setQualifierDelimiter(@Nullable String qualifierDelimiter) {
		this.qualifierDelimiter = (qualifierDelimiter == null ? DEFAULT_QUALIFIER_DELIMITER : qualifierDelimiter);
	}

	/**
	 * Resolves the given request parameters to a {@link Filter} instance. Potentially applies default
	 * values if parameters are not set or set to invalid values.
	 *
	 * @param parameter        of the paging parameter.
	 * @param pageOffsetString offset string
	 * @param pageSizeString   size string
	 * @param orderColumnString order column string
	 * @param orderAscendingString order ascending string
	 * @param params           the mapped filter parameters
	 * @param webRequest       the current request.
	 * @return a filter instance. Will be limited to the maximum page size configured if the request parameter exceeds it.
	 */
	protected Filter<Object> getFilter(MethodParameter parameter, @Nullable String pageOffsetString, @Nullable String pageSizeString,
									   @Nullable String orderColumnString, @Nullable String orderAscendingString, @Nullable Object params,
									   @Nullable NativeWebRequest webRequest) {

		Optional<Filter<Object>> defaultOrFallback = getDefaultFromAnnotationOrFallback(parameter, webRequest).toOptional();
		// Offset has no practical upper cap; size is capped at maxPageSize.
		Optional<Integer> pageOffset = parseAndApplyBoundaries(pageOffsetString, Integer.MAX_VALUE, true);
		Optional<Integer> pageSize = parseAndApplyBoundaries(pageSizeString, maxPageSize, false);
		Optional<String> orderColumn = !StringUtils.hasText(orderColumnString) ? Optional.empty() : Optional.of(orderColumnString);
		// Any text other than "true" (case-insensitive) means descending.
		Optional<Boolean> orderAscending = !StringUtils.hasText(orderAscendingString) ? Optional.empty() : Optional.of(orderAscendingString).map(Boolean::parseBoolean);

		// Reads as (offset and size both given) or a default exists, so orElseThrow below is never
		// reached while this holds.
		if (!pageOffset.isEmpty() && !pageSize.isEmpty() || !defaultOrFallback.isEmpty()) {
			Integer pf = pageOffset.orElseGet(() -> defaultOrFallback.map(Filter::getPageOffset).orElseThrow(IllegalStateException::new));
			// A size below one, e.g. from "0", "-4" or unparsable text, takes the default's size.
			Integer ps = pageSize.filter(size -> size > 0).orElseGet(() -> defaultOrFallback.map(Filter::getPageSize).orElseThrow(IllegalStateException::new));
			// Missing column falls back to the default's column, else "".
			String oc = orderColumn.orElseGet(() -> defaultOrFallback.map(Filter::getOrderColumn).orElse(""));
			// Missing direction falls back to the default's direction, else ascending.
			Boolean oa = orderAscending.orElseGet(() -> defaultOrFallback.map(Filter::getOrderAscending).orElse(true));

			return FilterRequest.of(pf, ps, oc, oa, params, webRequest);
		}

		// Hard fallback of offset 0 and size 10 when neither branch applies.
		return FilterRequest.of(0, 10, webRequest);
	}

	/**
	 * Returns the request parameter name to use for the given source name, applying the prefix and the
	 * {@link Qualifier} of the given {@link MethodParameter} if present.
	 *
	 * @param source    the base parameter name
	 * @param parameter of the paging parameter.
	 * @return the parameter name to look up in the request.
	 */
	protected String getParameterNameToUse(String source, @Nullable MethodParameter parameter) {
		// E.g. prefix "api_", qualifier "user", delimiter "_" and source "page_size" give
		// "api_user_page_size".
		StringBuilder builder = new StringBuilder(prefix);
		String value = getQualifier(parameter);

		if (StringUtils.hasLength(value)) {
			builder.append(value).append(qualifierDelimiter);
		}

		return builder.append(source).toString();
	}

	private Filter<Object> getDefaultFromAnnotationOrFallback(MethodParameter parameter, NativeWebRequest webRequest) {
		MergedAnnotation<FilterDefault> defaults = MergedAnnotations.from(parameter.getParameterAnnotations()).get(FilterDefault.class);

		return defaults.isPresent() ? getDefaultFilterRequestFrom(parameter, defaults, webRequest) : FilterRequest.of(0, 10, webRequest);
	}

	private static Filter<Object> getDefaultFilterRequestFrom(MethodParameter parameter, MergedAnnotation<FilterDefault> defaults, NativeWebRequest webRequest) {
		// The page offset from the annotation is not range-checked; only the size is.
		int defaultPageOffset = defaults.getInt(DEFAULT_PAGE_OFFSET_PARAMETER);
		int defaultPageSize = defaults.getInt(DEFAULT_PAGE_SIZE_PARAMETER);

		// A page size below one is a configuration error, reported with the annotated method.
		if (defaultPageSize < 1) {
			Method annotatedMethod = parameter.getMethod();
			throw new IllegalArgumentException(String.format(INVALID_DEFAULT_PAGE_SIZE, annotatedMethod));
		}

		String defaultOrderColumn = defaults.getString(DEFAULT_ORDER_COLUMN_PARAMETER);
		boolean defaultOrderAscending = defaults.getBoolean(DEFAULT_ORDER_ASCENDING_PARAMETER);

		// An empty default column selects the overload without ordering; default params are always
		// null.
		return defaultOrderColumn.isEmpty() ? FilterRequest.of(defaultPageOffset, defaultPageSize, webRequest)
				: FilterRequest.of(defaultPageOffset, defaultPageSize, defaultOrderColumn, defaultOrderAscending, null, webRequest);
	}

	private Optional<Integer> parseAndApplyBoundaries(@Nullable String parameter, int upper, boolean shiftIndex) {
		// Blank or missing input yields empty, so the default value is used instead.
		if (!StringUtils.hasText(parameter)) {
			return Optional.empty();
		}

		try {
			// With one-indexed parameters, offset "3" becomes 2 and "1" becomes 0.
			int parsed = Integer.parseInt(parameter) - (oneIndexedParameters && shiftIndex ? 1 : 0);

			// Clamped to 0..upper, e.g. size "5000" with max 1000 gives 1000 and "-4" gives 0.
			return Optional.of(parsed < 0 ? 0 : Math.min(parsed, upper));
		} catch (NumberFormatException e) {
			// Unparsable input becomes 0; getFilter replaces a page size of 0 with the default.
			return Optional.of(0);
		}
	}

	@Nullable
	public static String getQualifier(@Nullable MethodParameter parameter) {
		if (parameter == null) {
			return null;
		}

		MergedAnnotations annotations = MergedAnnotations.from(parameter.getParameter());
		MergedAnnotation<Qualifier> qualifier = annotations.get(Qualifier.class);

		// Null when the parameter carries no @Qualifier, so no qualifier segment is added to the
		// name.
		return qualifier.isPresent() ? qualifier.getString("value") : null;
	}

}
