/*
 * Serves as either the entry set (mode 0) or the key set (any other mode) of a CompactHashMap,
 * reading and changing the map directly. Each operation first checks delegateOrNull. When the map
 * has handed its contents to a delegate Map, the call goes to that delegate's matching set;
 * otherwise it works on the map's own arrays. Clearing, size and removal all act on the backing
 * map, so changes made through the view show up in the map and the other way round.
 */
package app.core;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import collect.EqualityUtils;
import collect.HashTableUtils;

public final class MapView extends AbstractSet {
    public final CompactHashMap map;
    /**
     * 0 selects entry behaviour; each switch below treats every other value as key behaviour.
     */
    public final int mode;

    public MapView(CompactHashMap compactHashMap, int mode) {
        this.mode = mode;
        this.map = compactHashMap;
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final void clear() {
        switch (this.mode) {
            case 0:
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        switch (this.mode) {
            case 0:
                CompactHashMap compactHashMap = this.map;
                Map delegate = compactHashMap.delegateOrNull();
                if (delegate == null) {
                    // Non-entries are never contained. An entry matches only when its key is
                    // present and the stored value equals its value under EqualityUtils.areEqual,
                    // so a present key with a different value gives false.
                    Map.Entry entry = obj instanceof Map.Entry ? (Map.Entry) obj : null;
                    if (entry == null) {
                        return false;
                    }
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    int index = compactHashMap.indexOf(key);
                    if (index == -1 || !EqualityUtils.areEqual(compactHashMap.valueArray()[index], value)) {
                        return false;
                    }
                    return true;
                }
                return delegate.entrySet().contains(obj);
            default:
                return this.map.containsKey(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.lang.Iterable, java.util.Set
    public final Iterator iterator() {
        switch (this.mode) {
            case 0:
                CompactHashMap compactHashMap = this.map;
                Map delegate = compactHashMap.delegateOrNull();
                if (delegate != null) {
                    return delegate.entrySet().iterator();
                }
                // Iterators over the arrays are built with 1 for entries and 0 for keys.
                return new CompactHashIterator(compactHashMap, 1);
            default:
                CompactHashMap backingMap = this.map;
                Map keyDelegate = backingMap.delegateOrNull();
                if (keyDelegate != null) {
                    return keyDelegate.keySet().iterator();
                }
                return new CompactHashIterator(backingMap, 0);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final boolean remove(Object obj) {
        switch (this.mode) {
            case 0:
                CompactHashMap compactHashMap = this.map;
                Map delegate = compactHashMap.delegateOrNull();
                if (delegate == null) {
                    Map.Entry entry = obj instanceof Map.Entry ? (Map.Entry) obj : null;
                    // Removal needs both key and value to match; false comes back for a non-entry,
                    // or when needsAllocArrays reports true, before the table is touched.
                    if (entry == null || compactHashMap.needsAllocArrays()) {
                        return false;
                    }
                    int mask = compactHashMap.hashTableMask();
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    Objects.requireNonNull(compactHashMap.table);
                    // removeEntry gives the slot of the removed entry, or -1 when no entry with
                    // this key and value exists.
                    int entryIndex = HashTableUtils.removeEntry(key, value, mask, compactHashMap.table, compactHashMap.entryArray(), compactHashMap.keyArray(), compactHashMap.valueArray());
                    if (entryIndex == -1) {
                        return false;
                    }
                    // Only after a match is moveLastEntry given the vacated slot and the table
                    // mask; then entryCount drops by one and metadata is increased.
                    compactHashMap.moveLastEntry(entryIndex, mask);
                    compactHashMap.entryCount--;
                    compactHashMap.metadata += 32;
                    return true;
                }
                return delegate.entrySet().remove(obj);
            default:
                CompactHashMap backingMap = this.map;
                Map keyDelegate = backingMap.delegateOrNull();
                if (keyDelegate != null) {
                    return keyDelegate.keySet().remove(obj);
                }
                // removeKey returns ABSENT only when the key was not found, so any other result,
                // null included, means a key was removed.
                if (backingMap.removeKey(obj) != CompactHashMap.ABSENT) {
                    return true;
                }
                return false;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.Set
    public final int size() {
        switch (this.mode) {
            case 0:
                return this.map.size();
            default:
                return this.map.size();
        }
    }
}
