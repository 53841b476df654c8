package id.devcode.web.resolver;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;

import org.springframework.http.HttpHeaders;

/**
 * <p>DeviceResolver that reads the User-Agent header: iPhone, iPod and iPad are iOS, Android is Android,
 * an iPad or an Android agent without "Mobile" is a tablet, and an agent of neither platform is normal.</p>
 */
public class LiteDeviceResolver implements DeviceResolver {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Device resolveDevice(HttpServletRequest request) {
		String header = request.getHeader(HttpHeaders.USER_AGENT);
		String userAgent = header == null ? "" : header.toLowerCase(Locale.ROOT);

		if (userAgent.contains("ipad")) {
			return new LiteDevice(DeviceType.TABLET, DevicePlatform.IOS);
		}
		if (userAgent.contains("iphone") || userAgent.contains("ipod")) {
			return new LiteDevice(DeviceType.MOBILE, DevicePlatform.IOS);
		}
		if (userAgent.contains("android")) {
			return new LiteDevice(userAgent.contains("mobile") ? DeviceType.MOBILE : DeviceType.TABLET, DevicePlatform.ANDROID);
		}
		return new LiteDevice(DeviceType.NORMAL, DevicePlatform.UNKNOWN);
	}

}
