/*
 * Base presenter on top of ObservableViewModel: onStart does nothing, and onStop runs the
 * Presenter interface's default implementation.
 */
package com.welsanor.virtualmeeting.base;

import unnamed.Presenter;
import unnamed.PresenterView;

public abstract class BasePresenter<View extends PresenterView<? extends Presenter>> extends ObservableViewModel implements Presenter {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        Presenter.DefaultImpls.onStop(this);
    }
}
