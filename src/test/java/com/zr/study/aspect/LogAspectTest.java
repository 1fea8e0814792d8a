/*
 * Checks that a request to the annotated test1 endpoint leaves one row in the MySQL logs table
 * holding business type, method signature, URL, parameters as JSON, response and creation time. A
 * random UUID is sent as the parameter so the row can be found with a LIKE search on the stored
 * parameters. The second call reuses a Shiro session cookie and expects createBy to hold the
 * username, while the anonymous first call leaves it null.
 */
package com.zr.study.aspect;

import static org.assertj.core.api.Assertions.assertThat;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.zr.study.entity.Logs;
import com.zr.study.entity.User;
import com.zr.study.mapper.mysql.LogsMapper;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LogAspectTest {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    LogsMapper logsMapper;

    @Test
    void annotatedCallStoresLogRow() {
        // The UUID makes the LIKE match only this run's row; MyBatis selectOne throws if more than
        // one row matches.
        String v = UUID.randomUUID().toString();
        assertThat(rest.getForObject("/address/test1?test1=" + v, String.class)).isEqualTo("成功");
        Logs row = logsMapper.selectOne(Wrappers.<Logs>lambdaQuery().like(Logs::getRequestParam, v));
        assertThat(row.getBusinessType()).isEqualTo("INSERT");
        assertThat(row.getMethod()).isEqualTo("com.zr.study.controller.AdressController.test1()");
        assertThat(row.getRequestUrl()).isEqualTo("/address/test1");
        // Parameters are stored as a map from each name to an array of its values, as in a servlet
        // parameter map.
        assertThat(row.getRequestParam()).isEqualTo("{\"test1\":[\"" + v + "\"]}");
        // The response body is stored as JSON, so the string keeps its surrounding quotes.
        assertThat(row.getResponseResult()).isEqualTo("\"成功\"");
        assertThat(row.getCreateTime()).isNotNull();
        assertThat(row.getCreateBy()).isNull();
        // Shiro登录后createBy为用户名
        String cookie = rest.postForEntity("/shiroLogin/login", new User() {{ setUsername("admin"); setPassword("123456"); }}, String.class)
                .getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.COOKIE, cookie);
        // The b suffix gives a second distinct value; the first row stores v followed by a quote,
        // so a LIKE on v+"b" cannot match it.
        rest.exchange("/address/test1?test1=" + v + "b", HttpMethod.GET, new HttpEntity<>(headers), String.class);
        assertThat(logsMapper.selectOne(Wrappers.<Logs>lambdaQuery().like(Logs::getRequestParam, v + "b")).getCreateBy()).isEqualTo("admin");
    }
}
