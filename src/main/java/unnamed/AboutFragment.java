/*
 * Fills the about layout with the app name and the installed package's version name, and on every
 * resume tells the host activity that the about page is current and selects its menu entry.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

/**
 * The about page: the app's name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.tvAboutName)).setText(AppUtils.getAppName(requireContext()));
        String version;
        try {
            version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version line still shows, with an empty version.
            version = "";
        }
        ((TextView) view.findViewById(R.id.tvAboutVersion)).setText(getString(R.string.about_version, version));
        return view;
    }

    @Override
    public void onResume() {
        // The host activity must implement both MainListeners.NavigationListener and
        // MainListeners.MenuListener, or these casts throw.
        super.onResume();
        ((MainListeners.NavigationListener) getActivity()).setCurrentPage(RootScreen.ABOUT);
        ((MainListeners.MenuListener) getActivity()).selectAboutMenu();
    }
}
