/*
 * Supplies one header cell per weekday for a calendar grid, with the locale's first day of the
 * week first. toCalendarDay maps positions 0 to daysInWeek-1 to Calendar day constants. getView
 * moves one shared Calendar to each day in turn to read a short visible name and a long name for
 * accessibility.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.material.R$layout;
import com.google.android.material.R$string;

import java.util.Calendar;
import java.util.Locale;

/**
 * {@link BaseAdapter} for showing day of week headers.
 *
 */

public class CalendarDayAdapter extends BaseAdapter {

  /**
   * Narrow names are used from API 26, where Calendar.NARROW_FORMAT exists; older versions fall
   * back to short names.
   */
  public static final int dayNameStyle =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
          ? Calendar.NARROW_FORMAT
          : Calendar.SHORT;
  public final Calendar calendar;
  public final int daysInWeek;
  public final int firstDayOfWeek;

  CalendarDayAdapter() {
    calendar = CalendarUtils.today();
    daysInWeek = calendar.getMaximum(Calendar.DAY_OF_WEEK);
    firstDayOfWeek = calendar.getFirstDayOfWeek();
  }

  @Override
  public int getCount() {
    return daysInWeek;
  }

  @Override
  public Integer getItem(int position) {
    if (position >= daysInWeek) {
      return null;
    }
    return toCalendarDay(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  @SuppressLint("WrongConstant")
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView textView = (TextView) convertView;
    if (textView == null) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      textView =
          (TextView)
              layoutInflater.inflate(R$layout.mtrl_calendar_day_of_week, parent, /*attachToRoot=*/ false);
    }
    // This changes the shared calendar, so its day of week only holds for the current call.
    calendar.set(Calendar.DAY_OF_WEEK, toCalendarDay(position));
    textView.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, dayNameStyle, Locale.getDefault()));
    textView.setContentDescription(
        String.format(
            parent.getContext().getString(R$string.mtrl_picker_day_of_week_column_header),
            calendar.getDisplayName(
                Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())));
    return textView;
  }

  /**
   * Shifts by firstDayOfWeek and wraps past daysInWeek: with Monday (2) first, position 0 gives 2
   * and position 6 gives 8, wrapped to 1, Sunday.
   */
  public final int toCalendarDay(int day) {
    int calendarDay = day + firstDayOfWeek;
    return calendarDay > daysInWeek ? calendarDay - daysInWeek : calendarDay;
  }
}
