package id.devcode.web.resolver;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.lang.NonNull;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * <p>OncePerRequestFilter to resolve request device.</p>
 */
@Slf4j
public class DeviceResolverRequestFilter extends OncePerRequestFilter {

    /**
     * Fixed at construction; the same resolver serves every request.
     */
    private final DeviceResolver deviceResolver;

    /**
     * Initialise DeviceResolverRequestFilter instance by the default DeviceResolver implementation.
     */
    public DeviceResolverRequestFilter() {
        // Uses LiteDeviceResolver when no resolver is supplied.
        this(new LiteDeviceResolver());
    }

    /**
     * Initialise DeviceResolverRequestFilter instance by the given DeviceResolver implementation.
     */
    public DeviceResolverRequestFilter(DeviceResolver deviceResolver) {
        this.deviceResolver = deviceResolver;
    }

    /**
     * Intercepts each HTTP request to resolve and attach the device information to the request context.
     * <p>
     * This method uses the configured {@link DeviceResolver} to analyze the incoming request
     * and determine the {@link Device}. The resolved
     * device is then added as a request attribute with the key {@code "currentDevice"} for later use.
     * After resolving the device, the request is passed along the filter chain.
     *
     * @param request     the current {@link HttpServletRequest} instance
     * @param response    the current {@link HttpServletResponse} instance
     * @param filterChain the {@link FilterChain} to pass the request and response to the next filter or handler
     * @throws ServletException if a servlet error occurs during filtering
     * @throws IOException      if an I/O error occurs during filtering
     * @see DeviceResolver#resolveDevice(HttpServletRequest)
     * @see OncePerRequestFilter
     */
    @Override
    protected void doFilterInternal(@NonNull HttpServletRequest request, @NonNull HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // OncePerRequestFilter runs this once per request, so the device is not resolved again on
        // internal dispatches.
        var device = deviceResolver.resolveDevice(request);
        log.debug("Device: {}", device);
        // Set before passing the request down the chain, so later filters, interceptors and
        // handlers can read "currentDevice".
        request.setAttribute("currentDevice", device);
        // Must be called, otherwise the request never reaches the handler.
        filterChain.doFilter(request, response);
    }

}
