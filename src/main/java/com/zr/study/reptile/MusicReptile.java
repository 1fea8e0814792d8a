package com.zr.study.reptile;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson2.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 网易云音乐爬取
 */
@Component
public class MusicReptile {

    @Value("${wyy.getSongs}")
    private String getSongs;
    @Value("${wyy.getSongUrl}")
    private String getSongUrl;

    /**
     * 查询歌曲，返回首个可播放歌曲的信息；没有可播放的歌曲时返回null
     */
    public Map<String, Object> getSongId(String songName) {
        //设置请求参数
        Map<String, Object> paramMap = new HashMap<>(16);
        //设置查询内容
        paramMap.put("s", songName);
        //设置查询类型 查询单曲
        paramMap.put("type", "1");
        //查询代码所需参数
        paramMap.put("total",true);
        //偏移量
        paramMap.put("offset","0");
        //每页多少条数据
        paramMap.put("limit","10");

        // HttpUtil.get encodes paramMap as the query string, and the response body is parsed as
        // JSON.
        JSONObject jsonObject = JSONObject.parseObject(HttpUtil.get(getSongs, paramMap));
        //获取params返回的参数
        JSONObject result = JSONObject.parseObject(JSON.toJSONString(jsonObject.get("result")));
        //获取result对象中的song数据
        List<JSONObject> songList = JSONArray.parseArray(JSON.toJSONString(result.get("songs")), JSONObject.class);
        //过滤出可播放的资源
        JSONObject song = songList.stream().filter(e -> (Integer)e.get("copyrightId") == 0).findFirst().orElse(null);
        if (song == null) {
            return null;
        }

        Integer songId = (Integer) song.get("id");
        String title = (String) song.get("name");

        List<JSONObject> artistList = JSONArray.parseArray(JSON.toJSONString(song.get("artists")), JSONObject.class);
        // Only the first artist is used, even for tracks that list several.
        String description = (String) artistList.get(0).get("name");
        String thumbMedia = (String) artistList.get(0).get("img1v1Url");

        Map<String, Object> map = new HashMap<>(16);
        map.put("songId", songId);
        map.put("title",title);
        map.put("description", description);
        map.put("thumbMedia", thumbMedia);
        return map;
    }

    public String getSongUrl(Integer songId) {
        // With songId 123 the link is the configured base followed by ?id=123.mp3.
        return getSongUrl + "?id=" + songId + ".mp3";
    }

}
