/*
 * Adapts lite protobuf messages to the unknown-field schema. Each call casts its objects to
 * GeneratedMessageLite or UnknownFieldSetLite and forwards to them; the class keeps no state of
 * its own.
 */
package unnamed;

import java.io.IOException;

public final class UnknownFieldSchema2 extends UnknownFieldSchema {

    @Override
    public final int getSerializedSize(Object obj) {
        return ((UnknownFieldSetLite) obj).computeSize();
    }

    @Override
    public final int getSerializedSizeLite(Object obj) {
        return ((UnknownFieldSetLite) obj).computeSizeLite();
    }

    /**
     * Swaps the message's unknown-field set for the given reference, without merging it with the
     * old one.
     */
    @Override
    public final void setUnknownFields(Object obj, Object obj2) {
        ((GeneratedMessageLite) obj).unknownFields = (UnknownFieldSetLite) obj2;
    }

    /**
     * Message-set output goes through writeAllFields, while writeTo below uses the set's own
     * writeTo.
     */
    @Override
    public final void writeAsMessageSet(Object obj, ProtoWriter protoWriter) throws IOException {
        ((UnknownFieldSetLite) obj).writeAllFields(protoWriter);
    }

    @Override
    public final void writeTo(Object obj, ProtoWriter protoWriter) throws IOException {
        ((UnknownFieldSetLite) obj).writeTo(protoWriter);
    }

    /**
     * Calls makeImmutable on the message's current set; nothing is removed or replaced here.
     */
    @Override
    public final void clearUnknownFields(Object obj) {
        ((GeneratedMessageLite) obj).unknownFields.makeImmutable();
    }

    @Override
    public final Object getUnknownFields(Object obj) {
        return ((GeneratedMessageLite) obj).unknownFields;
    }

    /**
     * When the second set equals the default instance, the first set is returned unchanged.
     * Otherwise the result is concat of the first then the second; for example, merging A with the
     * empty default gives back A itself.
     */
    @Override
    public final Object mergeFields(Object obj, Object obj2) {
        UnknownFieldSetLite unknownFieldSetLiteD = (UnknownFieldSetLite) obj;
        UnknownFieldSetLite unknownFieldSetLite = (UnknownFieldSetLite) obj2;
        return unknownFieldSetLite.equals(UnknownFieldSetLite.getDefaultInstance()) ? unknownFieldSetLiteD : UnknownFieldSetLite.concat(unknownFieldSetLiteD, unknownFieldSetLite);
    }
}
