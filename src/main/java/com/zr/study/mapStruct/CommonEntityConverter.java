/*
 * Declares the MapStruct rules that copy fields between the DTO and entity types, renaming fields
 * where source and target names differ and turning product text into dates and numbers. Spring can
 * inject the mapper as a component, while INSTANCE gives a static handle for code outside the
 * container.
 */
package com.zr.study.mapStruct;

import com.zr.study.mapStruct.entity.Product;
import com.zr.study.mapStruct.entity.ProductDto;
import com.zr.study.mapStruct.entity.Role;
import com.zr.study.mapStruct.entity.RoleDto;
import com.zr.study.mapStruct.entity.User;
import com.zr.study.mapStruct.entity.UserDto;
import com.zr.study.mapStruct.entity.UserRole;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;
import org.springframework.stereotype.Component;

/**
 * @Description 通过Mapstruct工具完成dto到entity之间的转换
 */
@Mapper(componentModel = "spring")
@Component
public interface CommonEntityConverter {
    /**
     * Mappers.getMapper loads the class named after this interface plus the Impl suffix in the
     * same package, so INSTANCE resolves to CommonEntityConverterImpl.
     */
    CommonEntityConverter INSTANCE = Mappers.getMapper(CommonEntityConverter.class);

    /**
     * 不同属性名称的赋值
     * @param userDto
     * @return
     */
    @Mappings({
            // Each pair sends a differently named DTO property to the entity property; target
            // properties whose names already match would be copied by name without a rule.
            @Mapping(target = "id", source = "userId"),
            @Mapping(target = "username", source = "userName"),
            @Mapping(target = "password", source = "passWord")
    })
    User UserDtoToUser(UserDto userDto);  //setter


    /**
     * 多个实体间的属性自动赋值(多个模型转为dto)
     * @param user
     * @param role
     * @return
     */
    @Mapping(target="name", source="user.username")
    UserRole UserAndRoleToUserRole(User user, Role role); //setter

    @Mappings({
            // The DTO date string must follow yyyy-MM-dd and the price string the #.00元 pattern,
            // because the implementation parses both with exactly these patterns.
            @Mapping(target = "date",source = "date",dateFormat = "yyyy-MM-dd"),
            @Mapping(target = "price",source = "price",numberFormat = "#.00元")
    })
    Product ProductDtoToProduct(ProductDto productDto);

    /**
     * Copies only the id from a User into a UserRole.
     */
    @Mapping(target = "id",source = "id")
    UserRole toUserRoleDto(User scoure);

    /**
     * The RoleDto field roleName fills the Role field name.
     */
    @Mapping(target = "name",source = "roleName")
    Role toRoleDto(RoleDto roleDto);

}
