/*
 * A pending request whose response carries its payload under the "data" key.
 */
package unnamed;

import android.os.Bundle;

public final class BundleRequest extends PendingRequest<Bundle> {
    public BundleRequest(int id, int what, Bundle bundle) {
        super(id, 1, bundle);
    }

    @Override
    public final void handleResponse(Bundle bundle) {
        Bundle data = bundle.getBundle("data");
        // finish never receives null, because a missing "data" entry becomes Bundle.EMPTY.
        Bundle result = Bundle.EMPTY;
        if (data != null) {
            result = data;
        }
        finish(result);
    }

    @Override
    public final boolean isOneWay() {
        return false;
    }
}
