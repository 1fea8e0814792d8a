/*
 * Serves HTTP routes under /webSocket: a check that returns a fixed success result, a route that
 * returns the bundled webSocket.html page as a string, and a push route that passes a message to
 * WebSocketServer.sendInfo for one target user id.
 */
package com.zr.study.webSocket;

import com.zr.study.entity.Result;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/webSocket")
@RestController
public class WebSocketController {

    @GetMapping("/index")
    public Result<?> index(){
        return Result.success("请求成功");
    }

    @GetMapping("/page")
    public ResponseEntity<String> page(){
        Resource resource = new ClassPathResource("webSocket.html");
        // Try-with-resources closes the classpath stream whether or not reading succeeds; if the
        // file is missing, an IOException is raised here and the request gets a 500.
        try (InputStream input = resource.getInputStream()) {
            String content = StreamUtils.copyToString(input, StandardCharsets.UTF_8);
            return ResponseEntity.ok().body(content);
        } catch (IOException e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Error retrieving HTML content");
        }
    }

    /**
     * With no method set, this mapping accepts any HTTP verb; message is bound from a request
     * parameter of the same name and is null when that parameter is absent.
     */
    @RequestMapping("/push/{toUserId}")
    public Result<String> pushToWeb(String message, @PathVariable String toUserId) throws IOException {
        WebSocketServer.sendInfo(message,toUserId);
        return Result.success("MSG SEND SUCCESS");
    }

}
