/*
 * Client bound to LocationApi.API with an ApiErrorMapper. getLastLocation runs a ResultForwarder
 * through execute and returns its Task2.
 */
package unnamed;

import android.app.Activity;
import android.location.Location;

public class LocationGetter extends ActivityApiClient<Object> {

    public LocationGetter(Activity activity) {
        super(activity, LocationApi.API, null, new ApiErrorMapper());
    }

    public Task2<Location> getLastLocation() {
        return execute(new ResultForwarder(this));
    }
}
