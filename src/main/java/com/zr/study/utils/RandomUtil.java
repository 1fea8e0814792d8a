/*
 * Produces six-digit numeric strings from a shared SecureRandom, zero-padded so that 42 becomes
 * "000042".
 */
package com.zr.study.utils;

import java.security.SecureRandom;

/**
 * 随机数工具类
 */
public class RandomUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 六位随机数字，可以以0开头
     */
    public static String getSixBitRandom() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }
}
