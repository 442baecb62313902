package unnamed;

import org.linphone.RootMainActivity;

import welsanor.com.root.R;

public class ContactsFragmentImpl extends AbstractContactsFragment {

    @Override
    public boolean showPhoneContacts() {
        return true;
    }

    @Override
    public boolean hasCorporateContacts() {
        return true;
    }

    @Override
    public boolean canCreateContact() {
        return true;
    }

    /**
     * The exact search looks the number up in the corporate directory.
     */
    @Override
    public void onExactSearch() {
        ((RootMainActivity) getActivity()).showPage(RootScreen.CONTACTS_CORP, null);
    }

    @Override
    public boolean shouldHideSearch() {
        return false;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getUnknownAvatarRes() {
        return 0;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getWelsanorLabelRes() {
        return 0;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getPhoneLabelRes() {
        return 0;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getCorporateLabelRes() {
        return 0;
    }

    /**
     * @return integer resource id
     */
    @Override
    public int getMenuColorRes() {
        return R.color.primary;
    }
}
