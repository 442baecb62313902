/*
 * Holds a label, start and end times, a count and a list of Page items, with presence bits in
 * bitField. Reads return fields directly; writes null-check their argument, set a presence bit
 * and, for the list, swap in a mutable copy before changing it. Builder keeps a working instance;
 * before a change, whenever isBuilt is set, it calls copyOnWriteInternal and clears the flag, then
 * forwards to the instance's mutators. dynamicMethod answers numbered requests, mapped through
 * MethodSwitchMap, with new instances, a builder, message info, the shared default instance or a
 * lazily made parser.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class CacheSnapshot extends GeneratedMessage2<CacheSnapshot, CacheSnapshot.Builder> implements SnapshotOrBuilder {
    /**
     * Presence bits: 1 label, 2 start time, 4 end time, 8 count; setters OR their bit in, and no
     * method here clears one.
     */
    public int bitField;
    /**
     * Built in the static block at the end of the class and shared by getDefaultInstance,
     * newBuilder and dynamicMethod.
     */
    public static final CacheSnapshot DEFAULT_INSTANCE;
    /**
     * volatile so the double-checked creation in dynamicMethod publishes a fully built parser to
     * other threads.
     */
    public static volatile Parser<CacheSnapshot> PARSER;
    public int count;
    public long endTime;
    public PageList<Page> items;
    public String label;
    public long startTime;

    public CacheSnapshot() {
        // Label and list start empty, not null, so a fresh instance reads as an empty string and
        // zero items.
        this.label = "";
        this.items = GeneratedMessage2.emptyProtobufList();
    }

    public static CacheSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Runs first in every list mutator: an unmodifiable list is replaced by mutableCopy of it, so
     * after clearItems the next change copies again.
     */
    public final void ensureItemsMutable() {
        if (!items.isModifiable()) {
            items = GeneratedMessage2.mutableCopy(items);
        }
    }

    public final int getCount() {
        return count;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final List<Page> getItems() {
        return items;
    }

    public final Page getItem(int i) {
        return items.get(i);
    }

    public final int getItemCount() {
        return items.size();
    }

    public final String getLabel() {
        return label;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void clearItems() {
        items = GeneratedMessage2.emptyProtobufList();
    }

    public final void addItem(Page page) {
        // getClass() throws NullPointerException on null before the list is touched, so null items
        // are never stored; setItem and setLabel do the same.
        page.getClass();
        ensureItemsMutable();
        items.add(page);
    }

    public final void addAllItems(Iterable<? extends Page> iterable) {
        ensureItemsMutable();
        Lists.addAll(iterable, items);
    }

    public final void removeItem(int i) {
        ensureItemsMutable();
        items.remove(i);
    }

    public final void setEndTime(long l) {
        // Sets the bit even for 0, so hasEndTime tells an explicit 0 from an unset value.
        bitField |= 4;
        endTime = l;
    }

    public final void setItem(int i, Page page) {
        page.getClass();
        ensureItemsMutable();
        items.set(i, page);
    }

    public final void setLabel(String string) {
        string.getClass();
        bitField |= 1;
        label = string;
    }

    public final void setStartTime(long l1) {
        bitField |= 2;
        startTime = l1;
    }

    public final boolean hasCount() {
        // E.g. bitField 6 (start and end set) gives false here and true from hasStartTime and
        // hasEndTime.
        return (bitField & 8) != 0;
    }

    public final boolean hasEndTime() {
        return (bitField & 4) != 0;
    }

    public final boolean hasStartTime() {
        return (bitField & 2) != 0;
    }

    public static CacheSnapshot.Builder newBuilder() {
        // The cast needs newMutableInstance on the default instance to return a Builder.
        return (CacheSnapshot.Builder)DEFAULT_INSTANCE.newMutableInstance();
    }

    @Override
    public final Object dynamicMethod(int i, Object object, Object object2) {
        // i starts at 1 and is mapped through switchMap; results 6 and 7 give byte 1 and null, and
        // any result outside 1 to 7 throws UnsupportedOperationException.
        switch (MethodSwitchMap.switchMap[i - 1]) {
            case 1: {
                return new CacheSnapshot();
            }
            case 2: {
                return new Builder(null);
            }
            case 3: {
                Object[] objects = new Object[]{"", "", Page.class, "", "", "", ""};
                return GeneratedMessage2.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 4: {
                return DEFAULT_INSTANCE;
            }
            case 5: {
                // Double-checked locking: the class is locked only when the field is null and the
                // field is re-read inside, so racing first calls build at most one parser.
                Parser<CacheSnapshot> parser = PARSER;
                if (parser == null) {
                    synchronized (CacheSnapshot.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new GeneratedMessage2.DefaultParser<CacheSnapshot>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
            case 6: {
                return (byte)1;
            }
            case 7: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * The static Of helpers forward to the instance mutators, keeping their null checks, presence
     * bits and list copying.
     */
    public static void setEndTimeOf(CacheSnapshot snapshot, long value) {
        snapshot.setEndTime(value);
    }

    public static void setItemOf(CacheSnapshot snapshot, int i, Page page) {
        snapshot.setItem(i, page);
    }

    public static void addItemOf(CacheSnapshot snapshot, Page page) {
        snapshot.addItem(page);
    }

    public static void addAllItemsOf(CacheSnapshot snapshot, Iterable iterable) {
        snapshot.addAllItems(iterable);
    }

    public static void clearItemsOf(CacheSnapshot snapshot) {
        snapshot.clearItems();
    }

    public static void removeItemOf(CacheSnapshot snapshot, int i) {
        snapshot.removeItem(i);
    }

    public static void setLabelOf(CacheSnapshot snapshot, String string) {
        snapshot.setLabel(string);
    }

    public static void setStartTimeOf(CacheSnapshot snapshot, long value) {
        snapshot.setStartTime(value);
    }

    static {
        CacheSnapshot defaultInstance;
        // Runs once at class load; the no-arg constructor leaves the default instance with an
        // empty label, an empty list and bitField 0.
        DEFAULT_INSTANCE = defaultInstance = new CacheSnapshot();
        GeneratedMessage2.registerDefaultInstance(CacheSnapshot.class, defaultInstance);
    }

    /**
     * The isBuilt check that opens each mutator means copyOnWriteInternal runs at most once each
     * time isBuilt is set, before the next change, not on every call.
     */
    public static final class Builder extends GeneratedMessage2.Builder<CacheSnapshot, Builder> implements SnapshotOrBuilder {
        public Builder() {
            super(CacheSnapshot.getDefaultInstance());
        }

        public Builder(MethodSwitchMap methodSwitchMap) {
            // Ignores its argument; dynamicMethod request 2 calls it with null.
            this();
        }

        public final long getEndTime() {
            return ((CacheSnapshot)instance).getEndTime();
        }

        public final List<Page> getItems() {
            // A read-only view of the instance's live list: callers cannot change it, yet it shows
            // later changes made through the builder.
            return Collections.unmodifiableList(((CacheSnapshot)instance).getItems());
        }

        public final int getItemCount() {
            return ((CacheSnapshot)instance).getItemCount();
        }

        public final Page getItem(int i) {
            return ((CacheSnapshot)instance).getItem(i);
        }

        public final String getLabel() {
            return ((CacheSnapshot)instance).getLabel();
        }

        public final long getStartTime() {
            return ((CacheSnapshot)instance).getStartTime();
        }

        public final Builder removeItem(int i) {
            if (isBuilt) {
                copyOnWriteInternal();
                isBuilt = false;
            }
            ((CacheSnapshot)instance).removeItem(i);
            return this;
        }

        public final Builder clearItems() {
            if (isBuilt) {
                copyOnWriteInternal();
                isBuilt = false;
            }
            ((CacheSnapshot)instance).clearItems();
            return this;
        }

        public final Builder setItem(int i, Page page) {
            if (isBuilt) {
                copyOnWriteInternal();
                isBuilt = false;
            }
            ((CacheSnapshot)instance).setItem(i, page);
            return this;
        }

        public final Builder setItem(int i, Page.Builder pageBuilder) {
            if (isBuilt) {
                copyOnWriteInternal();
                isBuilt = false;
            }
            ((CacheSnapshot)instance).setItem(i, (Page) pageBuilder.build());
            return this;
        }

        public final Builder addItem(Page page) {
            if (isBuilt) {
                copyOnWriteInternal();
                isBuilt = false;
            }
            ((CacheSnapshot)instance).addItem(page);
            return this;
        }

        public final Builder addItem(Page.Builder pageBuilder) {
            if (isBuilt) {
                copyOnWriteInternal();
                isBuilt = false;
            }
            ((CacheSnapshot)instance).addItem((Page) pageBuilder.build());
            return this;
        }

        public final Builder addAllItems(Iterable<? extends Page> iterable) {
            if (isBuilt) {
                copyOnWriteInternal();
                isBuilt = false;
            }
            ((CacheSnapshot)instance).addAllItems(iterable);
            return this;
        }

        public final Builder setEndTime(long value) {
            if (isBuilt) {
                copyOnWriteInternal();
                isBuilt = false;
            }
            ((CacheSnapshot)instance).setEndTime(value);
            return this;
        }

        public final Builder setLabel(String string) {
            if (isBuilt) {
                copyOnWriteInternal();
                isBuilt = false;
            }
            ((CacheSnapshot)instance).setLabel(string);
            return this;
        }

        public final Builder setStartTime(long value) {
            if (isBuilt) {
                copyOnWriteInternal();
                isBuilt = false;
            }
            ((CacheSnapshot)instance).setStartTime(value);
            return this;
        }
    }

}
