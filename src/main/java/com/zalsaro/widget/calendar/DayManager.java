/*
 * Two static sets of day numbers, shared by every CalendarView and read on each draw. Adding a
 * signed day removes it from the unsigned set. Adding an unsigned day leaves the signed set alone,
 * so a day can be in both.
 */
package com.zalsaro.widget.calendar;

import java.util.HashSet;
import java.util.Set;

/**
 * 签到日历本月的已签到日和未签到日（几号），由页面填入，{@link CalendarView} 画出。
 */
public class DayManager {

    private static final Set<Integer> signDays = new HashSet<>();
    private static final Set<Integer> unsignDays = new HashSet<>();

    public static void addSignDay(int day) {
        signDays.add(day);
        unsignDays.remove(day);
    }

    public static void addUnsignDay(int day) {
        unsignDays.add(day);
    }

    public static void clearSignDays() {
        signDays.clear();
    }

    public static void clearUnsignDays() {
        unsignDays.clear();
    }

    static boolean isSignDay(int day) {
        return signDays.contains(day);
    }

    static boolean isUnsignDay(int day) {
        return unsignDays.contains(day);
    }
}
