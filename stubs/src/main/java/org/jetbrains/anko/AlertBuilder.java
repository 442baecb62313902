package org.jetbrains.anko;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for Anko's alert builder, written for this project from its callers (VMEditActivity,
 * AttendeeFragment): a title, a message and a positive and a negative button over androidx's
 * AlertDialog.Builder; each button runs its handler with the dialog.
 */
public final class AlertBuilder<D extends DialogInterface> {

    private final AlertDialog.Builder builder;

    public AlertBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setTitleResource(int titleResource) {
        builder.setTitle(titleResource);
    }

    public void setMessageResource(int messageResource) {
        builder.setMessage(messageResource);
    }

    public void positiveButton(int buttonTextResource, final Function1<? super DialogInterface, Unit> onClicked) {
        builder.setPositiveButton(buttonTextResource, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClicked.invoke(dialog);
            }
        });
    }

    public void negativeButton(int buttonTextResource, final Function1<? super DialogInterface, Unit> onClicked) {
        builder.setNegativeButton(buttonTextResource, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClicked.invoke(dialog);
            }
        });
    }

    public AlertDialog show() {
        return builder.show();
    }
}
