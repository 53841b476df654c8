package id.devcode.web.resolver;

import jakarta.servlet.http.HttpServletRequest;

/**
 * <p>DeviceResolver use to resolve device from user agent HttpServletRequest</p>
 */
public interface DeviceResolver {

	/**
	 * Resolve device from the given HttpServletRequest.
	 *
	 * @param request HttpServletRequest
	 * @return Device, never <code>null</code>
	 */
	Device resolveDevice(HttpServletRequest request);

}
