/*
 * Example controller over a fixed list of five names that uses the library's Filter argument,
 * Response builder, exceptions, file download and Device argument.
 */
package id.devcode.web.example;

import id.devcode.web.domain.filter.Filter;
import id.devcode.web.domain.filter.FilterDefault;
import id.devcode.web.domain.response.Response;
import id.devcode.web.exception.BusinessException;
import id.devcode.web.exception.DataNotFoundException;
import id.devcode.web.resolver.Device;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Example endpoints over a fixed list of item names.
 */
@RestController
public class ItemController {

  private static final List<String> ITEMS = List.of("apple", "banana", "bobcat", "cherry", "kebob");

  @GetMapping("/items")
  public ResponseEntity<Response<List<String>>> items(
      @FilterDefault(page_size = 2, order_column = "name") Filter<ItemFilter> filter) {

    String name = filter.getParams().getName();
    // order_ascending defaults to true through FilterDefault, so without the parameter the names
    // come out in natural order.
    Comparator<String> order = filter.getOrderAscending() ? Comparator.naturalOrder() : Comparator.reverseOrder();
    // A null name keeps every item; otherwise contains matches substrings, e.g. bob matches bobcat
    // and kebob.
    List<String> matches = ITEMS.stream().filter(item -> name == null || item.contains(name)).sorted(order).toList();
    // page_offset counts pages, not items: offset 1 with size 2 skips 2 names and returns the next
    // 2; the long cast keeps the product from overflowing int.
    List<String> page = matches.stream()
        .skip((long) filter.getPageOffset() * filter.getPageSize())
        .limit(filter.getPageSize())
        .toList();

    // total counts all matches before paging, while count is the size of the returned page.
    return Response.status(HttpStatus.OK)
        .userMessage("found")
        .filter(filter)
        .addFilter("name", name)
        .addMetaProperty("total", matches.size())
        .addProperty("count", page.size())
        .build(page);
  }

  @GetMapping("/items/{name}")
  public ResponseEntity<Response<String>> item(@PathVariable String name) {

    // An unknown name ends in DataNotFoundException, answered with 404.
    String item = ITEMS.stream().filter(name::equals).findFirst().orElseThrow(DataNotFoundException::new);
    return Response.status(HttpStatus.OK).build(item);
  }

  @DeleteMapping("/items/{name}")
  public ResponseEntity<Response<String>> delete(@PathVariable String name) {

    // the items are fixed
    throw new BusinessException();
  }

  @GetMapping("/items/export")
  public ResponseEntity<?> export(@RequestParam String name) throws IOException {

    // The names joined by newlines as UTF-8 bytes, so the download starts with apple and a
    // newline.
    byte[] content = String.join("\n", ITEMS).getBytes(StandardCharsets.UTF_8);
    return Response.status(HttpStatus.OK)
        .contentType(MediaType.TEXT_PLAIN)
        .fileName(name)
        .generate(new ByteArrayResource(content));
  }

  @GetMapping("/device")
  public ResponseEntity<Response<Device>> device(Device device) {

    // The device argument is filled by DeviceHandlerMethodArgumentResolver from the currentDevice
    // request attribute.
    return Response.status(HttpStatus.OK).build(device);
  }
}
