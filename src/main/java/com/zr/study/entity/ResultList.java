/*
 * Response body wrapping a single list field, with no paging information.
 */
package com.zr.study.entity;

import java.util.List;

import lombok.Data;

/**
 * 列表返回结果
 */
@Data
public class ResultList<T> {

    private List<T> list;
}
