/*
 * Implements message schema operations for messages made of unknown fields plus an extension set:
 * equality, hashing, merging, immutability, initialization checks, writing and size. Whether the
 * message type has extensions is computed once in the constructor. That flag gates equality,
 * hashing, merging and sizing, while writeTo and isInitialized read the extension set regardless.
 * Writing emits each extension as a singular message field keyed by its number, then the unknown
 * fields.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Schema that pairs a message's unknown fields with its extension set.
 */
public final class ExtensionAwareSchema<T> implements MessageSchema<T> {
  public final UnknownFieldSchema<?, ?> unknownFields;
  public final boolean hasExtensions;
  public final ExtensionSchema<?> extensions;

  public ExtensionAwareSchema(
      UnknownFieldSchema<?, ?> unknownFields,
      ExtensionSchema<?> extensions,
      MessageInfo messageInfo) {
    this.unknownFields = unknownFields;
    // Computed once per schema from the message info, and later calls reuse it instead of asking
    // the extension schema again.
    this.hasExtensions = extensions.hasExtensions(messageInfo);
    this.extensions = extensions;
  }

  public static <T> ExtensionAwareSchema<T> create(
      UnknownFieldSchema<?, ?> unknownFields,
      ExtensionSchema<?> extensions,
      MessageInfo messageInfo) {
    return new ExtensionAwareSchema<T>(unknownFields, extensions, messageInfo);
  }

  @Override
  public final boolean isEqualTo(T message, T other) {
    Object ufLeft = unknownFields.getFromMessage(message);
    Object ufRight = unknownFields.getFromMessage(other);
    // Unknown fields are compared first, so a mismatch there returns false without reading the
    // extensions.
    if (!ufLeft.equals(ufRight)) {
      return false;
    }
    if (hasExtensions) {
      FieldSet<?> left = extensions.getExtensions(message);
      FieldSet<?> right = extensions.getExtensions(other);
      return left.equals(right);
    }
    return true;
  }

  @Override
  public final void makeImmutable(T message) {
    unknownFields.makeImmutable(message);
    extensions.makeImmutable(message);
  }

  @Override
  public final int computeHash(T message) {
    int hashCode = unknownFields.getFromMessage(message).hashCode();
    if (hasExtensions) {
      // Combines the two hashes with multiplier 53; for example, unknown hash 2 and extension hash
      // 5 give 2*53+5 = 111.
      hashCode = hashCode * 53 + extensions.getExtensions(message).hashCode();
    }
    return hashCode;
  }

  @Override
  public final boolean isInitialized(T message) {
    FieldSet<?> extensions = this.extensions.getExtensions(message);
    return extensions.isInitialized();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void mergeFrom(T message, T other) {
    SchemaUtil.mergeFrom(unknownFields, message, other);
    if (hasExtensions) {
      SchemaUtil.mergeFrom(extensions, message, other);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void writeTo(T message, ProtoWriter writer) throws IOException {
    FieldSet<?> extensions = this.extensions.getExtensions(message);
    Iterator<?> iterator = extensions.iterator();
    while (iterator.hasNext()) {
      Map.Entry<?, ?> extension = (Map.Entry<?, ?>) iterator.next();
      FieldDescriptorLite<?> descriptor = (FieldDescriptorLite<?>) extension.getKey();
      // Only singular, non-packed, message-typed extensions are accepted; any other kind aborts
      // the write with IllegalStateException, possibly after earlier entries were already written.
      if (descriptor.getLiteType() != FieldType.MESSAGE
          || descriptor.isRepeated()
          || descriptor.isPacked()) {
        throw new IllegalStateException("Found invalid MessageSet item.");
      }
      // Lazy entries are written from the value of their underlying field rather than through the
      // entry's getValue.
      if (extension instanceof LazyEntry) {
        writer.write(
            descriptor.getNumber(),
            (Object) ((LazyEntry) extension).getField().getValue());
      } else {
        writer.write(descriptor.getNumber(), extension.getValue());
      }
    }
    UnknownFieldSchema unknownFieldSchema = this.unknownFields;
    unknownFieldSchema.writeTo(unknownFieldSchema.getFromMessage(message), writer);
  }

  @Override
  public final int getSerializedSize(T message) {
    int size = 0;
    UnknownFieldSchema unknownFieldSchema = this.unknownFields;
    // The size always counts the unknown fields, and counts extensions only when the type has
    // them.
    size += unknownFieldSchema.getSerializedSize(unknownFieldSchema.getFromMessage(message));

    if (hasExtensions) {
      FieldSet<?> extensions = this.extensions.getExtensions(message);
      size += extensions.getSerializedSize();
    }
    return size;
  }
}
