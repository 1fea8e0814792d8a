/*
 * Sends an image URL to Tencent Cloud's high-accuracy general OCR and returns the recognised text,
 * building a fresh credential and client from the account constants on every call.
 */
package com.zr.study.tencentcloud;

import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.ocr.v20181119.OcrClient;
import com.tencentcloudapi.ocr.v20181119.models.GeneralAccurateOCRRequest;
import com.tencentcloudapi.ocr.v20181119.models.GeneralAccurateOCRResponse;
import com.tencentcloudapi.ocr.v20181119.models.TextDetection;
import com.zr.study.constant.TencentCloudConstant;

import java.util.Arrays;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

/**
 * 文字识别
 */
@Component
public class OcrUtils {

    /**
     * 通用印刷体识别（高精度版），识别出的每行文字以换行拼接
     * @param imageUrl 图片的url地址
     */
    @SneakyThrows
    public String universalPrintRecognitionHighPrecisionVersion(String imageUrl){
        // 实例化一个认证对象，入参需要传入腾讯云账户secretId，secretKey,此处还需注意密钥对的保密
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);

        // 实例化要请求产品的client对象
        OcrClient client = new OcrClient(cred, TencentCloudConstant.REGION);

        // 实例化一个请求对象,每个接口都会对应一个request对象
        GeneralAccurateOCRRequest req = new GeneralAccurateOCRRequest();
        // Only the URL is set, so the image must be reachable by the OCR service at that address.
        req.setImageUrl(imageUrl);

        // 返回的resp是一个GeneralAccurateOCRResponse的实例，与请求对象对应
        GeneralAccurateOCRResponse resp = client.GeneralAccurateOCR(req);
        // Each TextDetection's text becomes one line, so detections "A" and "B" give "A\nB"; SDK
        // exceptions propagate unchanged because of @SneakyThrows.
        return Arrays.stream(resp.getTextDetections())
                .map(TextDetection::getDetectedText)
                .collect(Collectors.joining("\n"));
    }
}
