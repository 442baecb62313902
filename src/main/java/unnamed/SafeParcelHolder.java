/*
 * Parcelable holder for a version code and two payloads, read back through SafeParcelCreator.
 * writeToParcel writes the three values as fields 1 to 3 between an opened and a finished object
 * header. The two shorter constructors both set version 1 and leave the secondary payload null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SafeParcelHolder> CREATOR = new SafeParcelCreator();
    public final int versionCode;
    public final ActionEvent primaryPayload;
    public final PayloadInfo secondaryPayload;

    public SafeParcelHolder(int versionCode, ActionEvent primaryPayload, PayloadInfo secondaryPayload) {
        this.versionCode = versionCode;
        this.primaryPayload = primaryPayload;
        this.secondaryPayload = secondaryPayload;
    }

    // The secondary payload argument is not stored
    public SafeParcelHolder(ActionEvent primaryPayload, PayloadInfo secondaryPayload) {
        this(1, primaryPayload, (PayloadInfo) null);
    }

    /**
     * The int argument is never read. The primary payload is built as ActionEvent(8, null), and
     * the version is 1 through the chained constructor.
     */
    public SafeParcelHolder(int unused) {
        this(new ActionEvent(8, null), (PayloadInfo) null);
    }

    public final ActionEvent getPrimaryPayload() {
        return this.primaryPayload;
    }

    public final PayloadInfo getSecondaryPayload() {
        return this.secondaryPayload;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Fields must be written between beginObjectHeader and finishObjectHeader, which closes
        // the header using the position returned here.
        int beginHeader = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.versionCode);
        // With the last argument false, a null payload writes no field, so a holder from the
        // shorter constructors omits field 3.
        SafeParcelWriter.writeParcelable(out, 2, getPrimaryPayload(), flags, false);
        SafeParcelWriter.writeParcelable(out, 3, getSecondaryPayload(), flags, false);
        SafeParcelWriter.finishObjectHeader(out, beginHeader);
    }
}
