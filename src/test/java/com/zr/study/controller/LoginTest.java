/*
 * Covers two login schemes over real HTTP. Shiro login returns a session cookie that the test
 * replays to check role and permission guards; token login returns a token inside data that is
 * sent in a token header to /user/list. send builds a JSON request with at most one extra header,
 * user writes the login body and json parses a reply with fastjson.
 */
package com.zr.study.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class LoginTest {

    @Autowired
    private TestRestTemplate rest;

    /**
     * A null name means no extra header, which is how anonymous calls are made.
     */
    private ResponseEntity<String> send(HttpMethod method, String url, String body, String name, String value) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (name != null) {
            headers.add(name, value);
        }
        return rest.exchange(url, method, new HttpEntity<>(body, headers), String.class);
    }

    private static String user(String username, String password) {
        // The body is built by concatenation without escaping, so values must not contain quotes
        // or backslashes.
        return "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}";
    }

    private static JSONObject json(ResponseEntity<String> response) {
        return JSONObject.parseObject(response.getBody());
    }

    /** 登录并返回会话cookie */
    private String shiroLogin(String username, String msg) {
        // The password is always 123456; msg lets the caller state the expected login reply, and a
        // cookie is read even when that reply is not success.
        ResponseEntity<String> response = send(HttpMethod.POST, "/shiroLogin/login", user(username, "123456"), null, null);
        assertThat(json(response).getString("msg")).isEqualTo(msg);
        return response.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
    }

    @Test
    void shiroLoginGuardsRolesAndPermissions() {
        String admin = shiroLogin("admin", "成功");
        assertThat(send(HttpMethod.GET, "/shiroLogin/admin", null, "Cookie", admin).getBody()).isEqualTo("admin success!");
        assertThat(send(HttpMethod.GET, "/shiroLogin/query", null, "Cookie", admin).getBody()).isEqualTo("query success!");
        // The guest's login reply is 没有权限, yet its cookie still opens /query while /admin answers
        // 401.
        String guest = shiroLogin("guest", "没有权限");
        assertThat(send(HttpMethod.GET, "/shiroLogin/admin", null, "Cookie", guest).getStatusCodeValue()).isEqualTo(401);
        assertThat(send(HttpMethod.GET, "/shiroLogin/query", null, "Cookie", guest).getBody()).isEqualTo("query success!");
        // A request with no cookie at all gets 401 on /query.
        assertThat(send(HttpMethod.GET, "/shiroLogin/query", null, null, null).getStatusCodeValue()).isEqualTo(401);
    }

    @Test
    void shiroLoginErrors() {
        assertThat(json(send(HttpMethod.POST, "/shiroLogin/login", user("nobody", "1"), null, null)).getString("msg")).isEqualTo("用户名不存在！");
        assertThat(json(send(HttpMethod.POST, "/shiroLogin/login", user("admin", "bad"), null, null)).getString("msg")).isEqualTo("账号或密码错误！");
        // An empty password gets a message of its own, different from a wrong password.
        assertThat(json(send(HttpMethod.POST, "/shiroLogin/login", user("admin", ""), null, null)).getString("msg")).isEqualTo("请输入用户名和密码！");
    }

    @Test
    void tokenGuardsUserList() {
        String token = json(send(HttpMethod.POST, "/user/login", user("admin", "123456"), null, null)).getJSONObject("data").getString("token");
        // The token travels in a header named token, not Authorization.
        JSONObject list = json(send(HttpMethod.POST, "/user/list", null, "token", token));
        assertThat(list.getJSONArray("data").toString()).contains("\"username\":\"admin\"");
        // Three failures give three codes: missing token 500102, altered token 500103, wrong
        // password at login 500101.
        assertThat(json(send(HttpMethod.POST, "/user/list", null, null, null)).getIntValue("code")).isEqualTo(500102);
        assertThat(json(send(HttpMethod.POST, "/user/list", null, "token", token + "x")).getIntValue("code")).isEqualTo(500103);
        assertThat(json(send(HttpMethod.POST, "/user/login", user("admin", "bad"), null, null)).getIntValue("code")).isEqualTo(500101);
    }
}
