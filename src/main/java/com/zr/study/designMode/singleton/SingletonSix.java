/*
 * Enum singleton: the JVM creates the single constant, instance, exactly once.
 */
package com.zr.study.designMode.singleton;

enum SingletonSix {
    //定义枚举
    instance;
}
