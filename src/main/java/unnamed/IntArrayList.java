package unnamed;

import com.google.android.gms.internal.consent_sdk.zzqq;
import com.google.android.gms.internal.consent_sdk.zzqr;
import com.google.android.gms.internal.consent_sdk.zzqs;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class IntArrayList extends ProtoListBase implements RandomAccess, zzqq {
    public static final int[] EMPTY_INTS;
    public static final IntArrayList EMPTY_LIST;
    public int[] elements;
    public int size;

    static {
        int[] empty = new int[0];
        EMPTY_INTS = empty;
        EMPTY_LIST = new IntArrayList(empty, 0, false);
    }

    public IntArrayList(int[] elements, int size, boolean isMutable) {
        super(isMutable);
        this.elements = elements;
        this.size = size;
    }

    public final void checkIndex(int index) {
        if (index < 0 || index >= this.size) {
            Failures.outOfRange(ArrayUtil.indexMessage(index, this.size, "Index:", ", Size:"));
        }
    }

    @Override
    public final void add(int index, Object element) {
        int value = ((Integer) element).intValue();
        ensureMutable();
        if (index >= 0 && index <= this.size) {
            int index2 = index + 1;
            int[] iArr = this.elements;
            int length = iArr.length;
            int i = this.size;
            if (i < length) {
                System.arraycopy(iArr, index, iArr, index2, i - index);
            } else {
                int[] iArr2 = new int[ArrayUtil.growCapacity(length, 3, 2, 1, 10)];
                System.arraycopy(this.elements, 0, iArr2, 0, index);
                System.arraycopy(this.elements, index, iArr2, index2, this.size - index);
                this.elements = iArr2;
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
        collection.getClass();
        if (!(collection instanceof IntArrayList)) {
            return super.addAll(collection);
        }
        IntArrayList intArrayList = (IntArrayList) collection;
        int i = intArrayList.size;
        if (i == 0) {
            return false;
        }
        int i2 = this.size;
        if (Integer.MAX_VALUE - i2 < i) {
            throw new OutOfMemoryError();
        }
        int i3 = i2 + i;
        int[] iArr = this.elements;
        if (i3 > iArr.length) {
            this.elements = Arrays.copyOf(iArr, i3);
        }
        System.arraycopy(intArrayList.elements, 0, this.elements, this.size, intArrayList.size);
        this.size = i3;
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
                return super.equals(o);
            }
            IntArrayList intArrayList = (IntArrayList) o;
            if (this.size != intArrayList.size) {
                return false;
            }
            int[] iArr = intArrayList.elements;
            for (int i = 0; i < this.size; i++) {
                if (this.elements[i] != iArr[i]) {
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
        int i = 1;
        for (int i2 = 0; i2 < this.size; i2++) {
            i = (i * 31) + this.elements[i2];
        }
        return i;
    }

    @Override
    public final int indexOf(Object element) {
        if (element instanceof Integer) {
            int intValue = ((Integer) element).intValue();
            int i = this.size;
            for (int i2 = 0; i2 < i; i2++) {
                if (this.elements[i2] == intValue) {
                    return i2;
                }
            }
        }
        return -1;
    }

    @Override
    public final zzqr i(int i) {
        if (i >= this.size) {
            int[] iArr = i == 0 ? EMPTY_INTS : Arrays.copyOf(this.elements, i);
            return new IntArrayList(iArr, this.size, true);
        }
        ArgumentFailures.invalid();
        return null;
    }

    @Override
    public final Object remove(int index) {
        ensureMutable();
        checkIndex(index);
        int[] iArr = this.elements;
        int i = iArr[index];
        int i2 = this.size;
        if (index < i2 - 1) {
            System.arraycopy(iArr, index + 1, iArr, index, (i2 - index) - 1);
        }
        this.size--;
        this.modCount++;
        return Integer.valueOf(i);
    }

    @Override
    public final void removeRange(int i, int i2) {
        ensureMutable();
        if (i2 >= i) {
            int[] iArr = this.elements;
            System.arraycopy(iArr, i2, iArr, i, this.size - i2);
            int i3 = this.size;
            int i4 = i2 - i;
            this.size = i3 - i4;
            this.modCount++;
            return;
        }
        Failures.outOfRange("toIndex < fromIndex");
    }

    @Override
    public final Object set(int index, Object element) {
        int value = ((Integer) element).intValue();
        ensureMutable();
        checkIndex(index);
        int[] iArr = this.elements;
        int i = iArr[index];
        iArr[index] = value;
        return Integer.valueOf(i);
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final boolean add(Object obj) {
        int value = ((Integer) obj).intValue();
        ensureMutable();
        int i = this.size;
        int[] iArr = this.elements;
        if (i == iArr.length) {
            int length = iArr.length;
            int[] iArr2 = new int[ArrayUtil.growCapacity(length, 3, 2, 1, 10)];
            System.arraycopy(this.elements, 0, iArr2, 0, this.size);
            this.elements = iArr2;
        }
        int[] iArr3 = this.elements;
        int i2 = this.size;
        this.size = i2 + 1;
        iArr3[i2] = value;
        return true;
    }
}
