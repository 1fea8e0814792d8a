/*
 * Builds Tencent Cloud COS clients from the account constants and produces presigned query strings
 * for private objects. Each presign call creates its own client and shuts it down afterwards, so
 * callers of initializeCOSClient own the clients they get and must shut them down.
 */
package com.zr.study.oss.cos;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.auth.COSCredentials;
import com.qcloud.cos.http.HttpMethodName;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.region.Region;
import com.zr.study.constant.TencentCloudConstant;

import java.util.Date;

import org.springframework.stereotype.Component;

/**
 * 腾讯云对象存储COS配置
 */
@Component
public class CosConfig {

    /** 临时访问链接的有效时长：一小时 */
    private static final long EXPIRE_MILLIS = 60 * 60 * 1000L;

    /**
     * 初始化COS客户端
     */
    public COSClient initializeCOSClient() {
        // 设置bucket的地域
        ClientConfig clientConfig = new ClientConfig(new Region(TencentCloudConstant.REGION));
        // 使用https协议
        clientConfig.setHttpProtocol(HttpProtocol.https);
        COSCredentials cred = new BasicCOSCredentials(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);
        return new COSClient(cred, clientConfig);
    }

    /**
     * 生成对象的临时访问签名，拼在对象地址的“?”之后即可访问私有对象
     * @param bucketName 桶名称
     * @param key 对象键
     * @param method 访问方式
     * @return java.lang.String 签名参数串（q-sign-algorithm=...&q-signature=...）
     */
    public String generatePresignedUrl(String bucketName, String key, HttpMethodName method) {
        // EXPIRE_MILLIS is 3,600,000 ms, so a signature created now stops working one hour later.
        Date expiredTime = new Date(System.currentTimeMillis() + EXPIRE_MILLIS);
        COSClient cosClient = initializeCOSClient();
        try {
            // 预签名链接的查询串部分就是签名
            return cosClient.generatePresignedUrl(bucketName, key, expiredTime, method).getQuery();
        } finally {
            // The finally block releases the client's connection pool even when generation throws.
            cosClient.shutdown();
        }
    }
}
