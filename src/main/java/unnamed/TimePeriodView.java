/*
 * Declares the setters that a presenter calls to fill the editor. Each repeat type has its own
 * show method, and that layout has its own setters for the all-day switch, the from and to times,
 * the dates or days of the month, and the selected days. The two day-selecting layouts receive
 * their days as a SparseBooleanArray.
 */
package unnamed;

import android.util.SparseBooleanArray;

/**
 * The time period editor dialog as its presenter (TimePeriodActions) drives it: one section per
 * repeat type, shown one at a time.
 */
public interface TimePeriodView {

    void setPresenter(TimePeriodActions presenter);

    void setTimePeriodText(String text);

    void setRepeatText(String text);

    void disableClicks();

    void showDailyLayout();

    void showWeeklyLayout();

    void showMonthlyByDateLayout();

    void showMonthlyByAppearanceLayout();

    void showYearlyLayout();

    void showOnceLayout();

    void setDailyAllDay(boolean checked);

    void setDailyFromText(String text);

    void setDailyToTextValue(String text);

    void setWeeklyAllDay(boolean checked);

    void setWeeklyFromText(String text);

    void setWeeklyToText(String text);

    /**
     * The days arrive as a SparseBooleanArray, which maps int keys to booleans, the same shape
     * that setMonthlyByAppearanceSelectedDays takes.
     */
    void setWeeklySelectedDays(SparseBooleanArray days);

    void setMonthlyByDateFromTimeText(String text);

    void setMonthlyByDateToTimeText(String text);

    void setMonthlyByDateFromDayText(String text);

    void setMonthlyByDateToDayText(String text);

    void setMonthlyByAppearanceAllDay(boolean checked);

    void setMonthlyByAppearanceFromText(String text);

    void setMonthlyByAppearanceToText(String text);

    void setMonthlyByAppearanceSelectedDays(SparseBooleanArray days);

    void setAppearanceText(String text);

    void setYearlyFromTimeText(String text);

    void setYearlyToTimeText(String text);

    void setYearlyFromDateText(String text);

    void setYearlyToDateText(String text);

    void setOnceAllDay(boolean checked);

    void setOnceFromTimeText(String text);

    void setOnceToTimeText(String text);

    void setOnceFromDateText(String text);

    void setOnceToDateText(String text);
}
