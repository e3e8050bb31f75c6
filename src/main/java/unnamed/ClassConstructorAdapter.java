/*
 * Concrete ReflectiveConstructor for a given class. The superclass lookup may throw
 * NoSuchMethodException.
 */
package unnamed;

public final class ClassConstructorAdapter extends ReflectiveConstructor {
    public ClassConstructorAdapter(Class type) throws NoSuchMethodException {
        super(type);
    }
}
