package id.devcode.web.domain.filter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>Default paging and ordering of a {@link Filter} method parameter, used when the request gives none.</p>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface FilterDefault {

	/**
	 * Default page offset.
	 */
	int page_offset() default 0;

	/**
	 * Default page size, must not be less than one.
	 */
	int page_size() default 10;

	/**
	 * Default order column, empty for no ordering.
	 */
	String order_column() default "";

	/**
	 * Default order direction.
	 */
	boolean order_ascending() default true;

}
