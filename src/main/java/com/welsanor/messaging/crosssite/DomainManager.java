package com.welsanor.messaging.crosssite;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.AccountUtils;
import kotlin.text.StringsKt;

/**
 * Keeps a server-to-domain map in private preferences, stored as "server:domain" strings in one
 * string set, plus a local host name.
 */
public final class DomainManager {

    // Keyed sets of constants
    private static final String DOMAIN_SHARED_PREFS = "com.welsanor.messaging.crosssite.DomainManager.DOMAIN_SHARED_PREFS";
    /**
     * Preference key of the "server:domain" string set written by saveDomains.
     */
    public static final String DOMAIN = "com.welsanor.messaging.crosssite.DomainManager.DOMAIN";
    private static final String LOCAL_HOST = "com.welsanor.messaging.crosssite.DomainManager.LOCAL_HOST";

    public final static class CrossSiteUnavailableException extends Exception {
    }

    /**
     * Uses domain preferences to help build meaningful identifiers.
     */
    public static final Companion Companion = new Companion();

    public static final String resolveLocalServerName(Context context) {
        return Companion.resolveLocalServerName(context);
    }

    public static final String getLocalServerName(Context context) {
        return Companion.resolveLocalServerName(context);
    }

    public static final String buildAddress(Context context, String name, String server) {
        return Companion.buildAddress(context, name, server);
    }

    public static final String getDomainValue(Context context, String server) {
        return Companion.getDomainValue(context, server);
    }

    public static final String findServerName(Context context, String domain) {
        return Companion.findServerName(context, domain);
    }

    /**
     * Maintains access to domain declarations stored in shared preferences.
     */
    public final static class Companion {
        /**
         * Build a user address from the username and the domain value of the server.
         *
         * @param context Application context
         * @param name User's name
         */
        public final String buildAddress(Context context, String name, String server) {
            // An unknown server gives "name@" with an empty domain. With no map stored, the local
            // host is used instead.
            return name + "@" + getDomainValue(context, server);
        }

        public final String buildAddressFromDomain(Context context, String name, String domain) {
            // Yields "name@" when no server has this domain or no map is stored.
            return name + "@" + findServerName(context, domain);
        }

        /**
         * Build a conference address from a name and a server.
         *
         * @param context Application context
         * @param name Name to use for the conference address
         * @param server Server to obtain the hostname from
         * @return The conference address
         */
        public final String buildConferenceAddress(Context context, String name, String server) {
            // With a map, an unknown server gives "name@". With no map, this gives
            // "name@conference." followed by the local host.
            return name + "@" + getConferenceHostFor(context, server);
        }

        public final String getConferenceHost(Context context) {
            // The local host defaults to "localhost", giving "conference.localhost" when none has
            // been saved.
            return "conference." + getLocalHost(context);
        }

        public final String getConferenceHostFor(Context context, String server) {
            try {
                // Both reads rebuild the map from preferences.
                return getDomainMap(context).containsKey(server)
                        ? "conference." + getDomainMap(context).get(server)
                        : "";
            } catch (CrossSiteUnavailableException e) {
                return getConferenceHost(context);
            }
        }

        public final ArrayList<String> getDomainKeys(Context context) {
            ArrayList<String> foundKeys = new ArrayList<>();
            try {
                for (Map.Entry<String, String> entry : getDomainMap(context).entrySet()) {
                    foundKeys.add(entry.getKey());
                }
            } catch (CrossSiteUnavailableException e) {
                // No domains stored; return the empty list
            }
            return foundKeys;
        }

        public final ArrayList<String> getDomainValues(Context context) {
            ArrayList<String> foundValues = new ArrayList<>();
            try {
                for (Map.Entry<String, String> entry : getDomainMap(context).entrySet()) {
                    foundValues.add(entry.getValue());
                }
            } catch (CrossSiteUnavailableException e) {

            }
            return foundValues;
        }

        /**
         * Gets the domain value corresponding to a server.
         *
         * @param context The application context.
         * @param server The server to check for the domain of.
         * @return The domain value corresponding to a server.
         */
        public final String getDomainValue(Context context, String server) {
            try {
                String found = getDomainMap(context).get(server);
                // A stored map without this server yields "", while no map at all yields the local
                // host.
                return found == null ? "" : found;
            } catch (CrossSiteUnavailableException e) {
                return getLocalHost(context);
            }
        }

        /**
         * Gets a Map of cross-site domain settings.
         *
         * @param context Application context
         * @return Domain values keyed by server name
         */
        public final HashMap<String, String> getDomainMap(Context context) throws CrossSiteUnavailableException {
            Set<String> defaultState = new HashSet<>();
            // An empty stored set is treated the same as no set, so saving an empty map makes
            // cross-site unavailable.
            Set<String> rawState = getDomainPrefs(context).getStringSet(DOMAIN, defaultState);
            if (rawState == null || rawState.size() == 0 || rawState.isEmpty())
                throw new CrossSiteUnavailableException();

            HashMap<String, String> state = new HashMap<>();
            // Each entry is split at its first ":"; the text before becomes the key and the text
            // after becomes the value. Entries without ":" are skipped. When two
            // entries give the same key, the one iterated last wins, and string-set order is not
            // fixed.
            for (String it : rawState) {
                int sep = it.indexOf(':');
                if (sep >= 0)
                    state.put(it.substring(0, sep), it.substring(sep + 1));
            }
            return state;
        }

