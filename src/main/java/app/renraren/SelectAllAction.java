/*
 * Click handler that replaces the selection state with the set of ids of every video in the
 * captured list, dropping duplicates. Both mode values run identical code, so mode has no effect
 * on the result.
 */
package app.renraren;

import androidx.compose.runtime.MutableState;

import app.jalririx.data.VideoEntity;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SelectAllAction implements Function0<Unit> {
    // Selects which of the merged bodies runs
    public final int mode;
    public final List videos;
    public final MutableState selectedIds$delegate;

    public SelectAllAction(List list, MutableState mutableState, int mode) {
        this.mode = mode;
        this.videos = list;
        this.selectedIds$delegate = mutableState;
    }

    @Override
    public final Unit invoke() {
        switch (this.mode) {
            case 0:
                List<VideoEntity> list = this.videos;
                // collectionSizeOrDefault sizes the list from the source collection and uses 10
                // only for an iterable that is not a collection.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    arrayList.add(Long.valueOf(((VideoEntity) it.next()).getId()));
                }
                // The old selection is discarded, not merged: videos with ids 3, 7 and 3 give {3,
                // 7}, and an empty list clears the selection.
                this.selectedIds$delegate.setValue(CollectionsKt.toSet(arrayList));
                return Unit.INSTANCE;
            default:
                List<VideoEntity> list2 = this.videos;
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
                Iterator it2 = list2.iterator();
                while (it2.hasNext()) {
                    arrayList2.add(Long.valueOf(((VideoEntity) it2.next()).getId()));
                }
                this.selectedIds$delegate.setValue(CollectionsKt.toSet(arrayList2));
                return Unit.INSTANCE;
        }
    }
}
