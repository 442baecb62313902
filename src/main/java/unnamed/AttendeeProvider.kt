package unnamed

import android.content.Context

/**
 * Attendees from the server phone book (ContactDatabase): the contacts whose name or a number
 * holds the text, each with its first non-empty number and its email.
 */
class AttendeeProvider(context: Context) {
    private val database = ContactDatabase(context)

    fun search(query: String): List<BaseContact> =
        database.searchContacts(query).map { contact ->
            val number = listOf(contact.phoneNumber, contact.mobileNumber, contact.otherNumber, contact.smsNumber)
                .firstOrNull { !it.isNullOrEmpty() }
            val fullName = listOf(contact.firstName, contact.lastName)
                .filter { !it.isNullOrBlank() }
                .joinToString(" ")
            BaseContact(SOURCE, contact.id ?: "", contact.firstName, contact.lastName, number,
                contact.email?.takeIf { it.isNotEmpty() }, fullName)
        }

    companion object {
        const val SOURCE = "phonebook"
    }
}
