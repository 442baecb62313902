package unnamed;

/**
 * Presenter of the step editor dialog: the dialog reports its choices and inputs here.
 */
public interface RingSettingsView extends Startable {

    void onCallScreeningChanged(boolean callScreening);

    void onMobileChanged(boolean mobile);

    void onDeskPhoneChanged(boolean deskPhone);

    void onSkypeChanged(boolean skype);

    void onMaskWithMusicChanged(boolean maskWithMusic);

    void onRingTimeChanged(String ringTime);

    void onOtherNumberChanged(String number);

    /**
     * The step rings the user's devices (a DialStep).
     */
    void selectRingMe();

    /**
     * The step sends the call to voicemail (a SecondaryRingDevice).
     */
    void selectVoiceMail();

    /**
     * The step ends the call (a HangupStep).
     */
    void selectDisconnect();

    /**
     * @param greeting 0 busy, 1 unavailable, 2 no greeting.
     */
    void selectGreeting(int greeting);

    void add();

    void edit();

    void delete();
}
