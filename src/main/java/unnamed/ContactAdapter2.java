/*
 * Shows contacts as rows, each with a formatted name and the contact's numbers joined into one
 * line, and hides the avatar and badge views. onBindViewHolder takes the contact at the position
 * and fills the row through setDisplayName and setDetails.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import java.util.List;

public class ContactAdapter2 extends BaseAdapter2 {
    /**
     * Held by reference: rows show its contents at bind time, and getItemCount reports its current
     * size.
     */
    public List<ContactDatabase> contacts;

    public ContactAdapter2(Context context, List<ContactDatabase> contacts, ContactPickerFragment.ContactSelectListener listener) {
        super(context, listener);
        this.contacts = contacts;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactDatabase contact = contacts.get(position);
        setDisplayName(holder.displayName, contact);
        setDetails(holder.details, contact);
        holder.avatar.setVisibility(View.GONE);
        holder.badge.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    // Name order follows the contacts sort setting: 0 means first name first.
    public final void setDisplayName(TextView textView, ContactDatabase contact) {
        String fname = contact.getFirstNameText();
        String lname = contact.getLastNameText();

        String displayName = "";
        // An empty part leaves one space, which trim removes, so first name Ann with an empty last
        // name gives Ann, and two empty names give an empty string. Neither text may be null,
        // because length is called on both.
        if (AppUtils.getContactsOrderBy(context) == 0) {
            displayName = (fname.length() > 0 ? fname : "");
            displayName += " ";
            displayName += lname.length() > 0 ? lname : "";
            displayName = displayName.trim();
        } else {
            displayName = (lname.length() > 0 ? lname : "");
            displayName += " ";
            displayName += fname.length() > 0 ? fname : "";
            displayName = displayName.trim();
        }

        textView.setText(displayName);
    }

    /**
     * Numbers are joined in the order phone, mobile, other, SMS, skipping empty ones, so an empty
     * phone, mobile 555 and SMS 777 give 555, 777. None of the four fields may be null.
     */
    public final void setDetails(Chronometer tvNumber, ContactDatabase contact) {
        String phoneNumber = "";
        if (!contact.phoneNumber.isEmpty()) {
            phoneNumber += contact.phoneNumber;
        }
        if (!contact.mobileNumber.isEmpty()) {
            if (!phoneNumber.isEmpty()) phoneNumber += ", ";
            phoneNumber += contact.mobileNumber;
        }
        if (!contact.otherNumber.isEmpty()) {
            if (!phoneNumber.isEmpty()) phoneNumber += ", ";
            phoneNumber += contact.otherNumber;
        }
        if (!contact.smsNumber.isEmpty()) {
            if (!phoneNumber.isEmpty()) phoneNumber += ", ";
            phoneNumber += contact.smsNumber;
        }

        tvNumber.setText(phoneNumber);
    }
}
