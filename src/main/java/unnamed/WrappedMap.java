/*
 * Map view over a multimap's key-to-list map, where each value read through it is wrapped in a
 * collection tied to the owning multimap and its key. Reads, size, equality, hash and text go
 * straight to the delegate, clear and remove also update the owner, and the entry, value and key
 * views are built once and cached.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.RandomAccess;
import java.util.Set;
import java.util.SortedMap;

public class WrappedMap extends AbstractMap {
	public final transient Map delegate;
	public transient WrappedEntrySet entries;
	public transient WrappedValues values;
	public final BaseMultimap owner;
	public WrappedMap(BaseMultimap owner, Map delegate) {
		super();
		this.owner = owner;
		this.delegate = delegate;
	}

	public final MapEntry wrapEntry(Entry entry) {
		Object object = entry.getKey();
		List value = (List) entry.getValue();
		// RandomAccess lists get WrappedRandomAccessList and any other list WrappedCollection; get
		// makes the same choice.
		Collection wrappedCollection = (value instanceof RandomAccess) ? new WrappedRandomAccessList(owner, object, value, null) : new WrappedCollection(owner, object, value, null);
		return new MapEntry(object, wrappedCollection);
	}

	public final void clear() {
		BaseMultimap baseMultimap = owner;
		Map map = baseMultimap.map;
		// When the delegate is the owner's whole map, the owner clears everything at once; for any
		// other delegate the entries are removed one at a time through the entry iterator.
		if (delegate == map) {
			baseMultimap.clear();
		} else {
			MapEntryIterator iterator = new MapEntryIterator(this);
			while (iterator.hasNext()) {
				iterator.next();
				iterator.remove();
			}
		}
	}

	public final boolean containsKey(Object object) {
		Map map = delegate;
		// A key the delegate rejects with ClassCastException or NullPointerException counts as
		// absent.
		map.getClass();
		try {
			return map.containsKey(object);
		} catch (ClassCastException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}

	public final Set entrySet() {
		WrappedEntrySet entrySet = entries;
		if (entrySet == null) {
			entrySet = new WrappedEntrySet(this);
			entries = entrySet;
		}
		return entrySet;
	}

	public final boolean equals(Object object) {
		return this == object || delegate.equals(object);
	}

	public final Object get(Object object) {
		Map map = delegate;
		map.getClass();
		Object value = null;
		try {
			value = map.get(object);
		} catch (ClassCastException e) {
		} catch (NullPointerException e) {
		}
		// A missing key gives null; a found list is wrapped anew on each call.
		Collection c = (Collection) value;
		if (c != null) {
			List list = (List) c;
			c = (list instanceof RandomAccess) ? new WrappedRandomAccessList(owner, object, list, null) : new WrappedCollection(owner, object, list, null);
		} else {
			c = null;
		}
		return c;
	}

	public final int hashCode() {
		return delegate.hashCode();
	}

	public Set keySet() {
		BaseMultimap baseMultimap = owner;
		Set set = baseMultimap.keySet;
		if (set == null) {
			Map map = baseMultimap.map;
			// NavigableMap is tested before SortedMap because every NavigableMap is also a
			// SortedMap.
			if (map instanceof NavigableMap)
				set = new NavigableKeySet(baseMultimap, (NavigableMap) owner.map);
			else if (map instanceof SortedMap)
				set = new SortedKeySet(baseMultimap, (SortedMap) owner.map);
			else
				set = new KeySet(baseMultimap, owner.map);
			baseMultimap.keySet = set;
		}
		return set;

	}

	public final Object remove(Object key) {
		// The removed values are copied into a new list from the owner's factory, their count
		// comes off totalSize and the old collection is emptied; a key with 3 values and totalSize
		// 10 leaves 7 and returns a 3-element list.
		Collection collection = (Collection) delegate.remove(key);
		if (collection == null) {
			return null;
		} else {
			BaseMultimap baseMultimap = owner;
			List list = (List) baseMultimap.factory.get();
			list.addAll(collection);
			baseMultimap.totalSize -= collection.size();
			collection.clear();
			return list;
		}
	}

	public final int size() {
		return delegate.size();
	}

	public final String toString() {
		return delegate.toString();
	}

	public final Collection values() {
		WrappedValues values = this.values;
		if (values == null) {
			values = new WrappedValues(this);
			this.values = values;
		}
		return values;
	}
}
