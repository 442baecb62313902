/*
 * Shows one CorporateContact passed in through the fragment arguments under the key "contact".
 * newInstance stores the contact, onCreate reads it back, and onViewCreated fills in the name and
 * builds a list of the non-empty fields. Company, department and job title get their own text
 * views and are hidden when empty. Rows for phone-type numbers get call and video-call icons that
 * go through CallMaker, and the email row gets an icon that opens a mailto: intent.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welsanor.contacts.picker.corporate.CorporateContact
import welsanor.com.root.R

class ContactDetailFragment2 : Fragment, View.OnClickListener {
    /**
     * Assigned only when the arguments hold a parcelable under "contact"; otherwise reading it in
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var contact: CorporateContact
    lateinit var listView: ListView
    /**
     * The system recreates fragments through a no-argument constructor, which is why the contact
     * travels in the arguments and not as a constructor parameter.
     */
    constructor()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_corporate_contact_detail, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.arguments
        if (bundle != null) {
            // The key must match the one written in newInstance.
            val parcelable : CorporateContact? = bundle.getParcelable("contact")
            if (parcelable != null) {
                this.contact = parcelable
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view!!, savedInstanceState)

        val contactNameText = view.findViewById<TextView>(R.id.ContactNameLabel)
        contactNameText.text = contact.getDisplayName(requireContext())

        // Assigned before populateDetails, which sets the adapter on this list at its end.
        listView = view.findViewById<ListView>(R.id.frSIPContactDetails)
        populateDetails(view)
        view.findViewById<RelativeLayout>(R.id.rlMenu).setBackgroundColor(
            ContextCompat.getColor(requireContext(), R.color.login_bg))
    }

    private fun populateDetails(view: View) {
        // Each pair holds a string resource id for the label and the field's value, and the order
        // of the adds below is the order of the rows.
        val details: MutableList<Pair<Int, String>> = ArrayList<Pair<Int, String>>()
        // A field becomes a row only when it is non-empty; a contact with only a phone number and
        // an email gets exactly two rows, phone first.
        if (contact.firstNamePronunciation.length > 0) {
            details.add(Pair<Int, String>(R.string.contact_view_first_name_pronunciation, contact.firstNamePronunciation))
        }
        if (contact.lastNamePronunciation.length > 0) {
            details.add(Pair<Int, String>(R.string.contact_view_last_name_pronunciation, contact.lastNamePronunciation))
        }
        if (contact.otherName.length > 0) {
            details.add(Pair<Int, String>(R.string.contact_view_other_name, contact.otherName))
        }
        if (contact.nameTitle.length > 0) {
            details.add(Pair<Int, String>(R.string.contact_view_name_title, contact.nameTitle))
        }
        if (contact.phoneNumber.length > 0) {
            details.add(Pair<Int, String>(R.string.contact_view_phone_number, contact.phoneNumber))
        }
        if (contact.mobileNumber.length > 0) {
            details.add(Pair<Int, String>(R.string.contact_view_mobile_number, contact.mobileNumber))
        }
        if (contact.otherNumber.length > 0) {
            details.add(Pair<Int, String>(R.string.contact_view_other_number, contact.otherNumber))
        }
        if (contact.smsNumber.length > 0) {
            details.add(Pair<Int, String>(R.string.contact_view_sms_number, contact.smsNumber))
        }
        if (contact.fax.length > 0) {
            details.add(Pair<Int, String>(R.string.contact_view_fax, contact.fax))
        }
        if (contact.email.length > 0) {
            details.add(Pair<Int, String>(R.string.contact_view_email, contact.email))
        }
        if (contact.location.length > 0) {
            details.add(Pair<Int, String>(R.string.contact_view_location, contact.location))
        }
        // These three fields are never list rows; an empty value sets the view to GONE so it takes
        // no space.
        val company = view.findViewById<TextView>(R.id.ContactCompany)
        if (contact.company.length == 0) {
            company.visibility = View.GONE
        } else {
            company.text = contact.company
        }
        val department = view.findViewById<TextView>(R.id.ContactDepartment)
        if (contact.department.length == 0) {
            department.visibility = View.GONE
        } else {
            department.text = contact.department
        }
        val jobTitle = view.findViewById<TextView>(R.id.ContactJobTitle)
        if (contact.jobTitle.length == 0) {
            jobTitle.visibility = View.GONE
        } else {
            jobTitle.text = contact.jobTitle
        }
        val adapter = object : ArrayAdapter<Pair<Int, String>>(
            requireActivity(),
            R.layout.contact_detail_list_item, R.id.details, details
        ) {
            override fun getView(position: Int, row: View?, parent: ViewGroup): View {
                var row1 = row
                // A recycled row is reused as is, and a new one is inflated only when the list
                // passes null.
                if (row1 == null) {
                    val inflater =
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    row1 = inflater.inflate(R.layout.contact_detail_list_item, null)!!
                }
                val detail = getItem(position)
                if (detail != null) {
                    // Index 0 is the resolved label text and index 1 is the raw value, which the
                    // click handlers below capture.
                    val detailsList = arrayOf(getString(detail.first), detail.second)
                    // The row type is chosen by comparing label text with string resources; fax is
                    // not in this set, so a fax row falls through to the last branch with no
                    // icons.
                    if (detailsList[0] == getString(R.string.contact_view_phone_number) || detailsList[0] == getString(
                            R.string.contact_view_work_number
                        ) || detailsList[0] == getString(R.string.contact_view_mobile_number) || detailsList[0] == getString(
                            R.string.contact_view_other_number
                        ) || detailsList[0] == getString(R.string.contact_view_sms_number)
                    ) {
                        val callIcon =
                            row1.findViewById<View>(R.id.dial) as ImageView
                        val videoCallIcon =
                            row1.findViewById<View>(R.id.video_dial) as ImageView
                        callIcon.visibility = View.VISIBLE
                        videoCallIcon.visibility = View.VISIBLE
                        // The raw stored value, not the formatted display text, is what gets
                        // dialled, along with the contact's display name.
                        callIcon.setOnClickListener {
                            CallMaker.callWithName(
                                requireActivity(), detailsList[1], contact.getDisplayName(context)
                            )
                        }
                        videoCallIcon.setOnClickListener {
                            CallMaker.startVideoCall(
                                requireActivity(), detailsList[1], contact.getDisplayName(context)
                            )
                        }
                        callIcon.setImageResource(R.drawable.call_answer)
                    } else if (detailsList[0] == getString(R.string.contact_view_email)) {
                        // On the email row the video icon is made INVISIBLE so it keeps its space,
                        // and the dial icon is reused to show the email image.
                        val callIcon =
                            row1.findViewById<View>(R.id.dial) as ImageView
                        val videoCallIcon =
                            row1.findViewById<View>(R.id.video_dial) as ImageView
                        videoCallIcon.visibility = View.INVISIBLE
                        callIcon.visibility = View.VISIBLE
                        callIcon.setOnClickListener {
                            if (detailsList[1].length > 0) {
                                val i = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("mailto:" + detailsList[1])
                                )
                                startActivity(i)
                            }
                        }
                        callIcon.setImageResource(R.drawable.email)
                    } else {
                        // Every image, listener and icon is cleared here because a recycled row
                        // may still carry the icons and click handlers from an earlier number or
                        // email row.
                        val callIcon =
                            row1.findViewById<View>(R.id.dial) as ImageView
                        callIcon.setImageDrawable(null)
                        row1.setOnClickListener(null)
                        callIcon.setOnClickListener(null)
                        callIcon.visibility = View.INVISIBLE
                        row1.findViewById<View>(R.id.video_dial)
                            .visibility = View.INVISIBLE
                    }
                    // The row click goes to this fragment's onClick, which has an empty body.
                    row1.setOnClickListener(this@ContactDetailFragment2)
                    val detailType = row1.findViewById<View>(R.id.detailType) as TextView
                    val detailsText = row1.findViewById<View>(R.id.details) as TextView
                    val sendMessageLayout =
                        row1.findViewById<View>(R.id.textSendMessage) as FrameLayout
                    // These visibilities are set on every bind because recycled rows may arrive in
                    // any state; the send-message frame is always hidden and its listener cleared.
                    detailType.visibility = View.VISIBLE
                    detailsText.visibility = View.VISIBLE
                    sendMessageLayout.visibility = View.GONE
                    sendMessageLayout.setOnClickListener(null)
                    detailType.text = detailsList[0]
                    // This runs only on number rows. Spaces are removed first, then any
                    // dashes from formatting are shown as spaces. For example, a value formatted
                    // as 555-1234 is displayed as 555 1234.
                    var detailTv = detailsList[1]
                    // The check uses resource ids, not label text, and it includes fax, so fax
                    // values are reformatted even though fax rows get no icons.
                    if (detail.first in listOf(
                            R.string.contact_view_phone_number, R.string.contact_view_work_number,
                            R.string.contact_view_mobile_number, R.string.contact_view_other_number,
                            R.string.contact_view_sms_number, R.string.contact_view_fax
                        )
                    ) {
                        detailTv = PhoneNumberUtils.formatNumber(detailsList[1].replace(" ".toRegex(), ""))!!
                        detailTv = detailTv.replace("-".toRegex(), " ")
                    }
                    // The value is parsed as HTML, so entities and tags in it are interpreted; a
                    // value of A &amp; B is shown as A & B.
                    detailsText.text = Html.fromHtml(detailTv)
                }
                return row1!!
            }
        }

        // The adapter is created once per view creation over a fixed list, so later changes to the
        // contact are not reflected until the view is rebuilt.
        listView.setAdapter(adapter);
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
    }

    companion object {

        @JvmStatic
        fun newInstance(contact: CorporateContact) =
            ContactDetailFragment2().apply {
                // Stored under "contact", the same key onCreate reads.
                arguments = Bundle().apply {
                    putParcelable("contact", contact)
                }
            }
    }
}
