/*
 * Growable list of primitive ints behind the superclass's boxed List contract: values go in and
 * come out as Integer. ensureMutable runs before every mutator, so a list built with isMutable
 * false rejects changes. Only the first size slots of elements are meaningful; the array may be
 * larger, and positions past size can hold stale values. Growth goes through
 * ArrayUtil.growCapacity when the array is full, while addAll and i size the array directly.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzqq;
import com.google.android.gms.internal.consent_sdk.zzqr;
import com.google.android.gms.internal.consent_sdk.zzqs;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class IntArrayList extends ProtoListBase implements RandomAccess, zzqq {
    /**
     * Shared zero-length array that i(0) reuses instead of allocating a new one.
     */
    public static final int[] EMPTY_INTS;
    public static final IntArrayList EMPTY_LIST;
    public int[] elements;
    public int size;

    static {
        int[] empty = new int[0];
        EMPTY_INTS = empty;
        // Shared empty list, created immutable by the false flag.
        EMPTY_LIST = new IntArrayList(empty, 0, false);
    }

    public IntArrayList(int[] elements, int size, boolean isMutable) {
        super(isMutable);
        this.elements = elements;
        this.size = size;
    }

    public final void checkIndex(int index) {
        // Valid indices run from 0 to size - 1; anything else is reported through
        // Failures.outOfRange with the index and size.
        if (index < 0 || index >= this.size) {
            Failures.outOfRange(ArrayUtil.indexMessage(index, this.size, "Index:", ", Size:"));
        }
    }

    @Override
    public final void add(int index, Object element) {
        int value = ((Integer) element).intValue();
        ensureMutable();
        // index may equal size, which appends. With spare room the tail shifts right in place;
        // otherwise a larger array is filled around a gap at index. For example, [1,2,3] with 9
        // inserted at 1 becomes [1,9,2,3].
        if (index >= 0 && index <= this.size) {
            int next = index + 1;
            int[] array = this.elements;
            int length = array.length;
            int size = this.size;
            if (size < length) {
                System.arraycopy(array, index, array, next, size - index);
            } else {
                int[] grown = new int[ArrayUtil.growCapacity(length, 3, 2, 1, 10)];
                System.arraycopy(this.elements, 0, grown, 0, index);
                System.arraycopy(this.elements, index, grown, next, this.size - index);
                this.elements = grown;
            }
            this.elements[index] = value;
            this.size++;
            this.modCount++;
            return;
        }
        Failures.outOfRange(ArrayUtil.indexMessage(index, this.size, "Index:", ", Size:"));
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureMutable();
        Charset charset = zzqs.a;
        // getClass() throws on a null collection; the check comes after the mutability check.
        collection.getClass();
        // Only another IntArrayList takes the bulk array copy; any other collection is added
        // through the superclass.
        if (!(collection instanceof IntArrayList)) {
            return super.addAll(collection);
        }
        IntArrayList other = (IntArrayList) collection;
        int otherSize = other.size;
        if (otherSize == 0) {
            return false;
        }
        int size = this.size;
        // Stops the size sum from overflowing: with size at Integer.MAX_VALUE - 1, adding 2 more
        // throws OutOfMemoryError instead of wrapping to a negative size.
        if (Integer.MAX_VALUE - size < otherSize) {
            throw new OutOfMemoryError();
        }
        int newSize = size + otherSize;
        int[] array = this.elements;
        // The array grows to exactly newSize with no spare room, so the next single add will grow
        // it again.
        if (newSize > array.length) {
            this.elements = Arrays.copyOf(array, newSize);
        }
        System.arraycopy(other.elements, 0, this.elements, this.size, other.size);
        this.size = newSize;
        this.modCount++;
        return true;
    }

    @Override
    public final boolean contains(Object o) {
        return indexOf(o) != -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof IntArrayList)) {
                // Other list types are compared by the superclass; for two IntArrayLists only the
                // first size slots count, so differing capacities do not matter.
                return super.equals(o);
            }
            IntArrayList other = (IntArrayList) o;
            if (this.size != other.size) {
                return false;
            }
            int[] otherElements = other.elements;
            for (int i = 0; i < this.size; i++) {
                if (this.elements[i] != otherElements[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    public final int getInt(int index) {
        checkIndex(index);
        return this.elements[index];
    }

    @Override
    public final Object get(int index) {
        checkIndex(index);
        return Integer.valueOf(this.elements[index]);
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        for (int index = 0; index < this.size; index++) {
            // Integer.hashCode is the value itself, so this equals the List.hashCode formula for
            // the same sequence of Integers.
            hash = (hash * 31) + this.elements[index];
        }
        return hash;
    }

    @Override
    public final int indexOf(Object element) {
        // Non-Integer arguments, null included, give -1, so contains returns false for them.
        if (element instanceof Integer) {
            int intValue = ((Integer) element).intValue();
            int size = this.size;
            for (int index = 0; index < size; index++) {
                if (this.elements[index] == intValue) {
                    return index;
                }
            }
        }
        return -1;
    }

    @Override
    public final zzqr i(int capacity) {
        // Returns a mutable copy with the requested capacity, which must be at least size. With
        // size 3 and capacity 10, the copy has 7 spare slots; a capacity below size goes to
        // ArgumentFailures.invalid.
        if (capacity >= this.size) {
            int[] copy = capacity == 0 ? EMPTY_INTS : Arrays.copyOf(this.elements, capacity);
            return new IntArrayList(copy, this.size, true);
        }
        ArgumentFailures.invalid();
        return null;
    }

    @Override
    public final Object remove(int index) {
        ensureMutable();
        checkIndex(index);
        int[] array = this.elements;
        int removed = array[index];
        int size = this.size;
        // Removing the last element needs no shift; the old value stays in the array beyond size.
        if (index < size - 1) {
            System.arraycopy(array, index + 1, array, index, (size - index) - 1);
        }
        this.size--;
        this.modCount++;
        return Integer.valueOf(removed);
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureMutable();
        // The bounds are only checked for order. The tail from toIndex onward moves down to
        // fromIndex, and equal bounds remove nothing but still increment modCount.
        if (toIndex >= fromIndex) {
            int[] array = this.elements;
            System.arraycopy(array, toIndex, array, fromIndex, this.size - toIndex);
            int size = this.size;
            int count = toIndex - fromIndex;
            this.size = size - count;
            this.modCount++;
            return;
        }
        Failures.outOfRange("toIndex < fromIndex");
    }

    @Override
    public final Object set(int index, Object element) {
        // The unboxing runs before ensureMutable, so a non-Integer element throws
        // ClassCastException even on an immutable list. set never changes size.
        int value = ((Integer) element).intValue();
        ensureMutable();
        checkIndex(index);
        int[] array = this.elements;
        int previous = array[index];
        array[index] = value;
        return Integer.valueOf(previous);
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final boolean add(Object element) {
        int value = ((Integer) element).intValue();
        ensureMutable();
        int size = this.size;
        int[] elements = this.elements;
        // Growth happens only when the array is completely full.
        if (size == elements.length) {
            int length = elements.length;
            int[] grown = new int[ArrayUtil.growCapacity(length, 3, 2, 1, 10)];
            System.arraycopy(this.elements, 0, grown, 0, this.size);
            this.elements = grown;
        }
        int[] array = this.elements;
        int end = this.size;
        this.size = end + 1;
        array[end] = value;
        return true;
    }
}
