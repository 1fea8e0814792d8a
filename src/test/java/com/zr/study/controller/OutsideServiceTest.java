/*
 * Drives endpoints that reach outside services: IP-to-location lookup, mail sending and COS object
 * storage. Mail is checked through StubRecords by marking before the request and awaiting a record
 * whose from equals spring.mail.username. The COS test creates the bucket, uploads two files into
 * the picture folder through the multipart endpoint, reads one back through its listed URL and
 * through the download endpoint, and checks that delete removes 0.jpg.
 */
package com.zr.study.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.zr.study.StubRecords;
import com.zr.study.constant.TencentCloudConstant;
import com.zr.study.oss.cos.CosUtils;
import java.net.URL;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OutsideServiceTest {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    CosUtils cosUtils;
    @Value("${spring.mail.username}")
    String mailFrom;

    @Test
    void ipToLocation() {
        // A plain request from the test client, with no forwarding header, resolves to 本机地址.
        assertThat(rest.getForObject("/address/test", String.class)).isEqualTo("本机地址");
        HttpHeaders headers = new HttpHeaders();
        // x-forwarded-for lists a chain of addresses, here a public one first and a private one
        // second; the test only needs a non-blank result other than 本机地址.
        headers.set("x-forwarded-for", "8.8.4.4, 10.0.0.1");
        String far = rest.exchange("/address/test", org.springframework.http.HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
        assertThat(far).isNotBlank().isNotEqualTo("本机地址");
    }

    @Test
    void sendMail() {
        long mark = StubRecords.mark("mail");
        assertThat(rest.getForEntity("/address/test3", String.class).getStatusCodeValue()).isEqualTo(200);
        JSONObject mail = StubRecords.await("mail", mark, m -> mailFrom.equals(m.getString("from")));
        assertThat(mail.getString("subject")).isEqualTo("测试邮件");
        assertThat(mail.getJSONArray("to")).isNotEmpty();
    }

    private void upload(String name, String content) {
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no filename, and multipart encoding sends a part as a file only
        // when one is given, hence the override.
        form.add("file", new ByteArrayResource(content.getBytes()) {
            @Override
            public String getFilename() {
                return name;
            }
        });
        assertThat(rest.postForObject("/cos/uploadFile", form, JSONObject.class).getIntValue("code")).isEqualTo(200);
    }

    @SuppressWarnings("unchecked")
    private List<String> files() {
        // data is read as a raw List whose elements are used as URL strings.
        return rest.getForObject("/cos/queryFiles?folder=picture", JSONObject.class).getObject("data", List.class);
    }

    @Test
    void cosStorage() throws Exception {
        cosUtils.createBucket();
        // The nanoTime suffix makes the content unique, so reading it back proves this run's
        // upload.
        upload("1.jpg", "one " + System.nanoTime());
        upload("0.jpg", "zero");
        // Requiring a query string right after the name means 1.jpg must be the whole object name,
        // so a listing entry such as 1.jpg.bak cannot match.
        String one = files().stream().filter(u -> u.contains("/picture/1.jpg?")).findFirst().orElseThrow();
        String content = new String(new URL(one).openStream().readAllBytes());
        assertThat(content).startsWith("one ");
        // downloadFile takes no parameters; its body must begin with the content just fetched for
        // 1.jpg.
        assertThat(rest.getForObject("/cos/downloadFile", String.class)).startsWith(content);
        assertThat(files()).anyMatch(u -> u.contains("/picture/0.jpg?"));
        // deleteFile also takes no parameters; the next assertion expects 0.jpg to be gone from
        // the listing.
        rest.getForObject("/cos/deleteFile", String.class);
        assertThat(files()).noneMatch(u -> u.contains("/picture/0.jpg?"));
        assertThat(rest.getForObject("/cos/queryBucketList", String.class)).contains(TencentCloudConstant.BUCKET_NAME);
    }
}
