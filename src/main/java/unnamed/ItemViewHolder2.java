/*
 * RecyclerView view holder that only wraps its item view, which the Kotlin check requires to be
 * non-null.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemViewHolder2 extends RecyclerView.ViewHolder {
    public ItemViewHolder2(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
    }
}
