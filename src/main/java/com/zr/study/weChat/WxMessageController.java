/*
 * Exposes one WeChat service-account endpoint: GET answers the server's signature handshake, and
 * POST verifies the same signature, parses the XML message and branches on its type. Fast replies
 * go back in the HTTP response as passive XML messages. Slow work (image generation, chat, speech)
 * runs on CompletableFuture.runAsync, returns "success" at once, and later delivers its result
 * through WxUtils as customer-service messages. Any failure in these tasks is routed to
 * logAsyncFailure.
 */
package com.zr.study.weChat;

import com.zr.study.chatgpt.ChatgptUtils;
import com.zr.study.reptile.MusicReptile;
import com.zr.study.tencentcloud.OcrUtils;
import com.zr.study.tencentcloud.RecUtils;
import com.zr.study.tencentcloud.TtsUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import me.chanjar.weixin.common.api.WxConsts;
import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.bean.message.WxMpXmlMessage;
import me.chanjar.weixin.mp.bean.message.WxMpXmlOutMusicMessage;
import me.chanjar.weixin.mp.bean.message.WxMpXmlOutTextMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 *@Desc 微信服务号接口交互逻辑类
 */

@Slf4j
@RestController
@RequestMapping("/wx")
public class WxMessageController {
    /**
     * Spring injects every collaborator by field. wxMpService handles signature checks, and the
     * others serve the individual message-type branches.
     */
    @Autowired
    private WxMpService wxMpService;
    @Autowired
    private ChatgptUtils chatgptUtils;
    @Autowired
    private WxUtils wxUtils;
    @Autowired
    private MusicReptile musicReptile;
    @Autowired
    private OcrUtils ocrUtils;

    @Autowired
    private RecUtils recUtils;
    @Autowired
    private TtsUtils ttsUtils;


    /**
     * 描述: 服务号与微信服务器的签名校验，微信会发送【GET】请求给接口做验证，校验通过则原样返回echostr。
     * @param signature 微信加密签名
     * @param timestamp 时间戳
     * @param nonce 随机数
     * @param echostr 随机字符串
     * @return java.lang.String
     */
    @GetMapping("/get")
    public String get(String signature, String timestamp, String nonce, String echostr){
        // A failed check returns null, so the response has no body and the server gets no echostr
        // back.
        if (!wxMpService.checkSignature(timestamp, nonce, signature)){
            return null;
        }
        return echostr;
    }


