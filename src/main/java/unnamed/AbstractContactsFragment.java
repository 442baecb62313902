/*
 * Shows a contact list that switches between welsanor contacts, loaded from a local database into
 * a sorted list, and phone contacts, read through a cursor; a corporate entry opens a separate
 * page instead. onCreateView wires the search fields, buttons and the type spinner, then calls
 * reloadContacts, which is the hub: the welsanor path runs LoadContactsTask and fills a
 * ContactListAdapter, and the phone path asks for permission and builds a ContactCursorAdapter
 * over an AlphabetIndexer. Typing in the search field goes through searchCurrentText to
 * searchContacts, which takes the same two paths with a filter. Static fields such as
 * isWelsanorContacts, selectedItem, contactDetail and the editing flags are shared across
 * instances and with the main activity. RefreshTask polls a shared change flag to reload the phone
 * list.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welsanor.call.LinphoneManager;

import welsanor.com.root.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.linphone.RootMainActivity;
import org.linphone.core.LinphoneCore;

/**
 * Base for contact list screens. Subclasses supply labels, colours, the avatar and feature
 * switches through the abstract methods. onItemClick serves the cursor-backed phone rows, whose
 * items are ContactEntry, while contactItemClickListener serves the welsanor rows, whose items are
 * ContactItem2.
 */
