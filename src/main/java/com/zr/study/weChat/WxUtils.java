/*
 * Wraps WxMpService for the controller and for template pushes. It uploads and downloads temporary
 * media, sends customer-service text, image and voice messages, and sends a template message. The
 * template data is built from a fixed Friend record, a weather lookup and a random poem. Upload
 * returns a media id that the kefu senders take as input. Checked exceptions from the SDK are
 * rethrown unchanged via SneakyThrows.
 */
package com.zr.study.weChat;

import com.zr.study.entity.Friend;
import com.zr.study.entity.WeatherInfo;
import com.zr.study.utils.GaodeUtil;
import com.zr.study.utils.RandomAncientPoetryUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.bean.kefu.WxMpKefuMessage;
import me.chanjar.weixin.mp.bean.template.WxMpTemplateData;
import me.chanjar.weixin.mp.bean.template.WxMpTemplateMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 *@Desc 服务号相关接口管理
 */

@Component
public class WxUtils {
    @Autowired
    private WxMpService wxMpService;

    /**
     * Filled from the wx.templateId property. Every template message uses this one template.
     */
    @Value("${wx.templateId}")
    private String templateId;

    /**
     * 描述: 获取本服务号的access_token接口凭证，认证调用其他服务号或公众号接口
     * @return java.lang.String
     */
    @SneakyThrows
    public String getAccessToken(){
        // Delegates to the SDK, which manages caching and refreshing of the token.
        return wxMpService.getAccessToken();
    }

    /**
     * 描述: 上传各种格式文件到微信临时素材，用来传播给用户
     * @param type 具体格式字符串["image","voice","video","thumb"]
     * @param url 网络资源的媒体上传，填写资源url地址
     * @param inputStream 本地文件的媒体上传，填写文件输入流
     * @return java.lang.String
     */
    @SneakyThrows
    public String mediaUpload(String type, String url, InputStream inputStream){
        // The match is case-sensitive, and an unknown type returns null. The image and thumb cases
        // read from url and ignore inputStream. Voice and video read inputStream and ignore url.
        // The controller calls image with a URL and a null stream, and voice with a null url and a
        // TTS stream.
        switch (type){
            case "image":
                // The file extension passed to the upload is fixed per type (jpg, mp3, mp4, png),
                // whatever the real content is.
                return wxMpService.getMaterialService()
                        .mediaUpload(type,"jpg",new URL(url).openConnection().getInputStream())
                        .getMediaId();
            case "voice":
                return wxMpService.getMaterialService()
                        .mediaUpload(type,"mp3",inputStream)
                        .getMediaId();
            case "video":
                return wxMpService.getMaterialService()
                        .mediaUpload(type,"mp4",inputStream)
                        .getMediaId();
            case "thumb":
                return wxMpService.getMaterialService()
                        .mediaUpload(type,"png",new URL(url).openConnection().getInputStream())
                        .getThumbMediaId();//这个接口是返回缩略图的素材id
            default:
                return null;
        }
    }


    /**
     * 描述: 发送客服文本消息接口
     * @param touser 微信用户id，与服务号交互过的。
     * @param content 文本消息内容
     * @return void
     */
    @SneakyThrows
    public void sendKefuTextMessage(String touser, String content){
        // Customer-service messages go through the kefu API rather than a passive reply, so they
        // can be sent after the original request has returned.
        wxMpService.getKefuService().sendKefuMessage(WxMpKefuMessage.TEXT()
                .toUser(touser)
                .content(content)
                .build());
    }

    /**
     * 描述: 发送客服图片消息接口
     * @param touser 微信用户id
     * @param mediaId 客服图片媒体id
     * @return void
     */
    @SneakyThrows
    public void sendKefuImageMessage(String touser, String mediaId){
        wxMpService.getKefuService().sendKefuMessage(WxMpKefuMessage.IMAGE()
                .toUser(touser)
                .mediaId(mediaId)
                .build());
    }

