/*
 * Robolectric tests of the contact features as a signed-in user sees them: the server phone book
 * and phone contacts tabs, contact details and editing, the corporate directory, the contact
 * picker and the call deep link. Before each test a fake phone contacts provider is installed and
 * contacts permissions are granted, so phone contacts a test adds through
 * PhoneContactsProvider.add can be read. contactsTab signs alice in, accepts the phone book sync
 * and waits for SyncStatus before opening the tab. Helpers build ListView rows straight from the
 * adapter, force layout passes so RecyclerView rows exist, and resolve deep links through the
 * package manager.
 */
package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.signIn;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.frsipMobile.indosat.activities.MainActivity;
import com.welsanor.frsipMobile.indosat.activities.SplashActivity;

import unnamed.CallManager;
import unnamed.ContactDatabase;
import unnamed.ContactPicker;
import unnamed.ContactPickerFragment;
import unnamed.KeyValue;
import unnamed.PhoneContactsPresenter;
import unnamed.SyncStatus;

/**
 * The contacts jobs as a signed-in user meets them: the contacts tab with the server's phone book and the
 * phone's contacts, the corporate directory, the contact picker, the remote contact editor and the deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends HostedTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        // bob's fifth field is an email address, which the detail test later expects to see as an
        // "Email" row.
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret:1002:Bob B:bob.b@probe.example");
    }

    @Before
    public void setUp() {
        PhoneContactsProvider.install();
        // With the permissions granted, the app's permission checks pass and it reads the fake
        // provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
    }

    /** Signs in, answers yes to the main screen's offer to fetch the phone book, waits for it, taps the contacts tab. */
    private static Activity contactsTab() throws Exception {
        Activity main = signIn("alice", "secret");
        // The newest dialog after sign-in is the offer to fetch the phone book, and the positive
        // button accepts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("phone book not synced", waitFor(() -> SyncStatus.isSyncComplete(main), 30000));
        main.findViewById(R.id.menu_contacts_layout).performClick();
        idle();
        return main;
    }

    /** The names the list's rows show. */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // A missing adapter or a hidden list gives an empty list, so waitFor conditions keep
        // polling instead of throwing while the tab loads.
        for (int i = 0; adapter != null && list.getVisibility() == View.VISIBLE && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tapRow(ListView list, int position) {
        // The row view is built from the adapter and passed in, so click listeners that read the
        // clicked view get a real row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void contactsTabListsThePhoneBookAndThePhonesContactsAndOpensADetail() throws Exception {
        // Carol is added only to the phone's contacts, so she should appear in the phone tab and
        // not in the server phone book.
        PhoneContactsProvider.add(RuntimeEnvironment.getApplication().getContentResolver(), "Carol Phone", "0811111");
        Activity main = contactsTab();
        ListView list = main.findViewById(R.id.contactsList);
        assertTrue(rows(list).toString(), waitFor(() -> rows(list).equals(List.of("Alice A", "Bob B")), 20000));

        ((Spinner) main.findViewById(R.id.spinContactTypes)).setSelection(1);
        layOut(main);
        assertTrue(rows(list).toString(), waitFor(() -> rows(list).equals(List.of("Carol Phone")), 20000));
        tapRow(list, 0);
        assertEquals("Carol Phone", text(main, R.id.tvContactName));

        // Tapping the tab again leaves the detail view. The list is looked up again rather than
        // reusing the earlier view.
        main.findViewById(R.id.menu_contacts_layout).performClick();
        idle();
        ListView again = main.findViewById(R.id.contactsList);
        assertTrue(rows(again).toString(), waitFor(() -> rows(again).equals(List.of("Alice A", "Bob B")), 20000));
        tapRow(again, 1);
        assertEquals("Bob B", text(main, R.id.ContactNameLabel));
        // a row that is not a number shows its text as given
        ListView details = main.findViewById(R.id.frSIPContactDetails);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < details.getAdapter().getCount(); i++) {
            View row = details.getAdapter().getView(i, null, details);
            shown.add(((TextView) row.findViewById(R.id.detailType)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.details)).getText());
        }
        assertTrue(shown.toString(), shown.contains("Email: bob.b@probe.example"));
    }

    @Test
    public void aNewPhoneBookContactIsSavedAndListedAndAnEmptyNameIsRefused() throws Exception {
        Activity main = contactsTab();
        main.findViewById(R.id.newContact).performClick();
        idle();
        // Saving with every field empty has to be refused with the "name required" toast.
        main.findViewById(R.id.btnSaveContact).performClick();
        idle();
        assertEquals(main.getString(R.string.contact_name_required), ShadowToast.getTextOfLatestToast());

        ((TextView) main.findViewById(R.id.etFirstName)).setText("Dave");
        ((TextView) main.findViewById(R.id.etPhoneNumber)).setText("0822");
        main.findViewById(R.id.btnSaveContact).performClick();
        idle();
        ListView list = main.findViewById(R.id.contactsList);
        // The new contact is listed after the two server contacts.
        assertTrue(rows(list).toString(), waitFor(() -> rows(list).equals(List.of("Alice A", "Bob B", "Dave")), 20000));

        // the user's own contact opens in the editor from its detail page, filled in; the change shows there and in the list
        tapRow(list, 2);
        main.findViewById(R.id.editContact).performClick();
        idle();
        TextView firstName = main.findViewById(R.id.etFirstName);
        assertEquals("Dave", firstName.getText().toString());
        firstName.setText("David");
        main.findViewById(R.id.btnSaveContact).performClick();
        idle();
        // The label is compared after trimming, so surrounding whitespace does not matter.
        assertEquals("David", text(main, R.id.ContactNameLabel).trim());
        main.findViewById(R.id.menu_contacts_layout).performClick();
        idle();
        ListView edited = main.findViewById(R.id.contactsList);
        assertTrue(rows(edited).toString(), waitFor(() -> rows(edited).equals(List.of("Alice A", "Bob B", "David")), 20000));

        // the next sync of the phone book keeps it
        SyncStatus.setSyncComplete(main, false);
        main.findViewById(R.id.resync).performClick();
        assertTrue("phone book not synced", waitFor(() -> SyncStatus.isSyncComplete(main), 30000));
        main.findViewById(R.id.menu_contacts_layout).performClick();
        idle();
        ListView synced = main.findViewById(R.id.contactsList);
        assertTrue(rows(synced).toString(), waitFor(() -> rows(synced).equals(List.of("Alice A", "Bob B", "David")), 20000));
        // Row 2 is still the user's own contact after the sync, and it keeps the edited name.
        tapRow(synced, 2);
        assertEquals("David", text(main, R.id.ContactNameLabel).trim());
    }

    @Test
    public void theDetailPageRefreshesAStaleEntryFromTheServer() throws Exception {
        Activity main = contactsTab();
        ListView list = main.findViewById(R.id.contactsList);
        assertTrue(waitFor(() -> rows(list).size() == 2, 20000));
        ContentValues stale = new ContentValues();
        // bob's stored phone number is overwritten locally with a value that differs from his
        // server number, 1002.
        stale.put("PhoneNumber", "9999");
        new ContactDatabase(main).getWritableDatabase().update("contacts", stale, "id = ?", new String[] {"bob"});
        tapRow(list, 1);
        ListView details = main.findViewById(R.id.frSIPContactDetails);
        // The first detail row has to return to the server's 1002, and the next line checks that
        // the database row was rewritten too.
        assertTrue(waitFor(() -> "1002".equals(((KeyValue) details.getAdapter().getItem(0)).value), 20000));
        assertEquals("1002", new ContactDatabase(main).findById("bob").phoneNumber);
    }

    @Test
    public void aServerContactIsNotOpenedInTheEditor() throws Exception {
        Activity main = contactsTab();
        ListView list = main.findViewById(R.id.contactsList);
        assertTrue(waitFor(() -> rows(list).size() == 2, 20000));
        tapRow(list, 1);
        main.findViewById(R.id.editContact).performClick();
        idle();
        // For a contact from the server, the edit button shows a dialog instead of the editor.
        assertEquals(main.getString(R.string.message_cannot_edit_contact), AppHost.dialogMessage());
    }

    /** Runs the layout pass a screen runs after a change. */
    private static void layOut(Activity activity) {
        // The decor view is measured at exactly 720 by 1280 and laid out, so every view on the
        // screen gets a real size.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        idle();
    }

    /** Lays the list out as a screen would and taps its row. */
    private static void tapItem(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout. Without this pass,
        // findViewHolderForAdapterPosition would find nothing to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void theCorporateDirectoryIsSearchedOnTheServerAndAnEntryOpens() throws Exception {
        Activity main = contactsTab();
        ((Spinner) main.findViewById(R.id.spinContactTypes)).setSelection(2);
        idle();
        EditText search = main.findViewById(R.id.edtSearch);
        search.setText("bob");
        // This imitates the keyboard's search key, which sends the term to the server. The wait
        // below expects exactly one match for "bob".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = main.findViewById(R.id.rvContacts);
        assertTrue(waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1, 20000));
        tapItem(results, 0);
        assertEquals("Bob B", text(main, R.id.ContactNameLabel).trim());
    }

    @Test
    public void thePickerListsPhoneContactsAndHandsBackTheChosenNumber() throws Exception {
        PhoneContactsProvider.add(RuntimeEnvironment.getApplication().getContentResolver(), "Carol Phone", "0811111");
        Activity main = contactsTab();
        // A one-element array lets the anonymous callback store a result that the test reads
        // afterwards.
        String[] picked = new String[1];
        ContactPicker.ContactPickerLauncher.launch(main, new ContactPicker.ContactPickerCallback() {
            @Override
            public void onContactPicked(String selectedContact) {
                picked[0] = selectedContact;
            }

            @Override
            public void onCancelled() {
                picked[0] = "cancelled";
            }
        });
        // The picker was started for a result, and peeking leaves it queued. Its intent is started
        // by hand and reused to route the result back.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity picker = AppHost.start(request);
        // the screen turns while the picker is open: the tabs the fragment manager restores list as before
        picker = AppHost.controllers.get(picker).recreate().get();
        idle();
        ContactPickerFragment phoneTab = null;
        for (Fragment f : ((FragmentActivity) picker).getSupportFragmentManager().getFragments()) {
            // The phone contacts tab is the picker fragment whose presenter is a
            // PhoneContactsPresenter.
            if (f instanceof ContactPickerFragment && ((ContactPickerFragment) f).presenter instanceof PhoneContactsPresenter) {
                phoneTab = (ContactPickerFragment) f;
            }
        }
        assertTrue("no phone contacts tab", phoneTab != null);
        ContactPickerFragment tab = phoneTab;
        // This wait's result is not asserted, and the next line checks the single phone contact.
        waitFor(() -> tab.contactsView.getAdapter() != null, 5000);
        assertEquals(1, phoneTab.contactsView.getAdapter().getItemCount());
        tapItem(phoneTab.contactsView, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are delivered to the main screen under the original
        // request, which is what lets the launcher call onContactPicked.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertEquals("0811111", picked[0]);
    }

    private static Activity openLink(String uri) throws Exception {
        // The intent is resolved against the manifest's browsable VIEW filters, then made explicit
        // so that AppHost.start can launch the handler.
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        view.setClassName(app, target.activityInfo.name);
        return AppHost.start(view);
    }

    @Test
    public void aCallLinkOpensTheLoginWhenSignedOut() throws Exception {
        Activity link = openLink("frsip://call/1002");
        // When signed out, the link hands over to the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
        // a link with no path to read a number from
        Activity bare = openLink("frsip:1002");
        assertEquals(SplashActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCallLinkStartsTheCallWhenSignedIn() throws Exception {
        // This test signs in, unlike the signed-out test before it.
        signIn("alice", "secret");
        // the core is up, so the link's code places the call itself rather than leaving the number to the main screen
        assertTrue(CallManager.isReadyForCalls());
        Activity link = openLink("frsip://call/1002");
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No number to call is passed to the main screen, and the link screen finishes itself.
        assertNull(next.getStringExtra("com.welsanor.DeepLinkActivtiy.NUMBER_TO_CALL"));
        assertTrue(link.isFinishing());
    }
}
