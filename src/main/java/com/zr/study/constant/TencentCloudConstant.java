package com.zr.study.constant;

/**
 * 腾讯云常量，密钥为占位值，使用时换成自己账户的
 */
public class TencentCloudConstant {

    /** 腾讯云账户secretId */
    public static final String SECRET_ID = "your-secret-id";

    /** 腾讯云账户secretKey */
    public static final String SECRET_KEY = "your-secret-key";

    /** 地域 */
    public static final String REGION = "ap-guangzhou";

    /** COS存储桶名称 */
    public static final String BUCKET_NAME = "study-1250000000";

    /** COS存储桶内的文件夹 */
    public static final String FOLDER = "picture";

    /** 短信应用id */
    public static final String SMSSDKAPP_ID = "1400000000";

    /** 短信签名 */
    public static final String SIGN_NAME = "study";

    /** 短信模板id */
    public static final String TEMPLATE_ID = "1000000";
}