    /**
     * 描述: 微信交互数据，若有用户消息、事件等交互会发送【POST】请求给接口。
     * @param request servlet请求体（主要获取输入流）
     * @return java.lang.String
     */
    @SneakyThrows
    @PostMapping("/get")
    public String post(HttpServletRequest request) {
        String result;
        // POST carries the signature in the query string and the XML in the body, so the check
        // runs before the input stream is read.
        if (!wxMpService.checkSignature(request.getParameter("timestamp"),
                request.getParameter("nonce"), request.getParameter("signature"))){
            return null;
        }
        WxMpXmlMessage message = WxMpXmlMessage.fromXml(request.getInputStream());
        log.info(message.toString());

        String messageType = message.getMsgType(); //交互类型码
        String fromUser = message.getFromUser(); //用户openID
        String touser = message.getToUser(); //接收方ID
        String text = message.getContent(); //获取消息内容

        // Only subscribe produces a reply. Every other event just logs and falls through to the
        // final return null.
        if(messageType.equals(WxConsts.XmlMsgType.EVENT)){
            log.info("event："+message.getEvent()); //事件类型
            if (message.getEvent().equals("subscribe")){ //关注事件
                log.info("用户关注：{}",fromUser);
                WxMpXmlOutTextMessage texts = WxMpXmlOutTextMessage.TEXT()
                        .toUser(fromUser)
                        .fromUser(touser)
                        .content("谢谢你长的这么好看还关注我，有问题尽管提问我好了")
                        .build();

                result = texts.toXml();
                log.info("响应给用户的消息："+result);
                return result;
            }else if (message.getEvent().equals("unsubscribe")){//取消关注事件
                log.info("用户取消关注：{}",fromUser);
            }else if (message.getEvent().equals("CLICK")){
                log.info("用户点击菜单：{}",message.getEventKey());
            }else if (message.getEvent().equals("VIEW")){
                log.info("用户点击菜单：{}",message.getEventKey());
            }else if (message.getEvent().equals("scancode_waitmsg")){//扫一扫事件
                log.info("用户扫描二维码：{}",fromUser);
            }else if (message.getEvent().equals("LOCATION")){//地理位置信息
                log.info("用户发送位置信息：经度：{}，纬度：{}",message.getLongitude(),message.getLatitude());
            }
        }else if (messageType.equals(WxConsts.XmlMsgType.TEXT)){//文本交互
            //耗时处理异步执行，先返回"success"，结果通过客服消息发送
            if (text.contains("图片")){//图片
                // Any text containing "图片" takes this branch, even if it also contains "音乐",
                // because it is tested first.
                CompletableFuture.runAsync(()->{
                    //创建图片
                    List<String> images = chatgptUtils.createImage(text.substring(text.indexOf("-") + 1));
                    // Only the first generated image is used. It is fetched from its URL, uploaded
                    // as temporary media, and its media id is sent to the user.
                    wxUtils.sendKefuImageMessage(fromUser,wxUtils.mediaUpload("image",images.get(0),null));
                }).exceptionally(e -> logAsyncFailure(fromUser, e));
                // Returning "success" acknowledges the message without a passive reply. The image
                // arrives later from the async task.
                return "success";
            }else if (text.contains("音乐")){//音乐
                // Music is looked up inside the request because the answer is a passive music
                // message in this response. The same "-" rule applies. "songId" must be an
                // Integer, and "title" and "description" must be Strings, or the casts throw. With no
                // playable song the answer is a text message instead.
                Map<String, Object> map = musicReptile.getSongId(text.substring(text.indexOf("-") + 1));
                if (map == null) {
                    WxMpXmlOutTextMessage texts = WxMpXmlOutTextMessage.TEXT()
                            .toUser(fromUser)
                            .fromUser(touser)
                            .content("没有找到可以播放的歌曲")
                            .build();
                    result = texts.toXml();
                    log.info("响应给用户的消息："+result);
                    return result;
                }
                // The same stream URL fills both musicUrl and hqMusicUrl.
                String songUrl = musicReptile.getSongUrl((Integer) map.get("songId"));

                WxMpXmlOutMusicMessage music = WxMpXmlOutMusicMessage.MUSIC()
                        .toUser(fromUser)
                        .fromUser(touser)
                        .title((String) map.get("title")) //标题
                        .description((String) map.get("description")) //描述
                        .thumbMediaId("PnHkLeO-gJ5U53MyWp7k_m9A0op3bkE7PzFOKnHj21vUh_ZcOgJF-1CAc9BDPTH9") //缩略图id
                        .musicUrl(songUrl) //音乐链接url
                        .hqMusicUrl(songUrl) //高品质音乐链接url
                        .build();
                result = music.toXml();
                log.info("响应给用户的消息："+result);
                return result;
            }else { //默认进行ChatGPT交谈
                // This is the default for any other text. The first chat completion is the answer.
                CompletableFuture.runAsync(() -> {
                    String answer = chatgptUtils.createChatCompletion(text).get(0);
                    // If the text contains "语音", the answer is converted to speech, uploaded as
                    // mp3 voice media and sent as voice. Otherwise it is sent as text.
                    if (text.contains("语音")) {
                        wxUtils.sendKefuVoiceMessage(fromUser,wxUtils.mediaUpload("voice",null,ttsUtils.textToVoice(answer)));
                    } else {
                        wxUtils.sendKefuTextMessage(fromUser, answer);
                    }
                }).exceptionally(e -> logAsyncFailure(fromUser, e));
            }
            return "success";
        }else if (messageType.equals(WxConsts.XmlMsgType.IMAGE)){ //图片消息
            WxMpXmlOutTextMessage texts = WxMpXmlOutTextMessage.TEXT()
                    .toUser(fromUser)
                    .fromUser(touser)
                    .content(ocrUtils.universalPrintRecognitionHighPrecisionVersion(message.getPicUrl()))
                    .build();

            result = texts.toXml();
            // Removes this literal prefix anywhere in the built XML, including inside the
            // recognized text.
            result = result.replace("你发送的消息为： ","");
            log.info("响应给用户的消息："+result);
            return result;
        }else if(messageType.equals(WxConsts.XmlMsgType.VOICE)){//语音消息
            // The voice is downloaded to a File, transcribed, and the transcript is sent to chat.
            // The first completion is returned as a text message.
            CompletableFuture.runAsync(() -> {
                wxUtils.sendKefuTextMessage(fromUser, chatgptUtils.createChatCompletion(recUtils
                        .sentenceRecognition(wxUtils.mediaDownload(message.getMediaId()))).get(0));
            }).exceptionally(e -> logAsyncFailure(fromUser, e));
            return "success";
        }else if (messageType.equals(WxConsts.XmlMsgType.VIDEO)){ //视频消息
            // Video, short video, location and link messages each get a fixed acknowledgment text.
            // Their content is never inspected.
            WxMpXmlOutTextMessage texts = WxMpXmlOutTextMessage.TEXT()
                    .toUser(fromUser)
                    .fromUser(touser)
                    .content("已接收到您发的视频信息")
                    .build();

            result = texts.toXml();
            log.info("响应给用户的消息："+result);
            return result;
        }else if(messageType.equals(WxConsts.XmlMsgType.SHORTVIDEO)){ //小视频消息
            WxMpXmlOutTextMessage texts = WxMpXmlOutTextMessage.TEXT()
                    .toUser(fromUser)
                    .fromUser(touser)
                    .content("已接收到您发的小视频信息")
                    .build();

            result = texts.toXml();
            log.info("响应给用户的消息："+result);
            return result;
        }else if (messageType.equals(WxConsts.XmlMsgType.LOCATION)){ //地理位置消息
            WxMpXmlOutTextMessage texts = WxMpXmlOutTextMessage.TEXT()
                    .toUser(fromUser)
                    .fromUser(touser)
                    .content("已接收到您发的地理位置信息")
                    .build();

            result = texts.toXml();
            log.info("响应给用户的消息："+result);
            return result;
        }else if (messageType.equals(WxConsts.XmlMsgType.LINK)){ //链接消息
            WxMpXmlOutTextMessage texts = WxMpXmlOutTextMessage.TEXT()
                    .toUser(fromUser)
                    .fromUser(touser)
                    .content("已接收到您发的链接信息")
                    .build();

            result = texts.toXml();
            log.info("响应给用户的消息："+result);
            return result;
        }
        // Any other message type gets no body, the same as an unhandled event.
        return null;
    }

    /**
     * 异步回复失败时记录日志，异常不留在无人查看的future中
     */
    private Void logAsyncFailure(String fromUser, Throwable e) {
        // SLF4J treats the trailing Throwable, beyond the single placeholder, as the exception, so
        // the stack trace is logged with the user's openID.
        log.error("异步回复用户{}失败", fromUser, e);
        // Returning null completes the recovered future normally with a Void result. Nothing reads
        // it.
        return null;
    }

}
