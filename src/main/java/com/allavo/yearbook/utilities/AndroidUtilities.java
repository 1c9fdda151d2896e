/*
 * Static helpers for a Persian-calendar yearbook app. They convert between Persian, civil and
 * Islamic dates through DateConverter, build month grids and seven-day strips for the UI, and look
 * up events and holidays stored in the shared SnappyDb instance under keys made of a prefix plus
 * day and month. The week strip joins those lookups with note counts from Select queries on
 * NoteDto, whose dates are first normalized by getDateStandardFormat to zero-padded Y-M-D.
 * Reminder alarms are set and cancelled as a pair, and both must build matching PendingIntents.
 * The remaining helpers cover prayer-time settings read from Prefs, digit localization, device and
 * display checks, a RecyclerView touch listener, camera capture, storage permissions and a
 * database file copy.
 */
package com.allavo.yearbook.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.Models.EventModel;
import com.allavo.yearbook.Models.MonthDayModel;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.Models.WeekDayModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.brodcasts.YearBookBrodcastReciver;
import com.allavo.yearbook.calendar.AbstractDate;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.IslamicDate;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.database.SnappyDb;
import com.allavo.yearbook.interfaces.RecycleViewItemClick;
import com.allavo.yearbook.praytimes.CalculationMethod;
import com.allavo.yearbook.praytimes.Clock;
import com.allavo.yearbook.praytimes.Coordinate;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.pixplicity.easyprefs.library.Prefs;
import com.snappydb.SnappydbException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class AndroidUtilities {
  /**
   * Request code passed to requestPermissions by verifyStoragePermissions; the activity compares
   * it in its permission result callback.
   */
  public static final int REQUEST_EXTERNAL_STORAGE = 21;
  /**
   * Request code passed to startActivityForResult by chooseImageFromCamera, so the activity can
   * recognise the camera result.
   */
  public final static int REQUEST_IMAGE_CAPTURE = 63;
  /**
   * Both storage permissions are requested together whenever either one is missing.
   */
  public static String[] PERMISSIONS_STORAGE = {
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * Compares fully qualified class names, so only a service with exactly this class counts;
   * Integer.MAX_VALUE asks for the whole running list.
   */
  public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }


  /**
   * The raw resource must hold a JSON array at top level; each element is read with Gson into
   * clas, in order.
   */
  public static <T> List<T> getJsonListObject(Class<T> clas, int rawSource, Context context) {
    List<T> items = new ArrayList<>();
    try {
      Gson gson = new GsonBuilder().create();
      InputStream is = context.getResources().openRawResource(rawSource);
      JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
      // beginArray throws IOException if the stream does not start with an array, so an empty list
      // is returned.
      reader.beginArray();
      while (reader.hasNext()) {
        // Gson reads one element straight from the reader and advances it, so hasNext moves on to
        // the next element.
        items.add(gson.fromJson(reader, clas));
      }
      reader.close();
    } catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    // On a read or parse error the elements added before the failure are still returned.
    return items;
  }

  /**
   * Scans every installed application with flags 0 and matches the exact package name.
   */
  public static boolean isPackageExisted(String targetPackage, Context context) {
    List<ApplicationInfo> packages;
    PackageManager pm;
    pm = context.getPackageManager();
    packages = pm.getInstalledApplications(0);
    for (ApplicationInfo packageInfo : packages) {
      if (packageInfo.packageName.equals(targetPackage))
        return true;
    }
    return false;
  }

  //region: Pratimes

  public static Coordinate getCoordinate() {
    // A setLocation value of 0 (also the default when unset) gives a fixed coordinate with
    // elevation 0; any other value uses the saved lat and lng.
    if (Prefs.getInt("setLocation", 0) == 0) {
      return new Coordinate(35.68D, 51.42D, 0D);
    } else if (Prefs.getInt("setLocation", 0) != 0) {
      // Stored as floats, so the saved position carries float precision after widening to double.
      double lat = Prefs.getFloat("lat", 0F);
      double lng = Prefs.getFloat("lng", 0F);
      return new Coordinate(lat, lng);
    }
    return null;
  }

  public static CalculationMethod getCalculationMethod() {
    // The stored name must match a CalculationMethod constant exactly, or valueOf throws
    // IllegalArgumentException; "Tehran" is used when nothing is stored.
    String method = Prefs.getString("oghatType", "Tehran");
    return CalculationMethod.valueOf(method);
  }

  public static String clockToString(int hour, int minute, char[] digits) {
    // The minute is zero-padded but the hour is not: (9, 5) gives "9:05" before the digits are
    // swapped.
    final String out = String.format(Locale.ENGLISH, "%d:%02d", hour, minute);
    return formatNumber(out, digits);
  }

  public static String getPersianFormattedClock(Clock time, char[] digits,
                                                final boolean removeAmPmText) {
    String am = null;
    int hour = time.getHour();
    // With the suffix kept, hours 12 and above lose 12: 13:05 becomes "1:05" and 12:30 becomes
    // "0:30", each followed by the afternoon suffix.
    if (!removeAmPmText) {
      if (hour >= 12) {
        am = "ب.ظ";
        hour = hour - 12;
      } else {
        am = "ق.ظ";
      }
    }
    String timeStr = clockToString(hour, time.getMinute(), digits);
    // When removeAmPmText is true the hour stays in 24-hour form and nothing is appended.
    if (!removeAmPmText) {
      timeStr += " " + am;
    }
    return timeStr;
  }
  //endregion

  //region * Day Events & Holidays

  public static String getSeasonEvents(int month, int year) {
    int daysInMonth;
    // Month lengths are fixed here: months 1–6 have 31 days, 7–11 have 30, and any other value,
    // including 12, has 29.
    switch (month) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        daysInMonth = 31;
        break;
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        daysInMonth = 30;
        break;
      default:
        daysInMonth = 29;
        break;
    }
    String season = "";
    for (int i = 0; i < daysInMonth; i++) {
      final PersianDate pdt = new PersianDate(year, month, i + 1);
      // The Islamic date of each Persian day is needed because Islamic holidays are keyed by their
      // own day and month.
      final IslamicDate idt = DateConverter.persianToIslamic(pdt);

      try {
        // Keys are prefix plus day, dash and month, e.g. day 3 of month 5 checks "H-ir-3-5"; the
        // year plays no part.
        if (SnappyDb.getInstance().getDB().exists("H-ir-" + pdt.getDayOfMonth() + "-" + pdt.getMonth())) {
          String day = SnappyDb.getInstance().getDB().get("H-ir-" + pdt.getDayOfMonth() + "-" + pdt.getMonth());
          season += " - " + getDayName(getDayOfWeek(pdt)) + " " + dateToString(pdt, Consts.PERSIAN_DIGITS) + " " + day + "\n";
        }
        // Both checks run for the same day, so a day matching a Persian and an Islamic key yields
        // two lines with the same date.
        if (SnappyDb.getInstance().getDB().exists("H-ar-" + idt.getDayOfMonth() + "-" + idt.getMonth())) {
          String islamicDay = SnappyDb.getInstance().getDB().get("H-ar-" + idt.getDayOfMonth() + "-" + idt.getMonth());
          season += " - " + getDayName(getDayOfWeek(pdt)) + " " + dateToString(pdt, Consts.PERSIAN_DIGITS) + " " + islamicDay + "\n";
        }
      } catch (SnappydbException e) {
        e.printStackTrace();
      }
    }
    return season;
  }

  /**
   * Returns a flat list for all 12 months: a header item (last argument 2) goes before a month's
   * first entry, and each holiday found is an entry with last argument 1.
   */
  public static List<EventModel> getYearEvents(int year) {
    int daysInMonth;
    List<EventModel> yearList = new ArrayList<>();
    boolean added;
    for (int month = 1; month <= 12; month++) {
      switch (month) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
          daysInMonth = 31;
          break;
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
          daysInMonth = 30;
          break;
        default:
          daysInMonth = 29;
          break;
      }
      // Reset per month so that each month gets at most one header, and only when it has at least
      // one holiday.
      added = false;
      for (int i = 0; i < daysInMonth; i++) {
        final PersianDate pdt = new PersianDate(year, month, i + 1);
        final IslamicDate idt = DateConverter.persianToIslamic(pdt);

        try {
          if (SnappyDb.getInstance().getDB().exists("H-ir-" + pdt.getDayOfMonth() + "-" + pdt.getMonth())) {
            if (!added) {
              // The header carries only the month number; its text fields are empty and its day
              // and year are set to 1.
              yearList.add(new EventModel("", "", month, 1, 1, 2));
              added = true;
            }
            String day = SnappyDb.getInstance().getDB().get("H-ir-" + pdt.getDayOfMonth() + "-" + pdt.getMonth());
            yearList.add(new EventModel(day, getDayName(getDayOfWeek(pdt)) + " " + dateToString(pdt, Consts.PERSIAN_DIGITS), pdt.getMonth(), pdt.getDayOfMonth(), pdt.getYear(), 1));
          }
          if (SnappyDb.getInstance().getDB().exists("H-ar-" + idt.getDayOfMonth() + "-" + idt.getMonth())) {
            if (!added) {
              yearList.add(new EventModel("", "", month, 1, 1, 2));
              added = true;
            }
            String islamicDay = SnappyDb.getInstance().getDB().get("H-ar-" + idt.getDayOfMonth() + "-" + idt.getMonth());
            yearList.add(new EventModel(islamicDay, getDayName(getDayOfWeek(pdt)) + " " + dateToString(pdt, Consts.PERSIAN_DIGITS), pdt.getMonth(), pdt.getDayOfMonth(), pdt.getYear(), 1));
          }
        } catch (SnappydbException e) {
          e.printStackTrace();
        }
      }
    }
    return yearList;
  }


  /**
   * The julian day number is converted to all three calendars, and each one's day and month select
   * an "E-" key.
   */
  public static String getEvents(long jdn) {
    String events = "";
    final PersianDate pdt = DateConverter.jdnToPersian(jdn);
    final CivilDate cdt = DateConverter.jdnToCivil(jdn);
    final IslamicDate idt = DateConverter.jdnToIslamic(jdn);

    try {
      if (SnappyDb.getInstance().getDB().exists("E-ir-" + pdt.getDayOfMonth() + "-" + pdt.getMonth())) {
        String event = SnappyDb.getInstance().getDB().get("E-ir-" + pdt.getDayOfMonth() + "-" + pdt.getMonth());
        // One stored value can hold several events separated by "@"; each becomes a line starting
        // with "- ", e.g. "A@B" gives "- A\n- B" with no trailing newline.
        String[] eventArray = event.split("@");
        for (int i = 0; i < eventArray.length; i++) {
          if (i == eventArray.length - 1)
            events += "- " + eventArray[i];
          else
            events += "- " + eventArray[i] + "\n";
        }
      }

      if (SnappyDb.getInstance().getDB().exists("E-us-" + cdt.getDayOfMonth() + "-" + cdt.getMonth())) {
        String event = SnappyDb.getInstance().getDB().get("E-us-" + cdt.getDayOfMonth() + "-" + cdt.getMonth());
        String[] eventArray = event.split("@");
        // Adds a separating newline only when earlier groups produced text, so the result never
        // starts with a blank line.
        if (events.length() > 0)
          events += "\n";
        for (int i = 0; i < eventArray.length; i++) {
          if (i == eventArray.length - 1)
            events += "- " + eventArray[i];
          else
            events += "- " + eventArray[i] + "\n";
        }
      }

      if (SnappyDb.getInstance().getDB().exists("E-ar-" + idt.getDayOfMonth() + "-" + idt.getMonth())) {
        String event = SnappyDb.getInstance().getDB().get("E-ar-" + idt.getDayOfMonth() + "-" + idt.getMonth());
        String[] eventArray = event.split("@");
        if (events.length() > 0)
          events += "\n";
        for (int i = 0; i < eventArray.length; i++) {
          if (i == eventArray.length - 1)
            events += "- " + eventArray[i];
          else
            events += "- " + eventArray[i] + "\n";
        }
      }
    } catch (SnappydbException e) {
      e.printStackTrace();
    }
    return events;
  }

  /**
   * A day is a holiday when either its Persian or its Islamic day-month has an "H-" key; weekdays
   * are not considered, unlike isHolidayByte.
   */
  public static boolean isHoliday(long jdn) {
    final PersianDate pdt = DateConverter.jdnToPersian(jdn);
    final IslamicDate idt = DateConverter.jdnToIslamic(jdn);
    try {
      if (SnappyDb.getInstance().getDB().exists("H-ir-" + pdt.getDayOfMonth() + "-" + pdt.getMonth())) {
        return true;
      }
      return SnappyDb.getInstance().getDB().exists("H-ar-" + idt.getDayOfMonth() + "-" + idt.getMonth());
    } catch (SnappydbException e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Returns 1 or 0 for the model classes; besides the two holiday keys it also marks week day 7 as
   * a holiday.
   */
  public static byte isHolidayByte(long jdn) {
    final PersianDate pdt = DateConverter.jdnToPersian(jdn);
    final IslamicDate idt = DateConverter.jdnToIslamic(jdn);
    try {
      if (SnappyDb.getInstance().getDB().exists("H-ir-" + pdt.getDayOfMonth() + "-" + pdt.getMonth())) {
        return 1;
      }
      if (SnappyDb.getInstance().getDB().exists("H-ar-" + idt.getDayOfMonth() + "-" + idt.getMonth())) {
        return 1;
      }
      // Uses the same 1–7 numbering as getDayOfWeek(PersianDate).
      if (getDayOfWeek(pdt) == 7) {
        return 1;
      }
    } catch (SnappydbException e) {
      e.printStackTrace();
    }
    return 0;
  }
  //endregion

  //region * Helper methods [DAYS & DATE]

  public static int getDayOfWeek() {
    // Calendar numbers Sunday as 1 through Saturday as 7; adding one and wrapping 8 to 1 makes
    // Saturday 1 and Friday 7.
    int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 1;
    return day == 8 ? 1 : day;
  }

  public static int getDayOfWeek(PersianDate date) {
    // Same shift as the no-argument version, applied to the civil form of the given date.
    int day = DateConverter.persianToCivil(date).getDayOfWeek() + 1;
    return day == 8 ? 1 : day;
  }

  /**
   * Only month 12 depends on the year; months above 12 also fall into that branch.
   */
  public static int getDaysInPersianMonth(int year, int month) {
    if (month <= 6) {
      return 31;
    } else if (month <= 11) {
      return 30;
    } else {
      if (PersianCalendarHelper.isLeapYear(year)) {
        return 30;
      } else {
        return 29;
      }
    }
  }

  /**
   * The offset comes from today's weekday, not from the weekday of date, so the result is date
   * moved back by (today's number - 1) days; compare getCustomStartday.
   */
  public static PersianDate getStartday(PersianDate date) {
    int dayOfWeek = getDayOfWeek();
    if (dayOfWeek > 1) {
      CivilDate civil = DateConverter.persianToCivil(date);
      // Only the year, month and day of dt are read back, so the hour of 1 does not affect the
      // result.
      DateTime dt = new DateTime(
              civil.getYear(), civil.getMonth(), civil.getDayOfMonth(),
              1, 0, 0, 0
      ).minusDays(dayOfWeek - 1);
      date = DateConverter.civilToPersian(new CivilDate(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth()));
    }
    return date;
  }

  /**
   * Moves date back to the first day of its own week: with a weekday number of 4 it goes back 3
   * days; a date already numbered 1 is returned as is.
   */
  public static PersianDate getCustomStartday(PersianDate date) {
    int dayOfWeek = getDayOfWeek(date);
    if (dayOfWeek > 1) {
      CivilDate civil = DateConverter.persianToCivil(date);
      DateTime dt = new DateTime(
              civil.getYear(), civil.getMonth(), civil.getDayOfMonth(),
              1, 0, 0, 0
      ).minusDays(dayOfWeek - 1);
      date = DateConverter.civilToPersian(new CivilDate(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth()));
    }
    return date;
  }

  /**
   * Reads the metrics of the default display through the window service rather than the resources.
   */
  public static DisplayMetrics getDisplayMetrics(Context context) {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(metrics);
    return metrics;
  }

  /**
   * Adds the days in the civil calendar and converts back, so month and year boundaries are
   * handled by the conversion.
   */
  public static PersianDate plusPdt(int days, PersianDate pdt) {
    CivilDate civil = DateConverter.persianToCivil(pdt);
    DateTime dateTime =
            new DateTime(civil.getYear(), civil.getMonth(), civil.getDayOfMonth(),
                    1, 0, 0).plusDays(days);
    PersianDate result = DateConverter.civilToPersian(new CivilDate(
            dateTime.getYear(),
            dateTime.getMonthOfYear(),
            dateTime.getDayOfMonth()));
    int year = result.getYear();
    int month = result.getMonth();
    int day = result.getDayOfMonth();
    // If the conversion produces day 30 of month 12 in a year the helper does not treat as leap,
    // it is clamped to day 29.
    if (month == 12 && day == 30 &&
            !PersianCalendarHelper.isLeapYear(year)) {
      Log.d("PersianDateCheck", "Creating date: " + year + "/" + month + "/" + day);
      Log.d("LeapYearCheck", "Year " + year + " is leap: " + PersianCalendarHelper.isLeapYear(year));
      result = new PersianDate(year, month, 29);
    }
    return result;
  }

  /**
   * Mirror of plusPdt: subtracts in the civil calendar, converts back and applies the same day-30
   * clamp.
   */
  public static PersianDate minusPdt(int days, PersianDate pdt) {
    CivilDate civil = DateConverter.persianToCivil(pdt);
    DateTime dateTime = new DateTime(
            civil.getYear(), civil.getMonth(), civil.getDayOfMonth(),
            1, 0, 0
    ).minusDays(days);
    PersianDate result = DateConverter.civilToPersian(new CivilDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth()));
    int year = result.getYear();
    int month = result.getMonth();
    int day = result.getDayOfMonth();
    if (month == 12 && day == 30 &&
            !PersianCalendarHelper.isLeapYear(year)) {
      result = new PersianDate(year, month, 29);
    }
    return result;
  }

  /**
   * Moves to the same day of the next Persian month; month 12 wraps to month 1 of the next year.
   */
  public static PersianDate plusMonth(PersianDate pdt) {
    int year = pdt.getYear();
    int month = pdt.getMonth();
    int day = pdt.getDayOfMonth();

    if (month == 12) {
      year++;
      month = 1;
    } else {
      month++;
    }
    int daysInMonth = PersianCalendarHelper.getDaysInMonth(year, month);
    // Clamps to the target month's length, e.g. if getDaysInMonth returns 30 for month 7, day 31
    // of month 6 becomes day 30 of month 7.
    if (day > daysInMonth) {
      day = daysInMonth;
    }
    return new PersianDate(year, month, day);
  }

  /**
   * Moves to the same day of the previous month; month 1 wraps to month 12 of the year before,
   * then the day is clamped the same way.
   */
  public static PersianDate minusMonth(PersianDate pdt) {
    int year = pdt.getYear();
    int month = pdt.getMonth();
    int day = pdt.getDayOfMonth();

    if (month == 1) {
      year--;
      month = 12;
    } else {
      month--;
    }
    int daysInMonth = PersianCalendarHelper.getDaysInMonth(year, month);
    if (day > daysInMonth) {
      day = daysInMonth;
    }
    return new PersianDate(year, month, day);
  }

  /**
   * Euclidean distance in pixels converted to dp: dx 30 and dy 40 give 50 px, which is 25 dp at
   * density 2.
   */
  public static float distance(float x1, float y1, float x2, float y2, android.content.Context context) {
    float dx = x1 - x2;
    float dy = y1 - y2;
    float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
    return pxToDp(distanceInPx, context);
  }

  /**
   * Divides by the display density, so at density 1 the value is unchanged.
   */
  public static float pxToDp(float px, android.content.Context context) {
    return px / context.getResources().getDisplayMetrics().density;
  }
  //endregion

  //region * Method - Month & Week Days
  public static ArrayList<MonthDayModel> getMonthDays(PersianDate pdt) {
    // Builds one model per day of pdt's month, laid out in up to 6 rows of 7 columns.
    int year = pdt.getYear();
    ArrayList<MonthDayModel> dayArray = new ArrayList<>();
    // Today's Persian date, used to flag the single cell that is today.
    PersianDate currentDate = DateConverter.civilToPersian(new CivilDate());
    int maxDayOfMonth;
    // Month 12 has 29 or 30 days depending on the leap test, months up to 6 have 31, and the rest
    // have 30.
    if (pdt.getMonth() == 12) {
      if (!PersianCalendarHelper.isLeapYear(year))
        maxDayOfMonth = 29;
      else
        maxDayOfMonth = 30;
    } else if (pdt.getMonth() <= 6) {
      maxDayOfMonth = 31;
    } else if (pdt.getMonth() <= 6) {
      maxDayOfMonth = 0;
    } else
      maxDayOfMonth = 30;
    // The first row starts at pdt's own weekday column, so the grid lines up with the month only
    // when pdt is the month's first day.
    int startDay = getDayOfWeek(pdt);
    int calendarDay = 0;
    outerloop:
    for (int i = 1; i < 7; i++) {
      for (int j = 1; j < 8; j++) {
        if (i == 1) {
          // In row 1 the columns before startDay stay empty, e.g. startDay 5 puts days 1–3 in
          // columns 5–7 and row 2 starts with day 4.
          if (j >= startDay) {
            ++calendarDay;

            if (currentDate.getDayOfMonth() == calendarDay && currentDate.getMonth() == pdt.getMonth() && currentDate.getYear() == pdt.getYear()) {
              dayArray.add(new MonthDayModel(
                      calendarDay, pdt.getMonth(), pdt.getYear(), j, i, (byte) 1,
                      isHolidayByte(DateConverter.persianToJdn(pdt.getYear(), pdt.getMonth(), calendarDay))
              ));
            } else {
              dayArray.add(new MonthDayModel(
                      calendarDay, pdt.getMonth(), pdt.getYear(), j, i, (byte) 0,
                      isHolidayByte(DateConverter.persianToJdn(pdt.getYear(), pdt.getMonth(), calendarDay))
              ));
            }
          }
        } else {
          // Later rows fill every column until the month's last day, and the remaining cells are
          // left out of the list.
          if (calendarDay < maxDayOfMonth) {
            ++calendarDay;
            if (calendarDay > maxDayOfMonth) {
              break outerloop;
            }
            if (currentDate.getDayOfMonth() == calendarDay && currentDate.getMonth() == pdt.getMonth() && currentDate.getYear() == pdt.getYear()) {
              dayArray.add(new MonthDayModel(
                      calendarDay, pdt.getMonth(), pdt.getYear(), j, i, (byte) 1,
                      isHolidayByte(DateConverter.persianToJdn(pdt.getYear(), pdt.getMonth(), calendarDay))
              ));
            } else {
              dayArray.add(new MonthDayModel(
                      calendarDay, pdt.getMonth(), pdt.getYear(), j, i, (byte) 0,
                      isHolidayByte(DateConverter.persianToJdn(pdt.getYear(), pdt.getMonth(), calendarDay))
              ));
            }
          }
        }
      }
    }
    return dayArray;
  }

  /**
   * Returns seven consecutive days starting with pdt itself, each with labels in three calendars,
   * a today flag, a holiday flag and note counts.
   */
  public static ArrayList<WeekDayModel> getWeekDays(PersianDate pdt) {
    Log.d("yohahahaha", "getWeekDays called with: " + pdt.getYear() + "/" + pdt.getMonth() + "/" + pdt.getDayOfMonth());

    // Logs the civil round trip of the last days of the year
    if (pdt.getMonth() == 12 && pdt.getDayOfMonth() >= 28) {
      // Only logs the civil round trip of days 28–30 of month 12; nothing from this loop reaches
      // the result.
      for (int day = 28; day <= 30; day++) {
        CivilDate testCivil = DateConverter.persianToCivil(new PersianDate(pdt.getYear(), 12, day));
        PersianDate testPersian = DateConverter.civilToPersian(testCivil);
        Log.d("TEsttttt", "Test Day: " + day + " -> Civil: " + testCivil + " -> Back: " + testPersian.getYear() + "/" + testPersian.getMonth() + "/" + testPersian.getDayOfMonth());
      }
    }

    ArrayList<WeekDayModel> week = new ArrayList<>();
    PersianDate currentDate = DateConverter.civilToPersian(new CivilDate());

    int year = pdt.getYear();
    int month = pdt.getMonth();
    int day = pdt.getDayOfMonth();

    // A day 30 of month 12 in a year the helper does not treat as leap is moved to day 29 before
    // the civil conversion.
    if (month == 12 && day == 30 && !PersianCalendarHelper.isLeapYear(year)) {
      day = 29;
    }

    CivilDate civil = DateConverter.persianToCivil(new PersianDate(year, month, day));

    // Starts one day early because the loop adds a day before each use, so the first item is pdt.
    DateTime dateTime = new DateTime(civil.getYear(), civil.getMonth(), civil.getDayOfMonth(),
            1, 0, 0)
            .minusDays(1);
    for (int i = 0; i < 7; i++) {
      dateTime = dateTime.plusDays(1);
      PersianDate temp = DateConverter.civilToPersian(new CivilDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth()));

      Log.d("WEEKDAY_DEBUG", "Week day added: " + temp.getYear() + "/" + temp.getMonth() + "/" + temp.getDayOfMonth());

      // Flags the item equal to today with byte 1; the branches differ only in that value.
      if (temp.getYear() == currentDate.getYear() && temp.getMonth() == currentDate.getMonth() && temp.getDayOfMonth() == currentDate.getDayOfMonth()) {
        week.add(new WeekDayModel(
                temp.getDayOfMonth(), temp.getMonth(), temp.getYear(), getDayOfWeek(temp),
                getNotesDoneNumber(temp.getYear() + "-" + temp.getMonth() + "-" + temp.getDayOfMonth()),
                getNotesUnDoneNumber(temp.getYear() + "-" + temp.getMonth() + "-" + temp.getDayOfMonth()),
                getDayName(getDayOfWeek(temp)) + " " + AndroidUtilities.dateToString(temp, Consts.PERSIAN_DIGITS),
                dateToString(DateConverter.persianToIslamic(temp), Consts.PERSIAN_DIGITS),
                dateToString(DateConverter.persianToCivil(temp), Consts.ENGLISH_DIGITS),
                (byte) 1,
                isHolidayByte(DateConverter.persianToJdn(temp)),
                getNotesNumber(temp.getYear() + "-" + temp.getMonth() + "-" + temp.getDayOfMonth())
        ));
      } else {
        week.add(new WeekDayModel(
                temp.getDayOfMonth(), temp.getMonth(), temp.getYear(), getDayOfWeek(temp),
                getNotesDoneNumber(temp.getYear() + "-" + temp.getMonth() + "-" + temp.getDayOfMonth()),
                getNotesUnDoneNumber(temp.getYear() + "-" + temp.getMonth() + "-" + temp.getDayOfMonth()),
                getDayName(getDayOfWeek(temp)) + " " + AndroidUtilities.dateToString(temp, Consts.PERSIAN_DIGITS),
                dateToString(DateConverter.persianToIslamic(temp), Consts.PERSIAN_DIGITS),
                dateToString(DateConverter.persianToCivil(temp), Consts.ENGLISH_DIGITS),
                (byte) 0,
                isHolidayByte(DateConverter.persianToJdn(temp)),
                getNotesNumber(temp.getYear() + "-" + temp.getMonth() + "-" + temp.getDayOfMonth())
        ));
      }
    }
    return week;
  }
  //endregion

  //region * Method - Day Names
  public static String getDayName(int day) {
    // Day numbers are 1-based, so only values from 1 up to the array length are accepted; 0 would
    // index -1.
    return Consts.PERSIAN_DAY_NAME[day - 1];
  }

  public static String getMonthName(AbstractDate date) {
    // Picks the name table by exact class, so a subclass of any of the three date types gets an
    // empty string.
    int month = date.getMonth() - 1;
    if (date.getClass().equals(PersianDate.class))
      return Consts.FA_MONTH_NAME[month];
    else if (date.getClass().equals(CivilDate.class))
      return Consts.EN_MONTH_NAME[month];
    else if (date.getClass().equals(IslamicDate.class))
      return Consts.AR_MONTH_NAME[month];
    else
      return "";
  }
  //endregion

  //region * Format - Number

  /**
   * Converts a date to a string of day, month name and year, e.g. ۱۳ اردیبهشت ۱۳۹۲
   */
  public static String dateToString(AbstractDate date, char[] digits) {
    // Day and year are localized with the given digits while the month name comes from
    // getMonthName.
    return formatNumber("" + date.getDayOfMonth(), digits) + " " + getMonthName(date) + " " +
            formatNumber("" + date.getYear(), digits);
  }

  /**
   * digits must hold ten characters indexed by digit value; every other character is copied
   * unchanged, e.g. "12:05" keeps its colon.
   */
  public static String formatNumber(final String number, char[] digits) {
    final StringBuilder out = new StringBuilder();
    for (char ch : number.toCharArray()) {
      // Character.isDigit also accepts non-Latin digits, and Integer.parseInt reads their value,
      // so already-localized digits are mapped again through the same table.
      if (Character.isDigit(ch))
        out.append(digits[Integer.parseInt("" + ch)]);
      else
        out.append(ch);
    }
    return out.toString();
  }
  //endregion

  //region * DATABASE METHODS

  public static long getNotesDoneNumber(String selectedDate) {
    // The date is padded to match the stored format, e.g. "1402-5-3" becomes "1402-05-03".
    String date = getDateStandardFormat(selectedDate, "-");
    // All four conditions must hold: note_type 0, the given date, checked 1 and NOTE_TYPE_USER 1.
    return Select.from(NoteDto.class).
            where(Condition.prop("note_type").eq(0),
                    Condition.prop("date").eq(date),
                    Condition.prop("checked").eq(1),
                    Condition.prop("NOTE_TYPE_USER").eq(1)
            ).count();
  }

  public static long getNotesUnDoneNumber(String selectedDate) {
    String date = getDateStandardFormat(selectedDate, "-");
    // Same filter as getNotesDoneNumber except checked is 0, so the two counts split one set of
    // notes.
    return Select.from(NoteDto.class).
            where(Condition.prop("note_type").eq(0),
                    Condition.prop("date").eq(date),
                    Condition.prop("checked").eq(0),
                    Condition.prop("NOTE_TYPE_USER").eq(1)
            ).count();
  }

  public static long getNotesNumber(String selectedDate) {
    String date = getDateStandardFormat(selectedDate, "-");
    // Counts notes of NOTE_TYPE_USER 2 on the date regardless of their checked value.
    Select notes = Select.from(NoteDto.class).
            where(Condition.prop("note_type").eq(0),
                    Condition.prop("date").eq(date),
                    Condition.prop("NOTE_TYPE_USER").eq(2)
            );
    notes.count();
    long countNotes = notes.count();
    return countNotes;
  }

  public static int dpToPx(float dp, Context context) {
    // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px.
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }


  /**
   * dt has the form "Y-M-D@H:M" with a Persian date, e.g. "1402-5-3@14:30". Reminder codes 10M,
   * 30M, 1H and 1D move the alarm that much earlier. A time already past, or any other code,
   * schedules nothing.
   */
  public static void setAlarm(Context context, long requestCode, long noteId, String dt, String reminder) {
    // The text before "@" is the Persian date and the text after it is the time.
    String[] timeParts = dt.split("@");
    String[] date = timeParts[0].split("-");
    String[] time = timeParts[1].split(":");


    CivilDate civilDate = DateConverter.persianToCivil(new PersianDate(
            Integer.parseInt(date[0]),
            Integer.parseInt(date[1]),
            Integer.parseInt(date[2])));

    // The due time is built in the device's default time zone from the converted civil date.
    org.joda.time.DateTime dueTime = new DateTime(
            civilDate.getYear(),
            civilDate.getMonth(),
            civilDate.getDayOfMonth(),
            Integer.parseInt(time[0]),
            Integer.parseInt(time[1]),
            0, 0
    ).toDateTime();
    org.joda.time.DateTime currentDate = new DateTime();


    // ONTIME keeps the due time and returns at once if it has already passed.
    if (reminder.equals("ONTIME")) {
      if (dueTime.getMillis() < currentDate.getMillis()) return;
    } else if (reminder.equals("10M")) {
      dueTime = dueTime.minusMinutes(10);
    } else if (reminder.equals("30M")) {
      dueTime = dueTime.minusMinutes(30);
    } else if (reminder.equals("1H")) {
      dueTime = dueTime.minusHours(1);
    } else if (reminder.equals("1D")) {
      dueTime = dueTime.minusDays(1);
    } else
      dueTime = null;
    // The offset reminders are rejected here when their earlier time has passed, e.g. a 14:30 note
    // with "1D" is dropped once that moment minus a day is past.
    if (dueTime == null || dueTime.getMillis() < currentDate.getMillis()) {
      return;
    }
    dueTime.toDateTime();

    Calendar mCurrentTime = dueTime.toCalendar(Locale.getDefault());

    Intent alarmIntent = new Intent(context, YearBookBrodcastReciver.class);
    alarmIntent.setAction("reminder");
    // The note id travels as a string extra; FLAG_UPDATE_CURRENT replaces the extras of an
    // existing matching PendingIntent, so a later call with the same request code carries the
    // newer id.
    alarmIntent.putExtra("note_id", noteId + "");
    PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context,
            (int) requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // From Android 12 the exact alarm is set only when the app may schedule exact alarms;
    // otherwise the call returns without scheduling anything.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      AlarmManager alarmMgr = context.getSystemService(AlarmManager.class);
      if (alarmMgr.canScheduleExactAlarms()) {
        am.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                mCurrentTime.getTimeInMillis(),
                pendingIntent);
      }
    } else {
      am.setExactAndAllowWhileIdle(
              AlarmManager.RTC_WAKEUP,
              mCurrentTime.getTimeInMillis(),
              pendingIntent);
    }

  }

  /**
   * Finds the alarm by the same requestCode, receiver class, action "reminder" and immutable flag
   * that setAlarm used; the note_id extra plays no part in the match.
   */
  public static void cancelAlarm(Context context, long requestCode, long noteId) {
    AlarmManager mAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent(context, YearBookBrodcastReciver.class);
    intent.setAction("reminder");
    intent.putExtra("note_id", noteId + "");
    // The request code must be the same long that setAlarm received, since both narrow it to int
    // the same way.
    PendingIntent sender = PendingIntent.getBroadcast(context, (int) requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    mAlarm.cancel(sender);
  }
  //endregion

  //region * OTHER METHOD
  public static boolean isTabletDevice(Context context) {
    // Masks out the size bits of the screen layout; large is at least SCREENLAYOUT_SIZE_LARGE,
    // which xlarge also satisfies.
    boolean device_large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    boolean device_xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // A large screen counts as a tablet only at one of the listed densities; others, such as
    // DENSITY_LOW, return false.
    if (device_large || device_xlarge) {
      if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
        return true;
      } else if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
        return true;
      } else if (metrics.densityDpi == DisplayMetrics.DENSITY_TV) {
        return true;
      } else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
        return true;
      } else if (metrics.densityDpi == DisplayMetrics.DENSITY_280) {
        return true;
      } else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
        return true;
      } else if (metrics.densityDpi == DisplayMetrics.DENSITY_400) {
        return true;
      } else if (metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
        return true;
      } else if (metrics.densityDpi == DisplayMetrics.DENSITY_560) {
        return true;
      } else if (metrics.densityDpi == DisplayMetrics.DENSITY_XXXHIGH) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Pads each part to two digits, e.g. "9:5" with ":" gives "09:05"; isfull needs a third part for
   * seconds.
   */
  public static String getTimeStringFormat(String timeString, String delimeter, boolean isfull) {
    String[] dateparts = timeString.split(delimeter);
    if (isfull)
      return String.format("%02d:%02d:%02d", Integer.parseInt(dateparts[0]), Integer.parseInt(dateparts[1]), Integer.parseInt(dateparts[2]));
    else
      return String.format("%02d:%02d", Integer.parseInt(dateparts[0]), Integer.parseInt(dateparts[1]));
  }

  /**
   * Pads the three parts to year-month-day form, e.g. "1402-5-3" gives "1402-05-03"; fewer than
   * three parts throws ArrayIndexOutOfBoundsException.
   */
  public static String getDateStandardFormat(String dateString, String delimeter) {
    String[] dateparts = dateString.split(delimeter);
    return String.format("%04d-%02d-%02d", Integer.parseInt(dateparts[0]), Integer.parseInt(dateparts[1]), Integer.parseInt(dateparts[2]));
  }

  /**
   * Builds an empty placeholder row marked with setIsEmpty(true), with an empty date and time
   * "24:00".
   */
  public static NoteDto getSimpleNoteDto(Context context) {
    NoteDto row = new NoteDto();
    row.setTime("24:00");
    row.setDate("");
    row.setMessage(context.getString(R.string.main_note_example_text));
    row.setIsEmpty(true);
    return row;
  }


  public static List<NoteDto> getNotesByDate(PersianDate date, Activity activity) {
    // The padded date matches the stored DATE column text exactly.
    String standardDate = getDateStandardFormat(date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth(), "-");
    List<NoteDto> notesList;
    // A sortStatus of 1 orders the notes by time; otherwise the query gives no order.
    if (Prefs.getInt("sortStatus", 0) == 1) {
      notesList = NoteDto.findWithQuery(NoteDto.class, "select * from NOTE_DTO where (DATE = ? AND SYNC_STATUS_CODE < 3) ORDER BY Time Asc", standardDate);
    } else {
      notesList = NoteDto.findWithQuery(NoteDto.class, "select * from NOTE_DTO where (DATE = ? AND SYNC_STATUS_CODE < 3)", standardDate);
    }
    // Appends 11 placeholder rows, or 100 on tablets, after the real notes; the activity is needed
    // because isTabletDevice casts it.
    int len = 11;
    if (isTabletDevice(activity)) {
      len = 100;
    }
    for (int i = 0; i < len; i++) {
      notesList.add(getSimpleNoteDto(activity));
    }
    return notesList;
  }
  //endregion

  //region * RecyclerViewItemClick Interface
  public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Reports taps and long presses; the listener forwards them as clicks on the child under the
     * touch point.
     */
    private GestureDetector gestureDetector;
    private RecycleViewItemClick clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecycleViewItemClick clickListener) {
      this.clickListener = clickListener;
      gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
          // Returning true makes gestureDetector.onTouchEvent return true for a tap-up, which is
          // what triggers onClick in onInterceptTouchEvent.
          return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
          // Finds the child under the press point; getChildAdapterPosition can return
          // RecyclerView.NO_POSITION when the view has no adapter position.
          View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
          if (child != null && clickListener != null) {
            clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
          }
        }
      });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
      View child = rv.findChildViewUnder(e.getX(), e.getY());
      // Each event is fed to the detector, and a click is reported only when the detector
      // recognises a single tap over a child.
      if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
        clickListener.onClick(child, rv.getChildAdapterPosition(child));
      }
      // Never intercepts, so scrolling and the children's own touch handling keep working.
      return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
  }
  //endregion

  //region * Picture choose from Camera

  public static String getGUID() {
    // Random UUID in its standard 36-character text form.
    java.util.UUID uuid = java.util.UUID.randomUUID();
    return uuid.toString();
  }

  /**
   * The camera app writes the full image to photoURI, and the result arrives with
   * REQUEST_IMAGE_CAPTURE; createImageUri can supply the target.
   */
  public static void chooseImageFromCamera(Activity context, Uri photoURI) {
    Intent chooseImageFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    chooseImageFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
    context.startActivityForResult(chooseImageFromCamera, REQUEST_IMAGE_CAPTURE);
  }

  public static Uri createImageUri(Activity context) {
    ContentResolver resolver = context.getContentResolver();
    ContentValues cv = new ContentValues();
    // The title is a local timestamp such as "20240101_093000"-style text from the yyyyMMdd_HHmmss
    // pattern.
    cv.put(MediaStore.Images.Media.TITLE, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
    // ContentResolver.insert returns null when the row cannot be created, so callers must check
    // before passing it to the camera.
    return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
  }
  //endregion

  //region * Storage Permissions check and database Exporting methods

  public static void verifyStoragePermissions(Activity activity) {
    // If either permission is missing both are requested together, and the answer comes back with
    // REQUEST_EXTERNAL_STORAGE.
    int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
    }
  }

  public static void exportDatabse(String databaseName, Activity context) {
    try {
      File sd = Environment.getExternalStorageDirectory();
      File data = Environment.getDataDirectory();
      // The source path sits under the data directory in the app's databases folder.
      String currentDBPath = "//data//" + context.getPackageName() + "//databases//" + databaseName;
      File currentDB = new File(data, currentDBPath);
      File backupDB = new File(sd, "qms_dbSs.db");
      // Nothing is copied when the database file is absent; an existing backup file is
      // overwritten.
      if (currentDB.exists()) {
        FileChannel src = new FileInputStream(currentDB).getChannel();
        FileChannel dst = new FileOutputStream(backupDB).getChannel();
        // Copies the whole file in one transfer starting at position 0.
        dst.transferFrom(src, 0, src.size());
        src.close();
        dst.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  //endregion

  //region * Convert Bytes to MB format


  public static String getBytesToMBString(long bytes) {
    // Divides by 1024 twice and keeps two decimals with an English separator: 1572864 bytes gives
    // "1.50Mb".
    return String.format(Locale.ENGLISH, "%.2fMb", bytes / (1024.00 * 1024.00));
  }

  //endregion

  public static String getRootDirPath(Context context) {
    File file;
    // Uses the first app-specific external files directory when external storage is mounted,
    // otherwise the internal files directory.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      file = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0];
    } else {
      file = context.getApplicationContext().getFilesDir();
    }
    return file.getAbsolutePath();
  }

}
