/*
 * Formats Date values and epoch milliseconds as text. Three shared patterns are held per thread in
 * ThreadLocal fields, because SimpleDateFormat keeps mutable state and is not thread-safe. Each
 * thread lazily creates its own copy on its first get(). All public format methods funnel into
 * formatWithFormat, which supplies the date-time pattern when no format is given.
 */
package com.talvalin.insurance.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatUtil {

    /**
     * date format,long型格式化时间用到的,建议用formatMillis(long millis)方法
     */
    public static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        // Called only from initialValue, once for each thread that reads this field.
        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * date format(yyyy-MM-dd)
     */
    public static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * date format(HH:mm:ss)
     */
    public static final ThreadLocal<SimpleDateFormat> TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("HH:mm:ss");
        }
    };



    /**
     * 格式化
     *
     * @param millis 毫秒数
     */
    public static String formatMillis(long millis) {
        // Treats millis as milliseconds since the epoch and renders them in the default time zone
        // as yyyy-MM-dd HH:mm:ss.
        return formatDateTime(new Date(millis));
    }

    /**
     * 格式化日期为：yyyy-MM-dd HH:mm:ss
     *
     * @param date Date类
     */
    public static String formatDateTime(Date date) {
        return formatWithFormat(date, DATE_TIME_FORMAT.get());
    }

    /**
     * 格式化时间
     *
     * @param date Date类
     * @param dateFormat 自定义日期格式
     */
    public static String formatWithPattern(Date date, String dateFormat) {
        // Builds a new SimpleDateFormat on every call, so an invalid pattern throws here and
        // nothing is reused between calls.
        return formatWithFormat(date, new SimpleDateFormat(dateFormat));
    }

    /**
     * 格式化时间
     *
     * @param date Date类
     * @param format 自定义日期格式
     */
    public static String formatWithFormat(Date date, SimpleDateFormat format) {
        // A null format falls back to the date-time pattern, and a null date yields "" instead of
        // an exception.
        format = format==null?DATE_TIME_FORMAT.get():format;
        return date==null?"":format.format(date);
    }
}
