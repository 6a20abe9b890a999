/*
 * Each overload sets flag plus at most one value field.
 */
package com.rayvision.core.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts one EventBusBean on the default EventBus for each call.
 */
public class EventBusUtil {

    public static void post(int flag) {
        EventBusBean bean = new EventBusBean();
        bean.flag = flag;
        EventBus.getDefault().post(bean);
    }

    /**
     * Fields that are not set keep 0 or null, so a subscriber reads the field that matches the
     * flag.
     */
    public static void post(int flag, int val1) {
        EventBusBean bean = new EventBusBean();
        bean.flag = flag;
        bean.val1 = val1;
        EventBus.getDefault().post(bean);
    }

    public static void post(int flag, String str1) {
        EventBusBean bean = new EventBusBean();
        bean.flag = flag;
        bean.str1 = str1;
        EventBus.getDefault().post(bean);
    }

    public static void post(int flag, Object obj1) {
        EventBusBean bean = new EventBusBean();
        bean.flag = flag;
        bean.obj1 = obj1;
        EventBus.getDefault().post(bean);
    }
}
