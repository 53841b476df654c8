/*
 * Resolves Filter parameters through the FilterHandlerMethodArgumentResolver bean in a small web
 * context, checking bounds, parsing, configurable parameter names and defaults. The resolve helper
 * builds a mock request from name and value pairs and resolves the first parameter of one of the
 * Handlers methods, chosen by name.
 */
package id.devcode.web.resolver;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

import id.devcode.web.WebAutoConfiguration;
import id.devcode.web.domain.filter.EmptyFilter;
import id.devcode.web.domain.filter.Filter;
import id.devcode.web.domain.filter.FilterDefault;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.convert.ApplicationConversionService;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.core.MethodParameter;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.ServletWebRequest;

class FilterHandlerMethodArgumentResolverSupportTest {

	/**
	 * The context holds only Jackson and WebAutoConfiguration, with the shared conversion service
	 * set on the bean factory.
	 */
	private final WebApplicationContextRunner contextRunner = new WebApplicationContextRunner()
			.withInitializer(context -> context.getBeanFactory().setConversionService(ApplicationConversionService.getSharedInstance()))
			.withConfiguration(AutoConfigurations.of(JacksonAutoConfiguration.class, WebAutoConfiguration.class));

	@Test
	void requestedValuesAreBoundedAndParsed() {
		contextRunner.run(context -> {
			// An offset of -4 becomes 0, a size of 5000 is capped at 1000, and yes is read as
			// false rather than true.
			Filter<Object> capped = resolve(context, "plain", "page_offset", "-4", "page_size", "5000", "order_ascending", "yes");
			assertThat(capped.getPageOffset()).isZero();
			assertThat(capped.getPageSize()).isEqualTo(1000);
			assertThat(capped.getOrderAscending()).isFalse();

			// ten cannot be parsed, so the size falls back to 10 while the offset 3 is kept;
			// params is an EmptyFilter for a Filter of EmptyFilter.
			Filter<Object> unparsable = resolve(context, "plain", "page_offset", "3", "page_size", "ten");
			assertThat(unparsable.getPageOffset()).isEqualTo(3);
			assertThat(unparsable.getPageSize()).isEqualTo(10);
			assertThat(unparsable.getParams()).isInstanceOf(EmptyFilter.class);
		});
	}

	@Test
	void parameterNamesFollowPagingPropertiesAndQualifier() {
		// With prefix api_, qualifier user and delimiter -, the offset parameter is named
		// api_user-offset; the plain page_size is not read.
		contextRunner.withPropertyValues("spring.web.paging.query.prefix=api_",
				"spring.web.paging.query.qualifier-delimiter=-",
				"spring.web.paging.query.page-offset=offset",
				"spring.web.paging.query.page-size=size",
				"spring.web.paging.query.order-column=sort",
				"spring.web.paging.query.order-ascending=asc",
				"spring.web.paging.query.max-page-size=50",
				"spring.web.paging.query.one-indexed-parameters=true").run(context -> {
			// Offset 3 is one-indexed and becomes 2; size 80 is capped at the configured maximum
			// of 50.
			Filter<Object> filter = resolve(context, "qualified",
					"api_user-offset", "3", "api_user-size", "80", "api_user-sort", "name", "api_user-asc", "false", "page_size", "5");
			assertThat(filter.getPageOffset()).isEqualTo(2);
			assertThat(filter.getPageSize()).isEqualTo(50);
			assertThat(filter.getOrderColumn()).isEqualTo("name");
			assertThat(filter.getOrderAscending()).isFalse();
		});
	}

	@Test
	void missingValuesComeFromTheAnnotationOrFallback() {
		contextRunner.run(context -> {
			// The requested offset 4 overrides the annotation's 1; size, column and direction come
			// from the annotation.
			Filter<Object> annotated = resolve(context, "annotated", "page_offset", "4");
			assertThat(annotated.getPageOffset()).isEqualTo(4);
			assertThat(annotated.getPageSize()).isEqualTo(20);
			assertThat(annotated.getOrderColumn()).isEqualTo("name");
			assertThat(annotated.getOrderAscending()).isFalse();

			// Without an annotation or parameters the values are offset 0, size 10, an empty
			// column and ascending.
			Filter<Object> fallback = resolve(context, "plain");
			assertThat(fallback.getPageOffset()).isZero();
			assertThat(fallback.getPageSize()).isEqualTo(10);
			assertThat(fallback.getOrderColumn()).isEmpty();
			assertThat(fallback.getOrderAscending()).isTrue();

			// page_size 0 in the annotation is refused with an IllegalArgumentException whose
			// message names the method.
			assertThatIllegalArgumentException().isThrownBy(() -> resolve(context, "invalidDefault"))
					.withMessageContaining("invalidDefault");
		});
	}

	/**
	 * The names and values must come in pairs, since parameters[i + 1] is read for each name.
	 */
	private static Filter<Object> resolve(ApplicationContext context, String method, String... parameters) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		for (int i = 0; i < parameters.length; i += 2) {
			request.addParameter(parameters[i], parameters[i + 1]);
		}
		MethodParameter parameter = new MethodParameter(Handlers.class.getDeclaredMethod(method, Filter.class), 0);
		return context.getBean(FilterHandlerMethodArgumentResolver.class)
				.resolveArgument(parameter, null, new ServletWebRequest(request), null);
	}

	/**
	 * These methods are never called; they only provide annotated Filter parameters for
	 * MethodParameter.
	 */
	@SuppressWarnings("unused")
	private static class Handlers {

		void plain(Filter<EmptyFilter> filter) {}

		void qualified(@Qualifier("user") Filter<EmptyFilter> filter) {}

		void annotated(@FilterDefault(page_offset = 1, page_size = 20, order_column = "name", order_ascending = false) Filter<EmptyFilter> filter) {}

		void invalidDefault(@FilterDefault(page_size = 0) Filter<EmptyFilter> filter) {}
	}

}
