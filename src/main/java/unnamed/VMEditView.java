package unnamed;

/**
 * The virtual meeting editor screen as its pages and presenters see it.
 */
public interface VMEditView {

    void updateMenuVisibility();

    void showAttendeesPage();

    void showDetailPage();

    boolean validateVM(VirtualMeeting vm);

    void finishWithResult(VMFinishAction action, VirtualMeeting vm);

    void requestDeleteVM(Boolean removeFromDevice);

    void markModified(VmField contentType);

    void showLoading(LoadingContent content, boolean start);

    /** A request in progress; each holds its own bit, so several can show loading at once. */
    enum LoadingContent {
        REQUESTING_VM(1),
        REQUESTING_VM_CALL_TO(1 << 1),
        REQUESTING_VM_GET(1 << 2),
        SUBMITTING_VM(1 << 3),
        DELETING_VM(1 << 4);

        private final int flag;

        LoadingContent(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }
}
