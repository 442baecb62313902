/*
 * Reports state 4 and, when a() runs, calls j() on what ft0.b returns for the held service.
 */
package unnamed;

public final class PendingStateAction implements ft0.a {
	public final ft0 service;

	public PendingStateAction(ft0 service) {
		this.service = service;
	}

	@Override
	public final void a(ht0 stateChanged) {
		ft0.b(this.service).j();
	}

	@Override
	public final int getState() {
		return 4;
	}
}
