/*
 * Concrete MainCourse whose study() always returns the same fixed label.
 */
package com.zr.study.designMode.factoryMode.simpleFactoryMode;

public class JavaCourse implements MainCourse {
    @Override
    public String study() {
        return "学习Java";
    }
}
