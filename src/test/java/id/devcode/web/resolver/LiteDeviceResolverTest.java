/*
 * Checks LiteDeviceResolver against sample User-Agent headers, relying on the value equality of
 * LiteDevice to compare type and platform together.
 */
package id.devcode.web.resolver;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.mock.web.MockHttpServletRequest;

class LiteDeviceResolverTest {

	@Test
	void userAgentGivesTypeAndPlatform() {
		assertThat(resolve("Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) Mobile/15E148"))
				.isEqualTo(new LiteDevice(DeviceType.MOBILE, DevicePlatform.IOS));
		assertThat(resolve("Mozilla/5.0 (iPod touch; CPU iPhone OS 15_0 like Mac OS X)"))
				.isEqualTo(new LiteDevice(DeviceType.MOBILE, DevicePlatform.IOS));
		// This iPad agent also contains Mobile but is a tablet, since the ipad check runs before
		// the others.
		assertThat(resolve("Mozilla/5.0 (iPad; CPU OS 17_0 like Mac OS X) Mobile/15E148"))
				.isEqualTo(new LiteDevice(DeviceType.TABLET, DevicePlatform.IOS));
		assertThat(resolve("Mozilla/5.0 (Linux; Android 14; Pixel 8) Chrome/120.0 Mobile Safari/537.36"))
				.isEqualTo(new LiteDevice(DeviceType.MOBILE, DevicePlatform.ANDROID));
		// An Android agent without Mobile is taken as a tablet.
		assertThat(resolve("Mozilla/5.0 (Linux; Android 13; SM-X700) Chrome/120.0 Safari/537.36"))
				.isEqualTo(new LiteDevice(DeviceType.TABLET, DevicePlatform.ANDROID));
		assertThat(resolve("Mozilla/5.0 (Windows NT 10.0; Win64; x64) Chrome/120.0 Safari/537.36"))
				.isEqualTo(new LiteDevice(DeviceType.NORMAL, DevicePlatform.UNKNOWN));
		// With no header at all the device is NORMAL on an UNKNOWN platform.
		assertThat(resolve(null)).isEqualTo(new LiteDevice(DeviceType.NORMAL, DevicePlatform.UNKNOWN));
	}

	/**
	 * The header is added only for a non-null agent, so the null case tests a request without a
	 * User-Agent.
	 */
	private static Device resolve(String userAgent) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		if (userAgent != null) {
			request.addHeader(HttpHeaders.USER_AGENT, userAgent);
		}
		return new LiteDeviceResolver().resolveDevice(request);
	}

}
