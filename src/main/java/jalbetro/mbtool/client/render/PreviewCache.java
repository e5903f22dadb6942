/*
 * Caches values in recency order and bounds them by entry count and by total bytes. get refreshes
 * an entry's recency, and put evicts starting from the least recently used until the new value
 * fits. Every value that leaves, whether replaced, evicted or cleared, goes through dispose, which
 * subtracts its bytes and passes it to the disposer.
 */
package jalbetro.mbtool.client.render;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.function.Consumer;

/** A byte-budgeted recency cache that disposes values as they leave it. */
final class PreviewCache<K, V> {
    private record Entry<V>(V value, long bytes) {}

    /**
     * Access order true means iteration starts from the least recently used entry, which
     * evictOldest relies on.
     */
    private final LinkedHashMap<K, Entry<V>> entries = new LinkedHashMap<>(16, 0.75f, true);
    private final long maxBytes;
    private final Consumer<V> disposer;
    private int capacity;
    private long bytes;

    PreviewCache(int capacity, long maxBytes, Consumer<V> disposer) {
        this.capacity = Math.max(1, capacity);
        this.maxBytes = maxBytes;
        this.disposer = disposer;
    }

    V get(K key) {
        Entry<V> entry = entries.get(key);
        return entry == null ? null : entry.value();
    }

    void put(K key, V value, long allocationBytes) {
        // Oversized values are rejected up front; otherwise the eviction loop would empty the
        // cache and still be over budget.
        if (allocationBytes < 0 || allocationBytes > maxBytes) {
            throw new IllegalArgumentException("Preview allocation exceeds cache budget");
        }
        Entry<V> previous = entries.remove(key);
        if (previous != null) dispose(previous);
        // With capacity 64 and 64 entries, one is evicted so the new value becomes the 64th; the
        // loop stops once the cache is empty.
        while (!entries.isEmpty() && (entries.size() >= capacity || bytes + allocationBytes > maxBytes)) {
            evictOldest();
        }
        entries.put(key, new Entry<>(value, allocationBytes));
        bytes += allocationBytes;
    }

    void setCapacity(int capacity) {
        this.capacity = Math.max(1, capacity);
        while (entries.size() > this.capacity) evictOldest();
    }

    void clear() {
        // Each value is disposed before the map clears, which also brings the byte count back to
        // zero.
        entries.values().forEach(this::dispose);
        entries.clear();
    }

    private void evictOldest() {
        Iterator<Entry<V>> iterator = entries.values().iterator();
        Entry<V> entry = iterator.next();
        iterator.remove();
        dispose(entry);
    }

    private void dispose(Entry<V> entry) {
        bytes -= entry.bytes();
        disposer.accept(entry.value());
    }
}
