/*
 * Wraps Tencent COS calls for creating and listing buckets and for uploading, listing, downloading
 * and deleting objects in the bucket named by TencentCloudConstant.BUCKET_NAME. Every method asks
 * CosConfig for a client through initializeCOSClient on each call, and the class keeps no state of
 * its own. Uploads place objects under the FOLDER prefix, and queryFiles, downloadFile and
 * deleteFile then find them by prefix or by full key.
 */
package com.zr.study.oss.cos;

import cn.hutool.core.io.IoUtil;

import com.qcloud.cos.model.Bucket;
import com.qcloud.cos.model.COSObject;
import com.qcloud.cos.model.COSObjectInputStream;
import com.qcloud.cos.model.COSObjectSummary;
import com.qcloud.cos.model.CannedAccessControlList;
import com.qcloud.cos.model.CreateBucketRequest;
import com.qcloud.cos.model.GetObjectRequest;
import com.qcloud.cos.model.ListObjectsRequest;
import com.qcloud.cos.model.ObjectListing;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.model.PutObjectRequest;
import com.zr.study.constant.TencentCloudConstant;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CosUtils {

    @Autowired
    private CosConfig cosConfig;

    public void createBucket() {
        //创建bucket
        CreateBucketRequest createBucketRequest = new CreateBucketRequest(TencentCloudConstant.BUCKET_NAME);
        // The Private canned ACL limits access to the bucket's owner account.
        createBucketRequest.setCannedAcl(CannedAccessControlList.Private);
        cosConfig.initializeCOSClient().createBucket(createBucketRequest);
    }

    public List<Bucket> queryBucketList() {
        //查询bucket list
       return cosConfig.initializeCOSClient().listBuckets();
    }

    /**
     * The object key is FOLDER + "/" + fileName, so "a.png" is stored as FOLDER/a.png; the same
     * full key is what downloadFile and deleteFile expect.
     */
    public void uploadFile(String fileName,InputStream input) {
        //上传文件
        cosConfig.initializeCOSClient().putObject(
                new PutObjectRequest(
                        TencentCloudConstant.BUCKET_NAME,
                        TencentCloudConstant.FOLDER + "/" + fileName,
                        input, new ObjectMetadata()));
    }


    /**
     * Returns every object directly under folder/, and an empty list if there are none. Because
     * the delimiter is "/", objects in deeper sub-folders are grouped as prefixes and do not
     * appear in the summaries.
     */
    public List<COSObjectSummary> queryFiles(String folder) {
        //查看bucket中的文件列表:
        // 设置参数: bucket名称, 列出文件的前缀, 下次列出文件的位置, 文件路径的分隔符, 最大文件列出数
        ListObjectsRequest listObjectsRequest = new ListObjectsRequest();
        // bucket
        listObjectsRequest.setBucketName(TencentCloudConstant.BUCKET_NAME);
        // 目录
        listObjectsRequest.setPrefix(folder + "/");
        // filter掉一些目录"/"
        listObjectsRequest.setDelimiter("/");
        // max number
        listObjectsRequest.setMaxKeys(1000);

        ObjectListing objectListing = null;
        List<COSObjectSummary> cosObjectSummaries = new ArrayList<>();
        do {
            // Each pass fetches one page of at most 1000 keys; the loop repeats while the listing
            // reports isTruncated.
            objectListing = cosConfig.initializeCOSClient().listObjects(listObjectsRequest);
            // 这里保存列出的文件详情信息
            cosObjectSummaries.addAll(objectListing.getObjectSummaries());
            String nextMarker = objectListing.getNextMarker();
            // The marker makes the next request resume after the last key of this page, so no page
            // is fetched twice.
            listObjectsRequest.setMarker(nextMarker);
        } while (objectListing.isTruncated());
        return cosObjectSummaries;
    }


    /**
     * Streams the object at key into the response as a download attachment in 1 KB chunks, and
     * wraps any IOException as UncheckedIOException.
     */
    public void downloadFile(String key,HttpServletResponse response){
        COSObjectInputStream cosObjectInput = null;
        try {
            // 指定要下载的文件所在的bucket和文件路径
            GetObjectRequest getObjectRequest = new GetObjectRequest(TencentCloudConstant.BUCKET_NAME, key);
            COSObject cosObject = cosConfig.initializeCOSClient().getObject(getObjectRequest);
            cosObjectInput = cosObject.getObjectContent();
            cosObject.getObjectMetadata().getCrc64Ecma();
            // 设置响应头
            response.setContentType("application/octet-stream");
            // The file name is the part after the last slash, e.g. "docs/a.pdf" gives a.pdf; a key
            // without any slash is used whole.
            response.setHeader("Content-Disposition", "attachment;filename=" +( key.lastIndexOf("/")>=0?key.substring(key.lastIndexOf("/")+1):key));
            byte[] buffer = new byte[1024];
            int len;
            // 读取文件内容并写入响应输出流
            while ((len = cosObjectInput.read(buffer)) != -1) {
                // Writes only len bytes, since the last read can fill the buffer only partly.
                response.getOutputStream().write(buffer, 0, len);
            }
            // 刷新响应输出流
            response.flushBuffer();
        } catch (IOException e) {
            // 读写中断时抛出，由调用方记录，不会当作下载成功
            throw new UncheckedIOException(e);
        } finally {
            // 关闭输入流，写出失败时也归还连接
            IoUtil.close(cosObjectInput);
        }
    }


    /**
     * Removes the object at the full key, e.g. FOLDER/a.png for a file uploaded as a.png.
     */
    public void deleteFile(String key){
        cosConfig.initializeCOSClient().deleteObject(TencentCloudConstant.BUCKET_NAME,key);
    }
}
