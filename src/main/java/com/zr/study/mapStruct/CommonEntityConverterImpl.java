/*
 * Implements each converter method by creating a new target, copying fields through getters and
 * setters, and returning null for a null input. The product conversion parses text into a Date, a
 * float and an int, and it rethrows parse failures as RuntimeException.
 */
package com.zr.study.mapStruct;

import com.zr.study.mapStruct.entity.Product;
import com.zr.study.mapStruct.entity.ProductDto;
import com.zr.study.mapStruct.entity.Role;
import com.zr.study.mapStruct.entity.RoleDto;
import com.zr.study.mapStruct.entity.User;
import com.zr.study.mapStruct.entity.UserDto;
import com.zr.study.mapStruct.entity.UserRole;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.springframework.stereotype.Component;

@Component
public class CommonEntityConverterImpl implements  CommonEntityConverter{

    @Override
    public User UserDtoToUser(UserDto userDto) {
        if ( userDto == null ) {
            return null;
        }
        User user = new User();
        user.setId( userDto.getUserId() );
        user.setUsername( userDto.getUserName() );
        user.setPassword( userDto.getPassWord() );
        return user;
    }

    @Override
    public UserRole UserAndRoleToUserRole(User user, Role role) {
        // Returns null only when both inputs are null; when just one is present, the other's
        // fields stay unset, e.g. a null role gives a UserRole with only name and id.
        if ( user == null && role == null) {
            return null;
        }
        UserRole userRole = new UserRole();
        if ( user != null ) {
            userRole.setName( user.getUsername() );
            userRole.setId( user.getId() );
        }
        if ( role != null ) {
            userRole.setRoleId( role.getRoleId() );
            userRole.setDescription( role.getDescription() );
        }
        return userRole;
    }

    @Override
    public Product ProductDtoToProduct(ProductDto productDto) {
        if ( productDto == null ) {
            return null;
        }
        Product product = new Product();
        try {
            if ( productDto.getDate() != null ) {
                // A fresh SimpleDateFormat is built on each call because that class is not
                // thread-safe; the parsed Date is midnight in the default time zone.
                product.setDate( new SimpleDateFormat( "yyyy-MM-dd" ).parse( productDto.getDate() ) );
            }
        }
        catch ( ParseException e ) {
            throw new RuntimeException( e );
        }
        try {
            if ( productDto.getPrice() != null ) {
                // For example, "12.50元" parses to 12.5 and is narrowed to float; text the pattern
                // rejects raises ParseException, which is rethrown unchecked.
                product.setPrice( new DecimalFormat( "#.00元" ).parse( productDto.getPrice() ).floatValue() );
            }
        }
        catch ( ParseException e ) {
            throw new RuntimeException( e );
        }
        if ( productDto.getId() != null ) {
            // A non-numeric id throws NumberFormatException, which this method does not catch.
            product.setId( Integer.parseInt( productDto.getId() ) );
        }
        return product;
    }

    @Override
    public UserRole toUserRoleDto(User scoure) {
        if ( scoure == null ) {
            return null;
        }
        UserRole userRole = new UserRole();
        // Only id is copied; name, roleId and description stay unset.
        userRole.setId( scoure.getId() );
        return userRole;
    }

    @Override
    public Role toRoleDto(RoleDto roleDto) {
        if ( roleDto == null ) {
            return null;
        }
        Role role = new Role();
        // Only the role name is carried over into the new Role.
        role.setName( roleDto.getRoleName() );
        return role;
    }

}
