/*
 * Starts the application on a random port and drives the WeChat callback end to end: it signs
 * requests to /wx/get, posts XML messages and checks the passive XML replies. Replies sent later
 * as customer-service or template messages are observed through StubRecords: the test takes a mark
 * before acting, then awaits the first record after that mark addressed to the target user.
 * accountApi calls WxUtils directly for the access token, media upload and download, and template
 * sending, and compares the template fields with values computed independently in the test.
 */
package com.zr.study.weChat;

import static org.assertj.core.api.Assertions.assertThat;

import cn.hutool.crypto.SecureUtil;
import com.alibaba.fastjson.JSONObject;
import com.zr.study.StubRecords;
import com.zr.study.chatgpt.ChatgptUtils;
import com.zr.study.entity.WeatherInfo;
import com.zr.study.tencentcloud.RecUtils;
import com.zr.study.utils.GaodeUtil;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.nio.file.Files;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class WxTest {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    WxUtils wxUtils;
    @Autowired
    RecUtils recUtils;
    @Autowired
    ChatgptUtils chatgptUtils;
    @Value("${wx.token}")
    String token;

    /**
     * The signature is the SHA-1 of the token, the timestamp in seconds and a fixed nonce, sorted
     * lexicographically and concatenated; a correct one makes the callback echo echostr back.
     */
    private String query() {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String[] parts = {token, ts, "nonce"};
        Arrays.sort(parts);
        return "/wx/get?timestamp=" + ts + "&nonce=nonce&signature=" + SecureUtil.sha1(String.join("", parts));
    }

    /** 以用户user的身份推送一条签名正确的消息，返回被动回复 */
    private String push(String user, String type, String fields) {
        // The fields string is spliced in raw between MsgType and MsgId, so callers must pass
        // well-formed XML and use CDATA where the content needs it.
        String xml = "<xml><ToUserName>gh_study</ToUserName><FromUserName>" + user + "</FromUserName><CreateTime>1</CreateTime>"
                + "<MsgType>" + type + "</MsgType>" + fields + "<MsgId>1</MsgId></xml>";
        return rest.postForObject(query(), xml, String.class);
    }

    private JSONObject kefu(long mark, String user) {
        // Only records taken after mark and addressed to this user match, so messages sent to
        // other users are never picked up.
        return StubRecords.await("kefu", mark, m -> user.equals(m.getString("touser")));
    }

    @Test
    void callback() throws Exception {
        assertThat(rest.getForObject(query() + "&echostr=e1", String.class)).isEqualTo("e1");
        // With a wrong signature the callback returns no body at all, rather than the echo.
        assertThat(rest.getForObject("/wx/get?timestamp=1&nonce=2&signature=bad&echostr=e1", String.class)).isNull();
        assertThat(push("u", "event", "<Event>subscribe</Event>")).contains("谢谢你长的这么好看");
        assertThat(push("u", "video", "<MediaId>v</MediaId>")).contains("已接收到您发的视频信息");
        assertThat(push("u", "shortvideo", "<MediaId>v</MediaId>")).contains("已接收到您发的小视频信息");
        assertThat(push("u", "location", "<Location_X>23</Location_X>")).contains("已接收到您发的地理位置信息");
        assertThat(push("u", "link", "<Url>http://a</Url>")).contains("已接收到您发的链接信息");
        // The text after "音乐-" becomes the song title, and the music reply links through
        // outer/url?id=.
        assertThat(push("u", "text", "<Content>音乐-晴天</Content>"))
                .contains("<MsgType><![CDATA[music]]>", "<Title><![CDATA[晴天]]>", "outer/url?id=");
        // An empty title after the hyphen takes the not-found branch instead of a music reply.
        assertThat(push("u", "text", "<Content>音乐-</Content>")).contains("没有找到可以播放的歌曲");
        // The reply is expected to contain the value of the picture URL's text query parameter.
        assertThat(push("u", "image", "<PicUrl><![CDATA[http://mmbiz.qpic.cn/a.jpg?text=识别]]></PicUrl>")).contains("<![CDATA[识别]]>");

        // The nanoTime suffix makes each user and content unique to this run, and the mark is
        // taken before any push so that earlier records are ignored.
        String n = String.valueOf(System.nanoTime());
        long mark = StubRecords.mark("kefu");
        // The passive reply is just "success"; the real answer arrives as a customer-service text
        // prefixed with "echo: ".
        assertThat(push("t" + n, "text", "<Content>讲个笑话" + n + "</Content>")).isEqualTo("success");
        assertThat(kefu(mark, "t" + n).getJSONObject("text").getString("content")).isEqualTo("echo: 讲个笑话" + n);
        // An "图片-" prefix should produce an image message whose downloaded media must decode as an
        // image.
        push("i" + n, "text", "<Content>图片-猫" + n + "</Content>");
        File image = wxUtils.mediaDownload(kefu(mark, "i" + n).getJSONObject("image").getString("media_id"));
        assertThat(ImageIO.read(image)).isNotNull();
        // A "语音" prefix should produce a voice message with non-empty media.
        push("s" + n, "text", "<Content>语音讲个笑话" + n + "</Content>");
        File speech = wxUtils.mediaDownload(kefu(mark, "s" + n).getJSONObject("voice").getString("media_id"));
        assertThat(speech.length()).isPositive();

        // Uploads from a stream with a null URL, so the voice message below refers to media the
        // test created.
        String voiceId = wxUtils.mediaUpload("voice", null, new ByteArrayInputStream(("amr" + n).getBytes()));
        push("v" + n, "voice", "<MediaId>" + voiceId + "</MediaId><Format>amr</Format>");
        // The expected text comes from running the same recognizer on the downloaded voice, so no
        // recognition output is hard-coded.
        String heard = recUtils.sentenceRecognition(wxUtils.mediaDownload(voiceId));
        assertThat(kefu(mark, "v" + n).getJSONObject("text").getString("content")).isEqualTo("echo: " + heard);
    }

    @Test
    void accountApi() throws Exception {
        assertThat(wxUtils.getAccessToken()).isNotBlank();
        // The first generated image URL is the upload source, with a null stream.
        String imageUrl = chatgptUtils.createImage("wx").get(0);
        assertThat(ImageIO.read(wxUtils.mediaDownload(wxUtils.mediaUpload("image", imageUrl, null)))).isNotNull();
        assertThat(wxUtils.mediaUpload("thumb", imageUrl, null)).isNotBlank();
        byte[] voice = ("voice" + System.nanoTime()).getBytes();
        // Voice media must come back byte for byte after an upload and download.
        assertThat(Files.readAllBytes(wxUtils.mediaDownload(wxUtils.mediaUpload("voice", null, new ByteArrayInputStream(voice))).toPath()))
                .isEqualTo(voice);
        assertThat(wxUtils.mediaUpload("video", null, new ByteArrayInputStream(voice))).isNotBlank();

        // A unique user plus a mark taken before sending let the await below find exactly this
        // template message.
        String user = "tpl" + System.nanoTime();
        long mark = StubRecords.mark("template");
        wxUtils.sendTemplateMessage(user);
        JSONObject data = StubRecords.await("template", mark, m -> user.equals(m.getString("touser"))).getJSONObject("data");
        // The expected weather is fetched independently for a fixed region and compared field by
        // field.
        WeatherInfo weather = GaodeUtil.getNowWeatherInfo(GaodeUtil.getAdcCode("内蒙古自治区", "乌兰察布市"));
        assertThat(data.getJSONObject("friendName").getString("value")).isEqualTo("张三");
        // The expected value is the number of days from 2000-01-04 to today.
        assertThat(data.getJSONObject("howLongLived").getString("value"))
                .isEqualTo(String.valueOf(LocalDate.of(2000, 1, 4).until(LocalDate.now(), ChronoUnit.DAYS)));
        // Inclusive bounds of 0 to 365 allow both a birthday that falls today and a leap-year gap.
        assertThat(data.getJSONObject("nextBirthday").getIntValue("value")).isBetween(0, 365);
        assertThat(data.getJSONObject("weather").getString("value")).isEqualTo(weather.getWeather());
        assertThat(data.getJSONObject("temperature").getString("value")).isEqualTo(weather.getTemperature());
        assertThat(data.getJSONObject("content").getString("value")).isNotBlank();
    }
}
