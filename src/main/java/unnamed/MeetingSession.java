/*
 * Parcelable meeting session holding items, tags, entries, a count and a label. writeToParcel and
 * the Parcel constructor must keep the same five-field order. CREATOR rebuilds instances through
 * that constructor.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressLint("BanParcelableUsage")
public final class MeetingSession implements Parcelable {

	public ArrayList<MeetingItem> items;

	public ArrayList<String> tags;

	public MeetingEntry[] entries;

	public int count;

	public String label = null;

	public static final Parcelable.Creator<MeetingSession> CREATOR = new Parcelable.Creator<MeetingSession>() {

		@Override
		public MeetingSession createFromParcel(Parcel parcel) {
			return new MeetingSession(parcel);
		}

		@Override
		public MeetingSession[] newArray(int size) {
			return new MeetingSession[size];
		}
	};

	public MeetingSession() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		out.writeTypedList(items);
		out.writeStringList(tags);
		out.writeTypedArray(entries, flags);
		out.writeInt(count);
		out.writeString(label);

	}

	/**
	 * A list or array written as null comes back as null, because the typed writers record null
	 * and the create methods return it.
	 */
	public MeetingSession(Parcel parcel) {

		items = parcel.createTypedArrayList(MeetingItem.CREATOR);
		tags = parcel.createStringArrayList();
		entries = parcel.createTypedArray(MeetingEntry.CREATOR);
		count = parcel.readInt();
		label = parcel.readString();
	}

}
