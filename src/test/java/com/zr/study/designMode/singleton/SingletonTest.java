/*
 * Checks that SingletonFive.getInstance returns the same object each time, that
 * valueOf("instance") on SingletonSix gives its instance field, and that a JavaCourse used through
 * the MainCourse type answers study with 学习Java.
 */
package com.zr.study.designMode.singleton;

import static org.assertj.core.api.Assertions.assertThat;

import com.zr.study.designMode.factoryMode.simpleFactoryMode.JavaCourse;
import com.zr.study.designMode.factoryMode.simpleFactoryMode.MainCourse;
import org.junit.jupiter.api.Test;

class SingletonTest {

    @Test
    void singletonsAndFactory() {
        assertThat(SingletonFive.getInstance()).isSameAs(SingletonFive.getInstance());
        assertThat(SingletonSix.valueOf("instance")).isSameAs(SingletonSix.instance);
        MainCourse course = new JavaCourse();
        assertThat(course.study()).isEqualTo("学习Java");
    }
}
