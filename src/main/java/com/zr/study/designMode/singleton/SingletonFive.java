/*
 * Lazy singleton: the nested holder class builds the instance on the first getInstance call,
 * because class initialization runs only once.
 */
package com.zr.study.designMode.singleton;

class SingletonFive {

    private SingletonFive() {
    }

    private static final class SingletonInstance {
        private final static SingletonFive instance = new SingletonFive();
    }

    public static SingletonFive getInstance() {
        return SingletonInstance.instance;
    }

}
