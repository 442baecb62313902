/*
 * Client bound to em0.o. Its a(jm0) wraps the job and this client's a() value in a v01, submits it
 * through a(call) and returns it as the Status result.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.Status;

public final class StatusClient extends xm0<Object> implements gm0 {

    public StatusClient(Context context) {
        super(context, em0.o, null, new en0());
    }

    public static gm0 newClient(Context context) {
        return new StatusClient(context);
    }

    @Override
    public final zm0<Status> a(jm0 job) {
        v01 call = new v01(job, a());
        a(call);
        return call;
    }
}
