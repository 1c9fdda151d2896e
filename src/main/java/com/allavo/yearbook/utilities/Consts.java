/*
 * Fixed tables that the app looks things up in by index: digit characters for changing numerals
 * between Persian and ASCII, day names, month names for three calendars, day-of-month icon
 * resources, labels for settings choices, and file name suffixes that sort files by kind. Nothing
 * here computes anything or holds state. Each array's order is the index its users read, so
 * reordering entries changes what is shown or stored.
 */
package com.allavo.yearbook.utilities;

import com.allavo.yearbook.R;

public class Consts {
    /**
     * PERSIAN_DIGITS and ENGLISH_DIGITS line up by index, so converting a digit is a lookup at the
     * same position in the other array; for example, '7' sits at index 7 in both.
     */
    public static final char[] PERSIAN_DIGITS = {'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
    public static final char[] ENGLISH_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    // Index = AndroidUtilities.getDayOfWeek() - 1: Saturday first, Friday last.
    public static final String[] PERSIAN_DAY_NAME = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه",
            "چهارشنبه", "پنجشنبه", "جمعه"};

    /**
     * Each month array has twelve entries and is 0-based, so month number m is at index m - 1:
     * month 1 is at index 0 and month 12 at index 11.
     */
    public static final String[] FA_MONTH_NAME = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    public static final String[] EN_MONTH_NAME = {"January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October", "November", "December"};
    public static final String[] AR_MONTH_NAME = {"محرم", "صفر", "ربیع‌الاول", "ربیع‌الثانی",
            "جمادی‌الاول", "جمادی‌الثانی", "رجب", "شعبان", "رمضان", "شوال", "ذی‌القعده", "ذی‌الحجه"};

    // Indexed by day of month, 1..31 (index 0 is unused).
    public static final int[] DaysIconNumber = {0,
            R.drawable.day1, R.drawable.day2, R.drawable.day3, R.drawable.day4, R.drawable.day5,
            R.drawable.day6, R.drawable.day7, R.drawable.day8, R.drawable.day9, R.drawable.day10,
            R.drawable.day11, R.drawable.day12, R.drawable.day13, R.drawable.day14, R.drawable.day15,
            R.drawable.day16, R.drawable.day17, R.drawable.day18, R.drawable.day19, R.drawable.day20,
            R.drawable.day21, R.drawable.day22, R.drawable.day23, R.drawable.day24, R.drawable.day25,
            R.drawable.day26, R.drawable.day27, R.drawable.day28, R.drawable.day29, R.drawable.day30,
            R.drawable.day31};

    // Settings choices; the index is the value stored.
    public static final CharSequence[] notifi_items = {"نمایش داده شود", "نمایش داده نشود"};
    /**
     * Like notifi_items, this is a two-choice list: the stored value is 0 for the first label and
     * 1 for the second.
     */
    public static final CharSequence[] truefalse = {"بله", "خیر"};
    public static final CharSequence[] sort_items = {"به ترتیب ثبت", "به ترتیب ساعت"};
    // Same order as SettingActivity stores them: Jafari, MWL, ISNA, Egypt, Makkah, Karachi, Tehran.
    public static final CharSequence[] oghat_type_items = {"جعفری (قم)", "اتحادیه جهانی مسلمانان",
            "انجمن اسلامی آمریکای شمالی", "سازمان مساحی مصر", "ام‌القری (مکه)",
            "دانشگاه علوم اسلامی کراچی", "موسسه ژئوفیزیک دانشگاه تهران"};

    // File name suffixes, lower case with the dot, as ShowFilesAdapter compares them.
    public static final String[] IMAGE_FILE_FORMATS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    /**
     * No suffix appears in more than one of the three lists, so a lower-cased file name can end
     * with a suffix from at most one kind.
     */
    public static final String[] VIDEO_FILE_FORMATS = {".mp4", ".3gp", ".mkv", ".webm", ".avi"};
    public static final String[] AUDIO_FILE_FORMATS = {".mp3", ".m4a", ".aac", ".wav", ".ogg", ".amr"};
}
