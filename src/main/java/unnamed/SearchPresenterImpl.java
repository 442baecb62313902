package unnamed;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message search: the conversations whose name matches the query come first, then (unless muted,
 * as while sharing or forwarding) the messages whose text holds it.
 */
public class SearchPresenterImpl implements CallListener {

    /**
     * The search screen.
     */
    public interface SearchView2 {
        void hideClearButton();

        void showClearButton();

        void onSearchResultEvent(ChatListItem item);
    }

    public final Application application;
    public final SearchResultsFragment resultsView;
    public final SearchView2 searchView;
    public boolean muted;

    public SearchPresenterImpl(Application application, SearchResultsFragment resultsView, SearchView2 searchView) {
        this.application = application;
        this.resultsView = resultsView;
        this.searchView = searchView;
        resultsView.setPresenter(this);
    }

    @Override
    public void onCallEvent(ChatListItem event) {
        searchView.onSearchResultEvent(event);
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void onMessage(String query) {
        if (query == null || query.isEmpty()) {
            searchView.hideClearButton();
            resultsView.showResults(new ArrayList<ChatListItem>(), "", 0);
            return;
        }
        searchView.showClearButton();
        ChatMessageStore store = ChatMessageStore.getInstance(application);
        Map<String, ContactInfo> contacts = getContactsByUser();
        List<ChatListItem> results = new ArrayList<>();
        results.addAll(store.getChatsMatching(query, contacts));
        results.addAll(store.searchMucs(query, application));
        int splitIndex = results.size();
        if (!muted) {
            results.addAll(store.searchMessages(query, contacts));
        }
        resultsView.showResults(results, query, splitIndex);
    }

    /**
     * The user's contacts with an IM account, by IM user, as the store names the other side of a
     * conversation.
     */
    public Map<String, ContactInfo> getContactsByUser() {
        Map<String, ContactInfo> contacts = new HashMap<>();
        for (Map<String, String> values : new ContactDatabase(application).getImContacts("").values()) {
            ContactInfo info = new ContactInfo(values);
            contacts.put(info.getUsername(application), info);
        }
        return contacts;
    }
}
