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

    public final T[] elements;

    public int size;

    @CheckForNull
    public T threshold;

    public BoundedTopN(Comparator<? super T> comparator, int maxSize) {
        this.comparator = ArgumentChecks.checkNotNull(comparator, StringDecoder._se_v1("").intern());
        this.maxSize = maxSize;
        ArgumentChecks.checkArgument(
                maxSize >= 0, StringDecoder._se_v1("").intern(), maxSize);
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

    public static <T> BoundedTopN<T> create(
            int i,
            Comparator<? super T> comparator) {
        return new BoundedTopN<>(comparator, i);
    }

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

        int i = 0;


        int i2 = (maxSize * 2) - 1;

        int e = IntMath.log2((i2 + 0), RoundingMode.CEILING) * 3;
        int i3 = 0;
        int i4 = 0;
        while (true) {
            if (i < i2) {
                int partition = partition(i, i2, ((i + i2) + 1) >>> 1);
                if (partition <= maxSize) {
                    if (partition >= maxSize) {
                        break;
                    }
                    i = Math.max(partition, i + 1);
                    i3 = partition;
                } else {
                    i2 = partition - 1;
                }
                i4++;
                if (i4 >= e) {
                    Arrays.sort(elements, i, i2 + 1, comparator);
                    break;
                }
            } else {
                break;
            }
        }
        size = maxSize;
        threshold = NullChecks.a(elements[i3]);
        for (int i5 = i3 + 1; i5 < size; i5++) {
            if (comparator.compare(NullChecks.a(elements[i5]), NullChecks.a(threshold)) > 0) {
                threshold = elements[i5];
            }
        }
    }
}
