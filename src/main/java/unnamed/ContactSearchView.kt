package unnamed

/** The attendee search screen. */
interface ContactSearchView {
    fun setPresenter(presenter: ContactSearchPresenter)

    fun showContacts(contacts: MutableList<BaseContact>)
}
