/*
 * Variant of the QR-code login screen. It swaps in its own layout, restyles two buttons once the
 * parent has built the view, and empties its own view cache when the view is destroyed.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import welsanor.com.root.R;

public final class AppQrCodeLoginFragment extends QrCodeLoginFragment {
    public HashMap viewCache2;

    @Override
    public int getLayoutId() {
        return R.layout.themed_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The backgrounds are replaced after super has run, so they win over any background the
        // parent set on these buttons.
        getButtonSignInManually().setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_white_round_stoke_white_65));
        getButtonProfile().setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_dark_round));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        // The cache may never have been created; in that case clearing it does nothing.
        HashMap hashMap = viewCache2;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
