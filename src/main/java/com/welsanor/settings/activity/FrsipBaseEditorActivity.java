package com.welsanor.settings.activity;

import androidx.core.content.ContextCompat;
import android.content.DialogInterface;

import com.welsanor.frsiplibrary.activities.FrsipBaseActivity;
import com.welsanor.settings.R;

import androidx.appcompat.app.AlertDialog;
import unnamed.TextInputValidator;

/**
 * Represents a base activity of an editor. Base class is responsible to do
 * common tasks like showing dialogs, etc.
 */
public abstract class FrsipBaseEditorActivity extends FrsipBaseActivity
        implements TextInputValidator.ChangeListener {

    /**
     * Indicates whether there are changes that are not saved yet.
     */
    public boolean unsavedChanges = false;

    /**
     * @return true if changes are done by user and that changes is not saved, else false.
     */
    public boolean hasUnsavedChanges() {
        return unsavedChanges;
    }

    /**
     * Shows a popup dialog that allows user to save the changes, discard the changes, or cancel the dialog.
     *
     * @param saveCallback is notified when the user clicks Save button.
     */
    public void showUnsavedChangesDialog(final SaveCallback saveCallback) {
        // Save runs the callback. Discard leaves through onBackPressed without saving. Cancel only
        // closes the dialog, so the user stays in the editor.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.do_you_want_to_save_changes);
        builder.setPositiveButton(R.string.save, (dialog, which) -> {
            dialog.dismiss();
            saveCallback.onSave();
        });
        builder.setNegativeButton(R.string.discard, (dialog, which) -> {
            dialog.dismiss();
            onBackPressed();
        });
        builder.setNeutralButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int accentColor;
                // 0 means no accent color was given, so black is used. Either value is a color
                // resource, resolved to a color below.
                if (getAccentColor() == 0) {
                    accentColor = android.R.color.black;
                } else {
                    accentColor = getAccentColor();
                }
                // All three buttons get the same color. It is applied in the show listener rather
                // than on the builder.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(FrsipBaseEditorActivity.this, accentColor));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(FrsipBaseEditorActivity.this, accentColor));
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(FrsipBaseEditorActivity.this, accentColor));
            }
        });
        dialog.show();
    }

    /**
     * The validators report here. Each report overwrites the flag, so the last field that reported
     * decides whether the dialog is shown.
     */
    @Override
    public void onValidityChanged(boolean hasChanges) {
        unsavedChanges = hasChanges;
    }

    /**
     * @return the color resource of the dialog buttons, or 0 to use black.
     */
    public abstract int getAccentColor();

    /**
     * This callback is used to notify users of the unsaved changes dialog that save button is clicked
     * and user wants to save the changes.
     */
    public interface SaveCallback {
        /**
         * Called when user clicks SAVE button.
         */
        void onSave();
    }

}
