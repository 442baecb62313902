/*
 * Each build flavour subclasses this to name the service classes a push message starts and to say
 * whether push is enabled.
 */
package unnamed;

import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;

import org.linphone.RootJobService;
import org.linphone.RootService;

/**
 * The services a push message starts, named by the flavour's push service.
 */
public abstract class PushListener {

    public abstract boolean isEnabled();

    public abstract Class<? extends FrsipMessagingService> getMessagingServiceClass();

    public abstract Class<? extends RootJobService> getJobServiceClass();

    public abstract Class<? extends FrsipMessagingJobService> getMessagingJobServiceClass();

    public abstract Class<? extends RootService> getServiceClass();

    /**
     * The negation of AppUtils.isAppInBackground.
     */
    public boolean isAppForeground() {
        return !AppUtils.isAppInBackground();
    }
}
