/*
 * Keeps the maxSize smallest elements seen under the comparator, using a buffer twice that size.
 * Once maxSize elements are held, add buffers only elements below threshold. When the buffer
 * fills, pruneToTop quickselects the smallest maxSize into the front half and drops the rest.
 * sortedSnapshot sorts, trims and copies the kept elements.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

public final class BoundedTopN<T> {

    public final int maxSize;

    public final Comparator<? super T> comparator;

    /**
     * Holds size live entries in slots 0 to size-1; its length is 2 * maxSize.
     */
    public final T[] elements;

    public int size;

    /**
     * Null until the first add; afterwards the largest of the first maxSize entries, and every
     * buffered entry past maxSize is strictly smaller than it.
     */
    @CheckForNull
    public T threshold;

    public BoundedTopN(Comparator<? super T> comparator, int maxSize) {
        this.comparator = ArgumentChecks.checkNotNull(comparator, StringDecoder._se_v1("").intern());
        this.maxSize = maxSize;
        ArgumentChecks.checkArgument(
                maxSize >= 0, StringDecoder._se_v1("").intern(), maxSize);
        // This cap keeps maxSize * 2 within int range for the buffer allocation below.
        ArgumentChecks.checkArgument(
                maxSize <= 1073741823,
                StringDecoder._se_v1("").intern(),
                maxSize);


        @SuppressWarnings("unchecked")
        T[] tmp = (T[]) new Object[IntMath.checkedMultiply(maxSize, 2)];

        this.elements = tmp;
        this.size = 0;
        this.threshold = null;
    }

    /**
     * Takes maxSize first, the reverse of the constructor's parameter order.
     */
    public static <T> BoundedTopN<T> create(
            int i,
            Comparator<? super T> comparator) {
        return new BoundedTopN<>(comparator, i);
    }

    /**
     * Once maxSize elements are held, an element equal to threshold is rejected, so ties keep the
     * earlier element.
     */
    public void add(T t) {
        if (maxSize == 0) {
            return;
        }
        if (size == 0) {
            elements[0] = t;
            threshold = t;
            size = 1;
        } else if (size < maxSize) {

            elements[this.size++] = t;
            if (comparator.compare(t, NullChecks.a(threshold)) > 0) {
                threshold = t;
            }
        } else if (comparator.compare(t, NullChecks.a(threshold)) < 0) {

            elements[size++] = t;


            // With maxSize 4, the eighth buffered entry triggers a prune back to 4.
            if (size == maxSize * 2) {
                pruneToTop();
            }
        }
    }

    public void addAll(Iterator<? extends T> iterator) {
        while (iterator.hasNext()) {
            add(iterator.next());
        }
    }

    /**
     * Takes the pivot out of slot i3 and refills that slot with the entry at i2, whose copy stays
     * at i2 during the scan. Entries smaller than the pivot are gathered at the front of [i, i2),
     * and the pivot is placed at the returned index just after them.
     */
    public final int partition(int i, int i2, int i3) {
        T t = NullChecks.a(elements[i3]);
        elements[i3] = elements[i2];
        int i4 = i;
        while (i < i2) {
            if (comparator.compare(NullChecks.a(elements[i]), t) < 0) {
                swap(i4, i);
                i4++;
            }
            i++;
        }
        elements[i2] = elements[i4];
        elements[i4] = t;
        return i4;
    }

    public final void swap(int i, int i2) {
        T t = elements[i];
        elements[i] = elements[i2];
        this.elements[i2] = t;
    }

    /**
     * Sorting in place also trims the buffer to maxSize and resets threshold to the last kept
     * entry; the returned list is an unmodifiable copy.
     */
    public List<T> sortedSnapshot() {
        Arrays.sort(elements, 0, size, comparator);
        if (size > maxSize) {
            Arrays.fill(elements, maxSize, elements.length, null);
            size = maxSize;

            threshold = elements[maxSize - 1];
        }

        return Collections.unmodifiableList(Arrays.asList(Arrays.copyOf(elements, size)));
    }

    public final void pruneToTop() {

        int left = 0;


        int right = (maxSize * 2) - 1;

        // Caps the quickselect rounds. For maxSize 4, right is 7 and the cap is ceil(log2 7) * 3 =
        // 9, after which the remaining range is sorted so that the first maxSize slots still hold
        // the smallest entries.
        int maxIterations = IntMath.log2((right + 0), RoundingMode.CEILING) * 3;
        int minThresholdPosition = 0;
        int iterations = 0;
        while (true) {
            if (left < right) {
                int partition = partition(left, right, ((left + right) + 1) >>> 1);
                // A pivot landing exactly at maxSize means slots 0 to maxSize-1 already hold the
                // smallest entries.
                if (partition <= maxSize) {
                    if (partition >= maxSize) {
                        break;
                    }
                    left = Math.max(partition, left + 1);
                    // Entries left of this pivot are smaller than it, so the largest kept entry
                    // lies at or after it; the threshold scan below starts here.
                    minThresholdPosition = partition;
                } else {
                    right = partition - 1;
                }
                iterations++;
                if (iterations >= maxIterations) {
                    Arrays.sort(elements, left, right + 1, comparator);
                    break;
                }
            } else {
                break;
            }
        }
        size = maxSize;
        threshold = NullChecks.a(elements[minThresholdPosition]);
        for (int i = minThresholdPosition + 1; i < size; i++) {
            if (comparator.compare(NullChecks.a(elements[i]), NullChecks.a(threshold)) > 0) {
                threshold = elements[i];
            }
        }
    }
}
