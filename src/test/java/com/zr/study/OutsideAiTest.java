/*
 * Exercises the helper beans for outside AI services, Tencent Cloud and the music crawler inside a
 * full Spring Boot context on a random port, calling each helper directly and checking what it
 * really returns. Image-producing calls are checked by fetching the returned URL and letting
 * ImageIO decode it, and the streamed chat reply is captured in a mock servlet response. The SMS
 * result cannot be read back from the helper, so the test marks the SMS record file, sends, then
 * waits for a record naming the phone and compares its six-digit parameter with the code the
 * helper returned.
 */
package com.zr.study;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.zr.study.chatgpt.ChatgptUtils;
import com.zr.study.reptile.MusicReptile;
import com.zr.study.tencentcloud.AiartUtils;
import com.zr.study.tencentcloud.FaceUtils;
import com.zr.study.tencentcloud.OcrUtils;
import com.zr.study.tencentcloud.RecUtils;
import com.zr.study.tencentcloud.SmsUtils;
import com.zr.study.tencentcloud.TtsUtils;
import io.github.asleepyfish.util.OpenAiUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OutsideAiTest {

    @Autowired
    ChatgptUtils chatgptUtils;
    @Autowired
    AiartUtils aiartUtils;
    @Autowired
    FaceUtils faceUtils;
    @Autowired
    RecUtils recUtils;
    @Autowired
    SmsUtils smsUtils;
    @Autowired
    TtsUtils ttsUtils;
    @Autowired
    OcrUtils ocrUtils;
    @Autowired
    MusicReptile musicReptile;

    /**
     * ImageIO.read returns null when no registered reader recognises the bytes, so a non-null
     * result means the URL served a decodable image; an unreachable URL throws instead.
     */
    private static void isImage(String url) throws Exception {
        assertThat(ImageIO.read(new URL(url))).isNotNull();
    }

    @Test
    void chatgpt() throws Exception {
        // The first reply must contain the prompt text itself, so this passes only when the
        // backend echoes the input.
        assertThat(chatgptUtils.createChatCompletion("你好").get(0)).contains("你好");
        MockHttpServletResponse response = new MockHttpServletResponse();
        chatgptUtils.createStreamChatCompletion("流式回答", response);
        // startsWith rather than equality lets the content type carry a charset suffix.
        assertThat(response.getContentType()).startsWith("text/event-stream");
        assertThat(response.getContentAsString()).contains("流式回答");
        isImage(chatgptUtils.createImage("一只猫").get(0));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        chatgptUtils.downloadImage("一只猫", png);
        assertThat(ImageIO.read(new ByteArrayInputStream(png.toByteArray()))).isNotNull();
        // The helper's listModels only has to return without throwing; the static OpenAiUtils call
        // must return a non-empty list.
        chatgptUtils.listModels();
        assertThat(OpenAiUtils.listModels()).isNotEmpty();
    }

    @Test
    void tencentCloud() throws Exception {
        File face = File.createTempFile("face", ".jpg");
        // The temp file holds a unique text payload, not real image bytes, and nanoTime keeps each
        // run's bytes distinct.
        Files.write(face.toPath(), ("face" + System.nanoTime()).getBytes());
        isImage(aiartUtils.textToImage("山水"));
        isImage(aiartUtils.imageToImage(face, "油画"));
        isImage(faceUtils.fuseFace(face));
        isImage(faceUtils.changeAgePic(face));
        isImage(faceUtils.swapGenderPic(face));
        isImage(faceUtils.faceCartoonPic(face));

        String heard = recUtils.sentenceRecognition(face);
        assertThat(heard).isNotBlank();
        // The asynchronous task built from the same file must, once its status is read, give
        // exactly the text that synchronous sentence recognition gave.
        assertThat(recUtils.describeTaskStatus(recUtils.createRecTask(face))).isEqualTo(heard);
        // A positive available() means the returned audio stream has at least one byte ready to
        // read.
        assertThat(ttsUtils.textToVoice("你好").available()).isPositive();
        // %0A in the query is a URL-encoded newline, so the expected text joins the two lines with
        // \n.
        assertThat(ocrUtils.universalPrintRecognitionHighPrecisionVersion("https://example.com/a.png?text=第一行%0A第二行"))
                .isEqualTo("第一行\n第二行");

        // The mark is taken before sending so that await scans only records appended after it.
        long mark = StubRecords.mark("sms");
        // The phone is 13800000000 plus nanoTime mod 1000000, e.g. a nanoTime ending in 123456
        // gives 13800123456; the varying suffix keeps records from earlier runs from matching.
        String phone = String.valueOf(13800000000L + System.nanoTime() % 1000000);
        String code = smsUtils.SendSms(phone);
        // Records list the number with the +86 prefix, so the predicate adds it before comparing.
        JSONObject sms = StubRecords.await("sms", mark, m -> m.getJSONArray("PhoneNumberSet").contains("+86" + phone));
        assertThat(sms.getJSONArray("TemplateParamSet").getString(0)).matches("\\d{6}").isEqualTo(code);
    }

    @Test
    void music() throws Exception {
        Map<String, Object> song = musicReptile.getSongId("晴天");
        assertThat(song.get("title")).isEqualTo("晴天");
        assertThat(song.get("description")).isNotNull();
        // The songId value must be an Integer in the map, or the cast throws ClassCastException.
        String url = musicReptile.getSongUrl((Integer) song.get("songId"));
        assertThat(new URL(url).openStream().readAllBytes()).isNotEmpty();
    }
}
