/*
 * A screen key that adds a display name and key code to BaseKeyBean and is identified by those two
 * values alone.
 */
package com.zalbero.sdk.cn.bean;

import java.util.Objects;

public class ScreenKeyBean extends BaseKeyBean {
    public String showName;
    public int keyCode;

    @Override
    public String toString() {
        // Every value is quoted, numbers included, so keyCode 66 is written as "keyCode":"66".
        return "{" +
                "\"showName\" : \"" + showName + "\", \"keyCode\":\"" + keyCode + "\"" +
                ",\"widthPercent\":\"" + widthPercent + "\",\"heightPercent\":\"" + heightPercent + "\",\"xPercent\":\"" + xPercent +
                "\",\"yPercent\":\"" + yPercent + "\"}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain ScreenKeyBean.
        if (o == null || getClass() != o.getClass()) return false;
        ScreenKeyBean that = (ScreenKeyBean) o;
        // Position and size are ignored, so the same name and code at two different places are
        // equal. hashCode uses the same two fields, which keeps it consistent with equals.
        return keyCode == that.keyCode && Objects.equals(showName, that.showName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(showName, keyCode);
    }
}