public abstract class AbstractContactsFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    public Typeface typeface;
    public ListView contactsListView;
    public TextView noSipContactView;
    public TextView noContactView;
    public TextView newContactView;
    public ImageView resyncButton;
    public EditText searchText;
    public EditText exactSearchText;
    public Button cancelSearchButton;
    public RelativeLayout searchLayout;
    public RelativeLayout exactSearchLayout;

    /**
     * The full sorted welsanor list, written by LoadContactsTask on a background thread.
     * searchContacts reuses it as a cache when the filter is empty.
     */
    public List<ContactItem2> allContacts;
    /**
     * Cursor behind the phone view; searchContacts and reloadContacts close it before a new query
     * replaces it.
     */
    public Cursor searchCursor;

    /**
     * Set from the "EditOnClick" argument. When true, a tap opens the editor instead of the detail
     * page, and onResume clears it again once an edit was requested.
     */
    public boolean editOnClick = false;
    public static boolean showingDetail;
    public static ContactDatabase contactDetail;
    /**
     * Built over the cursor's "indexer" column with a section string that starts with a space,
     * then A to Z, then kana. ContactCursorAdapter reads this field for every section query, so it
     * must be rebuilt whenever the cursor changes.
     */
    public AlphabetIndexer indexer;
    /**
     * The last tapped phone contact, shared across instances; showCursorContacts falls back to the
     * first row when it is null.
     */
    public static ContactEntry selectedItem;
    public boolean editRequested = false;
    public String sipAddress;
    public static boolean editingContact;
    // Whether the contact on the editor page is saved, and whether it is a new one; the main
    // screen asks before leaving an unsaved editor.
    public static boolean saved = true;
    public static boolean isNewContact;
    public boolean chatAddressOnly = false;
    public LayoutInflater inflater;
    /**
     * One-shot spinner position: onCreateView reads it, resets it to -1 and applies it only if the
     * spinner has that many entries.
     */
    public static int savedSpinnerPosition = -1;
    public RelativeLayout menuLayout;
    /**
     * Selects which list is active and is shared by all instances. onAttach resets it from the
     * feature check, and LoadContactsTask sets it to false when the sync is not complete.
     */
    public static boolean isWelsanorContacts = true;
    public Spinner contactTypeSpinner;
    /**
     * Set in onResume and cleared in onDestroyView, so it names the instance whose view is
     * currently live.
     */
    public static AbstractContactsFragment activeFragment;
    /**
     * A non-null value means a poll chain is live; the tasks compare against it to learn whether
     * they were dropped.
     */
    public RefreshTask refreshTask;
    public Context context = null;
    /**
     * Decides whether the spinner has a welsanor entry, and so whether the phone entry sits at
     * index 0 or 1.
     */
    public boolean welsanorAvailable = true;
    /**
     * Saved in onPause and before opening a detail page, then restored when the list is shown
     * again.
     */
    public int firstVisiblePosition;
    /**
     * Cleared on every spinner selection, so choosing the phone entry asks for permission again
     * before the cursor is read.
     */
    public boolean permissionGranted = false;

    /**
     * Subclass hooks. A resource getter that returns 0 falls back to a default: the unknown_small
     * drawable, the built-in label strings, or black for the menu.
     */
    public abstract boolean showPhoneContacts();
    public abstract boolean hasCorporateContacts();
    public abstract boolean canCreateContact();
    public abstract void onExactSearch();
    public abstract boolean shouldHideSearch();
    public abstract int getUnknownAvatarRes();
    public abstract int getWelsanorLabelRes();
    public abstract int getPhoneLabelRes();
    public abstract int getCorporateLabelRes();
    public abstract int getMenuColorRes();

    /**
     * Called from onResume to redraw the list for the current mode. With text in the search field,
     * the phone view reruns the same search. With an empty field, the list is reloaded. The scroll
     * position is restored right away, and LoadContactsTask restores it again once the welsanor
     * list arrives.
     */
    public void refreshSearchView() {
        if ((searchText != null) && searchText.getText().toString().length() > 0) {
            // Clearing the field fires afterTextChanged, which runs an empty search and so shows
            // the cached or reloaded welsanor list.
            if (isWelsanorContacts) {
                searchText.setText("");
            } else {
                searchContacts(searchText.getText().toString());
            }
        } else {
            reloadContacts();
        }

        contactsListView.setSelectionFromTop(firstVisiblePosition, 0);
    }

    /**
     * Shows a dialog that cannot be cancelled and closes only through its OK button. The following
     * setSelection uses the same index rule as reloadContacts for the phone entry.
     */
    public void showSyncDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.sync_in_progress));
        alertDialog.setButton(getString(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();

        //restore the spinner selection while the contact sync is still running
        contactTypeSpinner.setSelection(welsanorAvailable ? 1 : 0);
    }

    /**
     * In low-data mode, the sync runs only if the user proceeds from the warning; otherwise it
     * starts at once.
     */
    public final void checkAndResync() {
        if (NetworkUtils.isLowDataMode(getActivity())) {
            NetworkUtils.showDataWarning(getActivity(), new NetworkUtils.ProceedCallback() {
                @Override
                public void onProceed() {
                    syncFrsipContacts();
                }
            });
        } else {
            syncFrsipContacts();
        }
    }

    public final void searchCurrentText() {
        searchContacts(searchText.getText().toString());
    }

    /**
     * Loads every phone contact through an unfiltered cursor. On a tablet, it starts a RefreshTask
     * only when none is live, so repeated calls never stack poll chains. The adapter gets a null
     * list, so every row is read from the cursor.
     */
    public final void showCursorContacts() {
        searchLayout.setVisibility(View.VISIBLE);
        if (getActivity() != null && ((RootMainActivity) getActivity()).isTablet() && refreshTask == null) {
            refreshTask = new RefreshTask();
            refreshTask.execute();
        }
        contactsListView.setFastScrollEnabled(true);
        // The cursor is kept in searchCursor so that the next search or reload closes it.
        Cursor cursor = searchCursor = ContactsUtils.getContactsCursor(getActivity().getContentResolver(), null, null);
        if (cursor.getCount() == 0) {
            noContactView.setVisibility(View.VISIBLE);
            contactsListView.setVisibility(View.GONE);
        } else {
            indexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("indexer"), " ABCDEFGHIJKLMNOPQRSTUVWXYZあかさたなはまやらわ");
            ContactCursorAdapter adapter = new ContactCursorAdapter(null, cursor);
            contactsListView.setAdapter(adapter);
            // With nothing selected yet, the first row becomes the selection, and on a tablet its
            // detail page is shown next to the list.
            if (selectedItem == null && adapter.getCount() > 0) {
                selectedItem = (ContactEntry) adapter.getItem(0);
            }
            if (selectedItem != null && ((RootMainActivity) getActivity()).isTablet()) {
                ((RootMainActivity) getActivity()).showContactDetail(selectedItem, chatAddressOnly);
            }
            contactsListView.setOnItemClickListener(this);
        }
    }

    /**
     * Stops the poll chain and clears the shared static reference, so no task or caller keeps
     * working against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (refreshTask != null) {
            refreshTask.requestStop();
        }
        refreshTask = null;
        activeFragment = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only when the list has an adapter, so an empty or unset list keeps
        // the previous value.
        if (contactsListView != null && contactsListView.getAdapter() != null) {
            firstVisiblePosition = contactsListView.getFirstVisiblePosition();
        }

        AppUtils.hideKeyboard(getActivity());
    }

    /**
     * Registers this instance as the active one. After an edit request, it drops edit mode and the
     * SIP address, so the next tap opens the detail page instead of the editor.
     */
    @Override
    public void onResume() {
        super.onResume();
        activeFragment = this;
        if (editRequested) {
            editOnClick = false;
            sipAddress = null;
        }

        ((RootMainActivity) getActivity()).setCurrentPage(RootScreen.CONTACTS);

        refreshSearchView();
        ((RootMainActivity) getActivity()).selectContactsMenu();
    }

    /**
     * Takes one of two paths. An empty or null filter shows the cached list or reloads, then
     * focuses the search field. A non-empty filter closes the old cursor, then either queries the
     * phone cursor with the filter and rebuilds the indexer, or searches the welsanor database by
     * name and sorts the results. Each path installs the click listener that matches its item
     * type.
     */
    public final void searchContacts(String filter) {
        if (filter == null || filter.length() == 0) {
            // An empty filter reuses the cached welsanor list when one is loaded, without
            // querying the database again.
            if (isWelsanorContacts && allContacts != null) {
                ContactListAdapter adapter = new ContactListAdapter(getActivity(), R.id.contactsList, R.layout.contact_cell, allContacts) {
                };
                contactsListView.setAdapter(adapter);
            } else {
                reloadContacts();
            }
            searchText.requestFocus();
            return;
        }

        if (searchCursor != null) {
            searchCursor.close();
        }

        if (!isWelsanorContacts) {
            searchLayout.setVisibility(View.VISIBLE);
            exactSearchLayout.setVisibility(View.GONE);
            resyncButton.setVisibility(View.GONE);
            contactsListView.setFastScrollEnabled(true);
            searchCursor = ContactsUtils.getContactsCursor(getActivity().getContentResolver(), filter, null);
            indexer = new AlphabetIndexer(searchCursor, searchCursor.getColumnIndex("indexer"), " ABCDEFGHIJKLMNOPQRSTUVWXYZあかさたなはまやらわ");
            contactsListView.setAdapter(new ContactCursorAdapter((List<ContactEntry>) null, searchCursor));
            contactsListView.setOnItemClickListener(this);
        } else {
            // shouldHideSearch swaps the normal search bar for the exact-search bar, which calls
            // onExactSearch when tapped.
            searchLayout.setVisibility(shouldHideSearch() ? View.GONE : View.VISIBLE);
            exactSearchLayout.setVisibility(shouldHideSearch() ? View.VISIBLE : View.GONE);

            ContactDatabase cdb = new ContactDatabase(getActivity());
            ArrayList<ContactItem2> contacts = cdb.searchByName(filter);
            // Sorting here also sets isSectionStart, which ContactListAdapter needs to draw
            // section letters.
            sortContacts(contacts);

            ContactListAdapter adapter = new ContactListAdapter(getActivity(), R.id.contactsList, R.layout.contact_cell, contacts) {
            };
            contactsListView.setAdapter(adapter);
            contactsListView.setOnItemClickListener(contactItemClickListener);
        }
    }

    /**
     * Sorts the list in place and marks section starts; a null list is left alone. The comparator
     * uses firstName when the order setting is 0 and lastName otherwise, so both fields must be
     * non-null. PRIMARY strength ignores case and accents. Empty names sort last. For example,
     * with order 0, the names "bob", "" and "Alice" become Alice, bob, then the empty name.
     */
    public final void sortContacts(List<ContactItem2> contacts) {
        if (contacts == null)
            return;

        final Collator collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(contacts, new Comparator<ContactItem2>() {
            @Override
            public int compare(ContactItem2 lhs, ContactItem2 rhs) {
                //sort by the configured name order, empty names last
                String left = lhs.firstName;
                String right = lhs.lastName;
                String left2 = rhs.firstName;
                String right2 = rhs.lastName;
                if (AppUtils.getContactsOrderBy(context) == 0) {
                    if (left.isEmpty() && left2.isEmpty())
                        return 0;
                    if (left.isEmpty()) {
                        return 1;
                    } else if (left2.isEmpty()) {
                        return -1;
                    } else {
                        return collator.compare(left, left2);
                    }
                } else {
                    if (right.isEmpty() && right2.isEmpty())
                        return 0;
                    if (right.isEmpty()) {
                        return 1;
                    } else if (right2.isEmpty()) {
                        return -1;
                    } else {
                        return collator.compare(right, right2);
                    }
                }
            }
        });
        // A row starts a section when its sort name begins with another letter than the row above.
        String lastInitial = null;
        // Example: sort names "Anna", "adam", "Bert" give the initials A, A, B, so isSectionStart
        // is true, false, true. The first row always starts a section, because lastInitial begins
        // as null and an initial is never null.
        for (ContactItem2 contact : contacts) {
            String name = contact.getSortName(context);
            String initial = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
            contact.isSectionStart = !initial.equals(lastInitial);
            lastInitial = initial;
        }
    }

    /**
     * Loads the welsanor record by id into the static contactDetail before the detail page is
     * shown, and marks the state as showing, not editing.
     */
    public void openContactDetail(String id) {
        ContactDatabase cdb = new ContactDatabase(getActivity());
        showingDetail = true;
        editingContact = false;
        ContactDatabase welsanorEntry = cdb.findById(id);
        contactDetail = welsanorEntry;
        ((RootMainActivity) getActivity()).showPage(RootScreen.FRSIPCONTACTDETAIL, null, false);
    }

    /**
     * For a new contact, the phone view passes the SIP address to openSettingsOrNative and sets
     * editRequested, so onResume clears edit mode on return. The welsanor view sets lastSyncKey to
     * "new", with an empty value, before opening the edit page. Clearing the search text makes the
     * watcher run an empty search.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.newContact) {
            if (!isWelsanorContacts) {
                editRequested = true;
                editingContact = true;
                showingDetail = false;
                ((RootMainActivity) getActivity()).openSettingsOrNative((String) null, sipAddress);
            } else {
                ContactDatabase.lastSyncKey = "new";
                ContactDatabase.lastSyncValue = "";
                showingDetail = false;
                editingContact = true;
                ((RootMainActivity) getActivity()).showPage(RootScreen.FRSIPCONTACTEDIT, null, false);
            }
        } else if (id == R.id.cancelsearch) {
            searchText.setText("");
        }
    }

    //listeners
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Saves the scroll position before opening the detail page, so returning to the list
        // restores it.
        ContactEntry c = (ContactEntry) parent.getItemAtPosition(position);
        selectedItem = c;
        editingContact = false;
        if (editOnClick) {
            editRequested = true;
            ((RootMainActivity) getActivity()).editContact(c, sipAddress);
        } else {
            this.firstVisiblePosition = contactsListView.getFirstVisiblePosition();
            ((RootMainActivity) getActivity()).showContactDetail(c, chatAddressOnly);
        }
    }

    /**
     * Reads the item from the list's current adapter, which must be a ContactListAdapter whenever
     * this listener is set, then opens the detail page by contact id.
     */
    public AdapterView.OnItemClickListener contactItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
            ContactItem2 c = (ContactItem2) ((ContactListAdapter) contactsListView.getAdapter()).getItem(pos);
            String cid = c.contactId;
            openContactDetail(cid);
        }
    };

    /**
     * Redraws the list for the current mode. It returns at once when the fragment is not added,
     * which guards calls made from task callbacks after detach. After the list, the new-contact
     * link is shown for welsanor only if the subclass allows it and the frsip feature is enabled,
     * and for phone contacts only if permission type 5 is held.
     */
    public void reloadContacts() {
        if (!isAdded()) {
            return;
        }

        if (searchCursor != null) {
            searchCursor.close();
        }

        cancelSearchButton.setVisibility(View.INVISIBLE);
        noSipContactView.setVisibility(View.GONE);
        noContactView.setVisibility(View.GONE);
        contactsListView.setVisibility(View.VISIBLE);

        if (isWelsanorContacts) {
            // With welsanor contacts active, a running RefreshTask is stopped and dropped,
            // because its poll loop only serves the phone-contact view.
            contactTypeSpinner.setSelection(0);
            searchLayout.setVisibility(shouldHideSearch() ? View.GONE : View.VISIBLE);
            exactSearchLayout.setVisibility(shouldHideSearch() ? View.VISIBLE : View.GONE);

            if (refreshTask != null) {
                refreshTask.requestStop();
            }
            refreshTask = null;
            // Running on the thread pool keeps this load from queuing behind a RefreshTask started
            // with execute, whose loop can still be sleeping on the serial executor after
            // requestStop.
            new LoadContactsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

        } else {
            // Spinner indices assume the category order built in onCreateView: the welsanor label
            // first when available, then the phone label. For example, with welsanor available
            // the phone entry is at 1, and without it the phone entry is at 0.
            final int contactSelection = welsanorAvailable ? 1 : 0;
            contactTypeSpinner.setSelection(contactSelection);
            exactSearchLayout.setVisibility(View.GONE);
            resyncButton.setVisibility(View.GONE);
            // Once an answer has been given, the permission itself is checked instead of asking
            // again. Both callbacks set permissionGranted, and only onAccept reads the cursor; a
            // decline shows the empty state.
            if (permissionGranted) {
                if (PermissionUtils.hasPermissionsForType(requireContext(), 5)) {
                    showCursorContacts();
                } else {
                    searchLayout.setVisibility(View.GONE);
                    noContactView.setVisibility(View.VISIBLE);
                    contactsListView.setVisibility(View.GONE);
                }
            } else {
                ((RootMainActivity) getActivity()).getMainFragmentInstance().requestPermission(5, new DialogHelper.DialogCallback() {
                    @Override
                    public void onAccept() {
                        permissionGranted = true;
                        showCursorContacts();
                    }

                    @Override
                    public void onDecline() {
                        permissionGranted = true;
                        searchLayout.setVisibility(View.GONE);
                        noContactView.setVisibility(View.VISIBLE);
                        contactsListView.setVisibility(View.GONE);
                    }
                });
            }
        }
        newContactView.setVisibility(View.GONE);
        if (isWelsanorContacts) {
            if (canCreateContact() && ContactFeatureChecker.isFrsipEnabled(context)) {
                newContactView.setVisibility(View.VISIBLE);
            }
        } else if (PermissionUtils.hasPermissionsForType(requireContext(), 5)) {
            newContactView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads the welsanor list. The pre step shows a please-wait text and the resync button; the
     * background step loads through RefreshState and sorts; the post step shows the result on the
     * main thread. getActivity is checked at each step because the fragment may detach while the
     * task runs.
     */
    public class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            if (getActivity() == null)
                return;
            resyncButton.setVisibility(View.VISIBLE);
            noSipContactView.setText(getString(R.string.please_wait));
            noSipContactView.setVisibility(View.VISIBLE);
            contactsListView.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... params) {
            if (getActivity() == null)
                return null;
            allContacts = RefreshState.getInstance(getActivity()).loadContacts(getActivity());
            sortContacts(allContacts);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (getActivity() == null)
                return;
            // With no contacts: if the sync is complete, the screen shows the "no SIP contact"
            // text. Otherwise the view switches to phone mode and reloads, and since
            // isWelsanorContacts is then false, reloadContacts takes the phone path instead of
            // starting this task again.
            if ((allContacts == null) || (allContacts.size() == 0)) {
                if (SyncStatus.isSyncComplete(getActivity())) {
                    contactsListView.setAdapter(null);
                    contactsListView.setVisibility(View.GONE);
                    noSipContactView.setVisibility(View.VISIBLE);
                    noSipContactView.setText(getText(R.string.no_sip_contact));
                } else {
                    showSyncDialog();
                    isWelsanorContacts = false;
                    reloadContacts();
                }
                return;
            }

            if (isWelsanorContacts) {
                if (getActivity() == null)
                    return;
                ContactListAdapter adapter = new ContactListAdapter(getActivity(), R.id.contactsList, R.layout.contact_cell, allContacts) {
                };
                contactsListView.setAdapter(adapter);
                contactsListView.setSelectionFromTop(firstVisiblePosition, 0);
                // Fast scroll is turned off because this adapter has no section indexer; its
                // section letters come from isSectionStart.
                contactsListView.setFastScrollEnabled(false);
                contactsListView.setOnItemClickListener(contactItemClickListener);
                contactsListView.setVisibility(View.VISIBLE);
                noSipContactView.setVisibility(View.GONE);

                //preload first contact to be shown on tablet
                ContactDatabase cdb = new ContactDatabase(getActivity());
                // On a tablet with no detail chosen, the first contact is loaded so the detail
                // pane is never empty.
                if (contactDetail == null && ((RootMainActivity) getActivity()).activeFragment instanceof AbstractContactsFragment && ((RootMainActivity) getActivity()).isTablet()) {
                    contactDetail = cdb.findById(allContacts.get(0).contactId);
                }
                //show the detail of the selected contact
                if (contactDetail != null && ((RootMainActivity) getActivity()).activeFragment instanceof AbstractContactsFragment && ((RootMainActivity) getActivity()).isTablet()) {
                    ((RootMainActivity) getActivity()).showPage(RootScreen.FRSIPCONTACTDETAIL, null, false);
                }
                noSipContactView.setText(getString(R.string.no_sip_contact));
            }
        }
    }

    /**
     * One link in a poll chain for the phone view. onPreExecute clears the shared change flag, so
     * only changes flagged after the start count. onPostExecute reloads the list on a change and
     * then starts a replacement task.
     */
    public class RefreshTask extends AsyncTask<Void, Void, Void> {
        /**
         * Volatile because the main thread writes it in requestStop while the background loop
         * reads it.
         */
        public volatile boolean cancelled = false;

        public void requestStop() {
            cancelled = true;
        }

        @Override
        public void onPreExecute() {
            if (getActivity() == null)
                return;
            RefreshState.contactsChanged = false;
        }

        @Override
        public Void doInBackground(Void... params) {
            if (getActivity() == null)
                return null;
            // poll until the contacts change or the task is stopped
            while (refreshTask != null &&
                    !cancelled &&
                    !isWelsanorContacts &&
                    !RefreshState.contactsChanged) {
                try {
                    // The poll checks every 2 seconds. It ends when the task is stopped or
                    // replaced, when the welsanor view becomes active, or when a change is
                    // flagged.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (getActivity() == null)
                return;
            // A task that was stopped, or replaced by a null refreshTask, ends the chain without
            // reloading.
            if (refreshTask == null || cancelled)
                return;

            if (RefreshState.contactsChanged) {
                // In phone mode, this reload reaches showCursorContacts while refreshTask is still
                // this task, so no second chain starts there; the replacement below is created
                // instead.
                reloadContacts();
            }
            RefreshState.contactsChanged = false;

            // Each run schedules the next one, so polling continues until requestStop,
            // onDestroyView, or a welsanor reload clears refreshTask.
            refreshTask = new RefreshTask();
            // executeOnExecutor exists only from API level 11; older versions fall back to
            // execute.
            if (Build.VERSION.SDK_INT >= 11) {
                refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                refreshTask.execute();
            }
        }
    }


    /**
     * Adapter for phone contacts. Rows come from contactList when it is non-empty, and from the
     * cursor otherwise. Sections are answered by the fragment's current indexer field, and the
     * default avatar is decoded once per adapter.
     */
    public class ContactCursorAdapter extends BaseAdapter implements SectionIndexer {
        public final Cursor cursor;
        public final Bitmap defaultAvatar;
        /**
         * Position of the last row that drew the "#" header, or -1 before any row has.
         */
        public int lastSectionPosition = -1;
        public List<ContactEntry> contactList;

        public ContactCursorAdapter(List<ContactEntry> mainContacts, Cursor cursor) {
            super();
            this.contactList = mainContacts;
            this.cursor = cursor;
            int unknownAvatarResId = getUnknownAvatarRes() == 0 ? R.drawable.unknown_small : getUnknownAvatarRes();
            CallUtils.dpToPx(((RootMainActivity) getActivity()).getResources(), 10);
            defaultAvatar = BitmapFactory.decodeResource(((RootMainActivity) getActivity()).getResources(), unknownAvatarResId);
        }

        public int getCount() {
            if (contactList == null || contactList.size() == 0) {
                return cursor.getCount();
            }
            return contactList.size();
        }

        @Override
        public Object getItem(int position) {
            // A null list, or a position past its end, reads the contact from the cursor at that
            // position.
            if (contactList == null || position >= contactList.size())
                return ContactsUtils.readContact(getActivity(), getActivity().getContentResolver(), cursor, position);
            return contactList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getPositionForSection(int section) {
            return indexer.getPositionForSection(section);
        }

        /**
         * Any error from the indexer yields section 0, which getView treats as "no letter header".
         */
        @Override
        public int getSectionForPosition(int position) {
            try {
                return indexer.getSectionForPosition(position);
            } catch (Throwable t) {
            }
            return 0;
        }

        @Override
        public Object[] getSections() {
            return indexer.getSections();
        }

        /**
         * Picks the header for each row. A digit or symbol key draws "#" only on the first such
         * row bound, or when that same row is bound again. For example, binding rows 0 "1abc" and
         * then 1 "2xyz" gives "#" on row 0, while row 1 finds lastSectionPosition at 0 and falls
         * through to the indexer check. A letter key draws a header when its section is non-zero
         * and differs from the previous row's. getIndexKey must be non-empty.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A row that cannot be read is shown as a blank cell.
            ContactEntry contact;

            contact = (ContactEntry) getItem(position);

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) inflater;
                v = vi.inflate(R.layout.contact_cell_new, parent, false);
            }
            if (contact == null) {
                ((TextView) v.findViewById(R.id.name)).setText("");
                v.findViewById(R.id.lineSeparator).setVisibility(View.GONE);
                v.findViewById(R.id.tvTextInitial).setVisibility(View.INVISIBLE);
                ((ImageView) v.findViewById(R.id.ivAvatar)).setImageBitmap(defaultAvatar);
                return v;
            }

            TextView tvName = (TextView) v.findViewById(R.id.name);
            tvName.setText(contact.getName());
            tvName.setTypeface(AbstractContactsFragment.this.typeface);
            TextView tvSeparator = (TextView) v.findViewById(R.id.lineSeparator);
            TextView tvTextInit = (TextView) v.findViewById(R.id.tvTextInitial);
            char firstLetter = contact.getIndexKey().charAt(0);
            boolean isFirstOrAlphabet = lastSectionPosition == -1 || lastSectionPosition == position;

            if ((Character.isDigit(firstLetter) && isFirstOrAlphabet)
                    || (!Character.isDigit(firstLetter) && !Character.isLetter(firstLetter) && isFirstOrAlphabet)) {
                // digits and symbols share the "#" section
                if (position == 0) {
                    tvSeparator.setVisibility(View.GONE);
                } else {
                    tvSeparator.setVisibility(View.VISIBLE);
                }
                lastSectionPosition = position;
                tvTextInit.setVisibility(View.VISIBLE);
                tvTextInit.setText("#");
            } else if (getSectionForPosition(position) != 0
                    && (position == 0 || getSectionForPosition(position) != getSectionForPosition(position - 1))) {
                if (position == 0) {
                    tvSeparator.setVisibility(View.GONE);
                } else {
                    tvSeparator.setVisibility(View.VISIBLE);
                }
                tvTextInit.setVisibility(View.VISIBLE);
                // Moves the shared cursor to this row to read its "indexer" value, so the header
                // letter relies on cursor rows matching adapter positions.
                cursor.moveToPosition(position);
                String title = cursor.getString(cursor.getColumnIndex("indexer"));
                tvTextInit.setText(String.valueOf(title.charAt(0)).toUpperCase());
            } else {
                tvSeparator.setVisibility(View.GONE);
                tvTextInit.setVisibility(View.INVISIBLE);
            }

            // The avatar prefers a bitmap, then a URI, then the default image.
            ImageView ivAvatar = ((ImageView) v.findViewById(R.id.ivAvatar));
            if (contact.getAvatarBitmap() != null) {
                ivAvatar.setImageBitmap(contact.getAvatarBitmap());
            } else if (contact.getAvatarUri() != null) {
                ivAvatar.setImageURI(contact.getAvatarUri());
            } else {
                ivAvatar.setImageBitmap(defaultAvatar);
            }

            return v;
        }
    }

    /**
     * Adapter for welsanor contacts. Section letters come from the isSectionStart flags set by
     * sortContacts, so each list must be sorted before it is shown here. Each new adapter loads
     * the typeface from assets again, and avatars are hidden.
     */
    public class ContactListAdapter extends ArrayAdapter<ContactItem2> {
        public final Typeface typeface;
        public Context context;

        public ContactListAdapter(FragmentActivity baseContext, int resource, int arg, List<ContactItem2> contacts) {
            super(baseContext, resource, arg, contacts);
            context = baseContext;
            this.typeface = Typeface.createFromAsset(getContext().getResources().getAssets(), "myriad_pro_regular.otf");
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ContactItem2 ci2 = getItem(position);
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.contact_cell_new, parent, false);
            }

            TextView tvName = (TextView) v.findViewById(R.id.name);
            tvName.setText(ci2.getDisplayName(context));
            tvName.setTypeface(this.typeface);
            TextView tvSeparator = (TextView) v.findViewById(R.id.lineSeparator);
            TextView tvTextInit = (TextView) v.findViewById(R.id.tvTextInitial);
            if (getItem(position).isSectionStart) {
                if (position == 0) {
                    tvSeparator.setVisibility(View.GONE);
                } else {
                    tvSeparator.setVisibility(View.VISIBLE);
                }
                tvTextInit.setVisibility(View.VISIBLE);

                // The header shows the uppercased first letter of the sort name; an empty name
                // shows a blank header.
                tvTextInit.setText(getItem(position).getSortName(context).length() > 0 ? getItem(position).getSortName(context).substring(0, 1).toUpperCase() : "");
            } else {
                tvSeparator.setVisibility(View.GONE);
                tvTextInit.setVisibility(View.INVISIBLE);
            }
            ImageView ivAvatar = ((ImageView) v.findViewById(R.id.ivAvatar));
            ivAvatar.setVisibility(View.GONE);
            ImageView ivFriend = (ImageView) v.findViewById(R.id.friendStatus);
            return v;
        }
    }

    /**
     * Switches to the welsanor view and reloads first, so the please-wait state shows. It then
     * asks RefreshState to sync, passing whether low-data mode is on, and finally sets the shared
     * change flag.
     */
    public final void syncFrsipContacts() {
        Toast.makeText(getActivity(), getString(R.string.syncing_frsip_contacts), Toast.LENGTH_LONG).show();
        // The list switches to the welsanor view, with its please-wait state, before the sync
        // call starts.
        isWelsanorContacts = true;
        contactTypeSpinner.setSelection(0);
        reloadContacts();

        RefreshState.getInstance(getActivity()).sync(getActivity(), true, NetworkUtils.isLowDataMode(getActivity()));
        RefreshState.contactsChanged = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //store context
        this.context = context;

        // Every attach resets the static view mode to welsanor contacts whenever that feature is
        // enabled.
        isWelsanorContacts = welsanorAvailable = ContactFeatureChecker.isWelsanorEnabled(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.contacts_list, container, false);

        typeface = Typeface.createFromAsset(getResources().getAssets(), "myriad_pro_regular.otf");
        searchText = (EditText) view.findViewById(R.id.search_text);
        exactSearchText = (EditText) view.findViewById(R.id.exact_search_text);
        searchLayout = (RelativeLayout) view.findViewById(R.id.rlSearch);
        exactSearchLayout = (RelativeLayout) view.findViewById(R.id.exactSearchLayout);
        View.OnClickListener oc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExactSearch();
            }
        };

        exactSearchLayout.setOnClickListener(oc);
        exactSearchText.setOnClickListener(oc);

        cancelSearchButton = (Button) view.findViewById(R.id.cancelsearch);
        resyncButton = (ImageView) view.findViewById(R.id.resync);
        resyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndResync();
            }
        });
        cancelSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText.setText("");
            }
        });
        // Every text change runs a search and scrolls to the top, including the setText("") calls
        // made elsewhere in this class.
        searchText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable text) {
                if (text.toString().length() >= 1) {
                    cancelSearchButton.setVisibility(View.VISIBLE);
                } else {
                    cancelSearchButton.setVisibility(View.INVISIBLE);
                }
                searchCurrentText();
                contactsListView.smoothScrollToPosition(0);
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });

        // The spinner listener tells entries apart by label text, checking welsanor, then phone,
        // then corporate, so entry order only matters for the index rule used in reloadContacts.
        ArrayList<String> categories = new ArrayList<String>();
        String welsanorLabel = getString((getWelsanorLabelRes() != 0) ? getWelsanorLabelRes() : R.string.welsanor_contacts);
        String phoneLabel = getString((getPhoneLabelRes() != 0) ? getPhoneLabelRes() : R.string.phone_contacts);
        String corporateLabel = getString((getCorporateLabelRes() != 0) ? getCorporateLabelRes() : R.string.corporate);
        // The welsanor label is added only when available, which keeps the phone entry at index 0
        // otherwise.
        if (welsanorAvailable) {
            categories.add(welsanorLabel);
        }

        if (showPhoneContacts()) {
            categories.add(phoneLabel);
        }

        if (hasCorporateContacts()) {
            if (CorporateContactsSettings.isEnabled(requireContext())) {
                categories.add(corporateLabel);
            }
        }

        // Creating adapter for spinner
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireContext(), R.layout.spinner_title, categories);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // attaching data adapter to spinner
        contactTypeSpinner = (Spinner) view.findViewById(R.id.spinContactTypes);
        contactTypeSpinner.setAdapter(dataAdapter);

        // The saved position is consumed here, so it applies to one view creation only.
        final int newSpinnerPosition = savedSpinnerPosition;
        if (newSpinnerPosition != -1) {
            savedSpinnerPosition = -1;
        }

        // The Runnable runs after onCreateView returns. By then, reloadContacts has already set
        // the spinner's selection directly.
        contactTypeSpinner.post(new Runnable() {
            @Override
            public void run() {
                contactTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Each selection clears permissionGranted, so the phone path asks for
                        // permission again.
                        permissionGranted = false;
                        if (parent.getAdapter().getItem(pos).toString().equals(welsanorLabel)) {
                            // While the sync is incomplete, the welsanor entry cannot be
                            // selected. showSyncDialog moves the spinner back to the other entry
                            // instead.
                            if (!SyncStatus.isSyncComplete(getActivity())) {
                                showSyncDialog();
                                return;
                            }
                            isWelsanorContacts = true;
                            if (searchText.getText().toString().length() > 0) {
                                searchCurrentText();
                            } else {
                                reloadContacts();
                            }
                        } else if (parent.getAdapter().getItem(pos).toString().equals(phoneLabel)) {
                            isWelsanorContacts = false;
                            if (searchText.getText().toString().length() > 0) {
                                searchCurrentText();
                            } else {
                                reloadContacts();
                            }
                        } else if (parent.getAdapter().getItem(pos).toString().equals(corporateLabel)) {
                            RootMainActivity mainActivity = (RootMainActivity) getActivity();
                            if (mainActivity != null) {
                                mainActivity.showPage(RootScreen.CONTACTS_CORP, null);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                if (newSpinnerPosition != -1) {
                    if (dataAdapter.getCount() > newSpinnerPosition) {
                        Logger.debug("newSpinnerPosition onCreateView is:%d", newSpinnerPosition);
                        contactTypeSpinner.setSelection(newSpinnerPosition);
                    }
                }
            }
        });

        if (getArguments() != null) {
            editOnClick = getArguments().getBoolean("EditOnClick");
            sipAddress = getArguments().getString("SipAddress");
            chatAddressOnly = getArguments().getBoolean("ChatAddressOnly");
        }

        noSipContactView = (TextView) view.findViewById(R.id.noSipContact);
        noContactView = (TextView) view.findViewById(R.id.noContact);
        contactsListView = (ListView) view.findViewById(R.id.contactsList);
        newContactView = (TextView) view.findViewById(R.id.newContact);
        newContactView.setOnClickListener(this);

        // New contacts are enabled only while no call is active; with no core, the link keeps its
        // layout default.
        LinphoneCore core = LinphoneManager.getCoreIfNotDestroyed();
        if (core != null) {
            newContactView.setEnabled(core.getCallsNb() == 0);
        }

        noSipContactView.setTypeface(typeface);
        noContactView.setTypeface(typeface);
        searchText.setTypeface(typeface);
        exactSearchText.setTypeface(typeface);

        menuLayout = (RelativeLayout) view.findViewById(R.id.rlMenu);
        // A subclass colour of 0 falls back to black for the menu background.
        int menuColorRes = getMenuColorRes() == 0 ? android.R.color.black : getMenuColorRes();
        menuLayout.setBackground(ContextCompat.getDrawable(getActivity(), menuColorRes));

        reloadContacts();

        return view;
    }
}
