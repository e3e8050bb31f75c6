/*
 * Launcher bound to one key in a ResultRegistry. launch looks up the key's request code, marks the
 * key as launched and delegates to registry.onLaunch, while unregister removes the key from the
 * registry. Every kind value runs the same code in both methods.
 */
package unnamed;

import java.util.ArrayList;

public final class ResultLauncher extends ResultLauncherBase {
    public final ResultRegistry registry;
    public final String key;
    public final ResultContract contract;
    public final byte kind;

    public ResultLauncher(ResultRegistry registry, String key, ResultContract contract, byte kind) {
        this.kind = kind;
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    @Override
    public final void launch(Object input, LaunchOptions options) {
        switch (kind) {
            case 0: {
                // The key must already have a request code, meaning it is registered. Otherwise
                // Failures.fail is called with a message naming the contract and input.
                ArrayList launchedKeys = registry.launchedKeys;
                Object requestCode = registry.keyToRequestCode.get(key);
                if (requestCode != null) {
                    // Request codes are stored as Number objects and unboxed to int here.
                    int code = ((Number) requestCode).intValue();
                    // The key is added before onLaunch, so it counts as launched during the call.
                    // If onLaunch throws, the key is removed again and the exception propagates,
                    // leaving launchedKeys as it was.
                    launchedKeys.add(key);
                    try {
                        registry.onLaunch(code, contract, input, options);
                        return;
                    } catch (Exception e) {
                        launchedKeys.remove(key);
                        throw e;
                    }
                }
                Failures.fail("Attempting to launch an unregistered ActivityResultLauncher with contract ", contract, " and input ", input, ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                return;
            }
            default: {
                ArrayList launchedKeys = registry.launchedKeys;
                Object requestCode = registry.keyToRequestCode.get(key);
                if (requestCode != null) {
                    int code = ((Number) requestCode).intValue();
                    // Same rollback rule as the first branch: the key is removed if onLaunch
                    // throws.
                    launchedKeys.add(key);
                    try {
                        registry.onLaunch(code, contract, input, options);
                        return;
                    } catch (Exception e) {
                        launchedKeys.remove(key);
                        throw e;
                    }
                }
                Failures.fail("Attempting to launch an unregistered ActivityResultLauncher with contract ", contract, " and input ", input, ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                return;
            }
        }
    }

    @Override
    public final void unregister() {
        switch (kind) {
            case 0:
                registry.unregister(key);
                return;
            default:
                registry.unregister(key);
                return;
        }
    }
}
