/*
 * Checks the data-access layer against the configured databases: user add, find and delete in
 * MySQL, loading a login user with roles and permissions, students from the SQLite mapper, the
 * category tree helper, and the MapStruct converter's field renames. Each test reads real rows;
 * the user test creates and then removes its own row.
 */
package com.zr.study.service;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.core.lang.tree.Tree;
import com.zr.study.entity.Permission;
import com.zr.study.entity.User;
import com.zr.study.hutool.TreeUtils;
import com.zr.study.mapStruct.CommonEntityConverter;
import com.zr.study.mapStruct.entity.UserDto;
import com.zr.study.mapper.mysql.UserMapper;
import com.zr.study.mapper.sqlite.StudentMapper;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DataTest {

    @Autowired
    private UserService userService;
    @Autowired
    private LoginService loginService;
    @Autowired
    private UserMapper userMapper;
    @Autowired
    private StudentMapper studentMapper;
    @Autowired
    private TreeUtils treeUtils;
    @Autowired
    private CommonEntityConverter converter;

    @Test
    void userAddFindDelete() {
        User user = new User();
        // The nanoTime suffix keeps the username unique across runs.
        user.setUsername("tester" + System.nanoTime());
        user.setPassword("pw");
        // One row inserted; the later id comparisons rely on the insert having written the
        // generated id back into user.
        assertThat(userService.addUser(user)).isEqualTo(1);
        assertThat(userService.findByUsername(user).getId()).isEqualTo(user.getId());
        assertThat(userService.findUserById(user.getId().toString()).getUsername()).isEqualTo(user.getUsername());
        assertThat(userMapper.selectAllUse()).extracting(User::getUsername).contains("admin", user.getUsername());
        // Deletes by an id array and reports one row, after which lookup by username must return
        // null.
        assertThat(userService.deleteByIds(new Long[]{user.getId()})).isEqualTo(1);
        assertThat(userService.findByUsername(user)).isNull();
    }

    @Test
    void loginUserCarriesRolesAndPermissions() {
        User admin = loginService.getUserByName("admin");
        // singleElement requires admin to hold exactly one role, whose permissions are exactly
        // query and add in any order.
        assertThat(admin.getRoles()).singleElement().satisfies(role -> {
            assertThat(role.getRoleName()).isEqualTo("admin");
            assertThat(role.getPermissions()).extracting(Permission::getPermission).containsExactlyInAnyOrder("query", "add");
        });
        assertThat(loginService.getUserByName("nobody")).isNull();
    }

    @Test
    void studentsComeFromSqlite() {
        assertThat(studentMapper.selectAllStudent()).extracting("name").contains("张三", "李四", "王五");
    }

    @Test
    void categoryTreeIsSortedAndCut() {
        // Roots must come in order 图书 then 电子产品; under 电子产品 the order is 电脑 then 手机, and 手机 has
        // the single child 智能手机.
        List<Tree<Integer>> roots = treeUtils.test();
        assertThat(roots).extracting(Tree::getName).containsExactly("图书", "电子产品");
        Tree<Integer> phones = roots.get(1).getChildren().stream().filter(t -> "手机".equals(t.getName())).findFirst().get();
        assertThat(roots.get(1).getChildren().stream().map(Tree::getName).collect(Collectors.toList())).containsExactly("电脑", "手机");
        assertThat(phones.getChildren()).extracting(Tree::getName).containsExactly("智能手机");
        // isNullOrEmpty accepts either form, since a leaf's children may be null rather than an
        // empty list.
        assertThat(phones.getChildren().get(0).getChildren()).isNullOrEmpty();
    }

    @Test
    void converterBeanMapsRenamedFields() {
        // UserDto names its fields userId, userName and passWord, and the converter must map them
        // onto id, username and password.
        UserDto dto = new UserDto();
        dto.setUserId(7L);
        dto.setUserName("li");
        dto.setPassWord("pw");
        com.zr.study.mapStruct.entity.User user = converter.UserDtoToUser(dto);
        assertThat(user.getId()).isEqualTo(7L);
        assertThat(user.getUsername()).isEqualTo("li");
        assertThat(user.getPassword()).isEqualTo("pw");
    }
}
