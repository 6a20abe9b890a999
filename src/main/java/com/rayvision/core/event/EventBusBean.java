package com.rayvision.core.event;

/**
 * One EventBus message: flag says what happened, and at most one of val1, str1, obj1 carries its
 * value.
 */
public class EventBusBean {
    public int flag;
    public int val1;
    public String str1;
    public Object obj1;

    @Override
    public String toString() {
        return "EventBusBean{flag=" + flag + ", val1=" + val1 + ", str1=" + str1 + ", obj1=" + obj1 + "}";
    }
}
