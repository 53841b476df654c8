package id.devcode.web.resolver;

/**
 * <p>Callback interface that can be used to customize a FilterHandlerMethodArgumentResolver.</p>
 */
@FunctionalInterface
public interface FilterHandlerMethodArgumentResolverCustomizer {

	/**
	 * Callback to customize a FilterHandlerMethodArgumentResolver instance.
	 *
	 * @param filterResolver the FilterHandlerMethodArgumentResolver to customize
	 */
	void customize(FilterHandlerMethodArgumentResolver filterResolver);

}
