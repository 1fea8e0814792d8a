/*
 * REST endpoints under /cos over a bucket: upload from a multipart file, list a folder with signed
 * links, download and delete at fixed keys, and list buckets. File work goes through CosUtils,
 * while listing also uses CosConfig to build the client and signatures. Upload, download and
 * delete turn any exception into a 500 failure Result.
 */
package com.zr.study.controller;

import com.qcloud.cos.http.HttpMethodName;
import com.qcloud.cos.model.COSObjectSummary;
import com.zr.study.constant.TencentCloudConstant;
import com.zr.study.entity.Result;
import com.zr.study.oss.cos.CosConfig;
import com.zr.study.oss.cos.CosUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/cos")
public class CosController {

    @Autowired
    private CosConfig cosConfig;

    @Autowired
    private CosUtils cosUtils;

    /**
     * 上传文件
     */
    @PostMapping("/uploadFile")
    public Result<?> uploadFile(MultipartFile file) {
        try {
            // The object key is the client's original file name, so a later upload with the same
            // name uses the same key.
            cosUtils.uploadFile(file.getOriginalFilename(), file.getInputStream());
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.fail(500, "上传文件失败！");
        }
    }

    /**
     * 查询文件
     */
    @GetMapping("/queryFiles")
    public Result<?> queryFiles(String folder) {

        /**
         * 查询桶里所有的文件中的文件名
         */
        List<COSObjectSummary> cosObjectSummaries = cosUtils.queryFiles(folder);
        /**
         * 遍历出文件名之后过滤掉文件夹本身
         * 左边是桶文件夹的全称，右边是cosObjectSummary.getKey()，它会多出一条key值是文件夹的全称
         */
        List<String> keyList = cosObjectSummaries.stream().filter(e -> !(folder + "/").equals(e.getKey())).map(COSObjectSummary::getKey).collect(Collectors.toList());

        /**
         * 获取临时访问地址
         */
        List<String> list = new ArrayList<>();
        // For each remaining key, e.g. picture/a.jpg, the plain object URL is joined with the
        // signature text after '?' to form one link per file, in listing order.
        for (String key : keyList) {
            // A client is obtained from initializeCOSClient for every key inside the loop.
            URL url = cosConfig.initializeCOSClient().getObjectUrl(TencentCloudConstant.BUCKET_NAME, key);
            String sign = cosConfig.generatePresignedUrl(TencentCloudConstant.BUCKET_NAME, key, HttpMethodName.GET);
            list.add(url + "?" + sign);
        }
        return Result.success(list);
    }

    /**
     * 下载文件
     */
    @GetMapping("/downloadFile")
    public Result<?> downloadFile(HttpServletResponse response) {
        try {
            // The key picture/1.jpg is fixed, and on success null is returned instead of a Result.
            cosUtils.downloadFile("picture/1.jpg", response);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return Result.fail(500, "下载文件失败！");
        }
    }

    /**
     * 删除文件
     */
    @GetMapping("/deleteFile")
    public Result<?> deleteFile() {
        try {
            // Deletes the fixed key picture/0.jpg regardless of any request input.
            cosUtils.deleteFile("picture/0.jpg");
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.fail(500, "删除文件失败！");
        }
    }

    /**
     * 查询桶列表
     */
    @GetMapping("/queryBucketList")
    public Result<?> queryBucketList() {
        return Result.success(cosUtils.queryBucketList());
    }
}
