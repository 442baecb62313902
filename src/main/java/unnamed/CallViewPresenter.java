/*
 * Presenter that passes each CallController call on to its CallView2, and registers itself with
 * that view as soon as it is built. Field selection is the one call that goes to the VMEditView
 * controller instead. That controller must be set through setController before any field is
 * selected. start and stop use the interface's default behaviour.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class CallViewPresenter implements CallController {

	public VMEditView mController;

	public final CallView2 view;

	@Override
	public void refresh() {
		view.resetCells();
	}

	/**
	 * Registers itself as the view's presenter right away, so the view can call back into it
	 * before setController has run.
	 */
	public CallViewPresenter(CallView2 view) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		this.view = view;
		view.setPresenter(this);
	}

	@Override
	public void setController(VMEditView callControllerImpl) {
		Intrinsics.checkParameterIsNotNull(callControllerImpl, "controller");
		mController = callControllerImpl;
	}

	@Override
	public void showMeeting(VirtualMeeting virtualMeeting) {
		Intrinsics.checkParameterIsNotNull(virtualMeeting, "vm");
		view.fillViewModel(virtualMeeting);
	}

	@Override
	public void start() {
		CallController.DefaultImpls.start(this);
	}

	@Override
	public void stop() {
		CallController.DefaultImpls.stop(this);
	}

	@Override
	public void setAllowModify(boolean z) {
		view.setAllowModify(z);
	}

	@Override
	public void setMeeting(VirtualMeeting virtualMeeting) {
		Intrinsics.checkParameterIsNotNull(virtualMeeting, "vm");
		view.setVM(virtualMeeting);
	}

	@Override
	public void setCallTo(CallToIndex callToIndex) {
		Intrinsics.checkParameterIsNotNull(callToIndex, "callTo");
		view.setCallTo(callToIndex);
	}

	@Override
	public void onFieldSelected(VmField vmField) {
		// If setController has not been called yet, this throws
		// UninitializedPropertyAccessException instead of ignoring the selection.
		VMEditView callControllerImpl = mController;
		if (callControllerImpl != null) {
			callControllerImpl.markModified(vmField);
			return;
		}
		Intrinsics.throwUninitializedPropertyAccessException("mController");
		throw null;
	}

	@Override
	public void setMode(VMEditMode vmMode) {
		Intrinsics.checkParameterIsNotNull(vmMode, "mode");
		view.setMode(vmMode);
	}

	@Override
	public void showFieldError(VmField vmField, String str) {
		Intrinsics.checkParameterIsNotNull(str, "message");
		view.showError(vmField, str);
	}
}
