/*
 * A singleton Kotlin-style Function1 that sets an ActionBar's title to the profile title and turns
 * on Up navigation and the home icon. Passing INSTANCE avoids creating a new lambda on each use.
 */
package com.welsanor.frsiplibrary.activities.profile;

import androidx.appcompat.app.ActionBar;

import com.welsanor.frsiplibrary.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ActionBarConfigurator extends Lambda implements Function1 {
    public static final ActionBarConfigurator INSTANCE = new ActionBarConfigurator();

    // Sets the profile title on the action bar and enables its home options.
    public final void configure(ActionBar $receiver) {
        $receiver.setTitle(R.string.activity_profile_title);
        $receiver.setDisplayHomeAsUpEnabled(true);
        $receiver.setDisplayShowHomeEnabled(true);
    }

    @Override
    public Object invoke(Object actionBar) {
        // The argument is cast to ActionBar, so any other type throws ClassCastException; Kotlin
        // callers expect Unit back.
        this.configure((ActionBar) actionBar);
        return Unit.INSTANCE;
    }

    public ActionBarConfigurator() {
        // 1 is the lambda's arity, which matches Function1.
        super(1);
    }
}
