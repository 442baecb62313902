// Stand-in for the Linphone SIP engine API, written for this project from its callers; it speaks no SIP.
package org.linphone.core;

/** A subscription made by the core; terminating it is reported to the listener. */
class LinphoneEventImpl implements LinphoneEvent {
    private final LinphoneCoreImpl core;
    private final LinphoneAddress resource;
    private final String name;
    private final int expires;
    SubscriptionState state = SubscriptionState.None;

    LinphoneEventImpl(LinphoneCoreImpl core, LinphoneAddress resource, String name, int expires) {
        this.core = core;
        this.resource = resource;
        this.name = name;
        this.expires = expires;
    }

    public void terminate() {
        core.changeSubscription(this, SubscriptionState.Terminated);
    }

    @Override
    public String toString() {
        return name + " of " + resource + " for " + expires + " s";
    }
}