    /**
     * 描述: 发送客服语音消息接口
     * @param touser 微信用户id
     * @param mediaId 客服语音媒体id
     * @return void
     */
    @SneakyThrows
    public void sendKefuVoiceMessage(String touser, String mediaId){
        wxMpService.getKefuService().sendKefuMessage(WxMpKefuMessage.VOICE()
                .toUser(touser)
                .mediaId(mediaId)
                .build());
    }

    /**
     * 描述: 下载服务器内媒体文件到本地临时文件目录。
     * @param mediaId 服务器内媒体id
     * @return java.io.File
     */
    @SneakyThrows
    public File mediaDownload(String mediaId){
        // Returns the downloaded media as a local File. The controller passes it straight to
        // speech recognition.
        return wxMpService.getMaterialService().mediaDownload(mediaId);
    }


    /**
     * 描述: 发送微信公众号服务号模板消息
     * @param touser 用户openId
     * @return void
     */
    @SneakyThrows
    public void sendTemplateMessage(String touser){
        // The recipient is the only parameter. The data always comes from the same hard-coded
        // Friend, so only weather and the poem vary between calls.
        wxMpService.getTemplateMsgService().sendTemplateMsg(WxMpTemplateMessage.builder()
                .toUser(touser)
                .templateId(templateId)
                .data(buildData(new Friend("张三",23,"内蒙古自治区","乌兰察布市","2000-01-04","2019-06-10")))
                .build());
    }

    /**
     * 描述: 自定义好友数据信息
     * @param friend 微信用户信息存储类
     * @return java.util.List<me.chanjar.weixin.mp.bean.template.WxMpTemplateData>
     */
    private List<WxMpTemplateData> buildData(Friend friend) {
        // Province and city are resolved to an adcode first, and the current weather is fetched
        // for that code.
        WeatherInfo weather = GaodeUtil.getNowWeatherInfo(GaodeUtil.getAdcCode(friend.getProvince(), friend.getCity()));
        // A new poem is drawn on each call.
        RandomAncientPoetryUtils.AncientPoetry ancientPoetry = RandomAncientPoetryUtils.getNext();

        // Each key must match a placeholder name in the configured template. The third argument is
        // the display color as a hex string.
        List<WxMpTemplateData> list = new ArrayList<>();
        list.add(new WxMpTemplateData("friendName", friend.getFullName(),"#D91AD9"));
        // The age is converted with toString because template values are strings.
        list.add(new WxMpTemplateData("howOld", friend.getHowOld().toString(),"#F77234"));
        list.add(new WxMpTemplateData("howLongLived", friend.getHowLongLived(),"#437004"));
        list.add(new WxMpTemplateData("nextBirthday", friend.getNextBirthdayDays(),"#771F06"));
        list.add(new WxMpTemplateData("nextMemorialDay", friend.getNextMemorialDay(),"#551DB0"));
        list.add(new WxMpTemplateData("province", friend.getProvince(),"#F53F3F"));
        list.add(new WxMpTemplateData("city", friend.getCity(),"#FADC19"));
        list.add(new WxMpTemplateData("weather", weather.getWeather(),"#00B42A"));
        list.add(new WxMpTemplateData("temperature", weather.getTemperature(),"#722ED1"));
        list.add(new WxMpTemplateData("winddirection", weather.getWinddirection(),"#F5319D"));
        list.add(new WxMpTemplateData("windpower", weather.getWindpower(),"#3491FA"));
        list.add(new WxMpTemplateData("humidity", weather.getHumidity(),"#F77234"));
        list.add(new WxMpTemplateData("author", ancientPoetry.getAuthor(),"#F53F3F"));
        list.add(new WxMpTemplateData("origin", ancientPoetry.getOrigin(),"#F53F3F"));
        list.add(new WxMpTemplateData("content", ancientPoetry.getContent(),"#F53F3F"));
        return list;
    }
}
