package unnamed;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Component factory that builds a FirebaseInstanceId from the container's app, subscriber,
 * user-agent publisher and heartbeat info; REGISTRAR is a shared instance.
 */
public final class FirebaseInstanceIdRegistrar implements ComponentFactory2 {
	public static final ComponentFactory2 REGISTRAR = new FirebaseInstanceIdRegistrar();

	@Override
	public final Object create(ComponentContainer container) {
		return new FirebaseInstanceId(container.get(FirebaseApp.class), container.get(Subscriber.class), container.get(UserAgentPublisher.class), container.get(HeartBeatInfo.class));
	}
}
