/*
 * Supplies a value for a given integer index.
 */
package unnamed;

public interface IndexedProvider {
  Object valueAt(int index);
}
