/*
 * Holds the catalog's kit names in a static set built once when the class initializes.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;

public abstract class SupportedKits {
    public static final HashSet kitNames = new HashSet(Arrays.asList(KitCatalog.INSTANCE.getKitNames()));
}
