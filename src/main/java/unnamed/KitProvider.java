/*
 * Combines ProviderBase and ProviderCallbacks into one type without adding members.
 */
package unnamed;

public interface KitProvider extends ProviderBase, ProviderCallbacks {
}
