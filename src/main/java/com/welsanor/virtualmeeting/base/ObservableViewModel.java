package com.welsanor.virtualmeeting.base;

import kotlin.jvm.internal.Intrinsics;
import unnamed.Notifiable;
import androidx.lifecycle.ViewModel;

/**
 * A {@link ViewModel} that makes itself the delegator of its {@link BaseNotifiableObservable}.
 */
public class ObservableViewModel extends ViewModel implements Notifiable {
    public final BaseNotifiableObservable observable;

    public ObservableViewModel() {
        // The observable must be assigned first because setDelegator reads this field; since
        // setDelegator is called from the constructor, a subclass override of it runs before the
        // subclass's own fields are set.
        observable = new BaseNotifiableObservable();
        setDelegator(this);
    }

    public void setDelegator(Notifiable notifiableObservable) {
        Intrinsics.checkParameterIsNotNull(notifiableObservable, "notifiableObservable");
        BaseNotifiableObservable baseObservable = this.observable;
        baseObservable.setDelegator(notifiableObservable);
    }
}
