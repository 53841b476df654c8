package id.devcode.web.resolver;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.lang.NonNull;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * <p>Interceptor handler to resolve request device.</p>
 */
@Slf4j
public record DeviceResolverHandlerInterceptor(DeviceResolver deviceResolver) implements HandlerInterceptor {

	/**
	 * Initialise DeviceResolverHandlerInterceptor instance by the default DeviceResolver implementation.
	 */
	public DeviceResolverHandlerInterceptor() {
		// Uses LiteDeviceResolver when no resolver is supplied, so the interceptor can be
		// registered without one.
		this(new LiteDeviceResolver());
	}

	/**
	 * Intercepts incoming HTTP requests to resolve the device information.
	 * <p>
	 * This method uses the injected {@link DeviceResolver} to analyze the request and determine the {@link Device}.
	 * The resolved device is then set as a request attribute under the name {@code currentDevice} for later use in the request lifecycle.
	 *
	 * @param request  the current {@link HttpServletRequest} instance
	 * @param response the current {@link HttpServletResponse} instance
	 * @param handler  the handler (or handler method) that will execute the request
	 * @return always {@code true} to allow request processing to continue
	 * @throws Exception if an error occurs while applying interceptor behavior
	 * @see DeviceResolver#resolveDevice(HttpServletRequest)
	 */
	@Override
	public boolean preHandle(@NonNull HttpServletRequest request, @NonNull HttpServletResponse response, @NonNull Object handler) throws Exception {
		// Runs before the handler, so the handler can already read the device from the request.
		var device = deviceResolver.resolveDevice(request);
		log.debug("Device: {}", device);
		// Stored under the same "currentDevice" key as DeviceResolverRequestFilter, so readers
		// work with either mechanism.
		request.setAttribute("currentDevice", device);
		// Never blocks the request; device resolution only adds an attribute.
		return true;
	}

}
