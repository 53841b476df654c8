/*
 * Starts the example application on a random port and checks the library end to end: server and
 * HTTP/2, exception mapping, the mapper config, filter resolution, the response body layout,
 * device resolution and file downloads. MockMvc serves the exception checks because it exposes the
 * resolved exception, while TestRestTemplate and HttpClient go over the real port and read JSON or
 * headers.
 */
package id.devcode.web.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.fasterxml.jackson.databind.JsonNode;

import id.devcode.web.WebAutoConfiguration;
import id.devcode.web.exception.BusinessException;
import id.devcode.web.exception.DataNotFoundException;

import io.undertow.server.DefaultByteBufferPool;
import io.undertow.websockets.jsr.WebSocketDeploymentInfo;

import jakarta.servlet.ServletContext;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.boot.web.embedded.undertow.UndertowServletWebServer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

/**
 * A real server on a random port is needed for LocalServerPort and the HttpClient request.
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class ExampleApplicationTests {

  @Autowired
  private ServletWebServerApplicationContext context;

  @Autowired
  private ServletContext servletContext;

  @Autowired
  private TestRestTemplate rest;

  @Autowired
  private MockMvc mockMvc;

  @Autowired
  private ItemMapper itemMapper;

  @LocalServerPort
  private int port;

  @Test
  void startsOnUndertowWithHttp2AndConfiguredBufferSize() throws Exception {
    assertThat(context.getWebServer()).isInstanceOf(UndertowServletWebServer.class);
    assertThat(context.getBean(WebAutoConfiguration.class)).isNotNull();

    // The client asks for HTTP/2 over plain http, and the assertion below only passes when the
    // server accepts that upgrade.
    HttpResponse<String> response = HttpClient.newBuilder().version(HttpClient.Version.HTTP_2).build()
        .send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/device")).build(),
            HttpResponse.BodyHandlers.ofString());
    assertThat(response.version()).isEqualTo(HttpClient.Version.HTTP_2);

    // Undertow keeps its websocket settings as a servlet context attribute; the buffer pool is
    // cast to read its buffer size, expected to be 8192.
    WebSocketDeploymentInfo webSocket = (WebSocketDeploymentInfo) servletContext
        .getAttribute("io.undertow.websockets.jsr.WebSocketDeploymentInfo");
    assertThat(((DefaultByteBufferPool) webSocket.getBuffers()).getBufferSize()).isEqualTo(8192);
  }

  @Test
  void exceptionsAnswerWithTheirStatusAndDefaultMessage() throws Exception {
    // nothing is not in the item list, so the controller throws DataNotFoundException, answered
    // with 404 and its default message.
    MvcResult notFound = mockMvc.perform(get("/items/nothing")).andReturn();
    assertThat(notFound.getResponse().getStatus()).isEqualTo(404);
    assertThat(notFound.getResolvedException()).isInstanceOf(DataNotFoundException.class).hasMessage("Data not found");

    // Delete always throws BusinessException, which answers with 500 and its default message.
    MvcResult failed = mockMvc.perform(delete("/items/apple")).andReturn();
    assertThat(failed.getResponse().getStatus()).isEqualTo(500);
    assertThat(failed.getResolvedException()).isInstanceOf(BusinessException.class)
        .hasMessage("Please contact your administrator");
  }

  @Test
  void mapperFromBaseConfigIsABeanAndSkipsNullValues() {
    // Only stock is set on the source; name stays null.
    ItemMapper.Item source = new ItemMapper.Item();
    source.stock = 3;
    ItemMapper.Item target = new ItemMapper.Item();
    target.name = "apple";

    // After the update the target keeps apple for name while stock becomes 3, which shows that
    // null source fields are skipped.
    itemMapper.update(source, target);

    assertThat(target.name).isEqualTo("apple");
    assertThat(target.stock).isEqualTo(3);
  }

  @Test
  void filterIsResolvedFromRequestParameters() {
    // page_size 5000 comes back as 1000, the cap; name=bob appears in the filter because the
    // controller adds it with addFilter.
    JsonNode filter = rest.getForObject(
        "/items?page_offset=2&page_size=5000&order_column=name&order_ascending=false&name=bob", JsonNode.class)
        .at("/meta/filter");
    assertThat(filter.get("page_offset").asInt()).isEqualTo(2);
    assertThat(filter.get("page_size").asInt()).isEqualTo(1000);
    assertThat(filter.get("order_column").asText()).isEqualTo("name");
    assertThat(filter.get("order_ascending").asBoolean()).isFalse();
    assertThat(filter.get("name").asText()).isEqualTo("bob");

    // Without parameters the values come from the FilterDefault on the controller: page_size 2 and
    // order_column name, with page_offset left at its default 0.
    JsonNode defaults = rest.getForObject("/items", JsonNode.class).at("/meta/filter");
    assertThat(defaults.get("page_offset").asInt()).isEqualTo(0);
    assertThat(defaults.get("page_size").asInt()).isEqualTo(2);
    assertThat(defaults.get("order_column").asText()).isEqualTo("name");

    // longer-than-ten has 15 characters, breaking @Size(max = 10) on ItemFilter, so the request
    // gets 400.
    assertThat(rest.getForEntity("/items?name=longer-than-ten", String.class).getStatusCode())
        .isEqualTo(HttpStatus.BAD_REQUEST);
  }

  @Test
  void responseBodyCarriesMetaDataAndProperties() {
    // bob matches bobcat and kebob; descending order puts kebob first; total and count are both 2
    // since the default page size of 2 holds both.
    JsonNode body = rest.getForObject("/items?name=bob&order_ascending=false", JsonNode.class);

    assertThat(body.at("/meta/http_status").asInt()).isEqualTo(200);
    assertThat(body.at("/meta/user_message").asText()).isEqualTo("found");
    assertThat(body.at("/meta/total").asInt()).isEqualTo(2);
    assertThat(body.get("data").toString()).isEqualTo("[\"kebob\",\"bobcat\"]");
    assertThat(body.get("count").asInt()).isEqualTo(2);
  }

  @Test
  void deviceIsResolvedFromUserAgent() {
    // An iPhone agent resolves to MOBILE on IOS; the Device is serialized with a mobile field from
    // isMobile and a devicePlatform field.
    JsonNode device = rest.exchange(RequestEntity.get("/device")
            .header(HttpHeaders.USER_AGENT, "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) Mobile/15E148")
            .build(), JsonNode.class)
        .getBody().get("data");

    assertThat(device.get("mobile").asBoolean()).isTrue();
    assertThat(device.get("devicePlatform").asText()).isEqualTo("IOS");
  }

  @Test
  void downloadIsAnAttachmentUnderItsSanitizedName() {
    // The controller sets text/plain, so the octet-stream default of generate is not used.
    ResponseEntity<String> download = rest.getForEntity("/items/export?name=items.txt", String.class);

    assertThat(download.getStatusCode()).isEqualTo(HttpStatus.OK);
    assertThat(download.getHeaders().getContentDisposition().getType()).isEqualTo("attachment");
    assertThat(download.getHeaders().getContentDisposition().getFilename()).isEqualTo("items.txt");
    assertThat(download.getHeaders().getContentType()).isEqualTo(MediaType.TEXT_PLAIN);
    // Content-Length comes from the resource length and matches the received body length.
    assertThat(download.getHeaders().getContentLength()).isEqualTo(download.getBody().length());
    assertThat(download.getBody()).startsWith("apple\n");

    // ../secret.txt is refused by the file name check inside the builder, and that exception
    // surfaces as 500.
    assertThat(rest.getForEntity("/items/export?name=../secret.txt", String.class).getStatusCode())
        .isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
  }
}
