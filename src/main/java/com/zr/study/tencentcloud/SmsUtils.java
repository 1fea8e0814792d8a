/*
 * Sends a random verification code by SMS, using the app ID, signature and template in
 * TencentCloudConstant, and throws BaseException when the service reports that the message was not
 * sent.
 */
package com.zr.study.tencentcloud;

import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.sms.v20210111.SmsClient;
import com.tencentcloudapi.sms.v20210111.models.SendSmsRequest;
import com.tencentcloudapi.sms.v20210111.models.SendStatus;
import com.zr.study.constant.TencentCloudConstant;
import com.zr.study.entity.BaseException;
import com.zr.study.utils.RandomUtil;

import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

@Component
public class SmsUtils {
    /**
     * 发送验证码短信，返回所发的验证码，由调用方保存以便校验用户的输入
     */
    @SneakyThrows
    public String SendSms(String phone) {
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);
        SmsClient client = new SmsClient(cred, TencentCloudConstant.REGION);
        SendSmsRequest req = new SendSmsRequest();
        req.setSmsSdkAppId(TencentCloudConstant.SMSSDKAPP_ID);
        req.setSignName(TencentCloudConstant.SIGN_NAME);
        req.setTemplateId(TencentCloudConstant.TEMPLATE_ID);
        // The +86 prefix is added here, so phone must be passed without a country code:
        // 13800000000 becomes +8613800000000.
        String[] phoneNumberSet1 = {"+86"+phone};
        req.setPhoneNumberSet(phoneNumberSet1);
        String verificationCode = RandomUtil.getSixBitRandom();
        //有效时长
        String expirationTime = "5";
        String[] templateParamSet1 = {verificationCode,expirationTime};
        req.setTemplateParamSet(templateParamSet1);
        // Only one number is sent, so the status set has one entry and index 0 holds its status.
        SendStatus sendStatus = client.SendSms(req).getSendStatusSet()[0];
        //请求受理后仍可能对该号码发送失败（号码有误、频率超限等），Code为Ok才算发出
        if (!"Ok".equals(sendStatus.getCode())) {
            throw new BaseException(sendStatus.getMessage());
        }
        return verificationCode;
    }
}
