/*
 * Theme configuration that returns constant values for both the navigation mode and the theme
 * resource.
 */
package unnamed;

public class DialerTheme extends ThemeConfig {
    @Override
    public int getNavigationMode() {
        return 0;
    }

    @Override
    public int getThemeResId() {
        return 2131099709;
    }
}
