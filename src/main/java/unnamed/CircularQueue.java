/*
 * A first-in, first-out ring buffer: addLast writes at tail, removeFirst reads and clears at head,
 * and both wrap by masking with length minus one, so the array length has to stay a power of two
 * (16, then doubled by grow).
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Objects;

public class CircularQueue<T> {

    public int head, tail;
    public Object[] elements = new Object[16];

    public final void addLast(T e) {
        elements[tail] = e;
        // With 16 slots, tail 15 wraps to 16 & 15 = 0; growing the moment the ring fills keeps
        // head == tail meaning only "empty".
        if ((tail = (tail + 1) & (elements.length - 1)) == head)
            grow();
    }

    // Doubles the capacity and unrolls the wrapped contents so they start at index 0
    public final void grow() {
        int old = elements.length;
        Object[] dbl = new Object[old << 1];
        ArrayUtils
                .copy(elements, dbl, 0, head, 0, 10, null);
        ArrayUtils
                .copy(elements, dbl, (elements.length - head), 0, head, 4, null);
        elements = dbl;
        head = 0;
        tail = old;
    }

    public final boolean isEmpty() {
        return head == tail;
    }

    @SuppressWarnings("unchecked")
    public final T removeFirst() {
        if (isEmpty())
            return null;

        Object o = elements[head];
        elements[head] = null;
        head = (head + 1) & (elements.length - 1);
        return Objects.requireNonNull((T)o, StringDecryptor._se_v1("").intern());
    }
}
