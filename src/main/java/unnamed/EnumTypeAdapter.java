/*
 * JSON adapter that maps enum constants to strings, built by reflecting over the enum class's
 * constant fields. Writing uses the JsonName value if present, otherwise name(). Reading first
 * matches serialized names and JsonName alternates, then falls back to each constant's toString().
 */
package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

public final class EnumTypeAdapter extends ValueAdapter {
    public static final EnumAdapterFactory FACTORY = new EnumAdapterFactory();
    public final HashMap nameToConstant;
    public final HashMap constantToName;
    public final HashMap toStringToConstant;

    public EnumTypeAdapter(Class type) {
        try {
            Field[] declaredFields = type.getDeclaredFields();
            int i = 0;
            // Compacts the enum-constant fields to the front of the same array. copyOf then trims
            // the array to the i fields found.
            for (Field field : declaredFields) {
                if (field.isEnumConstant()) {
                    declaredFields[i] = field;
                    i++;
                }
            }
            Field[] enumFields = Arrays.copyOf(declaredFields, i);
            // Sizes the maps so that i entries fit under HashMap's 0.75 load factor. For example,
            // 6 constants give ceil(6 / 0.75) = 8.
            int capacity = (int) Math.ceil(i / 0.75f);
            this.nameToConstant = new HashMap<>(capacity);
            this.toStringToConstant = new HashMap<>(capacity);
            this.constantToName = new HashMap<>(capacity);
            AccessibleObject.setAccessible(enumFields, true);
            for (Field enumField : enumFields) {
                Enum constant = (Enum) enumField.get(null);
                String name = constant.name();
                String toStringValue = constant.toString();
                JsonName annotation = enumField.getAnnotation(JsonName.class);
                if (annotation != null) {
                    name = annotation.value();
                    // Alternates only feed reading, because writing always uses the primary name
                    // in constantToName. A key shared by two constants keeps whichever constant's
                    // field is processed later.
                    for (String alternate : annotation.alternate()) {
                        this.nameToConstant.put(alternate, constant);
                    }
                }
                this.nameToConstant.put(name, constant);
                this.toStringToConstant.put(toStringValue, constant);
                this.constantToName.put(constant, name);
            }
        } catch (IllegalAccessException e) {
            // The trailing throw null ensures construction never completes after an access
            // failure.
            Logger2.rethrowUnchecked(e);
            throw null;
        }
    }

    @Override
    public final Object read(JsonTokenReader reader) {
        // 9 is the null token
        if (reader.peek() == 9) {
            reader.nextNull();
            return null;
        }
        String value = reader.nextString();
        Enum constant = (Enum) this.nameToConstant.get(value);
        // A string matching neither map yields null rather than an exception.
        return constant == null ? (Enum) this.toStringToConstant.get(value) : constant;
    }

    @Override
    public final void write(JsonTokenWriter writer, Object value) {
        Enum constant = (Enum) value;
        writer.value(constant == null ? null : (String) this.constantToName.get(constant));
    }
}
