/*
 * Presents one CompactHashMap key as a Map.Entry whose value is read and written through the
 * owning map. The key is fixed at construction, while the cached slot index can go stale as the
 * map changes, so each access calls refreshIndex first. When the map has switched to a delegate
 * Map, both calls go to that delegate instead.
 */
package app.core;

import java.util.Map;

import collect.EqualityUtils;

public final class MapEntryView extends MapEntry {
    public final Object key;
    public int index;
    public final CompactHashMap owner;

    public MapEntryView(CompactHashMap compactHashMap, int index) {
        super(0);
        this.owner = compactHashMap;
        Object absent = CompactHashMap.ABSENT;
        // Captures the key once; the entry keeps reporting it even after the key is removed from
        // the map.
        this.key = compactHashMap.keyArray()[index];
        this.index = index;
    }

    /** Looks the key up again when the cached index no longer points at it. */
    public final void refreshIndex() {
        int current = this.index;
        Object entryKey = this.key;
        CompactHashMap compactHashMap = this.owner;
        // Looks the key up again when the index is -1, past the current size, or now holds a
        // different key; indexOf gives -1 when the key is absent.
        if (current == -1 || current >= compactHashMap.size() || !EqualityUtils.areEqual(entryKey, compactHashMap.keyArray()[this.index])) {
            Object absent = CompactHashMap.ABSENT;
            this.index = compactHashMap.indexOf(entryKey);
        }
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.key;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        CompactHashMap compactHashMap = this.owner;
        Map delegate = compactHashMap.delegateOrNull();
        if (delegate != null) {
            return delegate.get(this.key);
        }
        refreshIndex();
        int current = this.index;
        if (current == -1) {
            return null;
        }
        return compactHashMap.valueArray()[current];
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object obj) {
        CompactHashMap compactHashMap = this.owner;
        Map delegate = compactHashMap.delegateOrNull();
        Object entryKey = this.key;
        if (delegate != null) {
            return delegate.put(entryKey, obj);
        }
        refreshIndex();
        int current = this.index;
        // A removed key is put back with the new value, and null is returned since there was no
        // previous value.
        if (current == -1) {
            compactHashMap.put(entryKey, obj);
            return null;
        }
        Object[] values = compactHashMap.valueArray();
        int target = this.index;
        Object previous = values[current];
        values[target] = obj;
        return previous;
    }
}
