/*
 * Immutable holder for one day in the home page week calendar: a weekday label, a day label and a
 * color string, all set once in the constructor.
 */
package com.zalsaro.entity;

/**
 * 首页周历中的一天
 */
public class CalendarEntity {

    private String week;
    private String day;
    /**
     * Kept as a string, exactly as given to the constructor.
     */
    private String color;

    public CalendarEntity(String week, String day, String color) {
        this.week = week;
        this.day = day;
        this.color = color;
    }

    public String getWeek() {
        return week;
    }

    public String getDay() {
        return day;
    }

    public String getColor() {
        return color;
    }
}
