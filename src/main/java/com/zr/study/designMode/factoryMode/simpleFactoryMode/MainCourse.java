/*
 * Contract for a course type: study() returns text describing what gets studied.
 */
package com.zr.study.designMode.factoryMode.simpleFactoryMode;

/**
 * @Description 学习主课程
 */
public interface MainCourse {
    String study();
}
