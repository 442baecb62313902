/*
 * Runnable that, when run, calls ChatManager.applyUpdate with the owner, key and timestamp fixed
 * at construction, so the call can be posted for later.
 */
package unnamed;

public final class ScheduledUpdate implements Runnable {
   public final ChatManager owner;
   public final String key;
   public final long timestamp;

   public ScheduledUpdate(ChatManager owner, String key, long timestamp) {
      this.owner = owner;
      this.key = key;
      this.timestamp = timestamp;
   }

   @Override
   public final void run() {
      ChatManager.applyUpdate(this.owner, this.key, this.timestamp);
   }
}
