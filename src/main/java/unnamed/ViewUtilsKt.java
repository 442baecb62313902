/*
 * Android helpers: a main-thread check, copies of SparseArray and SparseBooleanArray values into
 * ArrayLists, and hiding the soft keyboard for a view or for an activity's focused view.
 */
package unnamed;

import android.app.Activity;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ViewUtilsKt {
    public static final boolean isMainThread() {
        Thread current = Thread.currentThread();
        Looper main = Looper.getMainLooper();
        Intrinsics.checkNotNullExpressionValue(main, "Looper.getMainLooper()");
        // True only when the calling thread is the thread of the main Looper.
        return Intrinsics.areEqual(current, main.getThread());
    }

    public static final <E> ArrayList<E> toValueList(SparseArray<E> value) {
        Intrinsics.checkNotNullParameter(value, "$this$toValueList");
        ArrayList<E> result = new ArrayList<E>(value.size());
        int i = 0;
        // Values come out in index order, which for SparseArray is ascending key order, e.g. keys
        // 5→x and 2→y give [y, x].
        for (int max = value.size(); i < max; i++) {
            value.keyAt(i);
            result.add(value.valueAt(i));
        }
        return result;
    }

    public static final ArrayList<Boolean> toBooleanValueList(SparseBooleanArray value) {
        Intrinsics.checkNotNullParameter(value, "$this$toValueList");
        ArrayList<Boolean> result = new ArrayList<Boolean>(value.size());
        int i = 0;
        for (int max = value.size(); i < max; i++) {
            value.keyAt(i);
            // Each boolean is boxed into the result list, in ascending key order.
            result.add(value.valueAt((i)));
        }
        return result;
    }

    public static final void hideSoftInput(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Object imm = view.getContext().getSystemService("input_method");
        // If the service is missing or is not an InputMethodManager, the method returns without
        // doing anything.
        if (!(imm instanceof InputMethodManager)) {
            imm = null;
        }
        InputMethodManager inputManager = (InputMethodManager) imm;
        if (inputManager == null) {
            return;
        }
        // The view's window token selects the window whose input is hidden, and flags 0 request no
        // special hide behaviour.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static final void hideKeyboard(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "$this$hideKeyboard");
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to use, so nothing is hidden.
        if (focus == null) {
            return;
        }

        Intrinsics.checkNotNullExpressionValue(focus, "focus");
        hideSoftInput(focus);
    }
}
