/*
 * Product with a typed Date and a float price; ProductDto holds these as strings.
 */
package com.zr.study.mapStruct.entity;

import java.util.Date;

import lombok.Data;

/**
 * 商品
 */
@Data
public class Product {

    private Integer id;

    private Date date;

    private float price;
}
