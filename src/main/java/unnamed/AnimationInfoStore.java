/*
 * Keeps layout info per holder: record and mark calls get or create a pooled InfoRecord for the
 * holder and OR bits into its flags (1 disappearing, 2 persistent, 4 pre-layout, 8 post-layout).
 * Pop calls take one bit back out, and process hands every record to the ProcessCallback method
 * chosen by its mix of bits. Records leaving the map are reset and returned to a static pool
 * shared by all stores. A separate map holds holders by long id.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class AnimationInfoStore {
    /**
     * At most one record per holder; popFromFlags, process and removeInfo recycle what they
     * remove, while clear only drops it.
     */
    public final SimpleArrayMap<RecyclerView.c0, InfoRecord> animationInfos;
    /**
     * Filled only by addChangedHolder; removeInfo finds entries here by holder identity, not by
     * id.
     */
    public final LongSparseArray<RecyclerView.c0> disappearingHolders;

    public AnimationInfoStore() {
       this.animationInfos = new SimpleArrayMap<>();
       this.disappearingHolders = new LongSparseArray<RecyclerView.c0>();
    }

    public void addChangedHolder(long id, RecyclerView.c0 holder) {
        this.disappearingHolders.put(id, holder);
    }

    public void clear() {
        this.animationInfos.clear();
        this.disappearingHolders.clear();
    }

    public void clearDisappearedFlag(RecyclerView.c0 holder) {
        InfoRecord infoRecord = this.animationInfos.get(holder);
        if (infoRecord == null) {
            return;
        }
        // -2 is ~1, so only bit 1 is cleared, e.g. flags 13 become 12; the record stays in the map
        // even when flags reach 0.
        infoRecord.flags &= -2;
    }

    public void clearPool() {
        InfoRecord.drainPool();
    }

    public RecyclerView.c0 getChangedHolder(long id) {
        return this.disappearingHolders.get(id);
    }

    public boolean hasPreLayoutInfo(RecyclerView.c0 holder) {
        InfoRecord infoRecord = this.animationInfos.get(holder);
        return infoRecord != null && (infoRecord.flags & 4) != 0;
    }

    public boolean isDisappearing(RecyclerView.c0 holder) {
        InfoRecord infoRecord = this.animationInfos.get(holder);
        return infoRecord != null && (infoRecord.flags & 1) != 0;
    }

    public void markDisappearing(RecyclerView.c0 holder) {
        InfoRecord existing;
        // Get-or-create, as in every record method, so bits from several calls gather on one
        // record.
        InfoRecord record = existing = this.animationInfos.get(holder);
        if (existing == null) {
            record = InfoRecord.obtain();
            this.animationInfos.put(holder, record);
        }
        record.flags |= 1;
    }

    // Clears the given flag (4 = pre-layout, 8 = post-layout) and returns the matching info;
    // the record is dropped once neither flag remains.
    public final RecyclerView.l.c popFromFlags(RecyclerView.c0 holder, int flag) {
        // The index lookup lets the entry be removed below without a second search.
        int index = this.animationInfos.indexOfKey(holder);
        if (index < 0) {
            return null;
        }
        InfoRecord infoRecord = this.animationInfos.valueAt(index);
        if (infoRecord != null && (infoRecord.flags & flag) != 0) {
            infoRecord.flags &= ~flag;
            RecyclerView.l.c info;
            if (flag == 4) {
                info = infoRecord.preInfo;
            } else {
                if (flag != 8) {
                    throw new IllegalArgumentException("Must provide flag PRE or POST");
                }
                info = infoRecord.postInfo;
            }
            // 12 is 4|8: the record is freed once neither info remains, even if bit 1 or 2 is
            // still set. E.g. flags 12 popped with 4 keeps the record at 8, while flags 5 popped
            // with 4 leave 1 and the record is removed.
            if ((infoRecord.flags & 12) == 0) {
                this.animationInfos.removeAt(index);
                InfoRecord.recycle(infoRecord);
            }
            // info was read before recycle nulled the record's fields, so the caller still gets
            // it.
            return info;
        }
        return null;
    }

    public void process(ProcessCallback processCallback) {
        // Walks backwards because removeAt shifts later entries; the map is empty when the loop
        // ends.
        int index = this.animationInfos.size() - 1;
        while (index >= 0) {
            RecyclerView.c0 holder = this.animationInfos.keyAt(index);
            InfoRecord infoRecord = this.animationInfos.removeAt(index);
            int flags = infoRecord.flags;
            // Order matters because the masks overlap: any record with bits 1 and 2 goes to
            // processDisappeared first, bit 1 alone is split by whether preInfo exists, and 14 is
            // tested before 12 because 14 contains 12.
            if ((flags & 3) == 3) {
                processCallback.processDisappeared(holder);
            } else if ((flags & 1) != 0) {
                if (infoRecord.preInfo == null) {
                    processCallback.processDisappeared(holder);
                } else {
                    processCallback.processAppeared(holder, infoRecord.preInfo, infoRecord.postInfo);
                }
            } else if ((flags & 14) == 14) {
                processCallback.processPersistent(holder, infoRecord.preInfo, infoRecord.postInfo);
            } else if ((flags & 12) == 12) {
                processCallback.processChanged(holder, infoRecord.preInfo, infoRecord.postInfo);
            } else if ((flags & 4) != 0) {
                processCallback.processAppeared(holder, infoRecord.preInfo, null);
            } else if ((flags & 8) != 0) {
                processCallback.processPersistent(holder, infoRecord.preInfo, infoRecord.postInfo);
            }
            InfoRecord.recycle(infoRecord);
            --index;
        }
    }

    public void recordPostLayoutInfo(RecyclerView.c0 holder, RecyclerView.l.c info) {
        InfoRecord existing;
        InfoRecord record = existing = this.animationInfos.get(holder);
        if (existing == null) {
            record = InfoRecord.obtain();
            this.animationInfos.put(holder, record);
        }
        record.postInfo = info;
        record.flags |= 8;
    }

    public void recordPreLayoutInfo(RecyclerView.c0 holder, RecyclerView.l.c info) {
        InfoRecord existing;
        InfoRecord record = existing = this.animationInfos.get(holder);
        if (existing == null) {
            record = InfoRecord.obtain();
            this.animationInfos.put(holder, record);
        }
        record.preInfo = info;
        record.flags |= 4;
    }

    public void recordPersistentInfo(RecyclerView.c0 holder, RecyclerView.l.c info) {
        InfoRecord existing;
        InfoRecord record = existing = this.animationInfos.get(holder);
        if (existing == null) {
            record = InfoRecord.obtain();
            this.animationInfos.put(holder, record);
        }
        // Uses the preInfo slot but sets bit 2, not 4, so hasPreLayoutInfo and popPreLayoutInfo
        // ignore it, and a later recordPreLayoutInfo overwrites it.
        record.flags |= 2;
        record.preInfo = info;
    }

    public void removeInfo(RecyclerView.c0 holder) {
        // Removes at most one id entry: the last-indexed one holding this exact holder.
        int index = this.disappearingHolders.size() - 1;
        while (index >= 0) {
            if (holder == this.disappearingHolders.valueAt(index)) {
                this.disappearingHolders.removeAt(index);
                break;
            }
            --index;
        }
        InfoRecord infoRecord = this.animationInfos.remove(holder);
        if (infoRecord != null) {
            InfoRecord.recycle(infoRecord);
        }
    }

    public RecyclerView.l.c popPostLayoutInfo(RecyclerView.c0 holder) {
        return this.popFromFlags(holder, 8);
    }

    public RecyclerView.l.c popPreLayoutInfo(RecyclerView.c0 holder) {
        return this.popFromFlags(holder, 4);
    }

    public void unmarkDisappearing(RecyclerView.c0 holder) {
        this.clearDisappearedFlag(holder);
    }

    public static class InfoRecord {
        /**
         * Created with 20; static, so every store draws from and releases to this one pool.
         */
        public static Pool<InfoRecord> POOL;
        static {
            POOL = new SimplePool<>(20);
        }
        public int flags;
        public RecyclerView.l.c postInfo;
        public RecyclerView.l.c preInfo;

        public InfoRecord() {
        }

        public static void drainPool() {
            while (POOL.acquire() != null) {
            }
        }

        /**
         * Pooled records come back zeroed by recycle, which the record methods rely on because
         * they OR bits into flags.
         */
        public static InfoRecord obtain() {
            InfoRecord pooled;
            InfoRecord record = pooled = POOL.acquire();
            if (pooled == null) {
                record = new InfoRecord();
            }
            return record;
        }

        /**
         * Reset before release so a reused record carries nothing from its last holder.
         */
        public static void recycle(InfoRecord infoRecord) {
            infoRecord.flags = 0;
            infoRecord.preInfo = null;
            infoRecord.postInfo = null;
            POOL.release(infoRecord);
        }
    }

    public interface ProcessCallback {
        void processAppeared(RecyclerView.c0 holder, RecyclerView.l.c preInfo, RecyclerView.l.c postInfo);

        void processChanged(RecyclerView.c0 holder, RecyclerView.l.c preInfo, RecyclerView.l.c postInfo);

        void processDisappeared(RecyclerView.c0 holder);

        void processPersistent(RecyclerView.c0 holder, RecyclerView.l.c preInfo, RecyclerView.l.c postInfo);
    }

}
