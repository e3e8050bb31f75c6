/*
 * Keeps a bandwidth estimate and reports changes to registered listeners. The estimate starts from
 * a per-network-type initial bitrate taken from the config map. When a context is given, the
 * constructor reads the current network type from NetworkMonitor and registers a NetworkListener
 * with it. It does this through a weak reference in the monitor's listener list and a RegisterTask
 * posted to the monitor's handler. Listener notification is asynchronous: each event is posted as
 * a BandwidthEventTask to the handler of every unreleased listener entry.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BandwidthEstimator {
    /**
     * Six tables of five bitrates each, every table ordered from highest to lowest.
     */
    public static final FixedList TIER_BITRATES_1 = ListFactory.of(4300000L, 3200000L, 2400000L, 1700000L, 860000L);
    public static final FixedList TIER_BITRATES_2 = ListFactory.of(1500000L, 980000L, 750000L, 520000L, 290000L);
    public static final FixedList TIER_BITRATES_3 = ListFactory.of(2000000L, 1300000L, 1000000L, 860000L, 610000L);
    public static final FixedList TIER_BITRATES_4 = ListFactory.of(2500000L, 1700000L, 1200000L, 970000L, 680000L);
    public static final FixedList TIER_BITRATES_5 = ListFactory.of(4700000L, 2800000L, 2100000L, 1700000L, 980000L);
    public static final FixedList TIER_BITRATES_6 = ListFactory.of(2700000L, 2000000L, 1600000L, 1300000L, 1000000L);
    public static BandwidthEstimator instance;
    public final ConfigMap config;
    public long bitrate;
    public long startTimeMs;
    public long bytesCount;
    public final BandwidthSamples samples;
    public long elapsedMs;
    public final DefaultClock clock;
    public long totalBytes;
    public long lastBitrate;
    public int sampleCount;
    public final boolean enabled;
    public int networkType;
    public final ListenerList listeners;

    public BandwidthEstimator(Context context, HashMap map) {
        this.config = ConfigMap.copyOf(map);

        this.listeners = new ListenerList((byte) 11);
        this.samples = new BandwidthSamples();
        this.clock = DefaultClock.INSTANCE;

        this.enabled = true;
        if (context != null) {
            NetworkMonitor network = NetworkMonitor.getInstance(context);
            this.networkType = network.getNetworkType();
            // The starting estimate depends on the network type seen at construction;
            // bitrateForNetwork supplies a fallback when the config has no entry for that type.
            this.bitrate = this.bitrateForNetwork(this.networkType);
            NetworkListener networkListener = new NetworkListener(this);

            // Drop listeners that have been garbage collected before registering this one.
            CopyOnWriteArrayList list = (CopyOnWriteArrayList) network.listeners;
            // Removing during this loop is allowed because a CopyOnWriteArrayList iterator walks a
            // snapshot, so list.remove never causes a ConcurrentModificationException here.
            for (Iterator<WeakReference> iterator = list.iterator(); iterator.hasNext();) {
                WeakReference<NetworkListener> weakRef = iterator.next();
                if (weakRef.get() == null) {
                    list.remove(weakRef);
                }
            }
            // The monitor's list holds the new listener only through a WeakReference, which is why
            // cleared entries have to be pruned above.
            list.add(new WeakReference<NetworkListener>(networkListener));
            Handler handler = (Handler) network.handler;
            handler.post(new RegisterTask(network, networkListener, (byte) 8));
            return;
        }
        // Without a context no listener is registered and network type 0 is assumed, so the
        // estimate comes from the key-0 entry or the default.
        this.networkType = 0;
        this.bitrate = this.bitrateForNetwork(0);
    }

    public final long bitrateForNetwork(int networkType) {
        ConfigMap config = this.config;
        // Lookup falls back from the exact type to key 0, then to 1000000. For example, type 2
        // with only key 0 mapped to 500000 yields 500000; with neither key present it yields
        // 1000000.
        Long initialBitrate = (Long) config.get(Integer.valueOf(networkType));
        if (initialBitrate == null) {
            initialBitrate = (Long) config.get(0);
        }
        return initialBitrate == null ? 1000000L : initialBitrate;
    }

    public final void notifyBitrateChanged(int elapsed, long bytes, long bitrate) {
        // An event is dropped only when elapsed and bytes are both zero and the bitrate equals the
        // last one sent. So (0, 0, same) is skipped, but (0, 0, new) is posted and becomes the new
        // lastBitrate.
        if (elapsed != 0 || bytes != 0L || bitrate != this.lastBitrate) {
            this.lastBitrate = bitrate;
            for (ListenerEntry entry : (CopyOnWriteArrayList<ListenerEntry>) this.listeners.entries) {
                // Released entries are skipped; the others receive the event later on their own
                // handler thread, not during this call.
                if (!entry.released) {
                    entry.handler.post(new BandwidthEventTask(entry, elapsed, bytes, bitrate));
                }
            }
        }
    }
}
