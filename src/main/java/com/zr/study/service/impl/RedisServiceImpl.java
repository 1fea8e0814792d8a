/*
 * Spring service bean for RedisService whose queryShopByType returns null for every argument.
 */
package com.zr.study.service.impl;

import com.zr.study.entity.Result;
import com.zr.study.service.RedisService;

import org.springframework.stereotype.Service;

@Service
public class RedisServiceImpl implements RedisService {

    @Override
    public Result queryShopByType(Integer typeId, Integer current, Double x, Double y) {
        return null;
    }
}
