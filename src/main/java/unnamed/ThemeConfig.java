/*
 * Fixed theme settings: the layout and style getters return the same constant, and the minimum
 * height is 0.
 */
package unnamed;

public class ThemeConfig extends BaseThemeConfig{

  @Override
  public int getLayoutId() {
    return 2131099709;
  }

  @Override
  public int getStyleId() {
    return 2131099709;
  }

  @Override
  public int getMinHeight() {
    return 0;
  }

  public static ThemeConfig create() {
    return new ThemeConfig();
  }
}
