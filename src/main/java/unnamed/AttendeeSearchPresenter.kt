package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Attendee search over the given providers. It hands itself to the view at construction; each
 * search replaces the one before and shows the providers' contacts in provider order.
 */
class AttendeeSearchPresenter(
    private val view: ContactSearchView,
    private val providers: List<AttendeeProvider>
) : ContactSearchPresenter {

    private val scope = CoroutineScope(Dispatchers.Main)
    private var searchJob: Job? = null

    init {
        view.setPresenter(this)
    }

    override fun search(query: String?) {
        searchJob?.cancel()
        val text = query?.trim() ?: ""
        searchJob = scope.launch {
            val contacts = withContext(Dispatchers.IO) {
                providers.flatMap { it.search(text) }.toMutableList()
            }
            view.showContacts(contacts)
        }
    }

    override fun onStop() {
        searchJob?.cancel()
        searchJob = null
    }
}
