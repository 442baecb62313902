/*
 * Base builder that takes a generic message, checks at runtime that it has the same class as this
 * builder's default instance, and passes matching messages to the subclass's typed merge.
 */
package unnamed;

public abstract class AbstractMessageBuilder<MessageType extends BaseMessage<MessageType, BuilderType>, BuilderType extends AbstractMessageBuilder<MessageType, BuilderType>> implements MessageBuilder2 {
    @Override
    public final MessageBuilder2 mergeFrom(LogWriter message) {
        // The cast below is unchecked, so this class test is what stops a message of another type
        // from reaching internalMergeFrom; such input raises IllegalArgumentException instead.
        if (getDefaultInstanceForType().getClass().isInstance(message)) {
            internalMergeFrom((MessageType) message);
            return this;
        }
        throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
    }

    public abstract BuilderType internalMergeFrom(MessageType message);
}
