/*
 * Gives each activity a coroutine scope whose job is a SupervisorJob created lazily on first use
 * through SupervisorJobProvider. Coroutines launched in the scope run on the main dispatcher and
 * are all cancelled when onDestroy cancels the job. delegatedProperties holds the reflection
 * reference for the job property that getJob looks up.
 */
package com.welsanor.virtualmeeting.base;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import java.util.concurrent.CancellationException;

public abstract class BaseActivity extends AppCompatActivity implements CoroutineScope {
    public static final KProperty[] delegatedProperties;
    public final Lazy job$delegate = LazyKt.lazy(SupervisorJobProvider.INSTANCE);

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl jobProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BaseActivity.class),
                "job", "getJob()Lkotlinx/coroutines/Job;");
        Reflection.property1(jobProperty);
        properties[0] = jobProperty;
        delegatedProperties = properties;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return getJob().plus(Dispatchers.getMain());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calling getJob here creates the job if it was never used, so cancelling is safe to reach
        // even when no coroutine was launched.
        getJob().cancel((CancellationException) null);
    }

    public final Job getJob() {
        Lazy job$delegate = this.job$delegate;
        KProperty kProperty = delegatedProperties[0];
        return (Job) job$delegate.getValue();
    }
}
