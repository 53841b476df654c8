package id.devcode.web.resolver;

import id.devcode.web.domain.filter.Filter;

import org.springframework.core.MethodParameter;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * <p>Resolver for {@link Filter}.</p>
 */
public interface FilterArgumentResolver extends HandlerMethodArgumentResolver {

	/**
	 * {@inheritDoc}
	 */
	@Override
	Filter<Object> resolveArgument(@NonNull MethodParameter parameter, @Nullable ModelAndViewContainer mavContainer,
								   @NonNull NativeWebRequest webRequest, @Nullable WebDataBinderFactory binderFactory) throws Exception;

}
