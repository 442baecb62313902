/*
 * Caches cross-site contacts in SharedPreferences and fills the cache through
 * CrosssiteLookupService. Each contact is stored as its toString() text under the key
 * extension@domain and read back with CrosssiteContact(String), so those two must stay in step.
 * Reads fall back to a contact built from the extension and domain when nothing is stored. Lookups
 * report through ContactCallback, and ContactFetchListener saves each successful result before
 * passing it on. resolveDisplayName wraps this for callers that want only a name, which arrives
 * through ErrorCallback.onError.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class CrosssiteContactStore {
    companion object {

        private fun getPreferences(context: Context): SharedPreferences {
            // The file name ends with the current profile's SIP URI, so each profile keeps its own
            // contact set, and entries saved under an earlier URI stay in the old file, no longer
            // read.
            return context.getSharedPreferences("com.welsanor.messaging.crosssite.CrosssiteContactDetailsManager.PREF_CROSSSITE_CONTACT_DETAILS_SHARED_PREFS:" + ProfileStore.getSipUri(context), Context.MODE_PRIVATE)
        }

        private fun getPreferencesEditor(context: Context): SharedPreferences.Editor {
            return getPreferences(context).edit()
        }

        fun getAllContacts(context: Context): ArrayList<CrosssiteContact> {
            val contacts = ArrayList<CrosssiteContact>()
            val prefs = getPreferences(context)
            for ((key, value) in prefs.all) {
                // Casts every stored value to String, which holds for entries written by
                // saveContact; any other value type in this file throws ClassCastException.
                contacts.add(CrosssiteContact(value as String))
            }
            return contacts
        }

        fun saveContact(context: Context, crosssiteContact: CrosssiteContact) {
            val editor = getPreferencesEditor(context)
            editor.putString(crosssiteContact.extension + "@" + crosssiteContact.domain, crosssiteContact.toString())
            editor.apply()
        }

        fun getContact(context: Context, extension: String, domain: String): CrosssiteContact {
            val prefs = getPreferences(context)
            val raw = prefs.getString(extension + "@" + domain, "").toString()
            // A missing key reads as the empty default, and blank text also counts as missing, so
            // both give the fallback contact.
            return if(raw.isNotEmpty() && raw.isNotBlank()) {
                CrosssiteContact(raw)
            } else {
                CrosssiteContact(extension, domain, extension)
            }
        }

        fun getDisplayName(context: Context, extension: String, domain: String): String {
            if (!hasStoredContact(context, extension, domain)) {
                // The lookup is not awaited: getContact below reads whatever is stored once
                // fetchContact returns, which is the fallback unless the lookup has already saved
                // the contact.
                fetchContact(context, extension, domain, null)
            }

            val contact = getContact(context, extension, domain)
            return contact.displayName
        }

        fun hasStoredContact(context: Context, extension: String, domain: String): Boolean {
            val prefs = getPreferences(context)
            val raw = prefs.getString(extension + "@" + domain, "").toString()
            return raw.isNotEmpty() && raw.isNotBlank()
        }

        fun fetchContact(context: Context, extension: String, domain: String, listener: ContactCallback?) {
            CrosssiteLookupService.Instance.lookup(context, extension, domain, ContactFetchListener(
                    context = context,
                    extension = extension,
                    domain = domain,
                    listener = listener
            ))
        }

        /**
         * The name reaches listener.onError on both paths: at once when a contact is stored,
         * otherwise after another lookup through ContactNameCallback, which substitutes the
         * extension for an empty display name.
         */
        fun resolveDisplayName(context: Context, extension: String, domain: String, listener: ErrorCallback?) {
            val displayName = getDisplayName(context, extension, domain)
            if (!hasStoredContact(context, extension, domain)) {
                fetchContact(context, extension, domain, ContactNameCallback(listener, extension))
            } else {
                listener?.onError(displayName)
            }
        }

        fun fetchContacts(context: Context, map: HashMap<String, String>, listener: ContactCallback) {
            // Keys are domains and values are extensions, so the map can hold only one extension
            // per domain; the same listener is shared by every lookup.
            for ((domain, extension) in map) {
                fetchContact(context, extension, domain, listener)
            }
        }

        class ContactFetchListener(private val context: Context,
                                   private val listener: ContactCallback?,
                                   private val extension: String,
                                   private val domain: String) : CrosssiteLookupService.LookupListener {
            override fun onSuccess(crosssiteContact: CrosssiteContact) {
                saveContact(context, crosssiteContact)
                listener?.onResult(crosssiteContact)
            }

            /**
             * Failures are not saved, so hasStoredContact stays false and the next getDisplayName
             * or resolveDisplayName looks the contact up again.
             */
            override fun onError(errorMsg: String) {
                listener?.onResult(CrosssiteContact(extension, domain, extension))
            }
        }

        class ContactNameCallback(private val listener: ErrorCallback?,
                                  private val extension: String) : ContactCallback {
            override fun onResult(contact: CrosssiteContact) {
                listener?.onError(if (contact.displayName == "") extension else contact.displayName)
            }
        }
    }

    interface ContactCallback {
        fun onResult(contact: CrosssiteContact)
    }

    interface ErrorCallback {
        fun onError(displayName: String)
    }
}
