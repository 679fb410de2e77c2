/*
 * Insertion-ordered map, built on a doubly linked list of nodes, whose entries can be removed
 * while iterators are live. Each iterator is recorded in a weak map, and remove notifies every
 * recorded iterator before unlinking the node, so each can move its position off the removed node.
 * findNode, putIfAbsent and remove walk the list, so their cost grows linearly with size. putNode
 * appends new entries at the end, and an entry's value cannot be changed in place.
 */
package unnamed;

import apkmanager.stringen.v1.Hcb0f0139;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap<K, V> implements Iterable<java.util.Map.Entry<K, V>> {
    /**
     * Only the keys matter: they are the iterators that remove must notify. Weak keys let an
     * iterator that its user has dropped stop being notified once it is garbage collected.
     */
    public final java.util.WeakHashMap<SupportRemove<K, V>, Boolean> iterators = new WeakHashMap<>();
    /**
     * putNode and remove keep this in step with the number of linked nodes.
     */
    public int size = 0;
    /**
     * start is the oldest node and end the newest. Both are null when the map is empty.
     */
    public Node<K, V> start, end;

    public Map.Entry<K, V> eldest() {
        return start;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Starts at end and walks prev links, stopping at the node that was start when the
        // iterator was created.
        SafeIterableMap.DescendingIterator<K, V> descendingIterator = new SafeIterableMap.DescendingIterator<>(end, start);
        iterators.put(descendingIterator, Boolean.FALSE);
        return descendingIterator;
    }

    @Override
    public boolean equals(Object another) {
        if (another == this) {
            return true;
        } else if (!(another instanceof SafeIterableMap)) {
            return false;
        } else {
            // Entries are compared pairwise in insertion order, so two maps that hold the same
            // pairs in a different order are not equal.
            SafeIterableMap map = (SafeIterableMap)another;
            if (this.size() != map.size()) {
                return false;
            } else {
                Iterator iterator = this.iterator();
                Iterator anotherIterator = map.iterator();

                while(iterator.hasNext() && anotherIterator.hasNext()) {
                    Map.Entry<K, V> entry = (Map.Entry)iterator.next();
                    Object anotherEntry = anotherIterator.next();
                    if (entry == null && anotherEntry != null || entry != null && !entry.equals(anotherEntry)) {
                        return false;
                    }
                }

                return !iterator.hasNext() && !anotherIterator.hasNext();
            }
        }
    }

    @Override
    public int hashCode() {
        int result = 0;

        Map.Entry<K, V> entry;
        // The sum of entry hashes does not depend on order, so maps that are equal in order always
        // have equal hashes, as the equals/hashCode contract requires.
        for(Iterator<Map.Entry<K, V>> iterator = this.iterator(); iterator.hasNext(); result += entry.hashCode()) {
            entry = iterator.next();
        }

        return result;
    }

    /**
     * Scans from the oldest node and returns null when the key is absent. A stored node whose key
     * is null throws NullPointerException when the scan reaches it.
     */
    public SafeIterableMap.Node<K, V> findNode(K key) {
        Node<K, V> node;
        for(node = start; node != null && !node.getKey().equals(key); node = node.next) {
            // walks the list until the key matches
        }

        return node;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The end bound is fixed when the iterator is made. For A,B, if C is appended
        // mid-iteration, only A and B are returned.
        SafeIterableMap.AscendingIterator<K, V> ascendingIterator = new SafeIterableMap.AscendingIterator<>(start, end);
        iterators.put(ascendingIterator, Boolean.FALSE);
        return ascendingIterator;
    }

    public SafeIterableMap<K, V>.IteratorWithAdditions iteratorWithAdditions() {
        // Unlike the other iterators, this one has no fixed end, so entries appended during
        // iteration are reached too.
        SafeIterableMap<K, V>.IteratorWithAdditions iterator = new IteratorWithAdditions();
        iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public Map.Entry<K, V> newest() {
        return end;
    }

    /**
     * Appends without looking for the key, so callers must ensure it is absent, as putIfAbsent
     * does. If the key is already present, findNode keeps returning the older node. Live iterators
     * are not notified.
     */
    public SafeIterableMap.Node<K, V> putNode(K key, V value) {
        Node<K, V> newEntry = new Node<>(key, value);
        ++size;
        if (end == null) {
            start = newEntry;
            end = start;
        } else {
            end.next = newEntry;
            newEntry.prev = end;
            end = newEntry;
        }

        return newEntry;
    }

    /**
     * An existing value is returned and never replaced. A null result means either the pair was
     * inserted or the key already held null.
     */
    public V putIfAbsent(K key, V v) {
        Node<K, V> entry = findNode(key);
        if (entry != null) {
            return entry.getValue();
        } else {
            putNode(key, v);
            return null;
        }
    }

    public V remove(K key) {
        SafeIterableMap.Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        } else {
            --size;
            // Iterators must be notified before unlinking, because their adjustments follow this
            // node's prev and next links, which are cleared below.
            if (!iterators.isEmpty()) {
                Iterator<SupportRemove<K, V>> iterator = iterators.keySet().iterator();

                while(iterator.hasNext()) {
                    SafeIterableMap.SupportRemove<K, V> iter = iterator.next();
                    iter.onNodeRemoved(toRemove);
                }
            }

            // Removing the head moves start, and removing the tail moves end. Removing the only
            // node sets both to null.
            if (toRemove.prev != null) {
                toRemove.prev.next = toRemove.next;
            } else {
                start = toRemove.next;
            }

            if (toRemove.next != null) {
                toRemove.next.prev = toRemove.prev;
            } else {
                end = toRemove.prev;
            }

            toRemove.next = null;
            toRemove.prev = null;
            return toRemove.getValue();
        }
    }

    public int size() {
        return size;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(Hcb0f0139._se_v1("").intern());
        Iterator<Map.Entry<K, V>> iterator = this.iterator();

        while(iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(Hcb0f0139._se_v1("").intern());
            }
        }

        builder.append(Hcb0f0139._se_v1("").intern());
        return builder.toString();
    }

    /**
     * Walks from next toward expectedEnd using forward. Subclasses choose the direction by
     * defining forward and the opposite step, backward.
     */
    public abstract static class LinkedIterator<K, V> extends SupportRemove<K, V> implements java.util.Iterator<java.util.Map.Entry<K, V>> {
        public SafeIterableMap.Node<K, V> expectedEnd;
        public SafeIterableMap.Node<K, V> next;

        public LinkedIterator(SafeIterableMap.Node<K, V> start, SafeIterableMap.Node<K, V> expectedEnd) {
            this.expectedEnd = expectedEnd;
            this.next = start;
        }

        @Override
        public void onNodeRemoved(SafeIterableMap.Node<K, V> node) {
            // The removed node is both the pending node and the bound, so nothing is left. For
            // example, in A,B,C after B is returned, removing C ends the iteration.
            if (expectedEnd == node && node == next) {
                next = null;
                expectedEnd = null;
            }

            // A removed bound pulls the bound one step back. For A,B,C with next=A, removing C
            // makes B the last node returned.
            if (expectedEnd == node) {
                expectedEnd = backward(expectedEnd);
            }

            // This runs after the bound is adjusted, so skipping ahead respects the new bound. For
            // A,B,C with next=B, removing B makes next C.
            if (next == node) {
                next = nextNode();
            }

        }

        public abstract SafeIterableMap.Node<K, V> backward(SafeIterableMap.Node<K, V> paramNode);

        public abstract SafeIterableMap.Node<K, V> forward(SafeIterableMap.Node<K, V> paramNode);

        @Override
        public java.util.Map.Entry<K, V> next() {
            // The node after the returned one is computed at once, so a removal always sees the
            // node that will be returned next. Past the end, this returns null instead of
            // throwing.
            SafeIterableMap.Node<K, V> result = next;
            next = nextNode();
            return result;
        }

        public final SafeIterableMap.Node<K, V> nextNode() {
            // Gives null once next has reached the bound, or when the bound was cleared. For A,B
            // ascending with next=B, the result is null.
            return next != expectedEnd && expectedEnd != null ? forward(next) : null;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }
    }

    /**
     * Ascending order follows next links, and backward steps toward older nodes to pull back the
     * end bound.
     */
    public static class AscendingIterator<K, V> extends SafeIterableMap.LinkedIterator<K, V> {
        public AscendingIterator(SafeIterableMap.Node<K, V> start, SafeIterableMap.Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public SafeIterableMap.Node<K, V> forward(SafeIterableMap.Node<K, V> node) {
            return node.next;
        }

        @Override
        public SafeIterableMap.Node<K, V> backward(SafeIterableMap.Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Descending swaps the two steps: forward follows prev links and backward follows next links.
     */
    public static class DescendingIterator<K, V> extends SafeIterableMap.LinkedIterator<K, V> {
        public DescendingIterator(SafeIterableMap.Node<K, V> start, SafeIterableMap.Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public SafeIterableMap.Node<K, V> forward(SafeIterableMap.Node<K, V> node) {
            return node.prev;
        }

        @Override
        public SafeIterableMap.Node<K, V> backward(SafeIterableMap.Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Keeps only the last returned node and reads links when called, so it sees appends and
     * removals as they happen.
     */
    public class IteratorWithAdditions extends SupportRemove<K, V> implements java.util.Iterator<java.util.Map.Entry<K, V>> {
        public Node<K, V> current;
        /**
         * This separates not yet started from past the end, since current is null in both states.
         */
        public boolean beforeStart = true;

        public IteratorWithAdditions() {
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Stepping back to prev makes the next call return the removed node's successor. For
            // A,B,C with current=A, removing A sets beforeStart, so next restarts at the new
            // start, B.
            if (node == current) {
                current = current.prev;
                beforeStart = current == null;
            }

        }

        @Override
        public java.util.Map.Entry<K, V> next() {
            if (beforeStart) {
                beforeStart = false;
                current = start;
            } else {
                // Once past the end, further calls keep returning null.
                current = current != null ? current.next : null;
            }

            return current;
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return start != null;
            } else {
                // Reads current.next at call time, so an entry appended after the last returned
                // node makes this true again.
                return current != null && current.next != null;
            }
        }
    }

    /**
     * Callback through which the map tells each registered iterator which node is about to be
     * unlinked.
     */
    public abstract static class SupportRemove<K, V> {
        public SupportRemove() {
        }

        public abstract void onNodeRemoved(SafeIterableMap.Node<K, V> entry);
    }

    /**
     * Key and value are fixed at construction, and setValue throws, so changing a value means
     * remove followed by putIfAbsent.
     */
    public static class Node<K, V> implements java.util.Map.Entry<K, V> {
        public final K k;
        public final V v;
        public SafeIterableMap.Node<K, V> next;
        public SafeIterableMap.Node<K, V> prev;

        public Node(K key, V value) {
            this.k = key;
            this.v = value;
        }

        @Override
        public boolean equals(Object another) {
            if (another == this) {
                return true;
            } else if (!(another instanceof SafeIterableMap.Node)) {
                return false;
            } else {
                SafeIterableMap.Node anotherEntry = (SafeIterableMap.Node)another;
                // equals and hashCode call methods on k and v directly, so a node holding a null
                // key or value throws NullPointerException here.
                return !this.k.equals(anotherEntry.k) ? false : this.v.equals(anotherEntry.v);
            }
        }

        @Override
        public K getKey() {
            return k;
        }

        @Override
        public V getValue() {
            return v;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException(Hcb0f0139._se_v1("").intern());
        }

        @Override
        public int hashCode() {
            // XOR of the key and value hashes matches the java.util.Map.Entry hashCode rule for a
            // non-null key and value.
            return k.hashCode() ^ v.hashCode();
        }

        @Override
        public String toString() {
            return k + Hcb0f0139._se_v1("").intern() + v;
        }
    }
}