        public final String getLocalHost(Context context) {
            return String.valueOf(getDomainPrefs(context).getString(LOCAL_HOST, "localhost"));
        }

        /**
         * Get the local server name.
         *
         * @param context The application context.
         * @return The local server name.
         */
        public final String resolveLocalServerName(Context context) {
            return findServerName(context, AccountUtils.getDomain(context));
        }

        /**
         * The server name of the account's own site; stored rows name it "". Empty when no
         * cross-site map is stored.
         */
        public final String getDefaultDomain(Context context) {
            return resolveLocalServerName(context);
        }

        public final boolean hasDefaultDomain(Context context) {
            return !getDefaultDomain(context).isEmpty();
        }

        public final boolean isDefaultDomain(Context context, String server) {
            return server == null || server.isEmpty() || server.equals(getDefaultDomain(context));
        }

        public final String getServerNameForDomain(Context context, String domain) {
            // A null domain reaches findServerName as null, matches no value, and yields "".
            String server = domain != null ? StringsKt.replace(domain, "conference.", "", false) : null;
            return findServerName(context, server);
        }

        public final SharedPreferences.Editor getDomainPrefsEditor(Context context) {
            return getDomainPrefs(context).edit();
        }

        public final SharedPreferences getDomainPrefs(Context context) {
            return context.getSharedPreferences(DOMAIN_SHARED_PREFS, Context.MODE_PRIVATE);
        }

        /**
         * Checks if the server maps to the account's domain.
         *
         * @param context Application context
         * @param server Server to check
         * @return If the server's domain or conference host is the account's
         */
        public final boolean isLocalServer(Context context, String server) {
            // With no map stored, both sides fall back to the local host, so the result depends on
            // whether the account domain equals it.
            return TextUtils.equals(AccountUtils.getDomain(context), getDomainValue(context, server))
                    || TextUtils.equals("conference." + AccountUtils.getDomain(context), getConferenceHostFor(context, server));
        }

        public final boolean isLocalDomain(Context context, String domain) {
            return TextUtils.equals(AccountUtils.getDomain(context), domain)
                    || TextUtils.equals("conference." + AccountUtils.getDomain(context), domain);
        }

        /**
         * Checks whether the server is known, ignoring case.
         *
         * @param context Application context
         * @param server Server name to compare against the domain map
         * @return If the server name has a domain key associated with it
         */
        public final boolean isKnownServer(Context context, String server) {
            boolean found = false;
            for (String it : getDomainKeys(context)) {
                // Scans all keys without stopping at the first match; the result is the same.
                if (StringsKt.equals(it, server, true)) {
                    found = true;
                }
            }
            return found;
        }

        public final boolean hasDomains(Context context) {
            Set<String> defaultState = new HashSet<>();
            Set<String> hasState = getDomainPrefs(context).getStringSet(DOMAIN, defaultState);
            // False when no set is stored or the set is empty, matching when getDomainMap throws.
            return hasState != null && hasState.size() > 0;
        }

        public final void saveDomains(Context context, HashMap<String, String> domains) {
            SharedPreferences.Editor editor = getDomainPrefsEditor(context);
            Set<String> domainSet = new HashSet<>();
            for (Map.Entry<String, String> entry : domains.entrySet()) {
                // Same "server:domain" format that getDomainMap reads back; ":" separates the two
                // parts.
                domainSet.add(entry.getKey() + ":" + entry.getValue());
            }
            // Replaces the whole stored set; servers missing from the argument are dropped.
            editor.putStringSet(DOMAIN, domainSet);
            editor.apply();
        }

        public final void setLocalHost(Context context, String localDomain) {
            SharedPreferences.Editor editor = getDomainPrefsEditor(context);
            editor.putString(LOCAL_HOST, localDomain);
            editor.apply();
        }

        /**
         * Finds the server name whose domain value equals the given domain; the last match wins.
         */
        public final String findServerName(Context context, String domain) {
            // Returned unchanged as "" when no map is stored or no value matches.
            String nullDomain = "";
            try {
                for (Map.Entry<String, String> entry : getDomainMap(context).entrySet()) {
                    // Holds at most the current entry, so the inner loop only copies this key when
                    // its value matches. With several servers for one domain, the last in HashMap
                    // order wins, and that order is not fixed.
                    Map<String, String> filteredEntries = new HashMap<>();
                    String key = entry.getKey();

                    if (entry.getValue().equals(domain))
                        filteredEntries.put(key, entry.getValue());

                    for (Map.Entry<String, String> fallbackEntry : filteredEntries.entrySet()) {
                        nullDomain = fallbackEntry.getKey();
                    }
                }
            } catch (CrossSiteUnavailableException e) {

            }
            return nullDomain;
        }
    }
}
