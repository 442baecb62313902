/*
 * Parses an XML reply shaped as response, then action, then data, then contact elements into a
 * list of Contact2 objects. parse starts the pull parser on the root tag and hands off to
 * readFeed. readFeed reads each action to decide whether the data element that follows should be
 * read. A data element that comes before a successful action is skipped, and readFeed returns null
 * when no data element is read. The static helpers isKnownKey and toFieldName map lowercase keys
 * to field names on their own, without the parser.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactFeedParser {

    /**
     * A null namespace passed to require means the namespace is not checked, so only the event
     * type and the tag name must match.
     */
    public static final String namespace = null;

    /**
     * The reader is closed in the finally block on success and on any parse exception. nextTag
     * moves past the prolog to the root start tag, which readFeed requires to be response.
     */
    public List parse(StringReader reader) throws XmlPullParserException, IOException {
        Logger.log("parse", new Object[0]);

        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns raw tag names, prefixes included, and
            // the exact string comparisons below match against those.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(reader);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            reader.close();
        }
    }

    /**
     * The parser must be on a contact start tag, and it is left on that contact's end tag. A child
     * that appears twice overwrites the earlier value, and a child that is missing leaves that
     * field at Contact2's default.
     */
    public final Contact2 readContact(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, "contact");

        Contact2 contact = new Contact2();

        // Every child element is fully consumed by readTextElement or skipElement, so the first
        // END_TAG seen here belongs to contact itself. Text and whitespace between the children
        // fall through to continue.
        while(parser.next() != XmlPullParser.END_TAG){
            if(parser.getEventType() != XmlPullParser.START_TAG){
                continue;
            }

            String name = parser.getName();

            switch(name){
                case "firstName":
                    contact.setFirstName(readTextElement("firstName", parser));
                    break;
                case "lastName":
                    contact.setLastName(readTextElement("lastName", parser));
                    break;
                case "firstName_p":
                    contact.setFirstNamePronunciation(readTextElement("firstName_p", parser));
                    break;
                case "lastName_p":
                    contact.setLastNamePronunciation(readTextElement("lastName_p", parser));
                    break;
                case "otherName":
                    contact.setOtherName(readTextElement("otherName", parser));
                    break;
                case "nameTitle":
                    contact.setNameTitle(readTextElement("nameTitle", parser));
                    break;
                case "company":
                    contact.setCompany(readTextElement("company", parser));
                    break;
                case "department":
                    contact.setDepartment(readTextElement("department", parser));
                    break;
                case "jobTitle":
                    contact.setJobTitle(readTextElement("jobTitle", parser));
                    break;
                case "phoneNumber":
                    contact.setPhoneNumber(readTextElement("phoneNumber", parser));
                    break;
                case "mobileNumber":
                    contact.setMobileNumber(readTextElement("mobileNumber", parser));
                    break;
                case "otherNumber":
                    contact.setOtherNumber(readTextElement("otherNumber", parser));
                    break;
                case "fax":
                    contact.setFax(readTextElement("fax", parser));
                    break;
                case "email":
                    contact.setEmail(readTextElement("email", parser));
                    break;
                case "location":
                    contact.setLocation(readTextElement("location", parser));
                    break;
                case "recordType":
                    contact.setRecordType(readTextElement("recordType", parser));
                    break;
                case "recordOwner":
                    contact.setRecordOwner(readTextElement("recordOwner", parser));
                    break;
                case "index":
                    contact.setIndex(readTextElement("index", parser));
                    break;
                // Unrecognised children are skipped whole, together with anything nested inside
                // them.
                default:
                    skipElement(parser);
            }
        }

        return contact;
    }

    /**
     * Collects one Contact2 per direct contact child of data and skips any other child. A data
     * element with no contacts gives an empty list, not null.
     */
    public final List readDataList(XmlPullParser parser) throws XmlPullParserException, IOException {
        Logger.log("readData", new Object[0]);

        List list = new ArrayList();
        parser.require(XmlPullParser.START_TAG, namespace, "data");

        while(true){
            if(parser.next() != XmlPullParser.END_TAG){
                if(parser.getEventType() != XmlPullParser.START_TAG){
                    continue;
                }

                if(parser.getName().equals("contact")){
                    Contact2 contact = readContact(parser);
                    list.add(contact);
                }else{
                    skipElement(parser);
                }
            }else{
                return list;
            }
        }
    }


    public final List readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        Logger.log("readFeed", new Object[0]);

        // The flag follows the most recent action only, so a later failing action blocks any data
        // that comes after it. If several data elements are read, the list from the last one is
        // the one returned.
        boolean getContactAction = false;
        List list = null;
        parser.require(XmlPullParser.START_TAG, namespace, "response");

        while(true){
            if(parser.next() != XmlPullParser.END_TAG){
                if(parser.getEventType() == XmlPullParser.START_TAG){
                    String name = parser.getName();

                    if(name.equals("action")){
                        getContactAction = readAction(parser);
                    }else if(name.equals("data") && getContactAction){
                        list = readDataList(parser);
                    }else{
                        skipElement(parser);
                    }
                }
            }else{
                Logger.log("read feed done", new Object[0]);
                return list;
            }
        }
    }

    /**
     * Both name and result must be present, or the method throws when action closes. Both are
     * compared case-sensitively: name "getContact" with result "ok" gives true, while result
     * "error" gives false.
     */
    public final boolean readAction(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, "action");
        String name = null;
        String result = null;

        while(true){
            if(parser.next() != XmlPullParser.END_TAG){
                if(parser.getEventType() == XmlPullParser.START_TAG){
                    String tag = parser.getName();

                    if(tag.equals("name")){
                        name = readText(parser);
                    }else if(tag.equals("result")){
                        result = readText(parser);
                    }else{
                        skipElement(parser);
                    }
                }
            }else{
                if(name == null){
                    throw new XmlPullParserException("null action name");
                }else if(result == null){
                    throw new XmlPullParserException("null action result");
                }else{
                    return name.equals("getContact") && result.equals("ok");
                }
            }
        }
    }

    /**
     * For an empty element, next() already returns END_TAG and the result is "". After text,
     * nextTag leaves the parser on the element's end tag, and that end tag is what readTextElement
     * then requires.
     */
    public final String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String string = "";

        if(parser.next() == XmlPullParser.TEXT){
            string = parser.getText();
            parser.nextTag();
        }

        return string;
    }

    /**
     * If the element holds a child tag instead of text, readText returns "" while still on that
     * child's start tag, so the END_TAG require throws.
     */
    public final String readTextElement(String element, XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, element);
        String text = readText(parser);
        parser.require(XmlPullParser.END_TAG, namespace, element);

        return text;
    }

    /**
     * Counts nesting until the matching end tag. For a, b, /b, /a the depth goes 1, 2, 1, 0, and
     * the parser stops on /a. Calling this anywhere other than a start tag throws
     * IllegalStateException.
     */
    public final void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        if(parser.getEventType() == XmlPullParser.START_TAG){
            int depth = 1;

            int type_tag;
            do{
                type_tag = parser.next();
                switch(type_tag){
                    case XmlPullParser.END_TAG:
                        --depth;
                        break;
                    case XmlPullParser.START_TAG:
                        ++depth;
                }
            }while(depth != 0);

        }else{
            throw new IllegalStateException();
        }
    }

    /**
     * Matching ignores case and accepts exactly the 20 listed keys, so "FirstName" and "firstname"
     * are both known. A null key throws when toLowerCase is called.
     */
    public static boolean isKnownKey(String key){
        switch(key.toLowerCase()){
            case "firstname":
            case "lastname":
            case "firstname_p":
            case "lastname_p":
            case "othername":
            case "nametitle":
            case "company":
            case "department":
            case "jobtitle":
            case "phone_number":
            case "mobile_number":
            case "other_number":
            case "fax":
            case "email":
            case "location":
            case "recordtype":
            case "recordowner":
            case "im_user":
            case "id":
            case "sms_number":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns either the lowercased key or a fixed field name. For example, "FIRSTNAME_P" becomes
     * "FirstNamePronunciation", "Phone_Number" becomes "PhoneNumber", and "Company" becomes
     * "company".
     */
    public static String toFieldName(String key){
        String opt = key.toLowerCase();

        switch(opt){
            case "firstname":
            case "lastname":
            case "othername":
            case "nametitle":
            case "company":
            case "department":
            case "jobtitle":
            case "location":
            case "id":
                return opt;
            case "firstname_p":
                return "FirstNamePronunciation";
            case "lastname_p":
                return "LastNamePronunciation";
            case "im_user":
                return "imUser";
            case "phone_number":
                return "PhoneNumber";
            case "mobile_number":
                return "MobileNumber";
            case "other_number":
                return "OtherNumber";
            case "sms_number":
                return "SMSNumber";
            case "fax":
            case "email":
            case "recordtype":
            case "recordowner":
        }

        // This line is reached for fax, email, recordtype, recordowner and any unlisted key, each
        // returned lowercased, for example "EMAIL" becomes "email".
        return opt;
    }
}
