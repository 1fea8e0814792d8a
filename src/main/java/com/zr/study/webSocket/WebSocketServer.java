/*
 * WebSocket endpoint at /webSocket/{userId}, for which the container creates one instance per
 * connection. Each instance registers itself in a static map under its user id on open and removes
 * that id on close. sendInfo uses the map to push text to a user from anywhere in the application.
 */
package com.zr.study.webSocket;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * WebSocket服务端，每个连接一个实例，按用户id保存连接
 */
@Slf4j
@Component
@ServerEndpoint("/webSocket/{userId}")
public class WebSocketServer {

    /** 用户id对应的连接 */
    private static final Map<String, WebSocketServer> WEB_SOCKET_MAP = new ConcurrentHashMap<>();

    private Session session;

    private String userId;

    @OnOpen
    public void onOpen(Session session, @PathParam("userId") String userId) {
        this.session = session;
        this.userId = userId;
        // A second connection with the same user id replaces the first in the map, and whichever
        // of them closes first removes the entry.
        WEB_SOCKET_MAP.put(userId, this);
        log.info("用户连接：{}，当前在线人数：{}", userId, WEB_SOCKET_MAP.size());
    }

    @OnClose
    public void onClose() {
        WEB_SOCKET_MAP.remove(userId);
        log.info("用户退出：{}，当前在线人数：{}", userId, WEB_SOCKET_MAP.size());
    }

    @OnMessage
    public void onMessage(String message, Session session) {
        log.info("用户{}的消息：{}", userId, message);
    }

    @OnError
    public void onError(Session session, Throwable error) {
        log.error("用户{}的连接出错：{}", userId, error.getMessage());
    }

    /**
     * 发送消息给指定用户，用户不在线时只记录日志
     */
    public static void sendInfo(String message, String toUserId) throws IOException {
        WebSocketServer server = WEB_SOCKET_MAP.get(toUserId);
        if (server == null) {
            log.error("用户{}不在线", toUserId);
            return;
        }
        // getBasicRemote sends synchronously, and an IOException from the transport is passed to
        // the caller.
        server.session.getBasicRemote().sendText(message);
    }
}
