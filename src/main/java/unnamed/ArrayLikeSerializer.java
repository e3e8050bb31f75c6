/*
 * Abstract base for serializing array-like values element by element with one element serializer.
 * Writing opens a collection of the known size, writes each element at its index and closes it.
 * Reading hands each decoded element to appendBoxed.
 */
package unnamed;

import java.util.Iterator;

public abstract class ArrayLikeSerializer extends CollectionSerializerBase {
    public final SerialAdapter elementSerializer;

    public ArrayLikeSerializer(SerialAdapter elementSerializer) {
        this.elementSerializer = elementSerializer;
    }

    @Override
    public void readElement(CompositeReader decoder, int index, Object builder) {
        appendBoxed(index, builder, decoder.readSerializableElement(getDescriptor(), index, this.elementSerializer, null));
    }

    public void appendBoxed(int index, Object builder, Object element) {
        // Any subclass reached through readElement must override this, since the base version
        // always throws.
        throw new IllegalStateException("This method lead to boxing and must not be used, use Builder.append instead");
    }

    @Override
    public void serialize(ValueEncoder encoder, Object array) {
        int sizeOf = sizeOf(array);
        TypeDescriptor descriptor = getDescriptor();
        CompositeWriter writer = encoder.beginCollection(descriptor, sizeOf);
        Iterator iterator = iterator(array);
        // Loops sizeOf times and assumes the iterator yields at least that many elements. The
        // collection is closed with the same descriptor it was opened with.
        for (int i = 0; i < sizeOf; i++) {
            writer.writeSerializableElement(getDescriptor(), i, this.elementSerializer, iterator.next());
        }
        writer.endStructure(descriptor);
    }
}
