/*
 * Holds one meeting's details and the destination it dials, and turns them into request
 * parameters, a kotlinx.serialization form and copies. Each constructor checks that any call type
 * other than MY_EXTENSION comes with a non-empty target, then mirrors that target into the audio,
 * video or SfB gateway field for that type; setCallTo skips that check. The destination lives in
 * linked state: callType with target, callToDescription, and a lazily cached CallTo.
 * resolveCallToDescription should therefore run before the first getCallTo, or the cached object
 * lacks the description. The serializer covers sixteen elements; the description and cached CallTo
 * are never written and come back null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;

import org.json.JSONArray;
import org.json.JSONException;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.KSerializer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;

public final class VirtualMeeting {

    /**
     * Single holder for the default factory and the serializer lookup.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Never changes after construction; sent as the "id" parameter and serialized as element "id".
     */
    public final String meetingId;
    public String username;
    public String title;
    public String location;
    public String company;
    public String description;
    public boolean autodialout;
    /**
     * startTime and stopTime are null-checked by the constructors and their setters, and
     * toParamMap splits each into a date part and a time part.
     */
    public Date startTime;
    public Date stopTime;
    /**
     * Cannot change after construction; element "access_code" must be present when decoding,
     * though its value may be null.
     */
    public final String accessCode;
    /**
     * Null and empty both count as no attendees for hasAttendees and isCallable.
     */
    public ArrayList<Attendee> attendees;
    /**
     * A null type is not MY_EXTENSION, so the constructors also demand a non-empty target for it.
     */
    public CallType callType;
    /**
     * Whenever callType is audio, video or SfB gateway, the constructors and setCallTo copy target
     * into the matching one of the next three fields.
     */
    public String target;
    public String audioConference;
    public String videoConference;
    public String sfbGatewayVmr;
    /**
     * Filled by resolveCallToDescription or setCallTo; it is not part of the serialized form.
     */
    public String callToDescription;
    /**
     * Cache behind getCallTo; it stays null until first requested, and setCallTo replaces it.
     */
    public CallTo callTo;


    /**
     * The plain text setters accept null and run no checks.
     */
    public final void setCompany(String company) {
        this.company = company;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Forwards to the no-argument constructor and ignores the marker.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The meeting starts now and uses MY_EXTENSION, so the target check is skipped and target
         * stays null. Title, location, company and description start as empty strings; meetingId,
         * username and accessCode start as null.
         */
        public final VirtualMeeting createDefault() {
            Date date = new Date();
            // one hour long; the mask leaves the last five arguments at their defaults
            VirtualMeeting virtualMeeting = new VirtualMeeting(null, null, "", "", "", "", false, date, new Date(date.getTime() + 3600000L), null, null, CallType.MY_EXTENSION, null, null, null, null, null, null, 253952, null);
            return virtualMeeting;
        }


        /**
         * Always returns the same serializer instance.
         */
        public final KSerializer<VirtualMeeting> serializer() {
            return VirtualMeetingSerializer.INSTANCE;
        }
    }

    /**
     * Only the two dates are null-checked; every other argument may be null. A conference value
     * passed in is overwritten by target when the type matches. For example, type
     * VIDEO_CONFERENCE, target "t" and videoConference "v" end with videoConference "t".
     */
    public VirtualMeeting(String meetingId, String username, String title, String location, String company, String description, boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList<Attendee> attendees, CallType callType, String target, String audioConference, String videoConference, String sfbGatewayVmr, String callToDescription, CallTo callTo) {
        Intrinsics.checkParameterIsNotNull(startTimeDate, "startTimeDate");
        Intrinsics.checkParameterIsNotNull(stopTimeDate, "stopTimeDate");
        this.meetingId = meetingId;
        this.username = username;
        this.title = title;
        this.location = location;
        this.company = company;
        this.description = description;
        this.autodialout = autodialout;
        this.startTime = startTimeDate;
        this.stopTime = stopTimeDate;
        this.accessCode = accessCode;
        this.attendees = attendees;
        this.callType = callType;
        this.target = target;
        this.audioConference = audioConference;
        this.videoConference = videoConference;
        this.sfbGatewayVmr = sfbGatewayVmr;
        this.callToDescription = callToDescription;
        this.callTo = callTo;
        // Any type other than MY_EXTENSION, null included, needs a target. A null or empty target
        // throws IllegalArgumentException before any mirroring.
        if (this.callType != CallType.MY_EXTENSION) {
            String currentTarget = this.target;
            if ((currentTarget == null || currentTarget.length() == 0) ? false : true) {
                CallType type = this.callType;
                // A null type passes the target check but maps to no conference field.
                if (type != null) {
                    // copy the target into the field of its conference type
                    switch (type) {
                        case AUDIO_CONFERENCE:
                            this.audioConference = this.target;
                            break;
                        case VIDEO_CONFERENCE:
                            this.videoConference = this.target;
                            break;
                        case SFBGatewayVMR:
                            this.sfbGatewayVmr = this.target;
                            break;
                        // Any other type keeps the conference fields exactly as passed.
                        default:
                            break;
                    }
                }
            } else {
                throw new IllegalArgumentException("target cannot be null or empty".toString());
            }
        }
    }

    public final String getMeetingId() {
        return this.meetingId;
    }

    public final boolean getAutodialout() {
        return this.autodialout;
    }

    public final void setAutodialout(boolean autodialout) {
        this.autodialout = autodialout;
    }

    public final Date getStopTime() {
        return this.stopTime;
    }

    /**
     * Rejects null, so stopTime stays non-null for toParamMap and the serializer.
     */
    public final void setStopTime(Date date) {
        Intrinsics.checkParameterIsNotNull(date, "<set-?>");
        this.stopTime = date;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getCompany() {
        return this.company;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getUsername() {
        return this.username;
    }

    public final Date getStartTime() {
        return this.startTime;
    }

    /**
     * Rejects null for the same reason as setStopTime.
     */
    public final void setStartTime(Date date) {
        Intrinsics.checkParameterIsNotNull(date, "<set-?>");
        this.startTime = date;
    }

    public final String getAccessCode() {
        return this.accessCode;
    }

    /**
     * Returns the live list, so changes made through it change this meeting.
     */
    public final ArrayList<Attendee> getAttendees() {
        return this.attendees;
    }

    /**
     * Accepts null, which hasAttendees treats as having no attendees.
     */
    public final void setAttendees(ArrayList<Attendee> attendees) {
        this.attendees = attendees;
    }

    /**
     * True only for a non-null list with at least one entry.
     */
    public final boolean hasAttendees() {
        ArrayList<Attendee> attendeeList = this.attendees;
        return (attendeeList == null || attendeeList.isEmpty()) ^ true;
    }

    /**
     * Sets callToDescription once; a value already present, even an empty one, is left alone. It
     * looks up the candidates that callToIndex lists for this call type and takes the description
     * of the first one whose target equals this target.
     */
    public final void resolveCallToDescription(CallToIndex callToIndex) {
        Intrinsics.checkParameterIsNotNull(callToIndex, "callTo");
        if (this.callToDescription == null) {
            String resolved;
            // Each successful path breaks out of the labeled block with resolved set, so the
            // fallback below runs only when no usable description was found.
            resolve: {
                CallType currentType = this.callType;
                if (currentType == CallType.MY_EXTENSION) {
                    // MY_EXTENSION gets an empty description
                    resolved = "";
                    break resolve;
                }
                List<CallTo> list = callToIndex.getMap().get(this.callType);
                if (list != null) {
                    Iterator<CallTo> it = list.iterator();
                    CallTo match;
                    // Stops at the first candidate whose target equals this.target, with null
                    // equal to null. match is null when the list runs out.
                    do {
                        if (!it.hasNext()) {
                            match = null;
                            break;
                        }
                        match = it.next();
                    } while (!Intrinsics.areEqual((Object) match.getTarget(), (Object) this.target));
                    if (match != null) {
                        resolved = match.getDescription();
                        // A match whose description is null falls through to the fallback, the
                        // same as no match.
                        if (resolved != null) {
                            break resolve;
                        }
                    }
                }
                String str = null;
                // The fallback is the call type's string form, " - ", then the target; target "42"
                // gives "<type> - 42". The map is read again only to log the candidates, and
                // "null" is logged when the type has no list.
                resolved = this.callType + " - " + this.target;
                StringBuilder sb = new StringBuilder();
                sb.append("Requesting type ");
                sb.append(this.callType);
                sb.append(", target:");
                sb.append(this.target);
                sb.append(" is not found. ");
                List<CallTo> callTos = callToIndex.getMap().get(this.callType);
                if (callTos != null) {
                    str = callTos.toString();
                }
                sb.append(str);
                Logger.log(sb.toString());
            }
            // Assigned on every path, so a second call leaves the value unchanged.
            this.callToDescription = resolved;
        }
    }

    /**
     * An empty string counts as missing, so a MY_EXTENSION meeting resolved to "" reports false
     * here.
     */
    public final boolean hasCallToDescription() {
        String str = this.callToDescription;
        return !(str == null || str.length() == 0);
    }

    /**
     * Needs attendees and a non-empty description. The description normally comes from
     * resolveCallToDescription, unless setCallTo or a constructor already supplied it.
     */
    public final boolean isCallable() {
        return hasAttendees() && hasCallToDescription();
    }

    /**
     * Builds a destination from the current type, target and description. Returns null when the
     * type is null or when takeIf with NotEmptyPredicate yields null for the target.
     */
    public final CallTo buildCallTo() {
        String str;
        CallType type = this.callType;
        if (type != null && (str = MapUtils.INSTANCE.takeIf(this.target, NotEmptyPredicate.INSTANCE)) != null) {
            return new CallTo(type, str, this.callToDescription);
        }
        return null;
    }

    /**
     * Builds on first use and caches the result, and a null result is rebuilt on the next call.
     * The cached object keeps the description it was built with, so a later
     * resolveCallToDescription does not reach it.
     */
    public final CallTo getCallTo() {
        if (this.callTo == null) {
            this.callTo = buildCallTo();
        }
        CallTo currentCallTo = this.callTo;
        return currentCallTo;
    }

    /**
     * Replaces the destination as a whole. All target-related fields are cleared, then reloaded
     * from newCallTo, so switching from audio to video leaves audioConference null. Unlike the
     * constructors, this does not check the target for emptiness.
     */
    public final void setCallTo(CallTo newCallTo) {
        Intrinsics.checkParameterIsNotNull(newCallTo, "callTo");
        this.callTo = newCallTo;
        this.callType = null;
        this.target = null;
        this.audioConference = null;
        this.videoConference = null;
        this.sfbGatewayVmr = null;
        this.callToDescription = null;
        this.callType = newCallTo.getType();
        this.target = newCallTo.getTarget();
        switch (newCallTo.getType()) {
            case VIDEO_CONFERENCE:
                this.videoConference = this.target;
                break;
            case AUDIO_CONFERENCE:
                this.audioConference = this.target;
                break;
            case SFBGatewayVMR:
                this.sfbGatewayVmr = this.target;
                break;
            // Other types leave all three conference fields null after the clearing above.
            default:
                break;
        }
        // Taken from newCallTo even when null; resolveCallToDescription can fill it later because
        // it only acts on null.
        this.callToDescription = newCallTo.getDescription();
    }

    public final Map<String, String> toParamMap() throws JSONException {
        List<String> split;
        // A HashMap, so the order of the parameters is not kept.
        Map<String, String> mutHashMapOf = new HashMap<>();
        MapUtils.put(mutHashMapOf, "id", this.meetingId);
        MapUtils.put(mutHashMapOf, "username", this.username);
        MapUtils.put(mutHashMapOf, "title", this.title);
        MapUtils.put(mutHashMapOf, "location", this.location);
        MapUtils.put(mutHashMapOf, "company", this.company);
        MapUtils.put(mutHashMapOf, "description", this.description);
        Date date = this.startTime;
        // the formatted date is "<date> <time>"
        if (!(date == null || (split = StringsKt.split(DateFormats.FORMATTER.format(date), new String[]{" "}, false, 0)) == null)) {
            MapUtils.put(mutHashMapOf, "start_time", CollectionsKt.getOrNull(split, 1));
            MapUtils.put(mutHashMapOf, "start_date", CollectionsKt.getOrNull(split, 0));
        }
        Date stopDate = this.stopTime;
        // Same split for the stop time, under the stop_ keys.
        if (!(stopDate == null || (split = StringsKt.split(DateFormats.FORMATTER.format(stopDate), new String[]{" "}, false, 0)) == null)) {
            MapUtils.put(mutHashMapOf, "stop_time", CollectionsKt.getOrNull(split, 1));
            MapUtils.put(mutHashMapOf, "stop_date", CollectionsKt.getOrNull(split, 0));
        }
        // Sent as "1" or "0" rather than true or false, and put directly without MapUtils.
        mutHashMapOf.put("autodialout", String.valueOf(this.autodialout ? 1 : 0));
        // Null or empty attendees both produce "[]"; otherwise there is one JSON element per
        // attendee, in list order.
        JSONArray attendeesJsonArray = new JSONArray();
        ArrayList<Attendee> attendeeList = this.attendees;
        if (attendeeList != null) {
            Iterator<Attendee> it = attendeeList.iterator();
            while (it.hasNext()) {
                Attendee attendee = it.next();
                attendeesJsonArray.put(attendee.toJson());
            }
        }
        String attendeesJson = attendeesJsonArray.toString();
        Intrinsics.checkExpressionValueIsNotNull(attendeesJson, "attendeesJsonArray.toString()");
        MapUtils.put(mutHashMapOf, "attendees", attendeesJson);
        CallType currentType = this.callType;
        // The type's wire value, or null when no type is set.
        MapUtils.put(mutHashMapOf, "type", currentType == null ? null : currentType.getValue());
        CallType type = this.callType;
        // The target is sent only for types with a non-empty prefix. It is then sent twice, under
        // "target" and under the prefix itself as a key.
        if (type != null) {
            String pre = type.getPrefix();
            if (pre != null && pre.length() > 0) {
                MapUtils.put(mutHashMapOf, "target", this.target);
                CallType keyType = this.callType;
                if (keyType != null) {
                    String prefix = keyType.getPrefix();
                    if (prefix != null) {
                        MapUtils.put(mutHashMapOf, prefix, this.target);
                    }
                }
            }
        }
        return mutHashMapOf;
    }

    /**
     * Runs the primary constructor, so the copy passes through the same date checks, target check
     * and conference mirroring as a new meeting.
     */
    public final VirtualMeeting copyWith(String meetingId, String username, String title, String location, String company, String description, boolean autodialout, Date date, Date date2, String accessCode, ArrayList<Attendee> attendees, CallType callType, String target, String audioConference, String videoConference, String sfbGatewayVmr, String callToDescription, CallTo callTo) {
        Date startTimeDate = date;
        Date stopTimeDate = date2;
        Intrinsics.checkParameterIsNotNull(startTimeDate, "startTimeDate");
        Intrinsics.checkParameterIsNotNull(stopTimeDate, "stopTimeDate");
        return new VirtualMeeting(meetingId, username, title, location, company, description, autodialout, startTimeDate, stopTimeDate, accessCode, attendees, callType, target, audioConference, videoConference, sfbGatewayVmr, callToDescription, callTo);
    }

    /**
     * When bit n of mask is set, argument n+1 counted from meetingId is ignored and the value
     * comes from meeting instead. Mask 4 takes the title from meeting and every other field from
     * the arguments; 262143 sets all 18 bits.
     */
    public static VirtualMeeting copyWith$default(VirtualMeeting meeting, String meetingId, String username, String title, String location, String company, String description, boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList attendees, CallType callType, String target, String audioConference, String videoConference, String sfbGatewayVmr, String callToDescription, CallTo callTo, int mask, Object marker) {
        return meeting.copyWith((mask & 1) != 0 ? meeting.meetingId : meetingId, (mask & 2) != 0 ? meeting.username : username, (mask & 4) != 0 ? meeting.title : title, (mask & 8) != 0 ? meeting.location : location, (mask & 16) != 0 ? meeting.company : company, (mask & 32) != 0 ? meeting.description : description, (mask & 64) != 0 ? meeting.autodialout : autodialout, (mask & 128) != 0 ? meeting.startTime : startTimeDate, (mask & 256) != 0 ? meeting.stopTime : stopTimeDate, (mask & 512) != 0 ? meeting.accessCode : accessCode, (mask & 1024) != 0 ? meeting.attendees : attendees, (mask & 2048) != 0 ? meeting.callType : callType, (mask & 4096) != 0 ? meeting.target : target, (mask & 8192) != 0 ? meeting.audioConference : audioConference, (mask & 16384) != 0 ? meeting.videoConference : videoConference, (mask & 32768) != 0 ? meeting.sfbGatewayVmr : sfbGatewayVmr, (mask & 65536) != 0 ? meeting.callToDescription : callToDescription, (mask & 131072) != 0 ? meeting.callTo : callTo);
    }

    /**
     * Copies every field, including the cached callTo and the description. Because it goes through
     * the constructor, a meeting whose type needs a target but whose target is empty, as setCallTo
     * allows, throws IllegalArgumentException here.
     */
    public final VirtualMeeting duplicate() {
        VirtualMeeting copy = copyWith$default(this, null, null, null, null, null, null, false, null, null, null, null, null, null, null, null, null, null, null, 262143, null);
        Collection<Attendee> currentAttendees = this.attendees;
        // the copy gets its own attendee list
        if (!(currentAttendees == null || currentAttendees.isEmpty())) {
            copy.attendees = new ArrayList<>(currentAttendees);
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VirtualMeeting(id=");
        sb.append(this.meetingId);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", location=");
        sb.append(this.location);
        sb.append(", company=");
        sb.append(this.company);
        sb.append(", description=");
        sb.append(this.description);
        sb.append(", autodialout=");
        sb.append(this.autodialout);
        sb.append(", startTimeDate=");
        sb.append(this.startTime);
        sb.append(", stopTimeDate=");
        sb.append(this.stopTime);
        sb.append(", access_code=");
        sb.append(this.accessCode);
        sb.append(", attendees=");
        sb.append(this.attendees);
        sb.append(", callType=");
        sb.append(this.callType);
        sb.append(", target=");
        sb.append(this.target);
        sb.append(", audioConference=");
        sb.append(this.audioConference);
        sb.append(", videoConference=");
        sb.append(this.videoConference);
        sb.append(", sFBGatewayVMR=");
        sb.append(this.sfbGatewayVmr);
        sb.append(", callToDescription=");
        sb.append(this.callToDescription);
        sb.append(", _callTo=");
        sb.append(this.callTo);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public int hashCode() {
        String id = this.meetingId;
        int callToHash = 0;
        int hashCode = (((((((((((((((((((id == null ? 0 : id.hashCode()) * 31) + (this.username == null ? 0 : this.username.hashCode())) * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31) + (this.location == null ? 0 : this.location.hashCode())) * 31) + (this.company == null ? 0 : this.company.hashCode())) * 31) + (this.description == null ? 0 : this.description.hashCode())) * 31) + (this.autodialout ? 1 : 0)) * 31) + (this.startTime == null ? 0 : this.startTime.hashCode())) * 31) + (this.stopTime == null ? 0 : this.stopTime.hashCode())) * 31) + (this.accessCode == null ? 0 : this.accessCode.hashCode()));
        ArrayList<Attendee> attendeeList = this.attendees;
        int hashCode2 = ((((((((((hashCode * 31) + (attendeeList == null ? 0 : attendeeList.hashCode())) * 31) + (this.callType == null ? 0 : this.callType.hashCode())) * 31) + (this.target == null ? 0 : this.target.hashCode())) * 31) + (this.audioConference == null ? 0 : this.audioConference.hashCode())) * 31) + (this.videoConference == null ? 0 : this.videoConference.hashCode()));
        String sfbGateway = this.sfbGatewayVmr;
        int hashCode3 = ((((hashCode2 * 31) + (sfbGateway == null ? 0 : sfbGateway.hashCode())) * 31) + (this.callToDescription == null ? 0 : this.callToDescription.hashCode()));
        CallTo currentCallTo = this.callTo;
        if (currentCallTo != null) {
            callToHash = currentCallTo.hashCode();
        }
        return (hashCode3 * 31) + callToHash;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance is equal at once. Otherwise every field must match, including the
        // cached callTo, so two meetings with the same data differ if only one has built its
        // CallTo.
        if (this != obj) {
            if (obj instanceof VirtualMeeting) {
                VirtualMeeting virtualMeeting = (VirtualMeeting) obj;
                return Intrinsics.areEqual((Object) this.meetingId, (Object) virtualMeeting.meetingId) && Intrinsics.areEqual((Object) this.username, (Object) virtualMeeting.username) && Intrinsics.areEqual((Object) this.title, (Object) virtualMeeting.title) && Intrinsics.areEqual((Object) this.location, (Object) virtualMeeting.location) && Intrinsics.areEqual((Object) this.company, (Object) virtualMeeting.company) && Intrinsics.areEqual((Object) this.description, (Object) virtualMeeting.description) && this.autodialout == virtualMeeting.autodialout && Intrinsics.areEqual((Object) this.startTime, (Object) virtualMeeting.startTime) && Intrinsics.areEqual((Object) this.stopTime, (Object) virtualMeeting.stopTime) && Intrinsics.areEqual((Object) this.accessCode, (Object) virtualMeeting.accessCode) && Intrinsics.areEqual((Object) this.attendees, (Object) virtualMeeting.attendees) && Intrinsics.areEqual((Object) this.callType, (Object) virtualMeeting.callType) && Intrinsics.areEqual((Object) this.target, (Object) virtualMeeting.target) && Intrinsics.areEqual((Object) this.audioConference, (Object) virtualMeeting.audioConference) && Intrinsics.areEqual((Object) this.videoConference, (Object) virtualMeeting.videoConference) && Intrinsics.areEqual((Object) this.sfbGatewayVmr, (Object) virtualMeeting.sfbGatewayVmr) && Intrinsics.areEqual((Object) this.callToDescription, (Object) virtualMeeting.callToDescription) && Intrinsics.areEqual((Object) this.callTo, (Object) virtualMeeting.callTo);
            }
            return false;
        }
        return true;
    }


    /**
     * One stateless instance; its descriptor is built once in the static block below.
     */
    public static final class VirtualMeetingSerializer implements GeneratedSerializer<VirtualMeeting> {
        public static final VirtualMeetingSerializer INSTANCE = new VirtualMeetingSerializer();

        /**
         * Element index i in this descriptor is bit i of the decode mask and position i in
         * childSerializers.
         */
        public static final SerialDescriptor descriptor;

        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BooleanSerializer2.INSTANCE, DateSerializer.INSTANCE, DateSerializer.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(new ArrayListSerializer<>(Attendee.AttendeeSerializer.INSTANCE)), BuiltinSerializersKt.getNullable(CallType.SERIALIZER), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
        }

        /**
         * Both update and patch end in GeneratedSerializer's default patch behaviour.
         */
        public VirtualMeeting update(Decoder decoder, VirtualMeeting old) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            Intrinsics.checkParameterIsNotNull(old, "old");
            return GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
        }

        @Override
        public VirtualMeeting patch(Decoder decoder, VirtualMeeting old) {
            return update(decoder, old);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * Writes the sixteen elements in descriptor order, the conference fields under their
         * wire names. Optional elements are written only when set.
         */
        @Override
        public void serialize(Encoder encoder, VirtualMeeting value) {
            Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            Intrinsics.checkParameterIsNotNull(value, "value");
            SerialDescriptor descriptor2 = descriptor;
            CompositeEncoder output = encoder.beginStructure(descriptor2);
            // Indices 0 to 5 are the optional strings. The loop index equals the element index, so
            // reordering this array would write values under the wrong names.
            String[] optionalStrings = {value.meetingId, value.username, value.title, value.location, value.company, value.description};
            for (int i = 0; i < optionalStrings.length; i++) {
                if (optionalStrings[i] != null || output.shouldEncodeElementDefault(descriptor2, i)) {
                    output.encodeNullableSerializableElement(descriptor2, i, StringSerializer.INSTANCE, optionalStrings[i]);
                }
            }
            // false counts as the default and is skipped unless the encoder asks for defaults.
            if (value.autodialout || output.shouldEncodeElementDefault(descriptor2, 6)) {
                output.encodeSerializableElement(descriptor2, 6, BooleanSerializer2.INSTANCE, value.autodialout);
            }
            // Elements 7, 8, 9 and 11 are required by the descriptor and are always written, even
            // when accessCode or callType is null.
            output.encodeSerializableElement(descriptor2, 7, DateSerializer.INSTANCE, value.startTime);
            output.encodeSerializableElement(descriptor2, 8, DateSerializer.INSTANCE, value.stopTime);
            output.encodeNullableSerializableElement(descriptor2, 9, StringSerializer.INSTANCE, value.accessCode);
            if (value.attendees != null || output.shouldEncodeElementDefault(descriptor2, 10)) {
                output.encodeNullableSerializableElement(descriptor2, 10, new ArrayListSerializer<>(Attendee.AttendeeSerializer.INSTANCE), value.attendees);
            }
            output.encodeNullableSerializableElement(descriptor2, 11, CallType.SERIALIZER, value.callType);
            // Array position i maps to element 12 + i: target, then audio, video and SfB gateway.
            String[] targets = {value.target, value.audioConference, value.videoConference, value.sfbGatewayVmr};
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] != null || output.shouldEncodeElementDefault(descriptor2, 12 + i)) {
                    output.encodeNullableSerializableElement(descriptor2, 12 + i, StringSerializer.INSTANCE, targets[i]);
                }
            }
            output.endStructure(descriptor2);
        }

        @Override
        public VirtualMeeting deserialize(Decoder decoder) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            SerialDescriptor descriptor2 = descriptor;
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor2);
            String id = null;
            String username = null;
            String title = null;
            String location = null;
            String company = null;
            String description = null;
            Date startTime = null;
            Date stopTime = null;
            String accessCode = null;
            ArrayList attendees = null;
            CallType callType = null;
            String target = null;
            String audioConference = null;
            String videoConference = null;
            String sfbGatewayVmr = null;
            int mask = 0;
            int sequential = 0;
            boolean autodialout = false;
            while (true) {
                // -1 means no elements are left, -2 asks for all elements in order, and any other
                // value is an element index.
                int decodeElementIndex = beginStructure.decodeElementIndex(descriptor2);
                switch (decodeElementIndex) {
                    case -2:
                        // sequential mode: every element is read in order
                        sequential = 1;
                    // In indexed mode each case reads one element and breaks back to the loop; in
                    // sequential mode it falls through to the next case.
                    case 0: {
                        KSerializer<String> serializer = StringSerializer.INSTANCE;
                        // If this element was already seen, the update call merges with the
                        // earlier value instead of decoding from scratch.
                        id = (String) ((mask & 1) != 0 ? beginStructure.updateNullableSerializableElement(descriptor2, 0, serializer, id) : beginStructure.decodeNullableSerializableElement(descriptor2, 0, serializer));
                        mask |= 1;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 1: {
                        KSerializer<String> serializer = StringSerializer.INSTANCE;
                        username = (String) ((mask & 2) != 0 ? beginStructure.updateNullableSerializableElement(descriptor2, 1, serializer, username) : beginStructure.decodeNullableSerializableElement(descriptor2, 1, serializer));
                        mask |= 2;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 2: {
                        KSerializer<String> serializer = StringSerializer.INSTANCE;
                        title = (String) ((mask & 4) != 0 ? beginStructure.updateNullableSerializableElement(descriptor2, 2, serializer, title) : beginStructure.decodeNullableSerializableElement(descriptor2, 2, serializer));
                        mask |= 4;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 3: {
                        KSerializer<String> serializer = StringSerializer.INSTANCE;
                        location = (String) ((mask & 8) != 0 ? beginStructure.updateNullableSerializableElement(descriptor2, 3, serializer, location) : beginStructure.decodeNullableSerializableElement(descriptor2, 3, serializer));
                        mask |= 8;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 4: {
                        KSerializer<String> serializer = StringSerializer.INSTANCE;
                        company = (String) ((mask & 0x10) != 0 ? beginStructure.updateNullableSerializableElement(descriptor2, 4, serializer, company) : beginStructure.decodeNullableSerializableElement(descriptor2, 4, serializer));
                        mask |= 0x10;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 5: {
                        KSerializer<String> serializer = StringSerializer.INSTANCE;
                        description = (String) ((mask & 0x20) != 0 ? beginStructure.updateNullableSerializableElement(descriptor2, 5, serializer, description) : beginStructure.decodeNullableSerializableElement(descriptor2, 5, serializer));
                        mask |= 0x20;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 6: {
                        BooleanSerializer2 serializer = BooleanSerializer2.INSTANCE;
                        Object value;
                        if ((mask & 0x40) != 0) {
                            value = beginStructure.updateSerializableElement(descriptor2, 6, serializer, Boolean.valueOf(autodialout));
                        } else {
                            value = beginStructure.decodeSerializableElement(descriptor2, 6, serializer);
                        }
                        // Unboxed directly from the decoded Boolean.
                        autodialout = (Boolean) value;
                        mask |= 0x40;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 7: {
                        DateSerializer serializer = DateSerializer.INSTANCE;
                        startTime = (Date) ((mask & 0x80) != 0 ? beginStructure.updateSerializableElement(descriptor2, 7, serializer, startTime) : beginStructure.decodeSerializableElement(descriptor2, 7, serializer));
                        mask |= 0x80;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 8: {
                        DateSerializer serializer = DateSerializer.INSTANCE;
                        stopTime = (Date) ((mask & 0x100) != 0 ? beginStructure.updateSerializableElement(descriptor2, 8, serializer, stopTime) : beginStructure.decodeSerializableElement(descriptor2, 8, serializer));
                        mask |= 0x100;
                        if (sequential == 0) {
                            // continue and break both go back to decodeElementIndex here, in the
                            // same way.
                            continue;
                        }
                    }
                    case 9: {
                        KSerializer<String> serializer = StringSerializer.INSTANCE;
                        accessCode = (String) ((mask & 0x200) != 0 ? beginStructure.updateNullableSerializableElement(descriptor2, 9, serializer, accessCode) : beginStructure.decodeNullableSerializableElement(descriptor2, 9, serializer));
                        mask |= 0x200;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 10: {
                        // A new list serializer is created on each read of element 10.
                        ArrayListSerializer serializer = new ArrayListSerializer<>(Attendee.AttendeeSerializer.INSTANCE);
                        attendees = (ArrayList) ((mask & 0x400) != 0 ? beginStructure.updateNullableSerializableElement(descriptor2, 10, serializer, attendees) : beginStructure.decodeNullableSerializableElement(descriptor2, 10, serializer));
                        mask |= 0x400;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 11: {
                        callType = (CallType) ((mask & 0x800) != 0 ? beginStructure.updateNullableSerializableElement(descriptor2, 11, CallType.SERIALIZER, callType) : beginStructure.decodeNullableSerializableElement(descriptor2, 11, CallType.SERIALIZER));
                        mask |= 0x800;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 12: {
                        KSerializer<String> serializer = StringSerializer.INSTANCE;
                        target = (String) ((mask & 0x1000) != 0 ? beginStructure.updateNullableSerializableElement(descriptor2, 12, serializer, target) : beginStructure.decodeNullableSerializableElement(descriptor2, 12, serializer));
                        mask |= 0x1000;
                        if (sequential == 0) {
                            break;
                        }
                    }
                    case 13: {
                        KSerializer<String> serializer = StringSerializer.INSTANCE;
                        Object value;
                        if ((mask & 0x2000) != 0) {
                            value = beginStructure.updateNullableSerializableElement(descriptor2, 13, serializer, audioConference);
                        } else {
                            value = beginStructure.decodeNullableSerializableElement(descriptor2, 13, serializer);
                        }
                        audioConference = (String) value;
                        mask |= 0x2000;
                        if (sequential == 0) {
                            continue;
                        }
                    }
                    case 14: {
                        KSerializer<String> serializer = StringSerializer.INSTANCE;
                        Object value;
                        if ((mask & 0x4000) != 0) {
                            value = beginStructure.updateNullableSerializableElement(descriptor2, 14, serializer, videoConference);
                        } else {
                            value = beginStructure.decodeNullableSerializableElement(descriptor2, 14, serializer);
                        }
                        videoConference = (String) value;
                        mask |= 0x4000;
                        if (sequential == 0) {
                            continue;
                        }
                    }
                    case 15: {
                        KSerializer<String> serializer = StringSerializer.INSTANCE;
                        Object value;
                        if ((mask & 0x8000) != 0) {
                            value = beginStructure.updateNullableSerializableElement(descriptor2, 15, serializer, sfbGatewayVmr);
                        } else {
                            value = beginStructure.decodeNullableSerializableElement(descriptor2, 15, serializer);
                        }
                        sfbGatewayVmr = (String) value;
                        mask |= 0x8000;
                        if (sequential == 0) {
                            continue;
                        }
                    }
                    // Reached when the decoder reports the end, or by falling through from case 15
                    // in sequential mode. callToDescription and callTo are not on the wire and are
                    // passed as null.
                    case -1:
                        beginStructure.endStructure(descriptor2);
                        return new VirtualMeeting(mask, id, username, title, location, company, description, autodialout, startTime, stopTime, accessCode, attendees, callType, target, audioConference, videoConference, sfbGatewayVmr, null);
                    default:
                        // Any index outside 0 to 15 fails at once.
                        throw new UnknownFieldException(decodeElementIndex);
                }
            }
        }

        static {
            // The flag marks an element as optional, so starttime, stoptime, access_code and type
            // must appear in the input. audioConference travels as "conference" and
            // videoConference as "guestallownumber".
            PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.welsanor.virtualmeeting.data.model.VirtualMeeting", INSTANCE, 16);
            classDescriptor.addElement("id", true);
            classDescriptor.addElement("username", true);
            classDescriptor.addElement("title", true);
            classDescriptor.addElement("location", true);
            classDescriptor.addElement("company", true);
            classDescriptor.addElement("description", true);
            classDescriptor.addElement("autodialout", true);
            classDescriptor.addElement("starttime", false);
            classDescriptor.addElement("stoptime", false);
            classDescriptor.addElement("access_code", false);
            classDescriptor.addElement("attendees", true);
            classDescriptor.addElement("type", false);
            classDescriptor.addElement("target", true);
            classDescriptor.addElement("conference", true);
            classDescriptor.addElement("guestallownumber", true);
            classDescriptor.addElement("sfbgatewayvmr", true);
            descriptor = classDescriptor;
        }
    }

    /**
     * Used by deserialize, where bit i of mask means element i was read. A missing optional
     * element defaults to null or false. A missing required one throws MissingFieldException in
     * field order: mask 0x880 lacks 0x100 and fails on stoptime.
     */
    public VirtualMeeting(int mask, String meetingId, String username, String title, String location, String company, String description, boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList<Attendee> attendees, CallType callType, String target, String audioConference, String videoConference, String sfbGatewayVmr, SerializationConstructorMarker marker) {
        if ((mask & 1) != 0) {
            this.meetingId = meetingId;
        } else {
            this.meetingId = null;
        }
        if ((mask & 2) != 0) {
            this.username = username;
        } else {
            this.username = null;
        }
        if ((mask & 4) != 0) {
            this.title = title;
        } else {
            this.title = null;
        }
        if ((mask & 8) != 0) {
            this.location = location;
        } else {
            this.location = null;
        }
        if ((mask & 16) != 0) {
            this.company = company;
        } else {
            this.company = null;
        }
        if ((mask & 32) != 0) {
            this.description = description;
        } else {
            this.description = null;
        }
        if ((mask & 64) != 0) {
            this.autodialout = autodialout;
        } else {
            this.autodialout = false;
        }
        if ((mask & 128) != 0) {
            this.startTime = startTimeDate;
        } else {
            throw new MissingFieldException("starttime");
        }
        if ((mask & 256) != 0) {
            this.stopTime = stopTimeDate;
        } else {
            throw new MissingFieldException("stoptime");
        }
        if ((mask & 512) != 0) {
            this.accessCode = accessCode;
        } else {
            throw new MissingFieldException("access_code");
        }
        if ((mask & 1024) != 0) {
            this.attendees = attendees;
        } else {
            this.attendees = null;
        }
        if ((mask & 2048) != 0) {
            this.callType = callType;
        } else {
            throw new MissingFieldException("type");
        }
        if ((mask & 4096) != 0) {
            this.target = target;
        } else {
            this.target = null;
        }
        if ((mask & 8192) != 0) {
            this.audioConference = audioConference;
        } else {
            this.audioConference = null;
        }
        if ((mask & 16384) != 0) {
            this.videoConference = videoConference;
        } else {
            this.videoConference = null;
        }
        // Neither callToDescription nor callTo is on the wire, so both start unset and are filled
        // later through resolveCallToDescription or getCallTo.
        this.callToDescription = null;

        if ((32768 & mask) != 0) {
            this.sfbGatewayVmr = sfbGatewayVmr;
        } else {
            this.sfbGatewayVmr = null;
        }
        this.callTo = null;
        // Same rule as the primary constructor: a decoded type other than MY_EXTENSION, null
        // included, with an empty or absent target throws IllegalArgumentException. A matching
        // conference element is overwritten by the target.
        if (this.callType != CallType.MY_EXTENSION) {
            String currentTarget = this.target;

            if (!(currentTarget == null || currentTarget.length() == 0)) {
                CallType type = this.callType;
                if (type != null) {
                    switch (type) {
                        case AUDIO_CONFERENCE:
                            this.audioConference = this.target;
                            break;
                        case VIDEO_CONFERENCE:
                            this.videoConference = this.target;
                            break;
                        case SFBGatewayVMR:
                            this.sfbGatewayVmr = this.target;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                throw new IllegalArgumentException("target cannot be null or empty".toString());
            }
        }
    }

    /**
     * Used by createDefault: a set bit in mask replaces that argument with null or false before
     * the primary constructor runs. Bits 0x80, 0x100, 0x200 and 0x800 have no effect here, because
     * the dates, accessCode and callType always pass through unchanged.
     */
    public VirtualMeeting(String meetingId, String username, String title, String location, String company, String description, boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList attendees, CallType callType, String target, String audioConference, String videoConference, String sfbGatewayVmr, String callToDescription, CallTo callTo, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : meetingId, (mask & 2) != 0 ? null : username, (mask & 4) != 0 ? null : title, (mask & 8) != 0 ? null : location, (mask & 0x10) != 0 ? null : company, (mask & 0x20) != 0 ? null : description, (mask & 0x40) != 0 ? false : autodialout, startTimeDate, stopTimeDate, accessCode, (mask & 0x400) != 0 ? null : attendees, callType, (mask & 0x1000) != 0 ? null : target, (mask & 0x2000) != 0 ? null : audioConference, (mask & 0x4000) != 0 ? null : videoConference, (0x8000 & mask) != 0 ? null : sfbGatewayVmr, (0x10000 & mask) != 0 ? null : callToDescription, (mask & 0x20000) != 0 ? null : callTo);
    }
}
