/*
 * Concrete zzdk subclass that forwards all four constructor arguments unchanged.
 */
package unnamed;

import com.google.android.gms.internal.fido.zzdk;

public final class FidoDescriptor extends zzdk {
    public FidoDescriptor(String name, Class type, boolean flag, int value) {
        super(name, type, flag, value);
    }
}
