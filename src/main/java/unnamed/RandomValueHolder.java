/*
 * Holds a Random source plus public, mutable primitive and boxed double and float slots.
 */
package unnamed;

import java.util.Random;

public final class RandomValueHolder {
    public final Random random;
    public double doubleValue;
    public Double boxedDouble;
    public float floatValue;
    public Float boxedFloat;

    public RandomValueHolder(Random random) {
        this.random = random;
    }
}
