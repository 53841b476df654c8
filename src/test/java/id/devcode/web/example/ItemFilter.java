package id.devcode.web.example;

import id.devcode.web.domain.filter.FilterParameter;

import jakarta.validation.constraints.Size;

import lombok.Data;

/**
 * Filter parameters of the example's items.
 */
@Data
public class ItemFilter implements FilterParameter {

  /**
   * Part of the item name.
   */
  @Size(max = 10)
  private String name;
}
