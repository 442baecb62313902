package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class CallViewPresenter implements CallController {

	/**
	 * Must be set through setController before onFieldSelected; otherwise that call ends in an
	 * exception.
	 */
	public CallControllerImpl mController;

	public final CallView2 view;

	@Override
	public void refresh() {
		view.refresh();
	}

	/**
	 * Registers itself with the view during construction, so the view can call back into this
	 * presenter.
	 */
	public CallViewPresenter(CallView2 view) {
		Intrinsics.b(view, "view");
		this.view = view;
		view.setPresenter(this);
	}

	@Override
	public void setController(CallControllerImpl callControllerImpl) {
		Intrinsics.b(callControllerImpl, "controller");
		mController = callControllerImpl;
	}

	@Override
	public void showMeeting(VirtualMeeting virtualMeeting) {
		Intrinsics.checkParameterIsNotNull(virtualMeeting, "vm");
		view.showMeeting(virtualMeeting);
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
		view.setMeeting(virtualMeeting);
	}

	@Override
	public void setCallTo(CallToIndex callToIndex) {
		Intrinsics.b(callToIndex, "callTo");
		view.setCallTo(callToIndex);
	}

	@Override
	public void onFieldSelected(VmField vmField) {
		CallControllerImpl callControllerImpl = mController;
		if (callControllerImpl != null) {
			callControllerImpl.onFieldSelected(vmField);
			return;
		}
		Intrinsics.throwUninitializedPropertyAccessException("mController");
		throw null;
	}

	@Override
	public void setMode(VmMode vmMode) {
		Intrinsics.b(vmMode, "mode");
		view.setMode(vmMode);
	}

	@Override
	public void showFieldError(VmField vmField, String str) {
		Intrinsics.checkParameterIsNotNull(str, "message");
		view.showFieldError(vmField, str);
	}
}
