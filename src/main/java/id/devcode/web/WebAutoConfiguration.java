/*
 * Registers servlet web setup when the filter resolver class and Spring MVC are on the classpath
 * and no such resolver bean exists yet. The constructor only stores lazy handles, so the filter
 * resolver bean and any customizer are fetched from the context at first use. Building the
 * filterResolver bean runs the customizer, which by default copies the paging parameter names and
 * limits from the bound properties. Spring MVC then calls addInterceptors and addArgumentResolvers
 * to hook the device interceptor and both argument resolvers into request handling, while an
 * Undertow customizer sets HTTP/2 and the buffer sizes.
 */
package id.devcode.web;

import com.fasterxml.jackson.databind.ObjectMapper;

import id.devcode.web.resolver.DeviceHandlerMethodArgumentResolver;
import id.devcode.web.resolver.DeviceResolverHandlerInterceptor;
import id.devcode.web.resolver.DeviceResolverRequestFilter;
import id.devcode.web.resolver.FilterHandlerMethodArgumentResolver;
import id.devcode.web.resolver.FilterHandlerMethodArgumentResolverCustomizer;

import io.undertow.UndertowOptions;
import io.undertow.server.DefaultByteBufferPool;
import io.undertow.websockets.jsr.WebSocketDeploymentInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.embedded.undertow.UndertowServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.util.Lazy;
import org.springframework.util.unit.DataSize;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.xnio.Options;

/**
 * <pre>
 * Web Auto Configuration
 * </pre>
 *
 */
@AutoConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({FilterHandlerMethodArgumentResolver.class, WebMvcConfigurer.class})
@ConditionalOnMissingBean(FilterHandlerMethodArgumentResolver.class)
@EnableConfigurationProperties(WebPagingProperties.class)
@PropertySource(value = "classpath:/web.properties")
public class WebAutoConfiguration implements WebMvcConfigurer {

  // Fetched by bean name at the first get, which lets the constructor finish before the bean that
  // this same class defines is requested.
  private final Lazy<FilterHandlerMethodArgumentResolver> filterResolver;
  // Holds null when no customizer bean is available, which getOptional later turns into an empty
  // result.
  private final Lazy<FilterHandlerMethodArgumentResolverCustomizer> filterResolverCustomizer;
  private final WebPagingProperties pagingProperties;

  // A bare number binds as bytes, so the default is 4096 bytes; this one value sizes both
  // Undertow's I/O buffers and the WebSocket buffer pool.
  @Value("${server.undertow.buffer-size:4096}")
  private DataSize bufferSize;

  public WebAutoConfiguration(ApplicationContext context, WebPagingProperties pagingProperties) {

    // beans are looked up lazily, at first use
    this.filterResolver = Lazy.of(() -> context.getBean("filterResolver", FilterHandlerMethodArgumentResolver.class));

    this.filterResolverCustomizer = Lazy.of(() -> context.getBeanProvider(FilterHandlerMethodArgumentResolverCustomizer.class)
        .getIfAvailable());

    this.pagingProperties = pagingProperties;
  }

  @Bean
  @ConditionalOnClass({UndertowServletWebServerFactory.class, WebSocketDeploymentInfo.class})
  public WebServerFactoryCustomizer<UndertowServletWebServerFactory> undertowCustomizer() {

    return configurableServletWebServerFactory -> {
      configurableServletWebServerFactory.addBuilderCustomizers(builder -> {

        // enable HTTP/2 with server push, SSL and the configured buffer size
        builder.setServerOption(UndertowOptions.ENABLE_HTTP2, true);
        builder.setServerOption(UndertowOptions.HTTP2_SETTINGS_ENABLE_PUSH, true);
        builder.setServerOption(Options.SSL_ENABLED, true);
        // toBytes returns a long and the cast to int keeps it only while the size fits in an int;
        // the default 4096 bytes passes through unchanged.
        builder.setBufferSize((int) bufferSize.toBytes());

      });

      configurableServletWebServerFactory.addDeploymentInfoCustomizers(deploymentInfo -> {

        WebSocketDeploymentInfo webSocketDeploymentInfo = new WebSocketDeploymentInfo();
        // The false argument asks for heap rather than direct buffers, each the same size as the
        // server's buffers, 4096 bytes by default.
        webSocketDeploymentInfo.setBuffers(new DefaultByteBufferPool(false, (int) bufferSize.toBytes()));
        // Stored under the attribute name that Undertow's WebSocket support reads from the servlet
        // context.
        deploymentInfo.addServletContextAttribute(WebSocketDeploymentInfo.ATTRIBUTE_NAME, webSocketDeploymentInfo);
      });
    };
  }

  @Override
  public void addInterceptors(InterceptorRegistry registry) {

    // Builds the interceptor through its factory method; with no path patterns given, it applies
    // to every handler path.
    registry.addInterceptor(deviceResolverHandlerInterceptor());
  }

  @Override
  public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {

    // The first get triggers the filterResolver bean lookup; custom resolvers are consulted in
    // list order, so this one is asked before the device resolver.
    resolvers.add(filterResolver.get());
    resolvers.add(deviceHandlerMethodArgumentResolver());
  }

  // Backs off when the application declares its own customizer, which then replaces all of these
  // property-driven settings.
  @Bean
  @ConditionalOnMissingBean
  public FilterHandlerMethodArgumentResolverCustomizer filterCustomizer() {

    return resolver -> {

      // Read when the customizer runs, so the bound values at that moment apply; with defaults the
      // parameters are page_offset, page_size, order_column and order_ascending.
      WebPagingProperties.Query query = this.pagingProperties.getQuery();

      resolver.setPageOffsetParameterName(query.getPageOffset());
      resolver.setPageSizeParameterName(query.getPageSize());
      resolver.setOrderColumnParameterName(query.getOrderColumn());
      resolver.setOrderAscendingParameterName(query.getOrderAscending());

      resolver.setPrefix(query.getPrefix());
      resolver.setQualifierDelimiter(query.getQualifierDelimiter());

      // With no override the bound limit is 1000.
      resolver.setMaxPageSize(query.getMaxPageSize());
      resolver.setOneIndexedParameters(query.isOneIndexedParameters());
    };

  }

  @Bean
  public FilterHandlerMethodArgumentResolver filterResolver(ObjectMapper objectMapper,
      WebPagingProperties pagingProperties) {

    FilterHandlerMethodArgumentResolver filterHandlerMethodArgumentResolver = new FilterHandlerMethodArgumentResolver(
        objectMapper, pagingProperties);
    // Applied before the bean is returned, so request handling never sees the resolver without its
    // customization.
    customizeFilterResolver(filterHandlerMethodArgumentResolver);

    return filterHandlerMethodArgumentResolver;
  }

  protected void customizeFilterResolver(FilterHandlerMethodArgumentResolver resolver) {

    // Does nothing when no customizer bean exists, leaving the resolver as its constructor built
    // it.
    filterResolverCustomizer.getOptional().ifPresent(customizer -> customizer.customize(resolver));
  }

  // device auto configuration ///////////////////////////////////////////////// .

  @Bean
  public DeviceResolverHandlerInterceptor deviceResolverHandlerInterceptor() {

    return new DeviceResolverHandlerInterceptor();
  }

  @Bean
  public DeviceHandlerMethodArgumentResolver deviceHandlerMethodArgumentResolver() {

    return new DeviceHandlerMethodArgumentResolver();
  }

  @Bean
  public DeviceResolverRequestFilter deviceResolverRequestFilter() {

    return new DeviceResolverRequestFilter();
  }
}
