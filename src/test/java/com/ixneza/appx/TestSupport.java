package com.ixneza.appx;

import java.lang.reflect.Field;

/** Shared set-up for the tests. */
public final class TestSupport {
    private TestSupport() { }

    /** Drops the app-wide database helper, which would otherwise outlive a test's files. */
    public static void resetDatabase() {
        try {
            Field field = AppxDatabase.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Record record(String mac, String type, String name) {
        Record record = new Record();
        record.setTitle(mac);
        record.setAddress(type);
        record.setSubtitle(name);
        record.setData(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        return record;
    }
}
