package unnamed;

/**
 * The today-schedule screen's override dialog in a flavour's look: the flavour names its layout,
 * its style and its minimum height.
 */
public abstract class BaseThemeConfig extends ScheduleModel {

    public abstract int getLayoutId();

    public abstract int getStyleId();

    public abstract int getMinHeight();
}
