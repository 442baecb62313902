/*
 * Holds a key and a value, with prev and next Node links.
 */
package unnamed;

public final class LinkedNode<K, V> {

    public K key;

    public V value;

    public Node prev;

    public Node next;
}
