/*
 * Repeatedly sends a message, built from an optional payload, to a ConnectionChannel on a named
 * java.util.Timer. scheduleWithPeriod stores the period in milliseconds, creates the timer on
 * first use and schedules a one-shot ScheduledRunTask unless one is pending. Each run calls
 * sendAndReschedule, which sends and then schedules the next one-shot task, so repetition is a
 * chain of single delays. A period of zero or a closed owner ends the chain by clearing scheduled.
 * cancel discards the timer, so a later scheduleWithPeriod builds a new one.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer for sending action message.
 */
public abstract class RepeatingTimerTask {

  public final ConnectionChannel owner;

  public boolean scheduled;

  public long period;

  public final String timerName;

  public Timer timer;

  public PayloadProvider payloadProvider;

  /**
   * timer for sending the action message.
   */
  public RepeatingTimerTask(ConnectionChannel owner, String timerName, PayloadProvider payloadProvider) {
    this.owner = owner;
    this.timerName = timerName;
    this.payloadProvider = payloadProvider;
  }

  /**
   * timer run task.
   */
  public final class ScheduledRunTask extends TimerTask {
    @Override
    public void run() {
      RepeatingTimerTask.runOnce(RepeatingTimerTask.this);
    }
  }

  /**
   * send message to owner.
   */
  public static void runOnce(RepeatingTimerTask runner) {
    runner.sendAndReschedule();
  }

  public final void sendAndReschedule() {
    synchronized (this) {
      // This is checked under the lock, so a period set to 0 through scheduleWithPeriod ends the
      // chain at the next run.
      if (period == 0 || !owner.isOpen()) {
        scheduled = false;
        return;
      }
      owner.send(buildMessage());
      // If cancel has made timer null, or the Timer was cancelled, the schedule call throws a
      // RuntimeException. The exception is caught, scheduled stays false, and scheduleWithPeriod
      // can start a new chain.
      scheduled = scheduleSafely(timer, new ScheduledRunTask(), period);
    }
  }

  public final byte[] getPayload() {
    if (payloadProvider == null) {
      return null;
    }
    // Any Throwable from the provider, including an Error, turns into a null payload.
    // createMessage then receives null.
    try {
      return payloadProvider.provide();
    } catch (Throwable ignore) {
      return null;
    }
  }

  /**
   * buildMessage calls this while sendAndReschedule holds the instance lock, and payload may be
   * null.
   */
  public abstract MessageBuilder createMessage(byte[] payload);

  public long getPeriod() {
    synchronized (this) {
      return period;
    }
  }

  public PayloadProvider getPayloadProvider() {
    synchronized (this) {
      return payloadProvider;
    }
  }

  public void restart() {
    // While a task is pending, scheduled stays true, so this only refreshes the stored period.
    scheduleWithPeriod(getPeriod());
  }

  /**
   * stop the timer.
   */
  public void cancel() {
    synchronized (this) {
      if (timer == null) {
        return;
      }
      // Timer.cancel drops pending tasks. Clearing scheduled and timer lets scheduleWithPeriod
      // start again with a new Timer.
      scheduled = false;
      timer.cancel();
      timer = null;
    }
  }

  /**
   * start the timer with the given period.
   */
  public void scheduleWithPeriod(long period) {
    // A negative period is clamped to 0, and 0 stops sending.
    if (period < 0) {
      period = 0;
    }
    synchronized (this) {
      this.period = period;
    }
    // The period is saved before this check, so if the channel is closed, a later restart can
    // still use the period.
    if (period == 0 || !owner.isOpen()) {
      return;
    }
    synchronized (this) {
      if (timer == null) {
        timer = new Timer(timerName);
      }
      // At most one task is pending. Calling this again with, say, 500 while a 1000 task waits
      // keeps that task, and the next run reschedules with 500.
      if (!scheduled) {
        scheduled = scheduleSafely(timer, new ScheduledRunTask(), period);
      }
    }
  }

  public void setPayloadProvider(PayloadProvider payloadProvider) {
    synchronized (this) {
      this.payloadProvider = payloadProvider;
    }
  }

  public final MessageBuilder buildMessage() {
    return createMessage(getPayload());
  }

  public static boolean scheduleSafely(Timer timer, ScheduledRunTask task, long period) {
    try {
      timer.schedule(task, period);
      return true;
    } catch (RuntimeException ignore) {
      return false;
    }
  }
}
