package unnamed;

/**
 * The override dialog as OverridePresenter drives it. In default mode the override runs from now
 * to an end the user picks; in range mode the user picks the start too.
 */
public interface OverrideView {

    void setPresenter(OverridePresenterContract presenter);

    boolean isActive();

    void close();

    void showDefaultMode();

    void showRangeMode();

    void showTimeZoneWarning(String warning);

    void hideTimeZoneWarning();

    void setStatus(String status);

    void setStartDate(String date);

    void setStartTime(String time);

    void setEndDate(String date);

    void setEndTime(String time);

    void setEndDateLabel(String date);

    void setEndTimeLabel(String time);
}
