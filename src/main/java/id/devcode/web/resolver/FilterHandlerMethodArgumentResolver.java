/*
 * Builds the Filter argument for controller parameters whose declared type is exactly Filter. The
 * paging and ordering parameter names come from the query settings of WebPagingProperties and get
 * the prefix and qualifier from the support class. Their raw values go to getFilter. Every other
 * request parameter is converted by the ObjectMapper into the Filter's generic type, validated
 * through the binder, and passed along as params. When that type does not resolve or is
 * EmptyFilter, a new EmptyFilter is used instead.
 */
package id.devcode.web.resolver;

import com.fasterxml.jackson.databind.ObjectMapper;

import id.devcode.web.WebPagingProperties;
import id.devcode.web.domain.filter.EmptyFilter;
import id.devcode.web.domain.filter.Filter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.MethodParameter;
import org.springframework.core.ResolvableType;
import org.springframework.lang.NonNull;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * <p>Resolver for method argument {@link Filter}.</p>
 */
@Slf4j
@RequiredArgsConstructor
public class FilterHandlerMethodArgumentResolver extends FilterHandlerMethodArgumentResolverSupport implements FilterArgumentResolver {

	private final ObjectMapper objectMapper;
	private final WebPagingProperties pagingProperties;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// The check uses equals, not isAssignableFrom, so a parameter declared as a subtype of
		// Filter is not handled here.
		return Filter.class.equals(parameter.getParameterType());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Filter<Object> resolveArgument(@NonNull MethodParameter parameter, ModelAndViewContainer mavContainer, @NonNull NativeWebRequest webRequest,
										  WebDataBinderFactory binderFactory) throws Exception {
		// Each name is built by getParameterNameToUse, so with prefix "", @Qualifier("user") and
		// delimiter "_" the lookup key is "user_page_offset". An absent parameter yields null,
		// which getFilter treats as unset.
		String pageOffset = webRequest.getParameter(getParameterNameToUse(getPageOffsetParameterName(), parameter));
		String pageSize = webRequest.getParameter(getParameterNameToUse(getPageSizeParameterName(), parameter));
		String orderColumn = webRequest.getParameter(getParameterNameToUse(getOrderColumnParameterName(), parameter));
		String orderAscending = webRequest.getParameter(getParameterNameToUse(getOrderAscendingParameterName(), parameter));
		Object params = mappingParams(parameter, webRequest, binderFactory);

		return getFilter(parameter, pageOffset, pageSize, orderColumn, orderAscending, params, webRequest);
	}

	/**
	 * These overrides read the names from pagingProperties on every call, so the name setters
	 * inherited from the support class do not change which keys are looked up here.
	 */
	@Override
	public String getPageOffsetParameterName() {
		return pagingProperties.getQuery().getPageOffset();
	}

	@Override
	public String getPageSizeParameterName() {
		return pagingProperties.getQuery().getPageSize();
	}

	@Override
	public String getOrderColumnParameterName() {
		return pagingProperties.getQuery().getOrderColumn();
	}

	@Override
	public String getOrderAscendingParameterName() {
		return pagingProperties.getQuery().getOrderAscending();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPrefix() {
		return pagingProperties.getQuery().getPrefix();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getQualifierDelimiter() {
		return pagingProperties.getQuery().getQualifierDelimiter();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMaxPageSize() {
		return pagingProperties.getQuery().getMaxPageSize();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isOneIndexedParameters() {
		return pagingProperties.getQuery().isOneIndexedParameters();
	}

	private Object mappingParams(MethodParameter parameter, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		HttpServletRequest nativeRequest = webRequest.getNativeRequest(HttpServletRequest.class);
		ResolvableType resolvableType = ResolvableType.forMethodParameter(parameter);
		// This is the first generic argument, so Filter<UserQuery> gives UserQuery, while a raw
		// Filter resolves to null and falls through to EmptyFilter.
		Class<?> paramsType = resolvableType.getGeneric(0).resolve();
		Object params;
		Map<String, Object> paramMap = new LinkedHashMap<>();

		if (nativeRequest != null) {
			nativeRequest.getParameterMap().forEach((key, value) -> {
				if (!excludeParameter(key, parameter)) {
					// Only the first value of a repeated parameter is kept, so for
					// ?status=a&status=b the map holds status as "a". The LinkedHashMap keeps the
					// request's order.
					paramMap.put(key, value[0]);
				}
			});
		}

		if (paramsType != null && !paramsType.equals(EmptyFilter.class)) {
			// When the conversion yields null, a no-arg instance replaces it. Since that instance
			// can itself be null, a later call to createBinder may receive a null target.
			params = objectMapper.convertValue(paramMap, paramsType);
			if (params == null) {
				params = createEmptyInstance(paramsType);
			}

			if (binderFactory != null) {
				// The binder only validates the already converted object and does no binding of
				// its own. The object name given to it is the type's fully qualified class name.
				WebDataBinder binder = binderFactory.createBinder(webRequest, params, paramsType.getName());
				binder.validate();

				if (binder.getBindingResult().hasErrors()) {
					// A failed validation aborts resolution with the binding errors, answered with 400.
					throw new MethodArgumentNotValidException(parameter, binder.getBindingResult());
				}
			}
		} else {
			params = createEmptyInstance(EmptyFilter.class);
		}

		return params;
	}

	/**
	 * This returns null when the class has no accessible no-arg constructor or the constructor
	 * throws.
	 */
	private Object createEmptyInstance(Class<?> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Compares against the names as looked up in the request, with prefix and qualifier.
	 */
	private boolean excludeParameter(String parameterName, MethodParameter parameter) {
		// The paging keys are excluded so they do not leak into the converted params object as
		// fields.
		return parameterName.equals(getParameterNameToUse(getPageOffsetParameterName(), parameter))
				|| parameterName.equals(getParameterNameToUse(getPageSizeParameterName(), parameter))
				|| parameterName.equals(getParameterNameToUse(getOrderColumnParameterName(), parameter))
				|| parameterName.equals(getParameterNameToUse(getOrderAscendingParameterName(), parameter));
	}

}
