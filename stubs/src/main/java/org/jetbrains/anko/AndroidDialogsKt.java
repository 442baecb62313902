package org.jetbrains.anko;

import android.content.Context;
import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for Anko's alert(...) helper, written for this project from its callers: builds an
 * AlertBuilder with the message and title and lets init add the buttons.
 */
public final class AndroidDialogsKt {

    private AndroidDialogsKt() {
    }

    public static AlertBuilder<DialogInterface> alert(Context context, int messageResource, Integer titleResource,
                                                      Function1<? super AlertBuilder<DialogInterface>, Unit> init) {
        AlertBuilder<DialogInterface> builder = new AlertBuilder<>(context);
        if (titleResource != null) {
            builder.setTitleResource(titleResource);
        }
        builder.setMessageResource(messageResource);
        if (init != null) {
            init.invoke(builder);
        }
        return builder;
    }
}
