package id.devcode.web;

import id.devcode.web.utils.Constant;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(Constant.SPRING_WEB_PAGING)
public class WebPagingProperties {

  /**
   * The query properties configuration<br/>
   * this for control paging query<br/>
   * eg: page_offset=0&page_size=10&order_column=name&order_ascending=true
   *
   */
  private final Query query = new Query();

  /**
   * Bound from spring.web.paging.query.*. The enclosing field is final with only a getter, so the
   * binder fills this existing instance in place.
   */
  @Data
  static public class Query {

    private String pageOffset = "page_offset";

    private String pageSize = "page_size";

    private String orderColumn = "order_column";

    private String orderAscending = "order_ascending";

    /**
     * Defaults to false; the filter customizer copies it to the resolver.
     */
    private boolean oneIndexedParameters;

    private String prefix = "";

    /**
     * The parameter name qualifiers string. Default is {@code _}.
     */
    private String qualifierDelimiter = "_";

    /**
     * The default page offset
     */
    private Long defaultPageOffset = 0L;

    /**
     * The default page size, taken from spring.data.web.pageable.default-page-size through
     * web.properties, since the binder does not process {@link Value} here
     */
    @Value("${spring.data.web.pageable.default-page-size}")
    private Long defaultPageSize = 10L;

    /**
     * The max page size, taken from spring.data.web.pageable.max-page-size through web.properties
     */
    @Value("${spring.data.web.pageable.max-page-size}")
    private int maxPageSize = 1000;
  }
}
