/*
 * Deletes the current Firebase instance ID and logs the result; an IOException is only printed,
 * never rethrown.
 */
package unnamed;

import timber.log.Timber;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import timber.log.Timber;

/**
 * delete the current instance ID.
 */

public final class DeleteInstanceIdTask implements Runnable {

    public static final DeleteInstanceIdTask instance = new DeleteInstanceIdTask();

    @Override
    public final void run() {
        try {

            FirebaseInstanceId instance_ = FirebaseInstanceId.getInstance();
            // This call blocks on network work, which is why FcmHelper runs the task on its own
            // thread.
            instance_.deleteInstanceId();

            Timber.d("InstanceId deleted", new Object[0]);
        } catch (IOException e) {

            e.printStackTrace();
        }
    }
}
