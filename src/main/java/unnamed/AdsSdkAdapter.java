/*
 * Concrete subclass of dramerex.yr1 that only forwards its five constructor arguments to the
 * superclass constructor.
 */
package unnamed;

public final class AdsSdkAdapter extends dramerex.yr1 {
    public AdsSdkAdapter(dramerex.g83 partnerCallbackInfo, dramerex.ks3 config, dramerex.o21 client, WorkScope backgroundScope, dramerex.ex0 databaseManager) {
        super(partnerCallbackInfo, config, client, backgroundScope, databaseManager);
    }
}
