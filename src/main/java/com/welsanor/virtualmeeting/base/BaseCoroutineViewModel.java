/*
 * Gives a ViewModel a coroutine scope whose main-dispatcher context and IO-dispatcher context are
 * both built lazily on one parent job. getCoroutineContext returns the main context through the
 * defaultContext alias. When an observed lifecycle reaches ON_DESTROY, cancelling the parent job
 * stops coroutines in both contexts, and coroutines launched in either context after that are
 * cancelled at once. delegatedProperties records reflection references for the two context
 * properties.
 */
package com.welsanor.virtualmeeting.base;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import androidx.lifecycle.ViewModel;
import java.util.concurrent.CancellationException;
import kotlinx.coroutines.SupervisorKt;

/**
 * Base ViewModel for using coroutines
 */
public abstract class BaseCoroutineViewModel extends ViewModel implements CoroutineScope, LifecycleObserver {
    /**
     * Shared by both lazy contexts, so one cancel reaches every coroutine started from this
     * ViewModel.
     */
    public final Job parentJob;

    /**
     * Built on the first getCoroutineContext call and reused afterwards.
     */
    public final Lazy<CoroutineContext> coroutineContext$delegate    = LazyKt.lazy(new Function0<CoroutineContext>() {
        @Override
        public final CoroutineContext invoke() {
            return parentJob.plus(Dispatchers.getMain());
        }
    });

    /**
     * Combines the same parent job with Dispatchers.IO, so work here is cancelled together with
     * main-thread work.
     */
    public final Lazy<CoroutineContext> ioContext$delegate           = LazyKt.lazy(new Function0<CoroutineContext>() {
        @Override
        public final CoroutineContext invoke() {
            return parentJob.plus(Dispatchers.getIO());
        }
    });
    /**
     * Holds the same Lazy as coroutineContext$delegate, so both fields return one and the same
     * context object.
     */
    public final Lazy defaultContext               = coroutineContext$delegate;

    public static final KProperty[] delegatedProperties;

    static {
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl coroutineContextProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(BaseCoroutineViewModel.class), "coroutineContext",
                "getCoroutineContext()Lkotlin/coroutines/CoroutineContext;");
        Reflection.property1(coroutineContextProperty);
        properties[0] = coroutineContextProperty;
        PropertyReference1Impl ioContextProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(BaseCoroutineViewModel.class), "ioContext",
                "getIoContext()Lkotlin/coroutines/CoroutineContext;");
        Reflection.property1(ioContextProperty);
        properties[1] = ioContextProperty;
        delegatedProperties = properties;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        Lazy defaultContext = this.defaultContext;
        KProperty kProperty = delegatedProperties[0];
        return (CoroutineContext) defaultContext.getValue();
    }

    /**
     * Runs only if this object has been added as an observer of a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestory() {
        parentJob.cancel((CancellationException) null);
    }

    public BaseCoroutineViewModel(Job parentJob) {
        // A null parentJob throws here, before any context can be built on it.
        Intrinsics.checkParameterIsNotNull(parentJob, "parentJob");
        this.parentJob = parentJob;
    }

    public BaseCoroutineViewModel() {
        // With no argument, a new job is made with the same SupervisorJob call that SupervisorJobProvider
        // uses.
        this(SupervisorKt.SupervisorJob(null));
    }
}
