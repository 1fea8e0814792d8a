/*
 * Exercises the web layer through real HTTP: field encryption around /address/page, the WebSocket
 * push path, and how errors become JSON result bodies with matching status codes. For
 * per-parameter decryption the test also builds an AspectJ proxy around a local Echo with the
 * application's EncryptAop bean, binding a mock request to the thread so the aspect can run
 * outside a controller.
 */
package com.zr.study.controller;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.crypto.digest.MD5;
import com.alibaba.fastjson.JSONObject;
import com.zr.study.encrypt.AesUtils;
import com.zr.study.encrypt.EncryptAop;
import com.zr.study.encrypt.EncryptMethod;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WebTest {

    /**
     * KEY is the 32-character hex MD5 of "key" and IV the 16-character hex digest of "iv"; the
     * test encrypts requests and decrypts responses with them, so it passes only if the server
     * uses the same pair.
     */
    private static final String KEY = MD5.create().digestHex("key");
    private static final String IV = MD5.create().digestHex16("iv");

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private EncryptAop encryptAop;

    @LocalServerPort
    private int port;

    /**
     * The status is asserted before parsing, so a wrong status fails with its code rather than a
     * JSON error; body may be null for GET.
     */
    private JSONObject call(HttpMethod method, String url, MediaType type, String body, int status) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(type);
        ResponseEntity<String> response = rest.exchange(url, method, new HttpEntity<>(body, headers), String.class);
        assertThat(response.getStatusCodeValue()).isEqualTo(status);
        return JSONObject.parseObject(response.getBody());
    }

    @Test
    void pageDecryptsAndEncryptsFields() {
        // Only username is encrypted going in while password is plain; both come back encrypted,
        // so the endpoint decrypts one field on input and encrypts both on output.
        String body = "{\"username\":\"" + AesUtils.encryptAES("张三", KEY, IV) + "\",\"password\":\"123456\"}";
        JSONObject user = call(HttpMethod.POST, "/address/page", MediaType.APPLICATION_JSON, body, 200).getJSONObject("data");
        assertThat(AesUtils.decryptAES(user.getString("username"), KEY, IV)).isEqualTo("张三");
        assertThat(AesUtils.decryptAES(user.getString("password"), KEY, IV)).isEqualTo("123456");
        // 无法解密的密文
        assertThat(call(HttpMethod.POST, "/address/page", MediaType.APPLICATION_JSON, "{\"username\":\"abc\"}", 500)
                .getString("msg")).isEqualTo("解密失败");

        // 单个字段参数：请求中没有的参数为null时照常执行
        AspectJProxyFactory factory = new AspectJProxyFactory(new Echo());
        // Adding the aspect instance to the factory applies its advice to this one Echo object
        // without registering a Spring bean.
        factory.addAspect(encryptAop);
        Echo echo = factory.getProxy();
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("name", AesUtils.encryptAES("张三", KEY, IV));
        // Binding the mock request to the current thread makes it visible through
        // RequestContextHolder during the call; the finally unbinds it so later code on this
        // thread does not see it.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            // name is decrypted to 张三 and other stays null, and string concatenation turns null
            // into the text null, giving 张三null.
            assertThat(echo.echo(request.getParameter("name"), null)).isEqualTo("张三null");
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    static class Echo {
        /**
         * Only name is listed for decryption; other passes through unchanged.
         */
        @EncryptMethod(decryptParams = "name")
        public String echo(String name, String other) {
            return name + other;
        }
    }

    @Test
    void pushReachesConnectedClient() throws Exception {
        assertThat(rest.getForObject("/webSocket/index", String.class)).contains("请求成功");
        assertThat(rest.getForObject("/webSocket/page", String.class)).contains("new WebSocket(");
        // The future is completed by the first text frame; onText asks for no further messages, so
        // only that first one is delivered.
        CompletableFuture<String> received = new CompletableFuture<>();
        WebSocket socket = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://localhost:" + port + "/webSocket/u1"), new WebSocket.Listener() {
                    @Override
                    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                        received.complete(data.toString());
                        return null;
                    }
                }).get(10, TimeUnit.SECONDS);
        // The push targets u1, the same id as the socket's path segment, so that connected client
        // receives it.
        assertThat(rest.getForObject("/webSocket/push/u1?message=你好", String.class)).contains("MSG SEND SUCCESS");
        assertThat(received.get(10, TimeUnit.SECONDS)).isEqualTo("你好");
        // Starts the close handshake; join waits until the close frame is sent.
        socket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
    }

    @Test
    void errorsBecomeResultBodies() {
        MediaType json = MediaType.APPLICATION_JSON;
        // Each case pairs a bad request with its status and message: an empty password, malformed
        // JSON "{bad", and an id of abc that cannot be converted.
        assertThat(call(HttpMethod.POST, "/user/login", json, "{\"username\":\"admin\",\"password\":\"\"}", 500)
                .getString("msg")).isEqualTo("密码不能为空");
        assertThat(call(HttpMethod.POST, "/user/login", json, "{bad", 500).getString("msg")).startsWith("请求参数读取失败");
        assertThat(call(HttpMethod.POST, "/user/login", json, "{\"id\":\"abc\",\"username\":\"admin\",\"password\":\"1\"}", 500)
                .getString("msg")).isEqualTo("参数内容'abc'格式化失败！");
        // An unknown path gives HTTP 404 and a body code of 404.
        assertThat(call(HttpMethod.GET, "/nothing", json, null, 404).getIntValue("code")).isEqualTo(404);
        assertThat(call(HttpMethod.GET, "/user/login", json, null, 405).getString("msg"))
                .isEqualTo("不支持GET请求方法，支持以下请求方法：POST");
        // The message quotes the request's full content type, charset included.
        assertThat(call(HttpMethod.POST, "/user/login", MediaType.TEXT_PLAIN, "x", 415).getString("msg"))
                .isEqualTo("不支持类型为text/plain;charset=UTF-8的请求内容！");
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // Six megabytes of zero bytes, named big.jpg so the part goes as a file, are expected to
        // exceed the upload limit; the reply is read as a String and checked for the limit
        // message.
        form.add("file", new ByteArrayResource(new byte[6 * 1024 * 1024]) {
            @Override
            public String getFilename() {
                return "big.jpg";
            }
        });
        assertThat(rest.postForObject("/cos/uploadFile", form, String.class)).contains("文件大小超出上传限制：");
    }
}
