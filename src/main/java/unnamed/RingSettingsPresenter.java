/*
 * Edits a call step for one rule and reports it through RingDeviceCallback. start loads
 * initialRing into the slot matching its runtime type, or creates a default main ring. It then
 * shows the busy or idle state from ScheduleManager. View callbacks change the held steps in
 * place, mostly mainRing. add, edit and delete pass currentRing with ringId and deviceId to the
 * listener.
 */
package unnamed;

import android.content.Context;

import com.welsanor.settings.R;

/**
 * Edits one of three ring tabs: index 0 is the DialStep, 1 the SecondaryRingDevice and 2 the
 * HangupStep. selectedIndex decides which one currentRing, add and edit pass on.
 */
public class RingSettingsPresenter implements RingSettingsView{
    public final RingSettingsScreen view;
    public DialStep mainRing;
    public SecondaryRingDevice secondRing;
    public HangupStep thirdRing;
    public CallStep initialRing;
    public ScheduleManager settings;
    /**
     * Implemented by the caller. ruleId or ruleID arguments carry this presenter's ringId field,
     * and deviceID arguments carry its deviceId field.
     */
    public interface RingDeviceCallback{
        void onRingAdded(int ruleId,CallStep ringToAdd);
        void onRingUpdated(int ruleID, int deviceID, CallStep ringToUpdate);
        void onRingRemoved(int ruleID,int deviceID);
    }


    public RingDeviceCallback listener;
    public int ringId,deviceId;

    /**
     * Only 0, 1 and 2 are set here. currentRing treats any value other than 0 or 1 as thirdRing.
     */
    public int selectedIndex = 0;

    public RingSettingsPresenter(Context context, RingSettingsScreen view, int ruleId, int ringId, CallStep initialRing, RingDeviceCallback listener, ScheduleManager settings) {
        // The ringId argument is passed on as deviceID, and ruleId is stored in the ringId field.
        // initialRing is set only after the view already holds this presenter, so start must come
        // after construction.
        this(context,view,ruleId,listener,ringId,settings);
        this.initialRing = initialRing;
    }

    public RingSettingsPresenter(Context context, RingSettingsScreen view,int ruleId, RingDeviceCallback listener, int deviceID, ScheduleManager settings){
        this.view = view;
        view.setPresenter(this);
        this.ringId = ruleId;
        this.deviceId = deviceID;
        this.listener = listener;
        this.settings = settings;
    }
    @Override
    public void selectRingMe(){
        // A new main ring defaults to delay 30 with main active, the same 30 that onRingTimeChanged
        // uses for empty input.
        selectedIndex = 0;
        if (mainRing == null) {
            /*setting as default */
            mainRing = new DialStep(deviceId);
            mainRing.setDelay(30);
            view.showDelay(mainRing.getDelay() + "");
            mainRing.setMainActive(true);
            view.setMainActive(true);
        }
        view.showMainRing();
    }

    @Override
    public void selectDisconnect(){
        selectedIndex = 2;
        // As with the other two tabs, a step that already exists is kept, so switching tabs back
        // and forth keeps earlier edits.
        if (thirdRing == null) {
            thirdRing = new HangupStep(deviceId);
        }
        view.showThirdRing();

    }
    @Override
    public void selectVoiceMail(){
        selectedIndex = 1;
        if (secondRing == null) {
            /*setting as default */
            secondRing = new SecondaryRingDevice(deviceId);
            // Mode 0 pairs with selectFirstMode, the same mapping that selectGreeting and
            // loadSecondRing use.
            secondRing.setMode(0);
            view.selectFirstMode();
        }
        view.showSecondRing();
    }

    public final void loadMainRing(DialStep ring){
        // Setting the index first makes add and edit pass the main ring. Each switch is then
        // synced from the loaded step.
        selectedIndex = 0;
        mainRing = new DialStep(ring);
        view.showMainRing();
        view.showDelay(mainRing.getDelay()+"");
        view.setRingBrowser(mainRing.getRingBrowser());  /*Ring Browser */
        view.setMainActive(mainRing.isMainActive()); /*Main Active Switch*/
        view.setSecondaryActive(mainRing.isSecondaryActive()); /*Secondary Active Switch*/
        view.setRingVisible(mainRing.isRingVisible());/* Ring Switch */
        view.setRingtone(mainRing.getRingtone()); /* Ringtone name */
        view.setVibrate(mainRing.isVibrate());/* Vibrate Switch */

    }


    @Override
    public void add() {
        // After start, the selected slot is never null, because selecting or loading a tab always
        // fills it.
        listener.onRingAdded(ringId,currentRing());
    }

