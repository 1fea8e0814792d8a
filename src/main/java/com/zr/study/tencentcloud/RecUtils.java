/*
 * Wraps Tencent Cloud speech recognition in two modes. createRecTask starts an asynchronous job
 * for an audio file and returns its task ID, which must then be passed to describeTaskStatus to
 * read the result. sentenceRecognition sends a clip and returns the text in one call. Each method
 * builds its own Credential and AsrClient, and the only link between the two async calls is the
 * task ID the caller carries.
 */
package com.zr.study.tencentcloud;

import cn.hutool.core.codec.Base64;

import com.tencentcloudapi.asr.v20190614.AsrClient;
import com.tencentcloudapi.asr.v20190614.models.CreateRecTaskRequest;
import com.tencentcloudapi.asr.v20190614.models.CreateRecTaskResponse;
import com.tencentcloudapi.asr.v20190614.models.DescribeTaskStatusRequest;
import com.tencentcloudapi.asr.v20190614.models.DescribeTaskStatusResponse;
import com.tencentcloudapi.asr.v20190614.models.SentenceRecognitionRequest;
import com.tencentcloudapi.asr.v20190614.models.SentenceRecognitionResponse;
import com.tencentcloudapi.common.Credential;
import com.zr.study.constant.TencentCloudConstant;

import java.io.File;

import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

@Component
public class RecUtils {
    
    @SneakyThrows
    public Long createRecTask(File file){
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);
        // 实例化要请求产品的client对象
        AsrClient client = new AsrClient(cred, "");
        // 实例化一个请求对象,每个接口都会对应一个request对象
        CreateRecTaskRequest createRecTaskRequest = new CreateRecTaskRequest();
        createRecTaskRequest.setEngineModelType("16k_zh");
        createRecTaskRequest.setChannelNum(1L);
        createRecTaskRequest.setResTextFormat(3L);
        createRecTaskRequest.setSourceType(1L);
        // The audio travels inline as a Base64 string of the whole file, read into memory by
        // Hutool, rather than as a link.
        createRecTaskRequest.setData(Base64.encode(file));
        // 返回的resp是一个CreateRecTaskResponse的实例，与请求对象对应
        CreateRecTaskResponse createRecTaskResponse = client.CreateRecTask(createRecTaskRequest);
        // Only the task ID is returned; the recognized text has to be fetched separately through
        // describeTaskStatus with this ID.
        return createRecTaskResponse.getData().getTaskId();
    }
    
    @SneakyThrows
    public String describeTaskStatus(Long taskId){
        // 实例化一个认证对象，入参需要传入腾讯云账户secretId，secretKey,此处还需注意密钥对的保密
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);
        
        // 实例化要请求产品的client对象
        AsrClient client = new AsrClient(cred, "");
        
        // 实例化一个请求对象,每个接口都会对应一个request对象
        DescribeTaskStatusRequest req = new DescribeTaskStatusRequest();
        req.setTaskId(taskId);

        // 返回的resp是一个DescribeTaskStatusResponse的实例，与请求对象对应
        DescribeTaskStatusResponse resp = client.DescribeTaskStatus(req);
        // Returns the result text in the status data as it stands when queried; nothing here waits
        // or retries, so any polling loop belongs to the caller.
        return resp.getData().getResult();
    }
    
    @SneakyThrows
    public String sentenceRecognition(File file){
        // 实例化一个认证对象，入参需要传入腾讯云账户secretId，secretKey,此处还需注意密钥对的保密
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);
        
        // 实例化要请求产品的client对象
        AsrClient client = new AsrClient(cred, "");
        
        // 实例化一个请求对象,每个接口都会对应一个request对象
        SentenceRecognitionRequest req = new SentenceRecognitionRequest();
        req.setEngSerViceType("16k_zh");
        req.setSourceType(1L);
        // The voice format is fixed to amr whatever file is passed in, so callers must supply amr
        // audio.
        req.setVoiceFormat("amr");
        req.setData(Base64.encode(file));

        // 返回的resp是一个SentenceRecognitionResponse的实例，与请求对象对应
        SentenceRecognitionResponse resp = client.SentenceRecognition(req);
        return resp.getResult();
    }
}
