/*
 * Converts dates to and from epoch milliseconds, keeping null as null; parseLong throws
 * NumberFormatException on null or non-numeric text.
 */
package com.zalneren.core.converter;

import java.util.Date;

public class DateConverter extends Converter {
    public static final DateConverter INSTANCE = new DateConverter();

    public Long parseLong(String str) {
        return Long.valueOf(str);
    }

    public Long toLong(Date date) {
        return date == null ? null : Long.valueOf(date.getTime());
    }

    public Date toDate(Long l) {
        return l == null ? null : new Date(l.longValue());
    }
}
