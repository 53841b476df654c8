/*
 * Supplies controller parameters of type Device by reading the currentDevice request attribute.
 * supportsParameter compares the declared type for equality, so a parameter declared as LiteDevice
 * or another subtype is not matched.
 */
package id.devcode.web.resolver;

import org.springframework.core.MethodParameter;
import org.springframework.lang.NonNull;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * <p>Resolver for method argument {@link Device}, the request attribute {@code currentDevice} set by
 * {@link DeviceResolverRequestFilter} and {@link DeviceResolverHandlerInterceptor}.</p>
 */
public class DeviceHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return Device.class.equals(parameter.getParameterType());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Device resolveArgument(@NonNull MethodParameter parameter, ModelAndViewContainer mavContainer, @NonNull NativeWebRequest webRequest,
								  WebDataBinderFactory binderFactory) {
		// Returns null when the attribute was never set; a value of another type makes the cast
		// throw ClassCastException.
		return (Device) webRequest.getAttribute("currentDevice", RequestAttributes.SCOPE_REQUEST);
	}

}
