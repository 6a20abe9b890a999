package com.rayvision.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * The current time as text that is safe in a file name, e.g. 2024-05-01_13-45-09.
     */
    public static String getFormatNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
    }
}
