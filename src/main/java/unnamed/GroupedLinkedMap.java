/*
 * Keeps values in per-key groups on a circular doubly linked list through a sentinel node, with a
 * map from key to group for lookup. The sentinel's next is the most recent group and its prev the
 * least recent; get moves a group to the front, and removeLast drains from the back. A passed key
 * that matches a stored group is given offer(), as is the key of each group that removeLast finds
 * empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values grouped by key, groups kept in least-recently-used order: {@code get} takes a value from its group and
 * makes the group most recent; {@code removeLast} takes a value from the least recent group. An emptied group's
 * key goes back to its pool.
 */
public class GroupedLinkedMap<K extends Poolable, V> {
    /**
     * Sentinel with a null key that is never unlinked, so the list always has a node and the links
     * need no null checks.
     */
    private final Group<K, V> head = new Group<>(null);
    private final Map<K, Group<K, V>> keyToGroup = new HashMap<>();

    public void put(K key, V value) {
        Group<K, V> group = keyToGroup.get(key);
        if (group == null) {
            group = new Group<>(key);
            // A group first made by put starts at the least recent end.
            linkAtTail(group);
            keyToGroup.put(key, group);
        } else {
            key.offer();
        }
        group.values.add(value);
    }

    public V get(K key) {
        Group<K, V> group = keyToGroup.get(key);
        if (group == null) {
            group = new Group<>(key);
            // A miss still records an empty group, now at the front; get then returns null, and
            // removeLast discards that group later.
            keyToGroup.put(key, group);
        } else {
            key.offer();
        }
        // Unlinking a fresh group does nothing, since its links point to itself.
        unlink(group);
        linkAtHead(group);
        return group.removeLast();
    }

    public V removeLast() {
        Group<K, V> last = head.prev;
        while (last != head) {
            V removed = last.removeLast();
            if (removed != null) {
                return removed;
            }
            // last.prev is left intact by unlink, so the walk can still step to the next older
            // group.
            unlink(last);
            keyToGroup.remove(last.key);
            last.key.offer();
            last = last.prev;
        }
        return null;
    }

    private void linkAtHead(Group<K, V> group) {
        group.prev = head;
        group.next = head.next;
        group.next.prev = group;
        head.next = group;
    }

    private void linkAtTail(Group<K, V> group) {
        group.next = head;
        group.prev = head.prev;
        group.prev.next = group;
        head.prev = group;
    }

    private static <K, V> void unlink(Group<K, V> group) {
        group.prev.next = group.next;
        group.next.prev = group.prev;
    }

    private static final class Group<K, V> {
        final K key;
        final List<V> values = new ArrayList<>();
        Group<K, V> next = this;
        Group<K, V> prev = this;

        Group(K key) {
            this.key = key;
        }

        V removeLast() {
            // Takes the value added most recently to the group, or null when it is empty.
            return values.isEmpty() ? null : values.remove(values.size() - 1);
        }
    }
}
