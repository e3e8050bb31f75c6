/*
 * Sorted key view over a multimap's sorted map. Ordering queries go straight to the map. Range
 * views wrap the matching sub-map in a new set bound to the same multimap, so they stay backed by
 * the original map.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public class SortedKeySet extends KeySet implements SortedSet {
    public final Multimap multimap;

    public SortedKeySet(Multimap multimap, SortedMap subMap) {
        super(multimap, subMap);
        this.multimap = multimap;
    }

    public SortedMap getSortedMap() {
        // The cast holds because every constructor call passes a SortedMap.
        return (SortedMap) this.map;
    }

    @Override
    public final Comparator comparator() {
        return getSortedMap().comparator();
    }

    @Override
    public final Object first() {
        // firstKey throws NoSuchElementException on an empty map, and so does first(); last()
        // behaves the same way.
        return getSortedMap().firstKey();
    }

    @Override
    public SortedSet headSet(Object toElement) {
        // headMap excludes toElement, so the new set does too.
        return new SortedKeySet(this.multimap, getSortedMap().headMap(toElement));
    }

    @Override
    public final Object last() {
        return getSortedMap().lastKey();
    }

    @Override
    public SortedSet subSet(Object fromElement, Object toElement) {
        return new SortedKeySet(this.multimap, getSortedMap().subMap(fromElement, toElement));
    }

    @Override
    public SortedSet tailSet(Object fromElement) {
        return new SortedKeySet(this.multimap, getSortedMap().tailMap(fromElement));
    }
}
