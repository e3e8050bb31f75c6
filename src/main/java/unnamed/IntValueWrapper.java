/*
 * Holds a single immutable int as a value of the shared base type.
 */
package unnamed;

public final class IntValueWrapper extends ValueBase {
    public final int value;

    public IntValueWrapper(int value) {
        this.value = value;
    }
}
