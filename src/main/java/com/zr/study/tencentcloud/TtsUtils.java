/*
 * Converts text to speech through the Tencent Cloud TTS client with a fixed voice type and returns
 * the decoded audio bytes as an in-memory stream. Each call builds a fresh Credential and client,
 * and @SneakyThrows lets SDK failures escape undeclared.
 */
package com.zr.study.tencentcloud;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.IoUtil;

import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.tts.v20190823.TtsClient;
import com.tencentcloudapi.tts.v20190823.models.TextToVoiceRequest;
import com.tencentcloudapi.tts.v20190823.models.TextToVoiceResponse;
import com.zr.study.constant.TencentCloudConstant;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

@Component
public class TtsUtils {
    @SneakyThrows
    public ByteArrayInputStream textToVoice(String text){
        // 实例化一个认证对象，入参需要传入腾讯云账户secretId，secretKey,此处还需注意密钥对的保密
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);

        // 实例化要请求产品的client对象
        TtsClient client = new TtsClient(cred, TencentCloudConstant.REGION);

        // 实例化一个请求对象,每个接口都会对应一个request对象
        TextToVoiceRequest req = new TextToVoiceRequest();
        // The text goes to the service unchanged; no length check or trimming happens here.
        req.setText(text);
        req.setVoiceType(1017L);
        // A new random UUID gives each request its own session ID, so no two calls share one.
        req.setSessionId(UUID.randomUUID().toString());
        // 返回的resp是一个TextToVoiceResponse的实例，与请求对象对应
        TextToVoiceResponse resp = client.TextToVoice(req);
        // 返回的音频为Base64编码，解码后转为输入流
        // The stream wraps a byte array, so closing it is optional and it can be reset and read
        // again.
        return IoUtil.toStream(Base64.decode(resp.getAudio()));
    }
}
