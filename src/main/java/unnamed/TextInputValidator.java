/*
 * Watches an edit field's text and shows or clears an error on its TextInputLayout, treating empty
 * trimmed text as invalid. With validateOnChange set, every text change validates again. With a
 * change listener set, every change also reports whether the trimmed text differs from the
 * original text supplied with the listener.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A class is the wrapper of {@link AppCompatEditText} to handle its validation
 */
public class TextInputValidator implements TextWatcher {
    public interface ChangeListener {
        public void onValidityChanged(boolean isDirty);
    }

    public String originalText;
    public ChangeListener changeListener;
    public AppCompatEditText editText;
    public TextInputLayout inputLayout;
    public boolean validateOnChange = false;
    /**
     * Shown by showError; the two-argument constructor leaves it empty.
     */
    public String errorMessage;

    public TextInputValidator(AppCompatEditText editText, TextInputLayout inputLayout) {
        this(editText, inputLayout, "", false);
    }

    public TextInputValidator(AppCompatEditText editText, TextInputLayout inputLayout, String errorMsg, boolean validateOnChange) {
        this.editText = editText;
        this.inputLayout = inputLayout;
        this.validateOnChange = validateOnChange;
        this.errorMessage = errorMsg;

        // Registers itself as watcher at construction, so afterTextChanged runs after every later
        // edit, including setText.
        editText.addTextChangedListener(this);
    }

    public void setChangeListener(String originalText,
                                  ChangeListener changeListener) {
        this.originalText = originalText;
        this.changeListener = changeListener;
    }

    /**
     * Trimmed, so whitespace-only input counts as empty.
     */
    public String getText() {
        return editText.getText().toString().trim();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setFocusableState(final boolean focusable) {
        editText.setFocusable(focusable);
        editText.setFocusableInTouchMode(focusable);
    }

    public boolean isEmpty2() {
        return getText().isEmpty();
    }

    public void clearError() {
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
    }

    public void showError() {
        inputLayout.setErrorEnabled(true);
        inputLayout.setError(errorMessage);
    }

    public void showErrorMessage(final String errorMessage) {
        inputLayout.setErrorEnabled(true);
        inputLayout.setError(errorMessage);
    }

    /**
     * Returns true when the field is invalid, not when it passes; for example "  " returns true
     * and shows errorMessage.
     */
    public boolean validate() {
        boolean isInvalid = isEmpty2();
        if (isInvalid)
            showError();
        else
            clearError();
        return isInvalid;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (validateOnChange)
            validate();

        if (changeListener != null) {
            // The trimmed text is compared with originalText as given, so with an original of
            // "abc" the text " abc " reports false.
            changeListener.onValidityChanged(!getText().equals(originalText));
        }
    }
}
