/*
 * Zero-argument function object that returns a new parentless SupervisorJob on each call, so a
 * failing child coroutine does not cancel its siblings; BaseActivity uses it as the initialiser of
 * its lazy job.
 */
package com.welsanor.virtualmeeting.base;

import kotlinx.coroutines.CompletableJob;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.SupervisorKt;

public final class SupervisorJobProvider extends Lambda<CompletableJob> implements Function0<CompletableJob> {
    public static final SupervisorJobProvider INSTANCE = new SupervisorJobProvider();

    public SupervisorJobProvider() {
        super(0);
    }

    @Override
    public final CompletableJob invoke() {
        return SupervisorKt.SupervisorJob(null);
    }
}
