package unnamed;

import welsanor.com.root.R;

/**
 * The corporate directory tab of the contacts page.
 */
public class CorporateContactPicker extends ContactPickerFragment2 {

    @Override
    public int getMenuBackgroundColor() {
        return R.color.primary;
    }
}
