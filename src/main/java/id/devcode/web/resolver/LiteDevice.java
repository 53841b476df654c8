/*
 * Immutable device value whose type checks each compare deviceType with one constant, so exactly
 * one of them is true for each type.
 */
package id.devcode.web.resolver;

import lombok.Value;

/**
 * <p>Device resolved by {@link LiteDeviceResolver}.</p>
 */
@Value
public class LiteDevice implements Device {

	DeviceType deviceType;
	DevicePlatform devicePlatform;

	@Override
	public boolean isNormal() {
		return deviceType == DeviceType.NORMAL;
	}

	@Override
	public boolean isMobile() {
		return deviceType == DeviceType.MOBILE;
	}

	@Override
	public boolean isTablet() {
		return deviceType == DeviceType.TABLET;
	}

}
