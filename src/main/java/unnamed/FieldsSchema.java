/*
 * Implements UnknownFieldSchema by keeping a message's unknown fields in an UnknownFieldSet held
 * in GeneratedMessage.unknownFields. The varint and length-delimited adders turn a field number
 * into a protobuf tag before storing the value. Merging replaces the message's set outright, while
 * combineFields joins two sets.
 */
package unnamed;

import java.io.IOException;

public final class FieldsSchema extends UnknownFieldSchema {
   public static void setFields(Object message, UnknownFieldSet fields) {
      ((GeneratedMessage) message).unknownFields = fields;
   }

   @Override
   public final Object newBuilder() {
      return UnknownFieldSet.newInstance();
   }

   @Override
   public final void makeImmutable(Object message) {
      ((GeneratedMessage) message).unknownFields.markImmutable();
   }

   @Override
   public final void addVarint(Object fields, int number, long value) {
      ((UnknownFieldSet) fields).storeField(number << 3, Long.valueOf(value));
   }

   @Override
   public final void addLengthDelimited(Object fields, int number, ByteString value) {
      ((UnknownFieldSet) fields).storeField(number << 3 | 2, value);
   }

   @Override
   public final void mergeFields(Object message, Object fields) {
      // This replaces the message's set reference rather than adding to it. mergeFieldsFrom below
      // does the same.
      setFields(message, (UnknownFieldSet) fields);
   }

   @Override
   public final void writeTo(Object fields, Writer2 writer) throws IOException {
      ((UnknownFieldSet) fields).writeTo(writer);
   }

   @Override
   public final int getSizeOfFields(Object fields) {
      return ((UnknownFieldSet) fields).getSerializedSize();
   }

   @Override
   public final void mergeFieldsFrom(Object message, Object fields) {
      setFields(message, (UnknownFieldSet) fields);
   }

   @Override
   public final void writeFieldsTo(Object fields, Writer2 writer) throws IOException {
      ((UnknownFieldSet) fields).writeToOrdered(writer);
   }

   @Override
   public final Object getFromMessage(Object message) {
      return ((GeneratedMessage) message).unknownFields;
   }

   @Override
   public final Object combineFields(Object first, Object second) {
      UnknownFieldSet firstFields = (UnknownFieldSet) first;
      UnknownFieldSet secondFields = (UnknownFieldSet) second;
      // An empty second set (one equal to the default instance) returns the first set unchanged
      // and skips concat.
      return secondFields.equals(UnknownFieldSet.getDefaultInstance()) ? firstFields : UnknownFieldSet.concat(firstFields, secondFields);
   }

   @Override
   public final int getSerializedSize(Object fields) {
      return ((UnknownFieldSet) fields).getSerializedSizeAsMessageSet();
   }
}
