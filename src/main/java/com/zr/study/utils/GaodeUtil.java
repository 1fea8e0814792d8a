/*
 * Calls the AMap web service over HTTP. getAdcCode geocodes a province plus city into an area
 * code, and getNowWeatherInfo feeds such a code to the weather endpoint and maps the first live
 * report to WeatherInfo. Both send the key as a query parameter and parse the reply with fastjson.
 */
package com.zr.study.utils;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zr.study.entity.WeatherInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 高德地图Web服务：地理编码和实时天气
 */
public class GaodeUtil {

    /** 高德Web服务key，占位值，使用时换成自己的 */
    private static final String KEY = "your-amap-key";

    /** 地理编码接口 */
    private static final String GEO_URL = "https://restapi.amap.com/v3/geocode/geo";

    /** 天气查询接口 */
    private static final String WEATHER_URL = "https://restapi.amap.com/v3/weather/weatherInfo";

    /**
     * 描述: 根据省份和城市获取城市编码adcode
     * @param province 省份
     * @param city 城市
     * @return java.lang.String
     */
    public static String getAdcCode(String province, String city) {
        Map<String, Object> paramMap = new HashMap<>(16);
        paramMap.put("key", KEY);
        // Province and city are joined with no separator into one address query.
        paramMap.put("address", province + city);
        JSONObject result = JSON.parseObject(HttpUtil.get(GEO_URL, paramMap));
        // 取第一个匹配结果的编码
        return result.getJSONArray("geocodes").getJSONObject(0).getString("adcode");
    }

    /**
     * 描述: 根据城市编码获取实时天气
     * @param adcode 城市编码
     * @return com.zr.study.entity.WeatherInfo
     */
    public static WeatherInfo getNowWeatherInfo(String adcode) {
        Map<String, Object> paramMap = new HashMap<>(16);
        paramMap.put("key", KEY);
        paramMap.put("city", adcode);
        // base为实况天气，all为预报天气
        paramMap.put("extensions", "base");
        JSONObject result = JSON.parseObject(HttpUtil.get(WEATHER_URL, paramMap));
        // Only the first live entry is read, and fastjson fills WeatherInfo by matching JSON keys
        // to its field names.
        return result.getJSONArray("lives").getObject(0, WeatherInfo.class);
    }
}
