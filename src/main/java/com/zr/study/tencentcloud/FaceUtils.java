/*
 * Sends one image file to Tencent Cloud face services and returns a URL to the transformed
 * picture: face fusion goes through FacefusionClient, and age change, gender swap and cartoon
 * style go through FtClient. The four methods share no state. Each creates a fresh Credential and
 * client for TencentCloudConstant.REGION, Base64-encodes the whole file in memory, sets the
 * response type to url and reads the matching URL field back. @SneakyThrows rethrows SDK and I/O
 * failures without declaring them.
 */
package com.zr.study.tencentcloud;

import cn.hutool.core.codec.Base64;

import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.facefusion.v20181201.FacefusionClient;
import com.tencentcloudapi.facefusion.v20181201.models.FuseFaceRequest;
import com.tencentcloudapi.facefusion.v20181201.models.FuseFaceResponse;
import com.tencentcloudapi.facefusion.v20181201.models.MergeInfo;
import com.tencentcloudapi.ft.v20200304.FtClient;
import com.tencentcloudapi.ft.v20200304.models.AgeInfo;
import com.tencentcloudapi.ft.v20200304.models.ChangeAgePicRequest;
import com.tencentcloudapi.ft.v20200304.models.ChangeAgePicResponse;
import com.tencentcloudapi.ft.v20200304.models.FaceCartoonPicRequest;
import com.tencentcloudapi.ft.v20200304.models.FaceCartoonPicResponse;
import com.tencentcloudapi.ft.v20200304.models.GenderInfo;
import com.tencentcloudapi.ft.v20200304.models.SwapGenderPicRequest;
import com.tencentcloudapi.ft.v20200304.models.SwapGenderPicResponse;
import com.zr.study.constant.TencentCloudConstant;

import java.io.File;

import lombok.SneakyThrows;

import org.springframework.stereotype.Component;

@Component
public class FaceUtils {
    @SneakyThrows
    public String fuseFace(File file){
        // 实例化一个认证对象，入参需要传入腾讯云账户secretId，secretKey,此处还需注意密钥对的保密
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);

        // 实例化要请求产品的client对象
        FacefusionClient client = new FacefusionClient(cred, TencentCloudConstant.REGION);

        // 实例化一个请求对象,每个接口都会对应一个request对象
        FuseFaceRequest req = new FuseFaceRequest();
        // The project and model IDs are fixed literals, so every fusion call targets the same
        // pair; using another model means changing these strings.
        req.setProjectId("YOUR_PROJECT_ID");
        req.setModelId("YOUR_MODEL_ID");
        req.setRspImgType("url");
        MergeInfo mergeInfos1 = new MergeInfo();
        mergeInfos1.setImage(Base64.encode(file));
        // Only one MergeInfo is sent, carrying the caller's image, so the request always holds a
        // single input picture.
        req.setMergeInfos(new MergeInfo[]{mergeInfos1});

        // 返回的resp是一个FuseFaceResponse的实例，与请求对象对应
        FuseFaceResponse resp = client.FuseFace(req);
        // Because RspImgType is url, getFusedImage holds a link, not image bytes.
        return resp.getFusedImage();
    }
    
    @SneakyThrows
    public String changeAgePic(File file){
        // 实例化一个认证对象，入参需要传入腾讯云账户secretId，secretKey,此处还需注意密钥对的保密
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);

        // 实例化要请求产品的client对象
        FtClient client = new FtClient(cred, TencentCloudConstant.REGION);

        // 实例化一个请求对象,每个接口都会对应一个request对象
        ChangeAgePicRequest req = new ChangeAgePicRequest();
        req.setImage(Base64.encode(file));
        AgeInfo ageInfos1 = new AgeInfo();
        ageInfos1.setAge(18L);
        // A single AgeInfo with target age 18 is sent, so the caller cannot choose the age; it is
        // the same for every call.
        req.setAgeInfos(new AgeInfo[]{ageInfos1});
        req.setRspImgType("url");

        // 返回的resp是一个ChangeAgePicResponse的实例，与请求对象对应
        ChangeAgePicResponse resp = client.ChangeAgePic(req);
        return resp.getResultUrl();
    }
    
    @SneakyThrows
    public String swapGenderPic(File file){
        // 实例化一个认证对象，入参需要传入腾讯云账户secretId，secretKey,此处还需注意密钥对的保密
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);

        // 实例化要请求产品的client对象
        FtClient client = new FtClient(cred, TencentCloudConstant.REGION);

        // 实例化一个请求对象,每个接口都会对应一个request对象
        SwapGenderPicRequest req = new SwapGenderPicRequest();
        req.setImage(Base64.encode(file));
        GenderInfo genderInfos1 = new GenderInfo();
        genderInfos1.setGender(0L);
        // One GenderInfo with the fixed value 0L is sent on every call; the caller has no
        // parameter to vary it.
        req.setGenderInfos(new GenderInfo[]{genderInfos1});
        req.setRspImgType("url");

        // 返回的resp是一个SwapGenderPicResponse的实例，与请求对象对应
        SwapGenderPicResponse resp = client.SwapGenderPic(req);
        return resp.getResultUrl();
    }
    
    @SneakyThrows
    public String faceCartoonPic(File file){
        // 实例化一个认证对象，入参需要传入腾讯云账户secretId，secretKey,此处还需注意密钥对的保密
        Credential cred = new Credential(TencentCloudConstant.SECRET_ID, TencentCloudConstant.SECRET_KEY);

        // 实例化要请求产品的client对象
        FtClient client = new FtClient(cred, TencentCloudConstant.REGION);

        // 实例化一个请求对象,每个接口都会对应一个request对象
        FaceCartoonPicRequest req = new FaceCartoonPicRequest();
        req.setImage(Base64.encode(file));
        // Cartoon conversion sends nothing beyond the image and response type, unlike the age and
        // gender calls, which also send an info array.
        req.setRspImgType("url");

        // 返回的resp是一个FaceCartoonPicResponse的实例，与请求对象对应
        FaceCartoonPicResponse resp = client.FaceCartoonPic(req);
        return resp.getResultUrl();
    }
}
