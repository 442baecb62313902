/*
 * Version policy for loading a dynamite module that prefers whichever remote version is available.
 * It checks the local version only when no remote version is found.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class ModuleVersionSelector implements DynamiteModule.VersionPolicy {
    @Override
    public final DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String moduleId, DynamiteModule.VersionPolicy.IVersions versions) throws DynamiteModule.LoadingException {
        DynamiteModule.VersionPolicy.SelectionResult result = new DynamiteModule.VersionPolicy.SelectionResult();
        // The local version is queried only when the remote version is 0, so localVersion keeps
        // its default whenever selection is 1. When both versions are 0, selection keeps its
        // default value.
        if((result.remoteVersion = versions.getRemoteVersion(context, moduleId, true)) != 0) {
            result.selection = 1;
        } else if((result.localVersion = versions.getLocalVersion(context, moduleId)) != 0) {
            result.selection = -1;
        }

        return result;
    }
}
