package unnamed;

/**
 * The step editor dialog as its presenter drives it.
 */
public interface RingSettingsScreen {

    void setPresenter(RingSettingsView presenter);

    /**
     * Shows the ring settings of a dial step.
     */
    void showMainRing();

    /**
     * Shows the greeting choice of a voicemail step.
     */
    void showSecondRing();

    /**
     * Shows a hang-up step.
     */
    void showThirdRing();

    void selectFirstMode();

    void selectSecondMode();

    void selectThirdMode();

    void showDelay(String seconds);

    void setRingBrowser(boolean callScreening);

    void setMainActive(boolean mobile);

    void setSecondaryActive(boolean deskPhone);

    void setRingVisible(boolean skype);

    void setRingtone(String otherNumber);

    void setVibrate(boolean maskWithMusic);

    void showMessage(int messageRes);

    /**
     * The statuses are kept on the server: its extra step options are offered.
     */
    void showBusy();

    /**
     * The statuses are kept on the device: the server's extra step options are hidden.
     */
    void showIdle();
}
