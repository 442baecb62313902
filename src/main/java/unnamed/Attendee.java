/*
 * Attendee record that moves between processes through Parcelable, is turned into JSON by toJson,
 * and is encoded and decoded by AttendeeSerializer, which Companion.getSerializer returns. Name
 * and role are required: the primary constructor rejects a null role, and the serialization
 * constructor throws when either one was missing from the input. Email, number, id and access code
 * default to null and the auto-dial-out flag defaults to false, both in the defaulting constructor
 * and when decoding. The parcel field order and the descriptor element order are two separate
 * contracts, and each must stay in step with its reader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.UnknownFieldException;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class Attendee implements Parcelable {

	public static final Companion Companion = new Companion(null);
	/**
	 * Assigned in the static initializer below; Android finds this field by name when it rebuilds
	 * an Attendee from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR;
	public final String attendeeName;
	public final String attendeeEmail;
	public final String attendeeNumber;
	public final AttendeeRole attendeeRole;
	/**
	 * This is the only non-final field, so it can change after construction, and it still counts
	 * in equals and hashCode.
	 */
	public boolean attendeeAutoDialOut;
	public final String id;
	public final String attendeeAccessCode;

	public final String getAttendeeAccessCode() {
		return this.attendeeAccessCode;
	}

	public final boolean isAutoDialOut() {
		return this.attendeeAutoDialOut;
	}

	public final String getAttendeeEmail() {
		return this.attendeeEmail;
	}

	public final String getAttendeeName() {
		return this.attendeeName;
	}

	public final String getAttendeeNumber() {
		return this.attendeeNumber;
	}

	public final AttendeeRole getAttendeeRole() {
		return this.attendeeRole;
	}

	public final String getId() {
		return this.id;
	}

	/**
	 * Only the role is null-checked, so a null name gets through here even though decoding treats
	 * the name as required.
	 */
	public Attendee(String attendeeName, String attendeeEmail, String attendeeNumber, AttendeeRole attendeeRole, boolean attendeeAutoDialOut, String str, String str2) {
		Intrinsics.checkParameterIsNotNull(attendeeRole, "attendeeRole");
		this.attendeeName = attendeeName;
		this.attendeeEmail = attendeeEmail;
		this.attendeeNumber = attendeeNumber;
		this.attendeeRole = attendeeRole;
		this.attendeeAutoDialOut = attendeeAutoDialOut;
		this.id = str;
		this.attendeeAccessCode = str2;
	}

	/**
	 * Mask bits 2, 4, 16, 32 and 64 replace email, number, flag, id and access code with null or
	 * false. Bits 1 and 8 are never checked, so name and role are always taken as passed. For
	 * example, i = 112 (16|32|64) keeps the given email and number, sets the flag to false and
	 * sets id and access code to null.
	 */
	public /* synthetic */ Attendee(String attendeeName, String attendeeEmail, String attendeeNumber, AttendeeRole attendeeRole, boolean attendeeAutoDialOut, String str, String str2, int i, DefaultConstructorMarker defaultConstructorMarker) {
		this(attendeeName, (i & 2) != 0 ? null : attendeeEmail, (i & 4) != 0 ? null : attendeeNumber, attendeeRole, (i & 16) != 0 ? false : attendeeAutoDialOut, (i & 32) != 0 ? null : str, (i & 64) != 0 ? null : str2);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; any reordering on one side
	 * shifts every later field.
	 */
	public static final class AttendeeCreator implements Creator {

		@Override
		public final Attendee createFromParcel(Parcel in) {
			Intrinsics.checkParameterIsNotNull(in, "in");
			// The role comes back from its constant name through Enum.valueOf, and any nonzero int
			// counts as true.
			return new Attendee(in.readString(), in.readString(), in.readString(), Enum.valueOf(AttendeeRole.class, in.readString()), in.readInt() != 0, in.readString(), in.readString());
		}

		@Override
		public final Attendee[] newArray(int size) {
			return new Attendee[size];
		}
	}

	/**
	 * Writes only five keys, so id and the access code never reach the JSON. A null name, email or
	 * number removes that key, because JSONObject.put drops the mapping for a null value. The flag
	 * is first passed through DateFormats.Companion.format.
	 */
	public final JSONObject toJson() throws JSONException {
		JSONObject put = new JSONObject().put("attendee_name", this.attendeeName).put("attendee_email", this.attendeeEmail).put("attendee_number", this.attendeeNumber).put("attendee_role", this.attendeeRole.getValue()).put("attendee_autodialout", DateFormats.Companion.format(Boolean.valueOf(this.attendeeAutoDialOut)));
		Intrinsics.checkExpressionValueIsNotNull(put, "JSONObject().put(\"attend\u2026ify(attendeeAutoDialOut))");
		return put;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		Intrinsics.checkParameterIsNotNull(parcel, "parcel");
		parcel.writeString(this.attendeeName);
		parcel.writeString(this.attendeeEmail);
		parcel.writeString(this.attendeeNumber);
		parcel.writeString(this.attendeeRole.name());
		// Parcel has no boolean writer here, so the flag is stored as 1 or 0 and read back as
		// nonzero.
		parcel.writeInt(this.attendeeAutoDialOut ? 1 : 0);
		parcel.writeString(this.id);
		parcel.writeString(this.attendeeAccessCode);
	}

	static {
		// The upload serializer is built here but not kept anywhere
		new KSerializer<Attendee>() {
			public final SerialDescriptor descriptor = new AttendeeDescriptor("uploadSerializer");

			@Override
			public Attendee patch(Decoder decoder, Attendee old) {
				Intrinsics.checkParameterIsNotNull(decoder, "decoder");
				Intrinsics.checkParameterIsNotNull(old, "old");
				return KSerializer.DefaultImpls.patch(this, decoder, old);
			}

			@Override
			public SerialDescriptor getDescriptor() {
				return descriptor;
			}

			// Serialization and deserialization both go straight to AttendeeSerializer; only the
			// descriptor belongs to this object.
			@Override
			public void serialize(Encoder encoder, Attendee value) {
				Attendee.Companion.getSerializer().serialize(encoder, value);
			}

			@Override
			public Attendee deserialize(Decoder decoder) {
				Intrinsics.checkParameterIsNotNull(decoder, "decoder");
				return Attendee.Companion.getSerializer().deserialize(decoder);
			}
		};
		CREATOR = new AttendeeCreator();
	}

	/**
	 * The role must be non-null, the same as in the primary constructor.
	 */
	public final Attendee copy(String str, String str2, String str3, AttendeeRole attendeeRole, boolean z, String str4, String str5) {
		Intrinsics.checkParameterIsNotNull(attendeeRole, "attendeeRole");
		return new Attendee(str, str2, str3, attendeeRole, z, str4, str5);
	}

	/**
	 * Each set bit in i replaces the matching argument with this attendee's current value before
	 * copy runs. For example, i = 1 keeps the existing name and takes every other field from the
	 * arguments.
	 */
	public static /* synthetic */ Attendee copy$default(Attendee attendee, String str, String str2, String str3, AttendeeRole attendeeRole, boolean z, String str4, String str5, int i, Object obj) {
		if ((i & 1) != 0) {
			str = attendee.attendeeName;
		}
		if ((i & 2) != 0) {
			str2 = attendee.attendeeEmail;
		}
		String str6 = str2;
		if ((i & 4) != 0) {
			str3 = attendee.attendeeNumber;
		}
		String str7 = str3;
		if ((i & 8) != 0) {
			attendeeRole = attendee.attendeeRole;
		}
		AttendeeRole attendeeRole2 = attendeeRole;
		if ((i & 16) != 0) {
			z = attendee.attendeeAutoDialOut;
		}
		boolean z2 = z;
		if ((i & 32) != 0) {
			str4 = attendee.id;
		}
		String str8 = str4;
		if ((i & 64) != 0) {
			str5 = attendee.attendeeAccessCode;
		}
		return attendee.copy(str, str6, str7, attendeeRole2, z2, str8, str5);
	}

	@Override
	public String toString() {
		return "Attendee(attendeeName=" + this.attendeeName + ", attendeeEmail=" + this.attendeeEmail + ", attendeeNumber=" + this.attendeeNumber + ", attendeeRole=" + this.attendeeRole + ", attendeeAutoDialOut=" + this.attendeeAutoDialOut + ", id=" + this.id + ", attendeeAccessCode=" + this.attendeeAccessCode + ")";
	}

	/**
	 * Uses the usual 31-multiplier fold over all seven fields in declaration order; a null field
	 * adds 0 and the flag adds 1 or 0, and overflow simply wraps.
	 */
	@Override
	public int hashCode() {
		String str = this.attendeeName;
		int i = 0;
		int hashCode = (str != null ? str.hashCode() : 0) * 31;
		String str2 = this.attendeeEmail;
		int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
		String str3 = this.attendeeNumber;
		int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
		AttendeeRole attendeeRole = this.attendeeRole;
		int hashCode4 = (hashCode3 + (attendeeRole != null ? attendeeRole.hashCode() : 0)) * 31;
		boolean z = this.attendeeAutoDialOut;
		int z2 = z ? 1 : 0;
		int i2 = (hashCode4 + z2) * 31;
		String str4 = this.id;
		int hashCode5 = (i2 + (str4 != null ? str4.hashCode() : 0)) * 31;
		String str5 = this.attendeeAccessCode;
		if (str5 != null) {
			i = str5.hashCode();
		}
		return hashCode5 + i;
	}

	@Override
	public boolean equals(Object obj) {
		// Returns true at once for the same instance; otherwise it needs the same type and equal
		// values in all seven fields, and Intrinsics.areEqual treats two nulls as equal.
		if (this != obj) {
			if (obj instanceof Attendee) {
				Attendee attendee = (Attendee) obj;
				if (Intrinsics.areEqual((Object) this.attendeeName, (Object) attendee.attendeeName) && Intrinsics.areEqual((Object) this.attendeeEmail, (Object) attendee.attendeeEmail) && Intrinsics.areEqual((Object) this.attendeeNumber, (Object) attendee.attendeeNumber) && Intrinsics.areEqual(this.attendeeRole, attendee.attendeeRole) && this.attendeeAutoDialOut == attendee.attendeeAutoDialOut && Intrinsics.areEqual((Object) this.id, (Object) attendee.id) && Intrinsics.areEqual((Object) this.attendeeAccessCode, (Object) attendee.attendeeAccessCode)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public static final class Companion {
		public Companion() {
		}

		public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}

		/**
		 * Returns the shared generated serializer instead of the descriptor-only serializer built
		 * in the static block.
		 */
		public final KSerializer<Attendee> getSerializer() {
			return AttendeeSerializer.INSTANCE;
		}
	}

	/**
	 * Used only by deserialize. Bit n of i says element n was present in the input. A missing name
	 * (bit 1) or role (bit 8) throws MissingFieldException, and every other missing element gets
	 * its default. For example, i = 9 gives a name and role with every other field null or false.
	 */
	public Attendee(int i, String str, String str2, String str3, AttendeeRole attendeeRole, boolean z, String str4, String str5, SerializationConstructorMarker serializationConstructorMarker) {
		if ((1 & i) != 0) {
			this.attendeeName = str;
		} else {
			throw new MissingFieldException("attendee_name");
		}
		if ((i & 2) != 0) {
			this.attendeeEmail = str2;
		} else {
			this.attendeeEmail = null;
		}
		if ((i & 4) != 0) {
			this.attendeeNumber = str3;
		} else {
			this.attendeeNumber = null;
		}
		if ((i & 8) != 0) {
			this.attendeeRole = attendeeRole;
		} else {
			throw new MissingFieldException("attendee_role");
		}
		if ((i & 16) != 0) {
			this.attendeeAutoDialOut = z;
		} else {
			this.attendeeAutoDialOut = false;
		}
		if ((i & 32) != 0) {
			this.id = str4;
		} else {
			this.id = null;
		}
		if ((i & 64) != 0) {
			this.attendeeAccessCode = str5;
		} else {
			this.attendeeAccessCode = null;
		}
	}

	public static final class AttendeeSerializer implements GeneratedSerializer<Attendee> {
		public static final AttendeeSerializer INSTANCE = new AttendeeSerializer();
		public static final SerialDescriptor descriptor;

		static {
			// Element indices 0 to 6 here are the positions that serialize, deserialize and
			// childSerializers use. The true flag marks the elements that have defaults, which
			// matches the optional bits in the serialization constructor.
			PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("com.welsanor.virtualmeeting.data.model.Attendee", INSTANCE, 7);
			classDescriptor.addElement("attendee_name", false);
			classDescriptor.addElement("attendee_email", true);
			classDescriptor.addElement("attendee_number", true);
			classDescriptor.addElement("attendee_role", false);
			classDescriptor.addElement("attendee_autodialout", true);
			classDescriptor.addElement("id", true);
			classDescriptor.addElement("attendee_access_code", true);
			descriptor = classDescriptor;
		}

		@Override
		public Attendee patch(Decoder decoder, Attendee old) {
			Intrinsics.checkParameterIsNotNull(decoder, "decoder");
			Intrinsics.checkParameterIsNotNull(old, "old");
			return GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
		}

		@Override
		public SerialDescriptor getDescriptor() {
			return descriptor;
		}

		/**
		 * Writes the seven elements in descriptor order; the optional ones only when set.
		 */
		@Override
		public void serialize(Encoder encoder, Attendee value) {
			Intrinsics.checkParameterIsNotNull(encoder, "encoder");
			Intrinsics.checkParameterIsNotNull(value, "value");
			SerialDescriptor descriptor2 = descriptor;
			CompositeEncoder output = encoder.beginStructure(descriptor2);
			output.encodeNullableSerializableElement(descriptor2, 0, StringSerializer.INSTANCE, value.attendeeName);
			// A null optional string is skipped unless the encoder asks for defaults too, so the
			// output only holds values that differ from the decoding defaults.
			if (value.attendeeEmail != null || output.shouldEncodeElementDefault(descriptor2, 1)) {
				output.encodeNullableSerializableElement(descriptor2, 1, StringSerializer.INSTANCE, value.attendeeEmail);
			}
			if (value.attendeeNumber != null || output.shouldEncodeElementDefault(descriptor2, 2)) {
				output.encodeNullableSerializableElement(descriptor2, 2, StringSerializer.INSTANCE, value.attendeeNumber);
			}
			output.encodeSerializableElement(descriptor2, 3, AttendeeRole.Companion, value.attendeeRole);
			// The flag is only written when true, because false is its default.
			if (value.attendeeAutoDialOut || output.shouldEncodeElementDefault(descriptor2, 4)) {
				output.encodeSerializableElement(descriptor2, 4, BooleanSerializer2.INSTANCE, value.attendeeAutoDialOut);
			}
			if (value.id != null || output.shouldEncodeElementDefault(descriptor2, 5)) {
				output.encodeNullableSerializableElement(descriptor2, 5, StringSerializer.INSTANCE, value.id);
			}
			if (value.attendeeAccessCode != null || output.shouldEncodeElementDefault(descriptor2, 6)) {
				output.encodeNullableSerializableElement(descriptor2, 6, StringSerializer.INSTANCE, value.attendeeAccessCode);
			}
			output.endStructure(descriptor2);
		}

		@Override
		public KSerializer<?>[] childSerializers() {
			return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), AttendeeRole.Companion, BooleanSerializer2.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE), BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
		}

		/**
		 * Collects the elements into locals and records which ones arrived in the bitmask i, then
		 * passes both to the serialization constructor, which enforces the required fields.
		 */
		@Override
		public Attendee deserialize(Decoder decoder) {
			Intrinsics.checkParameterIsNotNull(decoder, "decoder");
			SerialDescriptor descriptor2 = descriptor;
			CompositeDecoder compositeDecoder = decoder.beginStructure(descriptor2);
			String str = null;
			String str2 = null;
			String str3 = null;
			AttendeeRole attendeeRole = null;
			String str4 = null;
			String str5 = null;
			// Bit 1<<n is set once element n has been read, so a repeated element is merged rather
			// than decoded fresh.
			int i = 0;
			boolean readAll = false;
			boolean z = false;
			while (true) {
				// An index from 0 to 6 reads one element and loops for the next; -1 means the
				// structure is finished; -2 means every element follows in order.
				int index = compositeDecoder.decodeElementIndex(descriptor2);
				switch (index) {
					case -2:
						// Elements come in order: read all of them, falling through each case
						readAll = true;
					case 0: {
						StringSerializer stringSerializer = StringSerializer.INSTANCE;
						// If the element was seen before, the update call is given the earlier
						// value to merge into; otherwise it is decoded from nothing.
						str = (String) ((i & 1) != 0 ? compositeDecoder.updateNullableSerializableElement(descriptor2, 0, stringSerializer, str) : compositeDecoder.decodeNullableSerializableElement(descriptor2, 0, stringSerializer));
						i |= 1;
						if (!readAll) {
							continue;
						}
					}
					case 1: {
						StringSerializer stringSerializer2 = StringSerializer.INSTANCE;
						str2 = (String) ((i & 2) != 0 ? compositeDecoder.updateNullableSerializableElement(descriptor2, 1, stringSerializer2, str2) : compositeDecoder.decodeNullableSerializableElement(descriptor2, 1, stringSerializer2));
						i |= 2;
						if (!readAll) {
							continue;
						}
					}
					case 2: {
						StringSerializer stringSerializer3 = StringSerializer.INSTANCE;
						str3 = (String) ((i & 4) != 0 ? compositeDecoder.updateNullableSerializableElement(descriptor2, 2, stringSerializer3, str3) : compositeDecoder.decodeNullableSerializableElement(descriptor2, 2, stringSerializer3));
						i |= 4;
						if (!readAll) {
							continue;
						}
					}
					case 3: {
						AttendeeRole.Companion roleSerializer = AttendeeRole.Companion;
						attendeeRole = (AttendeeRole) ((i & 8) != 0 ? compositeDecoder.updateSerializableElement(descriptor2, 3, roleSerializer, attendeeRole) : compositeDecoder.decodeSerializableElement(descriptor2, 3, roleSerializer));
						i |= 8;
						if (!readAll) {
							continue;
						}
					}
					case 4: {
						BooleanSerializer2 booleanSerializer2 = BooleanSerializer2.INSTANCE;
						z = (Boolean) ((i & 16) != 0 ? compositeDecoder.updateSerializableElement(descriptor2, 4, booleanSerializer2, Boolean.valueOf(z)) : compositeDecoder.decodeSerializableElement(descriptor2, 4, booleanSerializer2));
						i |= 16;
						if (!readAll) {
							continue;
						}
					}
					case 5: {
						StringSerializer stringSerializer4 = StringSerializer.INSTANCE;
						str4 = (String) ((i & 32) != 0 ? compositeDecoder.updateNullableSerializableElement(descriptor2, 5, stringSerializer4, str4) : compositeDecoder.decodeNullableSerializableElement(descriptor2, 5, stringSerializer4));
						i |= 32;
						if (!readAll) {
							continue;
						}
					}
					case 6: {
						StringSerializer stringSerializer5 = StringSerializer.INSTANCE;
						str5 = (String) ((i & 64) != 0 ? compositeDecoder.updateNullableSerializableElement(descriptor2, 6, stringSerializer5, str5) : compositeDecoder.decodeNullableSerializableElement(descriptor2, 6, stringSerializer5));
						i |= 64;
						if (!readAll) {
							continue;
						}
						// Only reached after the fall-through that reads all seven elements, which
						// then ends the structure like -1 does.
						break;
					}
					case -1:
						break;
					default:
						// Any index outside 0 to 6 that is not -1 or -2 is rejected instead of
						// ignored.
						throw new UnknownFieldException(index);
				}
				compositeDecoder.endStructure(descriptor2);
				// The null argument is only the marker that selects the serialization constructor.
				return new Attendee(i, str, str2, str3, attendeeRole, z, str4, str5, null);
			}
		}
	}

}
