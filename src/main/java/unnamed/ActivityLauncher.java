/*
 * Stores an intent, an activity and a request code so that a() can later start that activity for a
 * result with that code.
 */
package unnamed;

import android.content.Intent;

public final class ActivityLauncher extends qp0 {
	public final Intent intent;
	public final kn0 activity;
	public final int requestCode;

	public ActivityLauncher(Intent intent, kn0 activity, int requestCode) {
		this.intent = intent;
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public final void a() {
		Intent intent = this.intent;
		// A null intent makes a() do nothing.
		if (intent != null) {
			this.activity.startActivityForResult(intent, this.requestCode);
		}

	}
}
