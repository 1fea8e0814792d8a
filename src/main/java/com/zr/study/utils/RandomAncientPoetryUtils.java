/*
 * Fetches one random line of classical poetry as JSON over HTTP and maps it to AncientPoetry,
 * making a network request on every getNext call.
 */
package com.zr.study.utils;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;

import lombok.Data;

/**
 * 随机古诗词（今日诗词接口）
 */
public class RandomAncientPoetryUtils {

    /** 随机返回一句诗词 */
    private static final String URL = "https://v1.jinrishici.com/all.json";

    /**
     * 描述: 获取下一句随机诗词
     * @return com.zr.study.utils.RandomAncientPoetryUtils.AncientPoetry
     */
    public static AncientPoetry getNext() {
        // fastjson fills only author, origin and content; other keys in the reply are ignored.
        return JSON.parseObject(HttpUtil.get(URL), AncientPoetry.class);
    }

    /**
     * 古诗词
     */
    @Data
    public static class AncientPoetry {

        /** 作者 */
        private String author;

        /** 出处 */
        private String origin;

        /** 诗句 */
        private String content;
    }
}
