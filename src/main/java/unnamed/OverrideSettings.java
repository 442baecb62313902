/*
 * Routes schedule, status and time-slot operations to one of two back ends, chosen by the remote
 * flag fixed at construction. Remote calls go to singleton clients, and local calls go to static
 * helpers. Each call wraps the caller's callback in a small adapter; local adapters report false
 * as the error flag. userId is shared state: only the remote getStatusesAndTimeSlots sets it, and
 * remote createSchedule, loadSchedulesByNumber, saveStatus and saveTimeSlot send it. Those calls
 * send the initial empty value unless a remote load has succeeded first.
 */
package unnamed;

import android.content.Context;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OverrideSettings {
    /**
     * The remote flag is final, so an instance never switches back ends. Every public operation
     * tests it first.
     */
    public final boolean remote;
    public final Context context;
    public final int utcOffsetSeconds;
    /**
     * The only field that changes after construction. It is replaced from the anonymous
     * RuleCallback through setUserId.
     */
    public String userId;

    public final String TAG;

    /**
     * Instances are built through SingletonFactory, using ConstructorReference to reach the
     * constructor.
     */
    public static final Companion Companion = new Companion(null);

    public OverrideSettings(Context context, boolean remote, int utcOffsetSeconds) {
        this.context = context;
        this.remote = remote;
        this.utcOffsetSeconds = utcOffsetSeconds;
        // TAG is the simple class name, read once here.
        String simpleName = OverrideSettings.class.getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "ScheduleRemoteDataSource::class.java.simpleName");
        this.TAG = simpleName;
        this.userId = "";
    }

    /**
     * Static accessors that the anonymous inner callbacks use to reach context and userId on the
     * enclosing instance.
     */
    public static final Context getContext(OverrideSettings overrideSettings) {
        return overrideSettings.context;
    }

    public static final void setUserId(OverrideSettings overrideSettings, String userId) {
        overrideSettings.userId = userId;
    }

    /**
     * Remote mode runs two steps in order: first editTimeSlot, then, only if that succeeds,
     * assignStatus. An error at either step goes to onError with its flag, and the second step is
     * skipped if the first fails. Local mode hands everything to TimeSlotAssignerLocal.
     */
    public void assignTimeSlot(TimeSlot2 timeSlot, boolean applyStatus, SlotUpdateCallback slotUpdateCallback) {
        Intrinsics.checkParameterIsNotNull(timeSlot, "timeSlot");
        Intrinsics.checkParameterIsNotNull(slotUpdateCallback, "callback");
        if (this.remote) {
            TimeSlotEditor.INSTANCE.editTimeSlot(this.context, timeSlot, new TimeSlotEditor.TimeSlotCallback() {
                @Override
                public void onSuccess() {
                    // Once saved, also assign the slot's status if asked to
                    if (applyStatus && timeSlot.getMatchingStatus() != null) {
                        // Example: applyStatus true with a matching status gives edit, then
                        // assign, then onSuccess(false). applyStatus true with no matching status
                        // skips the assignment and gives onSuccess(true).
                        TimeSlotAssigner instance = TimeSlotAssigner.INSTANCE;
                        Context context = OverrideSettings.getContext(OverrideSettings.this);
                        String id = timeSlot.getId();
                        Intrinsics.checkExpressionValueIsNotNull(id, "timeSlot.id");
                        CallItem assignedStatus = timeSlot.getMatchingStatus();
                        Intrinsics.checkExpressionValueIsNotNull(assignedStatus, "timeSlot.assignedStatus");
                        String statusId = assignedStatus.getId();
                        Intrinsics.checkExpressionValueIsNotNull(statusId, "timeSlot.assignedStatus.id");
                        instance.assignStatus(context, id, statusId, new TimeSlotAssigner.Callback() {
                            @Override
                            public void onError(boolean errorFlag, String errorMsg) {
                                Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
                                slotUpdateCallback.onError(errorFlag, errorMsg);
                            }

                            @Override
                            public void onSuccess() {
                                slotUpdateCallback.onSuccess(false);
                            }
                        });
                    } else {
                        // True only when the remote edit succeeded and no status assignment
                        // followed.
                        slotUpdateCallback.onSuccess(true);
                    }
                }

                @Override
                public void onError(boolean isTokenError, String errorMsg) {
                    Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
                    slotUpdateCallback.onError(isTokenError, errorMsg);
                }
            });
        } else {
            TimeSlotAssignerLocal.assignTimeSlot(this.context, timeSlot, new AssignTimeSlotCallback(slotUpdateCallback));
        }
    }

    /**
     * In remote mode with a null schedule, no request is made and the callback is never called.
     * The method simply returns.
     */
    public void cancelSchedule(Account2 schedule, ActionCallback actionCallback) {
        Intrinsics.checkParameterIsNotNull(actionCallback, "callBack");
        if (this.remote) {
            if (schedule != null) {
                ScheduleOverrideRemover instance = ScheduleOverrideRemover.INSTANCE;
                Context context = this.context;
                String overrideId = schedule.getOverrideId();
                Intrinsics.checkExpressionValueIsNotNull(overrideId, "schedule.overrideId");
                instance.cancelOverride(context, overrideId, new CancelScheduleCallback(actionCallback));
            }
            return;
        }
        // The local path ignores the schedule and clears it with the same call that removeSchedule
        // and loadSchedulesForStatus(false) use.
        ScheduleRepository.clearSchedule(this.context, new CancelScheduleFallbackCallback(actionCallback));
    }

    /**
     * The ten int arguments are passed unchanged and in the same order to both back ends. Only the
     * remote call also gets userId.
     */
    public void createSchedule(String statusId, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, ActionCallback actionCallback) {
        Intrinsics.checkParameterIsNotNull(statusId, "statusId");
        Intrinsics.checkParameterIsNotNull(actionCallback, "callBack");
        if (this.remote) {
            ScheduleCreator.INSTANCE.createSchedule(this.context, this.userId, statusId, i, i2, i3, i4, i5, i6, i7, i8, i9, i10, new CreateScheduleCallback(actionCallback));
            return;
        }
        ScheduleRepository.createSchedule(this.context, statusId, i, i2, i3, i4, i5, i6, i7, i8, i9, i10, new CreateScheduleFallbackCallback(actionCallback));
    }

    public void deleteStatus(CallItem callItem, StatusSubmitCallback statusSubmitCallback) {
        Intrinsics.checkParameterIsNotNull(callItem, "status");
        Intrinsics.checkParameterIsNotNull(statusSubmitCallback, "callback");
        // Remote deletion needs only the status id, while the local helper receives the whole
        // CallItem.
        if (this.remote) {
            StatusDeleter instance = StatusDeleter.instance;
            Context context = this.context;
            String statusId = callItem.getId();
            Intrinsics.checkExpressionValueIsNotNull(statusId, "status.id");
            instance.deleteStatus(context, statusId, new Factory(statusSubmitCallback));
            return;
        }
        RemoveStatusHelper.removeStatus(this.context, callItem, new DeleteStatusFallbackCallback(statusSubmitCallback));
    }

    public void deleteTimeSlot(TimeSlot2 timeSlot, SlotDeleteCallback slotDeleteCallback) {
        Intrinsics.checkParameterIsNotNull(timeSlot, "timeSlot");
        Intrinsics.checkParameterIsNotNull(slotDeleteCallback, "callback");
        // The remote call sends the slot id; the local call receives the full TimeSlot2.
        if (this.remote) {
            TimeSlotRemover instance = TimeSlotRemover.INSTANCE;
            Context context = this.context;
            String id = timeSlot.getId();
            Intrinsics.checkExpressionValueIsNotNull(id, "timeSlot.id");
            instance.removeTimeSlot(context, id, new DeleteTimeSlotCallback(slotDeleteCallback));
            return;
        }
        TimeSlotRemoverLocal.removeTimeSlot(this.context, timeSlot, new DeleteTimeSlotFallbackCallback(slotDeleteCallback));
    }

    public long getOffsetMillis() {
        // Converts the stored offset to milliseconds, for example 3600 seconds becomes 3,600,000
        // ms.
        return TimeUnit.SECONDS.toMillis((long) this.utcOffsetSeconds);
    }

    public void getStatusesAndTimeSlots(ScheduleLoadListener scheduleLoadListener) {
        Intrinsics.checkParameterIsNotNull(scheduleLoadListener, "callback");
        // Only the remote branch sets userId. A local load leaves it at its previous value.
        if (this.remote) {
            CallRuleLoader.INSTANCE.loadRules(this.context, new CallRuleLoader.RuleCallback() {
                @Override
                public void onRulesLoaded(HashMap<String, CallItem> statusMap, HashMap<String, TimeSlot2> timeSlotMap, String userId) {
                    Intrinsics.checkParameterIsNotNull(statusMap, "statusMap");
                    Intrinsics.checkParameterIsNotNull(timeSlotMap, "timeSlotMap");
                    Intrinsics.checkParameterIsNotNull(userId, "userId");
                    // userId is stored before onLoaded runs, so calls the listener makes from
                    // inside onLoaded already see the new value.
                    OverrideSettings.setUserId(OverrideSettings.this, userId);
                    for (TimeSlot2 timeSlot : timeSlotMap.values()) {
                        Intrinsics.checkExpressionValueIsNotNull(timeSlot, "timeSlot");
                        Iterable timePeriods = timeSlot.getItems();
                        Intrinsics.checkExpressionValueIsNotNull(timePeriods, "timeSlot.timePeriods");
                        // Each period is only cast to TimePeriod; nothing else is done with it
                        for (TimePeriod timePeriod : (Iterable<TimePeriod>) timePeriods) {}
                    }
                    scheduleLoadListener.onLoaded(statusMap, timeSlotMap);
                }

                @Override
                public void onRulesError(boolean errorFlag, String errorMsg) {
                    Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
                    scheduleLoadListener.onError(errorFlag, errorMsg);
                }
            });
            return;
        }
        ScheduleJsonParser.fetchStatusAndSlots(this.context, new LoadStatusTimeSlotsCallback(scheduleLoadListener));
    }

    public boolean isRemote() {
        return this.remote;
    }

    public boolean isTimeZoneChanged() {
        // getRawOffset excludes daylight saving. A stored 19800 seconds, which is 19,800,000 ms,
        // matches a zone whose standard offset is 5.5 hours, so a daylight-saving shift alone does
        // not make this return true.
        long millis = TimeUnit.SECONDS.toMillis((long) this.utcOffsetSeconds);
        TimeZone timeZone = TimeZone.getDefault();
        Intrinsics.checkExpressionValueIsNotNull(timeZone, "TimeZone.getDefault()");
        return millis != ((long) timeZone.getRawOffset());
    }

    public void loadSchedulesByNumber(String number, ActionCallback actionCallback) {
        Intrinsics.checkParameterIsNotNull(number, "number");
        Intrinsics.checkParameterIsNotNull(actionCallback, "callBack");
        // The remote call passes the current userId.
        if (this.remote) {
            ScheduleNumberRemover instance = ScheduleNumberRemover.INSTANCE;
            Context context = this.context;
            String currentUserId = this.userId;
            instance.saveNumber(context, currentUserId, number, new LoadSchedulesByNumberCallback(actionCallback));
            return;
        }
        ScheduleRepository.saveNumber(this.context, number, new LoadSchedulesByNumberFallbackCallback(actionCallback));
    }

    /**
     * Four routes: withStatus picks saveStatus with the id or a clear, and remote picks the back
     * end. When withStatus is false, statusId is still null-checked but not used.
     */
    public void loadSchedulesForStatus(boolean withStatus, String statusId, ActionCallback actionCallback) {
        Intrinsics.checkParameterIsNotNull(statusId, "statusId");
        Intrinsics.checkParameterIsNotNull(actionCallback, "callBack");
        if (withStatus) {
            if (this.remote) {
                ScheduleStatusSaver.INSTANCE.saveStatus(this.context, statusId, new LoadSchedulesByStatusCallback(actionCallback));
                return;
            }
            ScheduleRepository.saveStatus(this.context, statusId, new LoadSchedulesByStatusFallbackCallback(actionCallback));
        } else if (this.remote) {
            ScheduleStatusSaver.INSTANCE.clearStatus(this.context, new LoadAllSchedulesCallback(actionCallback));
        } else {
            ScheduleRepository.clearSchedule(this.context, new LoadAllSchedulesFallbackCallback(actionCallback));
        }
    }

    public void loadTodaySchedules(TimelineListener timelineListener) {
        Intrinsics.checkParameterIsNotNull(timelineListener, "callback");
        // The day bounds come from Calendar.getInstance, so they use the device's default time
        // zone and locale calendar.
        if (this.remote) {
            // Start of today, in seconds
            Calendar calendar = Calendar.getInstance();
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            Intrinsics.checkExpressionValueIsNotNull(calendar, "calendar");
            long startOfDay = timeUnit.toSeconds(calendar.getTimeInMillis());

            // End of today (23:59:59), in seconds
            calendar.set(11, 23);
            calendar.set(12, 59);
            calendar.set(13, 59);
            calendar.set(14, 0);
            // The end is 23:59:59.000. On a day without a clock change, endOfDay minus startOfDay
            // equals 86399 seconds.
            long endOfDay = TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
            // The results reach the listener only after LoadTodayScheduleCallback has reduced each
            // time to hour and minute.
            ScheduleParser.INSTANCE.fetchSchedule(startOfDay, endOfDay, this.context, new LoadTodayScheduleCallback(timelineListener));
            return;
        }
        // The local loader gets no day range; any filtering by day is left to ScheduleRangeLoader.
        ScheduleRangeLoader.loadSchedules(this.context, new LoadTodayScheduleFallbackCallback(timelineListener));
    }

    /**
     * Unlike cancelSchedule, this requires a non-null schedule on both paths, though the local
     * path still does not use it.
     */
    public void removeSchedule(Account2 schedule, ActionCallback actionCallback) {
        Intrinsics.checkParameterIsNotNull(schedule, "schedule");
        Intrinsics.checkParameterIsNotNull(actionCallback, "callBack");
        if (this.remote) {
            ScheduleOverrideRepository instance = ScheduleOverrideRepository.INSTANCE;
            Context context = this.context;
            String overrideId = schedule.getOverrideId();
            Intrinsics.checkExpressionValueIsNotNull(overrideId, "schedule.overrideId");
            instance.removeOverride(context, overrideId, new RemoveScheduleCallback(actionCallback));
            return;
        }
        ScheduleRepository.clearSchedule(this.context, new RemoveScheduleFallbackCallback(actionCallback));
    }

    public void saveStatus(CallItem callItem, StatusCallback statusCallback) {
        Intrinsics.checkParameterIsNotNull(callItem, "status");
        Intrinsics.checkParameterIsNotNull(statusCallback, "callback");
        if (this.remote) {
            // Remote status saving includes userId.
            StatusReporter.INSTANCE.reportStatus(this.context, this.userId, callItem, new SaveStatusCallback(statusCallback));
            return;
        }
        StatusUpdater.saveStatus(this.context, callItem, new SaveStatusFallbackCallback(statusCallback));
    }

    public void saveTimeSlot(TimeSlot2 timeSlot, SlotSaveCallback slotSaveCallback) {
        Intrinsics.checkParameterIsNotNull(timeSlot, "timeSlot");
        Intrinsics.checkParameterIsNotNull(slotSaveCallback, "callback");
        if (this.remote) {
            TimeSlotUpdater instance = TimeSlotUpdater.INSTANCE;
            Context context = this.context;
            String currentUserId = this.userId;
            // Remote single-slot updates include userId; the local update does not.
            instance.updateTimeSlot(context, currentUserId, timeSlot, new SaveTimeSlotCallback(slotSaveCallback));
            return;
        }
        TimeSlotUpdaterLocal.updateTimeSlot(this.context, timeSlot, new SaveTimeSlotFallbackCallback(slotSaveCallback));
    }

    public void saveTimeSlots(List<TimeSlot2> timeSlots, SlotsCallback slotsCallback) {
        Intrinsics.checkParameterIsNotNull(timeSlots, "timeSlots");
        Intrinsics.checkParameterIsNotNull(slotsCallback, "callBack");
        // Renumbering changes the caller's TimeSlot2 objects in place before the request is sent.
        // Three slots get orders 1, 2 and 3 in list order, and an empty list sends nothing new.
        if (this.remote) {
            // Number the slots from 1 in list order
            int order = 0;
            for (TimeSlot2 timeSlot : timeSlots) {
                order++;
                timeSlot.setOrder(order);
            }
            TimeSlotsSaver.INSTANCE.saveTimeSlots(this.context, timeSlots, new SaveTimeSlotsCallback(slotsCallback));
            return;
        }
        // The local path saves the slots with their existing order values.
        TimeSlotsSaverLocal.saveTimeSlots(this.context, timeSlots, new SaveTimeSlotsFallbackCallback(slotsCallback));
    }

    public void updateStatus(CallItem callItem, StatusChangeCallback statusChangeCallback) {
        Intrinsics.checkParameterIsNotNull(callItem, "status");
        Intrinsics.checkParameterIsNotNull(statusChangeCallback, "callback");
        // Both paths pass the full CallItem; neither sends userId.
        if (this.remote) {
            EditStatusClient.INSTANCE.editStatus(this.context, callItem, new UpdateStatusCallback(statusChangeCallback));
            return;
        }
        StatusSaverLocal.updateStatus(this.context, callItem, new UpdateStatusFallbackCallback(statusChangeCallback));
    }

    /**
     * The marker parameter exists only so ConstructorReference can reach this constructor. It is
     * ignored, and the call delegates to the three-argument constructor.
     */
    public OverrideSettings(Context context, boolean remote, int utcOffsetSeconds, DefaultConstructorMarker marker) {
        this(context, remote, utcOffsetSeconds);
    }

    /**
     * The type arguments give the product type first, followed by the three constructor argument
     * types, which match ConstructorReference's Function3.
     */
    public static final class Companion extends SingletonFactory<OverrideSettings, Context, Boolean, Integer> {
        public Companion() {
            super(ConstructorReference.INSTANCE);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
