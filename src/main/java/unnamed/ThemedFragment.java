/*
 * Base fragment that makes each subclass supply a layout resource id.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public abstract class ThemedFragment extends Fragment {

    public abstract int getLayoutResId();
}
