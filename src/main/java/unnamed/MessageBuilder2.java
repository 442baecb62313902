/*
 * Builder contract for LogWriter messages: default instance, build, and merge from an existing
 * message.
 */
package unnamed;

public interface MessageBuilder2 extends MessageLite, Cloneable {
   LogWriter getDefaultInstance();

   LogWriter build();

   MessageBuilder2 mergeFrom2(LogWriter message);
}
