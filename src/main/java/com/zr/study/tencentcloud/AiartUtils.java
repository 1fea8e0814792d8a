/*
 * Turns a text prompt, or an image file plus a prompt, into a generated image through the Tencent
 * Cloud AI art client and returns it as a URL string. Each call builds its own Credential and
 * AiartClient from the keys in TencentCloudConstant, so no state is kept between calls, and
 * @SneakyThrows lets SDK failures escape as undeclared exceptions.
 */
package com.zr.study.tencentcloud;

import cn.hutool.core.codec.Base64;

import com.tencentcloudapi.aiart.v20221229.AiartClient;
import com.tencentcloudapi.aiart.v20221229.models.ImageToImageRequest;
import com.tencentcloudapi.aiart.v20221229.models.ImageToImageResponse;
import com.tencentcloudapi.aiart.v20221229.models.TextToImageRequest;
import com.tencentcloudapi.aiart.v20221229.models.TextToImageResponse;
import com.tencentcloudapi.common.Credential;
import com.zr.study.constant.TencentCloudConstant;

import java.io.File;

import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

@Component
public class AiartUtils {
    /**
     * Both methods pass the literal region ap-shanghai rather than TencentCloudConstant.REGION, so
     * changing that constant does not move these calls.
     */
    @SneakyThrows
    public String textToImage(String prompt){
        // 实例化一个认证对象，入参需要传入腾讯云账户secretId，secretKey,此处还需注意密钥对的保密
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);

        // 实例化要请求产品的client对象
        AiartClient client = new AiartClient(cred, "ap-shanghai");

        // 实例化一个请求对象,每个接口都会对应一个request对象
        TextToImageRequest req = new TextToImageRequest();
        req.setPrompt(prompt);
        req.setLogoAdd(0L);
        // Asking for url makes getResultImage below return a link to the image rather than encoded
        // image data.
        req.setRspImgType("url");


        // 返回的resp是一个TextToImageResponse的实例，与请求对象对应
        TextToImageResponse resp = client.TextToImage(req);
        return resp.getResultImage();
    }
    
    @SneakyThrows
    public String imageToImage(File file,String prompt){
        // 实例化一个认证对象，入参需要传入腾讯云账户secretId，secretKey,此处还需注意密钥对的保密
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);

        // 实例化要请求产品的client对象
        AiartClient client = new AiartClient(cred, "ap-shanghai");

        // 实例化一个请求对象,每个接口都会对应一个request对象
        ImageToImageRequest req = new ImageToImageRequest();
        // Hutool reads the whole file into memory and sends it as a Base64 string, which is about
        // a third larger: a 3 MB file becomes a 4 MB string.
        req.setInputImage(Base64.encode(file));
        req.setPrompt(prompt);
        req.setLogoAdd(0L);
        req.setRspImgType("url");
        
        // 返回的resp是一个ImageToImageResponse的实例，与请求对象对应
        ImageToImageResponse resp = client.ImageToImage(req);
        return resp.getResultImage();
    }
    
}
