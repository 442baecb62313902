/*
 * Reads the Material calendar theme style from a context and turns it into ready-made cell styles
 * and one paint. The constructor resolves the style, reads every attribute from a single
 * TypedArray and recycles it once the last read is done. The day and year resource ids each become
 * a CalendarCellStyle. The range fill color becomes the colour of the shared Paint.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;

import com.google.android.material.R;

public final class MaterialCalendarStyles {
  public final CalendarCellStyle dayStyle;
  public final CalendarCellStyle dayInvalidStyle;
  public final CalendarCellStyle daySelectedStyle;
  public final CalendarCellStyle dayTodayStyle;
  public final CalendarCellStyle yearStyle;
  public final CalendarCellStyle yearSelectedStyle;
  public final CalendarCellStyle yearTodayStyle;
  public final Paint paint;

  public MaterialCalendarStyles(Context context) {
    TypedArray styledAttributes =
        context.obtainStyledAttributes(
            ThemeAttributes.resolve(
                context,
                R.attr.materialCalendarStyle,
                MonthCalendar.class.getCanonicalName()),
            R.styleable.MaterialCalendar);

    // An attribute missing from the style gives resource id 0, and that 0 goes to
    // CalendarCellStyle.create unchanged; the same holds for each style read below.
    dayStyle =
        CalendarCellStyle.create(
            context, styledAttributes.getResourceId(R.styleable.MaterialCalendar_dayStyle, 0));
    dayInvalidStyle =
        CalendarCellStyle.create(
            context,
            styledAttributes.getResourceId(R.styleable.MaterialCalendar_dayInvalidStyle, 0));
    daySelectedStyle =
        CalendarCellStyle.create(
            context,
            styledAttributes.getResourceId(R.styleable.MaterialCalendar_daySelectedStyle, 0));
    dayTodayStyle =
        CalendarCellStyle.create(
            context,
            styledAttributes.getResourceId(R.styleable.MaterialCalendar_dayTodayStyle, 0));

    // The color list is read here, while the TypedArray is still open, because reading it after
    // the recycle call would not be valid.
    ColorStateList rangeFillColor =
        ResourceColors.getColorStateList(
            context, styledAttributes, R.styleable.MaterialCalendar_rangeFillColor);
    yearStyle =
        CalendarCellStyle.create(
            context, styledAttributes.getResourceId(R.styleable.MaterialCalendar_yearStyle, 0));
    yearSelectedStyle =
        CalendarCellStyle.create(
            context,
            styledAttributes.getResourceId(R.styleable.MaterialCalendar_yearSelectedStyle, 0));
    yearTodayStyle =
        CalendarCellStyle.create(
            context,
            styledAttributes.getResourceId(R.styleable.MaterialCalendar_yearTodayStyle, 0));

    paint = new Paint();
    // Only the default color of the list is used, so any state-specific colors in rangeFillColor
    // have no effect on this paint.
    paint.setColor(rangeFillColor.getDefaultColor());

    // This recycle call must stay after the last read from styledAttributes; once recycled, the
    // array must not be touched again.
    styledAttributes.recycle();
  }
}
