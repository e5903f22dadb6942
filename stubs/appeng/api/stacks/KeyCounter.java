// Stand-in for AE2's key counter: amounts by key, in insertion order.
package appeng.api.stacks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import appeng.api.config.FuzzyMode;

public final class KeyCounter {
	private final Map<AEKey, Long> amounts = new LinkedHashMap<>();

	public void add(AEKey key, long amount) { amounts.merge(key, amount, Long::sum); }
	public void remove(AEKey key, long amount) { add(key, -amount); }
	public void addAll(KeyCounter other) { other.amounts.forEach(this::add); }
	public long get(AEKey key) { return amounts.getOrDefault(key, 0L); }
	public Set<AEKey> keySet() { return amounts.keySet(); }
	public boolean isEmpty() { return amounts.isEmpty(); }
	public void removeZeros() { amounts.values().removeIf(amount -> amount == 0); }
	public void clear() { amounts.clear(); }

	/** Every entry of the same primary key (for items: the item, any tag). */
	public List<Entry> findFuzzy(AEKey key, FuzzyMode mode) {
		return amounts.entrySet().stream().filter(e -> e.getKey().getPrimaryKey().equals(key.getPrimaryKey()))
				.map(e -> new Entry(e.getKey(), e.getValue())).toList();
	}

	public record Entry(AEKey getKey, long getLongValue) {}
}
