package id.devcode.web.resolver;

/**
 * <p>Device Platform.</p>
 */
public enum DevicePlatform {

	/**
	 * iOS
	 */
	IOS,

	/**
	 * Android
	 */
	ANDROID,

	/**
	 * Unknown
	 */
	UNKNOWN

}
