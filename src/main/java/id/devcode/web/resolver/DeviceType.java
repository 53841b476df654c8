package id.devcode.web.resolver;

/**
 * <p>Device Type.</p>
 */
public enum DeviceType {

	/**
	 * Normal
	 */
	NORMAL,

	/**
	 * Mobile
	 */
	MOBILE,

	/**
	 * Tablet
	 */
	TABLET

}
