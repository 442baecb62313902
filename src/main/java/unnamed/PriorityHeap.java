/*
 * Array-backed binary min-heap of jq3 nodes that are also Comparable; slot 0 holds the smallest.
 * Each stored node is given this heap through node.a(this) and its slot through node.a(index), and
 * every move repeats the slot call. remove looks a node's slot up through node.g(). poll, remove
 * and peekSync lock on this. add, peek and removeAt take no lock of their own.
 */
package unnamed;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public class PriorityHeap<T extends jq3 & Comparable<? super T>> {
    /**
     * Number of live entries. Slots at or beyond it are null. Being volatile, it can be read
     * without the lock.
     */
    public volatile int _size = 0;
    /**
     * Allocated lazily on the first add, so it is null until then.
     */
    public T[] nodes;

    public final boolean isEmpty() {
        return size() == 0;
    }

    public final int size() {
        return this._size;
    }

    public final void setSize(int setSize) {
        this._size = setSize;
    }

    /**
     * Returns null before the first add. After the last element is removed, slot 0 has been set to
     * null, so this also returns null.
     */
    public final T peek() {
        T[] nodeArray = this.nodes;
        return nodeArray != null ? nodeArray[0] : null;
    }

    public final T peekSync() {
        synchronized (this) {
            return peek();
        }
    }

    /**
     * Exchanges two slots and tells each moved node its new slot. Both slots must be non-null.
     * Despite the parameter names, either may be the upper position.
     */
    public final void swap(int parent, int child) {
        T[] nodeArray = this.nodes;

        if (nodeArray != null) {
            Comparable parentNode = (Comparable) nodeArray[child];
            if (parentNode != null) {
                Comparable childNode = (Comparable) nodeArray[parent];
                if (childNode != null) {
                    nodeArray[parent] = (T) parentNode;
                    nodeArray[child] = (T) childNode;
                    ((jq3) parentNode).a(parent);
                    ((jq3) childNode).a(child);
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * The parent of slot i is (i - 1) / 2; for example, slots 5 and 6 both have parent 2. The loop
     * stops once the parent compares less than or equal, so equal elements are never swapped.
     */
    public final void siftUp(int index) {
        while (index > 0) {
            T[] nodeArray2 = this.nodes;
            if (nodeArray2 != null) {
                int parent = (index - 1) / 2;
                jq3 parentHeapNode = nodeArray2[parent];

                if (parentHeapNode != null) {
                    Comparable parentElement = (Comparable) parentHeapNode;
                    jq3 childHeapNode = nodeArray2[index];
                    if (childHeapNode != null) {
                        if (parentElement.compareTo((Comparable) childHeapNode) <= 0) {
                            return;
                        }
                        swap(index, parent);
                        index = parent;
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }

    }

    /**
     * The children of i are 2i+1 and 2i+2; for example, 1 has children 3 and 4. The right child is
     * chosen only when it is strictly smaller. The loop stops when the parent is no greater than
     * the chosen child.
     */
    public final void siftDown(int i) {
        while (true) {
            int left = (i * 2) + 1;
            if (left >= size()) {
                return;
            }
            T[] ts = this.nodes;
            if (ts != null) {
                int right = left + 1;
                if (right < size()) {
                    T t = ts[right];
                    if (t != null) {
                        Comparable comparable = (Comparable) t;
                        T t2 = ts[left];
                        if (t2 != null) {
                            if (comparable.compareTo((Comparable) t2) < 0) {
                                left = right;
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                }
                T t3 = ts[i];
                if (t3 != null) {
                    Comparable comparable2 = (Comparable) t3;
                    T t4 = ts[left];
                    if (t4 != null) {
                        if (comparable2.compareTo((Comparable) t4) <= 0) {
                            return;
                        }
                        swap(i, left);
                        i = left;
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * The first call allocates 4 slots. After that the array doubles whenever size reaches its
     * length, giving 4, 8, 16. Because size equals the length at that point, size() * 2 is exactly
     * double.
     */
    public final T[] ensureCapacity() {
        T[] node = this.nodes;

        if (node == null) {
            node = (T[]) new jq3[4];
            this.nodes = node;
        } else if (size() >= node.length) {
            Object copy = Arrays.copyOf(node, size() * 2);
            Intrinsics.checkExpressionValueIsNotNull(copy, "java.util.Arrays.copyOf(this, newSize)");
            node = (T[]) copy;
            this.nodes = node;
        }
        return node;
    }

    public final void add(T node) {
        Intrinsics.checkParameterIsNotNull(node, "node");
        boolean z = cn3.a();
        // Checked only when cn3.a() is true: a node being added must report f() as null.
        if (z) {
            boolean z2 = node.f() == null;
            if (!z2) {
                throw new AssertionError();
            }
        }
        // Steps run in this order: the node gets this heap, size grows before the node is written,
        // the slot is recorded, then siftUp moves it. For example, the fourth add lands in slot 3
        // and rises to slot 1 if it is smaller than slot 1's node.
        node.a(this);
        T[] ts = ensureCapacity();
        int i = size();
        setSize(i + 1);
        ts[i] = node;
        node.a(i);
        siftUp(i);
    }

    public final boolean remove(T node) {
        Intrinsics.checkParameterIsNotNull(node, "node");
        synchronized (this) {

            // Returns false when node.f() is null. Otherwise the node is removed from the slot
            // given by node.g().
            if (node.f() == null) {
                return false;
            }
            int i = node.g();
            boolean z = cn3.a();
            if (z) {
                boolean z2 = i >= 0;
                if (!z2) {
                    throw new AssertionError();
                }
            }
            removeAt(i);
            return true;
        }
    }

    public final T poll() {
        synchronized (this) {
            // Removes and returns the smallest, or null when empty.
            return size() > 0 ? removeAt(0) : null;
        }
    }

    /**
     * Fills the hole with the last element and restores order, then detaches and returns the node
     * that was at n. Example: with size 5, removeAt(1) shrinks size to 4, swaps slots 1 and 4,
     * then compares the element now at 1 with slot 0.
     */
    public final T removeAt(int n) {
        T[] ts = this.nodes;
        boolean z = cn3.a();
        if (z) {
            boolean z2 = size() > 0;
            if (!z2) {
                throw new AssertionError();
            }
        }
        if (ts != null) {
            setSize(size() - 1);
            int i = n;
            // If n was the last slot, no swap is needed; the node already sits at the new size().
            if (i < size()) {
                swap(i, size());
                // (0 - 1) / 2 truncates to 0, but p is used only when i > 0.
                int p = (i - 1) / 2;
                if (i > 0) {
                    T t = ts[i];
                    if (t != null) {
                        Comparable comparable = (Comparable) t;
                        T t2 = ts[p];
                        if (t2 != null) {
                            if (comparable.compareTo((Comparable) t2) < 0) {
                                // The moved element now sits at p, so sifting continues upward
                                // from there.
                                swap(i, p);
                                siftUp(p);
                            } else {
                                siftDown(i);
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    siftDown(i);
                }
            }
            // In both cases the node being removed is now at slot size().
            T t3 = ts[size()];
            if (t3 != null) {
                T result = t3;
                boolean z3 = true;
                boolean z4 = cn3.a();
                if (z4) {
                    boolean z5 = result.f() == this;
                    if (!z5) {
                        z3 = false;
                    }

                    if (!z3) {
                        throw new AssertionError();
                    }
                }
                // The removed node is cleared of this heap and given slot -1, and its array slot
                // is set to null.
                result.a(null);
                result.a(-1);
                ts[size()] = null;
                return result;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

}
