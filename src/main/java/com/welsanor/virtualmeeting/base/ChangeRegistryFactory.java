/*
 * Shared zero-argument function object that returns a new PropertyChangeRegistry each time it is
 * invoked, used as the lazy initialiser in BaseNotifiableObservable.
 */
package com.welsanor.virtualmeeting.base;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.databinding.PropertyChangeRegistry;

public final class ChangeRegistryFactory extends Lambda<PropertyChangeRegistry> implements Function0<PropertyChangeRegistry> {
    public static final ChangeRegistryFactory INSTANCE = new ChangeRegistryFactory();

    public ChangeRegistryFactory() {
        super(0);
    }

    @Override
    public final PropertyChangeRegistry invoke() {
        return new PropertyChangeRegistry();
    }
}
