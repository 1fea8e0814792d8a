/*
 * Same shape as Product, but every field is text, including the id.
 */
package com.zr.study.mapStruct.entity;

import lombok.Data;

/**
 * 商品传输对象，日期与价格为文本
 */
@Data
public class ProductDto {

    private String id;

    private String date;

    private String price;
}
