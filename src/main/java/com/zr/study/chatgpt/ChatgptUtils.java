/*
 * Thin Spring component that forwards each call to OpenAiUtils. Chat completion and image
 * generation return lists of strings, image download writes into the caller's stream, streaming
 * chat writes into the HTTP response, and the model list is only logged.
 */
package com.zr.study.chatgpt;

import io.github.asleepyfish.util.OpenAiUtils;

import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ChatgptUtils {

    private static final Logger log = LoggerFactory.getLogger(ChatgptUtils.class);

    /**
     * 自然语言会话接口
     *
     */
    public List<String> createChatCompletion(String content) {

        return OpenAiUtils.createChatCompletion(content);

    }

    /**
     * 生成图片接口
     *
     */
    public List<String> createImage(String content) {

        return OpenAiUtils.createImage(content);

    }

    /**
     * 下载图片接口
     *
     */
    @SneakyThrows
    public void downloadImage(String content,OutputStream os) {

        OpenAiUtils.downloadImage(content,os);

    }

    /**
     * 流式自然语言会话接口
     *
     */
    @SneakyThrows
    public void createStreamChatCompletion(String content, HttpServletResponse response) {

        // These headers are set before getOutputStream is used and anything is written. The
        // text/event-stream type with no-cache lets the client read the answer as it arrives.
        response.setContentType("text/event-stream");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Cache-Control", "no-cache");

        OpenAiUtils.createStreamChatCompletion(content, response.getOutputStream());

    }

    /**
     * 查看模型列表
     *
     */
    public void listModels() {

        log.info("models列表："+OpenAiUtils.listModels());
    }

}
