/*
 * Declares queryShopByType, which takes a type id, a current value and two doubles x and y, and
 * returns a Result.
 */
package com.zr.study.service;

import com.zr.study.entity.Result;

public interface RedisService {


    Result queryShopByType(Integer typeId, Integer current, Double x, Double y);
}
