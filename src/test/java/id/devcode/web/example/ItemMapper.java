package id.devcode.web.example;

import id.devcode.web.mapper.BaseMapperConfig;

import org.mapstruct.Mapper;
import org.mapstruct.MappingTarget;

/**
 * Mapper declared the way an app declares one with the library's config.
 */
@Mapper(config = BaseMapperConfig.class)
public interface ItemMapper {

  void update(Item source, @MappingTarget Item target);

  class Item {
    public String name;
    public Integer stock;
  }
}
