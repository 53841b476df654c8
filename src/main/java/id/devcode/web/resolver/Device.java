package id.devcode.web.resolver;

/**
 * <p>Device holding on client device.</p>
 */
public interface Device {

	/**
	 * CHeck is device normal.
	 *
	 * @return is device normal
	 */
	boolean isNormal();

	/**
	 * CHeck is device mobile.
	 *
	 * @return is device mobile
	 */
	boolean isMobile();

	/**
	 * CHeck is device tablet.
	 *
	 * @return is device tablet
	 */
	boolean isTablet();

	/**
	 * Get device platform.
	 *
	 * @return device platform
	 */
	DevicePlatform getDevicePlatform();

}
