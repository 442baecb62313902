/*
 * Two callback contracts for a session: SessionCallback is a PickerView bound to SessionListener
 * and receives messages, contact details, busy status and a ready signal, while SessionListener,
 * also Startable, handles open/close, login, mute state and notices.
 */
package unnamed;

public class CallbackContracts {

    public interface SessionCallback extends PickerView<SessionListener> {
        void onMessage(String s);
        void onDetails(String name, String phone, String number, String extension);
        void onStatus(boolean busy, String message);
        void onReady();
    }

    public interface SessionListener extends Startable {
        void onClose();
        void onOpen();
        boolean isConnected();
        void onLogin(String phoneNumber, String extension, String name, Boolean isActive);
        void setMuted(boolean sync);
        boolean isMuted();
        void onNotice(String message);
    }
}
