package com.zr.study.entity;

import lombok.Data;

/**
 * 实时天气
 */
@Data
public class WeatherInfo {

    /** 天气现象 */
    private String weather;

    /** 气温 */
    private String temperature;

    /** 风向 */
    private String winddirection;

    /** 风力 */
    private String windpower;

    /** 湿度 */
    private String humidity;
}
