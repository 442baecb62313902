package com.welsanor.virtualmeeting.base;

import com.welsanor.virtualmeeting.util.coroutine.CoroutineScopeImpl;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import unnamed.Presenter;
import unnamed.PresenterView;
import java.util.concurrent.CancellationException;

/**
 * Base presenter that runs its coroutines in its own scope and cancels the scope's running
 * coroutines in {@link #onStart()}; the scope stays usable for later ones.
 */
public abstract class BaseCoroutinePresenter<View extends PresenterView<? extends Presenter>> extends BasePresenter<View> implements CoroutineScope {
    /**
     * Owns this presenter's job, with an optional parent job.
     */
    private final CoroutineScopeImpl scope;

    public Job getJob() {
        return scope.getJob();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart(), which is empty in BasePresenter.
        JobKt.cancelChildren(getJob(), (CancellationException) null);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return scope.getCoroutineContext();
    }

    /**
     * @param job parent job of the scope, or null
     */
    public BaseCoroutinePresenter(Job job) {
        // A null parent is passed straight through to CoroutineScopeImpl.
        scope = new CoroutineScopeImpl(job);
    }

    /**
     * Builds the scope with no parent job.
     */
    public BaseCoroutinePresenter() {
        this(null);
    }
}
