/*
 * Holds a PropertyChangeRegistry created lazily through ChangeRegistryFactory, so no registry
 * exists until the delegate is first read. setDelegator only rejects a null argument and keeps no
 * reference to it.
 */
package com.welsanor.virtualmeeting.base;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Notifiable;
import androidx.databinding.PropertyChangeRegistry;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class BaseNotifiableObservable implements Notifiable {
    public final Lazy<PropertyChangeRegistry> changeRegistry$delegate = LazyKt.lazy(ChangeRegistryFactory.INSTANCE);

    static {
        Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseNotifiableObservable.class),
                "changeRegistry", "getChangeRegistry()Landroidx/databinding/PropertyChangeRegistry;"));
        new Companion();
    }

    public void setDelegator(Notifiable delegator) {
        Intrinsics.checkParameterIsNotNull(delegator, "delegator");
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