    @Override
    public void onMaskWithMusicChanged(boolean status) {
        // The switch state is stored as the main ring's vibrate flag and echoed back to the view.
        mainRing.setVibrate(status);
        view.setVibrate(status);
    }

    @Override
    public void onCallScreeningChanged(boolean status) {
        mainRing.setEnabled(status);
    }

    @Override
    public void edit() {
        listener.onRingUpdated(ringId, deviceId, currentRing());
    }

    @Override
    public void onDeskPhoneChanged(boolean active) {
        // Turning secondary off is refused when main is off and no ringtone is set, so at least
        // one of the three stays set. For example, active=false, mainActive=false and ringtone ""
        // show the message, switch the view back on and leave the model unchanged.
        if (!active&&!mainRing.isMainActive()&&(mainRing.getRingtone()==null||mainRing.getRingtone().isEmpty())){
            view.showMessage(R.string.activate_at_least_one_ring_device);
            view.setSecondaryActive(true);
            return;
        }

        mainRing.setSecondaryActive(active);
    }

    @Override
    public void onOtherNumberChanged(String uri) {
        // Clearing the ringtone while both switches are off turns secondary back on. Unlike the
        // switch handlers, this one still stores the empty value.
        if (uri.isEmpty()&&!mainRing.isMainActive()&&!mainRing.isSecondaryActive()) {
            view.showMessage(R.string.activate_at_least_one_ring_device);
            view.setSecondaryActive(true);
            mainRing.setSecondaryActive(true);
        }
        mainRing.setRingtone(uri);
    }

    @Override
    public void onSkypeChanged(boolean vissible) {
        mainRing.setRingVisible(vissible);
        view.setRingVisible(vissible);
    }

    @Override
    public void onMobileChanged(boolean active) {
        // This changes mainActive. It is refused under the same rule as onDeskPhoneChanged, with main
        // and secondary swapped.
        if (!active&&!mainRing.isSecondaryActive()&&(mainRing.getRingtone()==null||mainRing.getRingtone().isEmpty())) {
            view.showMessage(R.string.activate_at_least_one_ring_device);
            view.setMainActive(true);
            return;
        }
        mainRing.setMainActive(active);

    }

    @Override
    public void delete() {
        listener.onRingRemoved(ringId,deviceId);
    }

    @Override
    public void onRingTimeChanged(String sec) {
        // Empty input means 30. Any other text goes to Integer.parseInt, so input like "3a" throws
        // NumberFormatException.
        mainRing.setDelay(sec.equals("") ? 30 : Integer.parseInt(sec));
    }

    public final CallStep currentRing(){
        if (selectedIndex == 0)
            return mainRing;
        else if(selectedIndex == 1)
            return secondRing;
        else return thirdRing;
    }

    @Override
    public void selectGreeting(int id) {
        switch (id) {
            case 0:
                view.selectFirstMode();
                break;
            case 1:
                view.selectSecondMode();
                break;
            case 2:
                view.selectThirdMode();
                break;
        }
        // id is stored even when it is outside 0 to 2, and then no view mode is selected.
        // loadSecondRing later shows such a mode as the third.
        this.secondRing.setMode(id);
    }

    public final void loadSecondRing(SecondaryRingDevice ring){
        selectedIndex = 1;
        secondRing = new SecondaryRingDevice(ring);
        view.showSecondRing();
        // Any mode other than 0 or 1, including negatives, is shown as the third mode.
        switch (secondRing.getMode()) {
            case 0:
                view.selectFirstMode();
                break;
            case 1:
                view.selectSecondMode();
                break;
            default:
                view.selectThirdMode();
                break;
        }

    }

    public final void loadThirdRing(HangupStep ring){
        selectedIndex = 2;
        thirdRing = new HangupStep(ring);
        view.showThirdRing();


    }

    @Override
    public void start() {
        if (initialRing != null) {
            // Dispatches on runtime type. Anything that is neither DialStep nor
            // SecondaryRingDevice is cast to HangupStep.
            if (initialRing instanceof DialStep)
                loadMainRing((DialStep) initialRing);
            else if (initialRing instanceof SecondaryRingDevice)
                loadSecondRing((SecondaryRingDevice) initialRing);
            else
                loadThirdRing((HangupStep) initialRing);
        }else
            selectRingMe();
        // Runs on both paths, whether a step was loaded or a default main ring was created.
        if (settings.isBusy())view.showBusy();
        else view.showIdle();
    }
}
