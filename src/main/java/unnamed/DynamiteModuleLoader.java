package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

/**
 * Chooses between the local and remote copies of a Dynamite module by comparing their version
 * numbers.
 */
public final class DynamiteModuleLoader implements DynamiteModule.VersionPolicy {

	@Override
	public final DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String str, DynamiteModule.VersionPolicy.IVersions versions) throws DynamiteModule.LoadingException {
		DynamiteModule.VersionPolicy.SelectionResult result = new DynamiteModule.VersionPolicy.SelectionResult();
		result.localVersion = versions.getLocalVersion(context, str);
		result.remoteVersion = versions.getRemoteVersion(context, str, true);
		// When both versions are 0 the selection is 0. A local version at least as new, for
		// example local 5 and remote 5, gives -1. A strictly newer remote gives 1.
		if (result.localVersion == 0 && result.remoteVersion == 0) {
			result.selection = 0;
		} else if (result.localVersion >= result.remoteVersion) {
			result.selection = -1;
		} else {
			result.selection = 1;
		}
		return result;
	}

}
