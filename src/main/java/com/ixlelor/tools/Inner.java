/*
 * Reads every field declared on the wrapped class and passes each field name to setWay, which
 * subclasses can override; getString itself returns null.
 */
package com.ixlelor.tools;

import java.lang.reflect.Field;

/**
 * 循环查找内部类引用成员变量
 */
public class Inner {
    private final Class<?> instance;
    public Inner(Class<?> instance){
        this.instance = instance;
    }
    public String getString(){
        Field[] fs = instance.getDeclaredFields();
        for (Field tmp : fs){
            setWay(tmp.getName());
        }
        return null;
    }
    protected String setWay(String name){
        return "";
    }
}
