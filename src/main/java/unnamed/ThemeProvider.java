/*
 * Resource holder that always reports one fixed resource ID.
 */
package unnamed;

public class ThemeProvider extends ResourceHolder {

    public ThemeProvider() {
    }

    @Override
    public int getResourceId() {
        return 2131099709;
    }
}
