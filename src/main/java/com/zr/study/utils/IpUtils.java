/*
 * Resolves a request's client IP from proxy headers or the socket address, and looks up an IP's
 * location text through an HTTP service that answers in GBK-encoded JSON.
 */
package com.zr.study.utils;

import cn.hutool.core.util.CharsetUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;

import javax.servlet.http.HttpServletRequest;

/**
 * IP工具类：获取请求方IP，并查询IP归属地
 */
public class IpUtils {

    /** IP归属地查询接口（太平洋网络），返回GBK编码的JSON */
    private static final String IP_URL = "http://whois.pconline.com.cn/ipJson.jsp?ip=%s&json=true";

    private static final String UNKNOWN = "unknown";

    /**
     * 获取请求方的IP地址，经过代理时先从代理头中取
     * @param request 请求
     * @return java.lang.String
     */
    public static String getIpAddr(HttpServletRequest request) {
        String ip = request.getHeader("x-forwarded-for");
        // isEmpty also treats the literal "unknown" in any case as missing, so each fallback
        // header is tried in turn before getRemoteAddr.
        if (isEmpty(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if (isEmpty(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (isEmpty(ip)) {
            ip = request.getRemoteAddr();
        }
        // 多级代理时x-forwarded-for为逗号分隔的多个IP，第一个是真实的客户端IP
        if (ip != null && ip.contains(",")) {
            // For example, a header value "client, proxy1" becomes "client".
            ip = ip.substring(0, ip.indexOf(",")).trim();
        }
        return ip;
    }

    /**
     * 查询IP的归属地
     * @param ip IP地址
     * @return java.lang.String 归属地文字，如“广东省深圳市 电信”
     */
    public static String getAddress(String ip) {
        // The GBK charset is passed explicitly so that Chinese text decodes correctly before
        // fastjson reads the addr field.
        String json = HttpUtil.get(String.format(IP_URL, ip), CharsetUtil.CHARSET_GBK);
        return JSON.parseObject(json).getString("addr");
    }

    private static boolean isEmpty(String ip) {
        return ip == null || ip.isEmpty() || UNKNOWN.equalsIgnoreCase(ip);
    }
}
