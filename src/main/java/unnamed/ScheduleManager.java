/*
 * Caches the status and time-slot maps and the last selected timeline, all fetched through an
 * OverrideSettings repository, and wraps the repository's write calls. fetchAll fills both maps.
 * The load methods serve the cache unless a map is null or the dirty flag is set, and then go
 * through fetchAll. Status and slot writes set dirty on success so the next load refetches, while
 * the schedule action wrappers only pass results on. loadSchedule runs fetchAll and then
 * fetchTimeline, which links timeline entries to the cached objects and selects by mode.
 * getInstance keeps one static instance.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ScheduleManager {

    /**
     * Keyed by status id, as the lookups in fetchTimeline show. It is null before the first
     * successful fetchAll and after reset.
     */
    public Map<String, CallItem> statuses;
    /**
     * Keyed by slot id like statuses. addSlot and loadSlotList read it, so a fetch has to have
     * filled it first.
     */
    public Map<String, TimeSlot2> slots;
    public OverrideSettings repository;
    /**
     * Set by reset and by every successful status or slot write, and cleared only when fetchAll
     * succeeds. While it is set, each load method refetches.
     */
    public boolean dirty;
    /**
     * Last timeline chosen by fetchTimeline. It survives failed fetches so the error paths can
     * still show it.
     */
    public List<Account2> timeline;
    /**
     * Last mode reported by loadTodaySchedules, 99 until then.
     */
    public int mode;
    public static ScheduleManager instance;

    public ScheduleManager(Context context, OverrideSettings repo) {
        mode = 99;
        dirty = false;
        repository = repo;
    }

    /**
     * Only the first call creates the manager. Later calls return it and ignore their arguments.
     */
    public static ScheduleManager getInstance(Context context, OverrideSettings repo) {
        if (instance == null)
            instance = new ScheduleManager(context, repo);
        return instance;
    }

    public boolean isReady() {
        return repository.isTimeZoneChanged();
    }

    public boolean isBusy() {
        return repository.isRemote();
    }

    public void markDirty() {
        dirty = true;
    }

    /**
     * The null maps alone already make the load methods refetch. Setting dirty also keeps isDirty
     * true until a fetch succeeds.
     */
    public void reset() {
        statuses = null;
        slots = null;
        timeline = null;
        dirty = true;
    }

    public long getRefreshTime() {
        return repository.getOffsetMillis();
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Reads only the cache and never fetches. It returns null for an unknown id or while nothing
     * is loaded.
     */
    public CallItem getStatus(String id) {
        if (statuses != null)
            return statuses.get(id);
        return null;
    }

    public void loadStatuses(final PlanCallback callback) {
        // fetchAll recognises the PlanCallback and calls onStatusesLoaded, so the caller gets the
        // same call whether the map came from the cache or the network.
        if (statuses == null || dirty) {
            fetchAll(callback);
        } else {
            callback.onStatusesLoaded(statuses);
        }
    }

    /**
     * Like the other change wrappers, this marks the cache dirty only on onSuccess. An error
     * reported through onError leaves the cache as it is.
     */
    public void applyStatus(CallItem status, final StatusChangeCallback callback) {
        repository.updateStatus(status, new StatusChangeCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                markDirty();
                callback.onSuccess();
            }
        });
    }

    /**
     * Same contract as applyStatus, but goes through repository.saveStatus.
     */
    public void applyStatusQuiet(CallItem status, final StatusCallback callback) {
        repository.saveStatus(status, new StatusCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                markDirty();
                callback.onSuccess();
            }
        });
    }

    /**
     * Forwards to repository.deleteStatus and handles the result as applyStatus does.
     */
    public void submitStatus(CallItem status, final StatusSubmitCallback callback) {
        repository.deleteStatus(status, new StatusSubmitCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                markDirty();
                callback.onSuccess();
            }
        });
    }

    /**
     * The cached map itself is handed over, not a copy, so changes the caller makes to it show up
     * in the manager.
     */
    public void loadSlots(final SlotMapCallback callback) {
        if (slots == null || dirty) {
            fetchAll(callback);
        } else {
            callback.onLoaded(slots);
        }
    }

    /**
     * The caller's onSuccess always receives false, even when the repository asked for the slot to
     * be re-added through addSlot.
     */
    public void updateSlot(final TimeSlot2 slot, final boolean override, final SlotUpdateCallback callback) {
        repository.assignTimeSlot(slot, override, new SlotUpdateCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess(boolean addDefault) {
                if (addDefault) {
                    addSlot(slot, new SlotsCallback() {
                        @Override
                        public void onError(boolean reload, String error) {
                            // On an addSlot error the cache is still marked dirty and onSuccess is
                            // sent before the error. The caller therefore gets onSuccess on both
                            // paths.
                            markDirty();
                            callback.onSuccess(false);
                            callback.onError(reload, error);
                        }

                        @Override
                        public void onSuccess() {
                            markDirty();
                            callback.onSuccess(false);
                        }
                    });
                } else {
                    markDirty();
                    callback.onSuccess(false);
                }
            }
        });
    }

    public void deleteSlot(TimeSlot2 slot, final SlotDeleteCallback callback) {
        repository.deleteTimeSlot(slot, new SlotDeleteCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                markDirty();
                callback.onSuccess();
            }
        });
    }

    /**
     * Like getStatus, this reads only the cached slot map.
     */
    public TimeSlot2 getSlot(String id) {
        if (slots != null)
            return slots.get(id);
        return null;
    }

    public void addSlot(TimeSlot2 slot, final SlotsCallback callback) {
        List<TimeSlot2> entries;
        // A slot with no matching status is taken out. The remaining slots that have one are
        // renumbered from 0 in map iteration order, so orders 0, 2 and 5 become 0, 1 and 2.
        if (slot.getMatchingStatus() == null) {
            entries = slotsExcept(slots, slot);
            for (int i = 0; i < entries.size(); i++)
                entries.get(i).setOrder(i);
        } else {
            // Appends after the last collected slot. If that slot has order 4, the new one gets 5.
            // "Last" follows the map's iteration order; with no collected slot the new one gets 0.
            entries = collectSlots(slots);
            slot.setOrder(entries.isEmpty() ? 0 : entries.get(entries.size() - 1).getOrder() + 1);
            entries.add(slot);
        }
        // saveSlots already marks the cache dirty on success, so this wrapper only passes results
        // on.
        saveSlots(entries, new SlotsCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Saves one slot through saveTimeSlot, unlike saveSlots, which sends a whole list.
     */
    public void saveSlot(TimeSlot2 slot, final SlotSaveCallback callback) {
        repository.saveTimeSlot(slot, new SlotSaveCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                markDirty();
                callback.onSuccess();
            }
        });
    }

    /**
     * The whole list goes to the repository in one call. addSlot relies on this method to mark the
     * cache dirty.
     */
    public void saveSlots(List<TimeSlot2> entries, final SlotsCallback callback) {
        repository.saveTimeSlots(entries, new SlotsCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                markDirty();
                callback.onSuccess();
            }
        });
    }

    /**
     * Only slots with a matching status are returned, as a new list in map iteration order,
     * whether they come from a fresh fetch or from the cache.
     */
    public void loadSlotList(final SlotListCallback callback) {
        if (slots == null || dirty) {
            fetchAll(new SlotMapCallback() {
                @Override
                public void onError(boolean reload, String error) {
                    callback.onError(reload, error);
                }

                @Override
                public void onLoaded(Map<String, TimeSlot2> result) {
                    callback.onLoaded(collectSlots(result));
                }
            });
        } else {
            callback.onLoaded(collectSlots(slots));
        }
    }

    /**
     * The arguments go to createSchedule unchanged. Unlike the status and slot writes, this
     * wrapper and the next four neither touch the caches nor mark them dirty, so a later load
     * serves the cache unless something else set dirty.
     */
    public void submitRequest(String msg, int startHour, int startMin, int seconds, int startDay, int endHour, int endMin, int endMonth, int endDay, int endYear, int mode, final ActionCallback callback) {
        repository.createSchedule(msg, startHour, startMin, seconds, startDay, endHour, endMin, endMonth, endDay, endYear, mode, new ActionCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    public void changeItem(Account2 entry, final ActionCallback callback) {
        repository.cancelSchedule(entry, new ActionCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    public void requestItem(String id, final ActionCallback callback) {
        repository.loadSchedulesByNumber(id, new ActionCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    public void submitItem(Account2 entry, final ActionCallback callback) {
        repository.removeSchedule(entry, new ActionCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    public void submitFlag(boolean contacts, String entry, final ActionCallback callback) {
        repository.loadSchedulesForStatus(contacts, entry, new ActionCallback() {
            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Returns the status of the first timeline entry for which isCurrent is true, logging how the
     * search went.
     */
    public CallItem getCurrentStatus() {
        if (timeline != null && timeline.size() != 0) {
            Logger.log("mCachedSchedule = " + timeline.size());
            for (Account2 s : timeline) {
                if (s.isCurrent()) {
                    Logger.log("found current status = " + s.getStatus().getName());
                    return s.getStatus();
                }
            }
            Logger.log("current status not found 2");
        } else {
            Logger.log("current status not found 1");
        }
        // Never returns null. With no timeline, or no current entry, the caller gets an empty
        // placeholder status.
        return new CallItem("", "");
    }

    /**
     * Refreshes both maps first and then the timeline, so fetchTimeline can link entries to
     * freshly loaded statuses and slots.
     */
    public void loadSchedule(final ItemListCallback callback) {
        fetchAll(new ItemListCallback() {
            @Override
            public void showItems(List<Account2> timeline, int mode) {
                fetchTimeline(callback);
            }

            @Override
            public void onError(boolean reload, String error) {
                // If a timeline is cached, the caller gets it with mode 99 instead of only the
                // error. On reload the caller then also gets onError with "403" in place of the
                // real message. For example, reload true and error "timeout" give
                // showItems(cached, 99) and then onError(true, "403"). With no cached timeline the
                // error passes through unchanged.
                if (timeline != null && timeline.size() > 0) {
                    callback.showItems(timeline, 99);
                    if (reload)
                        callback.onError(reload, "403");
                } else {
                    callback.onError(reload, error);
                }
            }
        });
    }

    /**
     * Stores both maps and clears dirty before notifying. Dispatch goes by callback type with
     * PlanCallback checked first. Any other type receives only onError.
     */
    public final void fetchAll(final ItemSource callback) {
        repository.getStatusesAndTimeSlots(new ScheduleLoadListener() {
            @Override
            public void onLoaded(Map<String, CallItem> statuses, Map<String, TimeSlot2> slots) {
                // The maps replace the cached ones outright, and nothing is merged with earlier
                // data.
                ScheduleManager.this.statuses = statuses;
                ScheduleManager.this.slots = slots;
                dirty = false;
                // An ItemListCallback gets a null list and mode 99 here only as a signal to go on,
                // which loadSchedule depends on.
                if (callback instanceof PlanCallback)
                    ((PlanCallback) callback).onStatusesLoaded(ScheduleManager.this.statuses);
                else if (callback instanceof SlotMapCallback)
                    ((SlotMapCallback) callback).onLoaded(ScheduleManager.this.slots);
                else if (callback instanceof ItemListCallback)
                    ((ItemListCallback) callback).showItems(null, 99);
            }

            @Override
            public void onError(boolean reload, String error) {
                callback.onError(reload, error);
            }
        });
    }

    public final void fetchTimeline(final ItemListCallback callback) {
        repository.loadTodaySchedules(new TimelineListener() {
            @Override
            public void onError(boolean reload, String error) {
                // Same fallback as in loadSchedule: a cached timeline is shown with mode 99, and
                // onError is also sent, with "403", only on reload.
                if (timeline != null && timeline.size() > 0) {
                    callback.showItems(timeline, 99);
                    if (reload)
                        callback.onError(reload, "403");
                } else {
                    callback.onError(reload, error);
                }
            }

            @Override
            public void onSchedulesLoaded(List<Account2> items, int mode, boolean collapseOverrides) {
                // Stored before selection, so mode holds the repository's value even when it is
                // not 2 or -1.
                ScheduleManager.this.mode = mode;
                for (Account2 s : items) {
                    // Each entry's status is swapped for the cached object with the same id when
                    // there is one, so entries share instances with the statuses map. Unknown ids
                    // keep their parsed status.
                    if (s.getStatus() != null)
                        s.setStatus(statuses != null && statuses.get(s.getStatus().getId()) != null ? statuses.get(s.getStatus().getId()) : s.getStatus());
                    // Slots are swapped the same way, but a slot with an empty id is left as it
                    // is.
                    if (s.getSlot() != null && !s.getSlot().getId().equals(""))
                        s.setSlot(slots != null && slots.get(s.getSlot().getId()) != null ? slots.get(s.getSlot().getId()) : s.getSlot());
                }
                // Only 2 and -1 select by mode. Any other value, 0 included, is treated as 99,
                // which keeps the whole list.
                if (ScheduleManager.this.mode == 2) {
                    timeline = selectTimeline(items, 2, collapseOverrides);
                } else if (ScheduleManager.this.mode == -1) {
                    timeline = selectTimeline(items, -1, collapseOverrides);
                } else {
                    timeline = selectTimeline(items, 99, collapseOverrides);
                }
                if (callback != null) {
                    // The caller gets the repository's raw mode, not the remapped one: a mode of 0
                    // selects with 99 but is reported as 0.
                    callback.showItems(timeline, mode);
                }
            }
        });
    }

    /**
     * Keeps only slots with a matching status, in map iteration order, in a new list that callers
     * such as addSlot may extend.
     */
    public static List<TimeSlot2> collectSlots(Map<String, TimeSlot2> map) {
        List<TimeSlot2> entries = new ArrayList<>();
        for (Map.Entry<String, TimeSlot2> slot : map.entrySet()) {
            TimeSlot2 s = slot.getValue();
            if (s.getMatchingStatus() != null)
                entries.add(s);
        }
        return entries;
    }

    /**
     * Same as collectSlots, but also leaves out any slot whose id equals the excluded slot's id.
     */
    public static List<TimeSlot2> slotsExcept(Map<String, TimeSlot2> map, TimeSlot2 excluded) {
        List<TimeSlot2> entries = new ArrayList<>();
        for (Map.Entry<String, TimeSlot2> slot : map.entrySet()) {
            TimeSlot2 s = slot.getValue();
            if (s.getMatchingStatus() != null && !s.getId().equals(excluded.getId()))
                entries.add(s);
        }
        return entries;
    }

    /**
     * Mode 99 or 0 keeps all entries, optionally collapsing overlaps. Any other mode yields a
     * single-entry list.
     */
    public static List<Account2> selectTimeline(List<Account2> entries, int mode, boolean collapseOverrides) {
        List<Account2> selected = new ArrayList<>();
        if (mode == 99 || mode == 0) {
            if (collapseOverrides) {
                // Collections.sort reorders the caller's list in place before merging.
                Collections.sort(entries, new Account2.EntryComparator());
                entries = resolveOverlaps(entries);
            }
            selected = entries;
        } else {
            // With no entry of that mode, the list holds one new, empty Account2, so the result is
            // never empty in this branch.
            Account2 match = new Account2();
            for (Account2 s : entries) {
                if (s.getMode() == mode) {
                    match = s;
                    break;
                }
            }
            selected.add(match);
        }
        return selected;
    }

    // Inserts the parts of each entry that no earlier entry covers into the merged list.
    public static List<Account2> resolveOverlaps(List<Account2> entries) {
        // Each round builds a new result from a copy of merged plus the pieces of the next entry
        // that splitByEntry returns. The first entry goes in whole.
        List<Account2> merged = new ArrayList<>();
        for (Account2 s : entries) {
            List<Account2> result = new ArrayList<>();
            if (merged.size() == 0) {
                result.add(s);
            } else {
                result.addAll(merged);
                List<Account2> splits = splitByEntry(s, merged);
                for (int i = 0; i < splits.size(); i++) {
                    Account2 split = splits.get(i);
                    for (int j = 0; j < merged.size(); j++) {
                        Account2 existing = merged.get(j);
                        if (split.isBefore(existing)) {
                            // Positions come from result, not from merged, so a piece inserted
                            // earlier in the same round shifts where later pieces land.
                            result.add(result.indexOf(existing), split);
                            break;
                        }
                        // A piece is appended at the end only when it is the last piece and lies
                        // after the last existing entry. A piece that meets neither condition for
                        // any existing entry is dropped.
                        if (split.isAfter(existing) && i == splits.size() - 1 && j == merged.size() - 1) {
                            result.add(result.size(), split);
                            break;
                        }
                    }
                }
            }
            merged = result;
        }
        return merged;
    }

    // Returns the parts of entry that lie outside the entries of merged.
    public static List<Account2> splitByEntry(Account2 entry, List<Account2> merged) {
        // Works on a copy, so the caller's entry keeps its times while remainder's start moves
        // forward.
        Account2 remainder = new Account2(entry);
        List<Account2> entries = new ArrayList<>();
        for (int i = 0; i < merged.size(); i++) {
            Account2 s = merged.get(i);
            // The part of remainder before s becomes a piece, cut at s's start. For example,
            // remainder 8–14 and s 9–12 give the piece 8–9.
            if (remainder.getStart() < s.getStart()) {
                Account2 split = new Account2(remainder);
                if (remainder.getEnd() > s.getStart())
                    split.setEnd(s.getStart());
                entries.add(split);
            }
            // When remainder's getStartTime lies before s's end, remainder's start moves to that
            // end.
            if (remainder.getStartTime() < s.getEnd())
                remainder.setStart(s.getEnd());
            // Stops once nothing remains or the rest ends at or before s's end, so no further
            // piece is added.
            if (remainder.getStart() >= remainder.getEnd() || remainder.getEnd() <= s.getEnd())
                break;
            // After the last merged entry, whatever remains of the entry is added as a final
            // piece.
            if (i == merged.size() - 1) {
                entries.add(new Account2(remainder));
                break;
            }
        }
        return entries;
    }
}
