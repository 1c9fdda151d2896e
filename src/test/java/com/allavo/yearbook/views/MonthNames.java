package com.allavo.yearbook.views;

final class MonthNames {
    static final String[] FA = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان",
            "آذر", "دی", "بهمن", "اسفند"};
}
