/*
 * Coroutine body with three behaviours picked by mode, each fixed by the constructor used. Mode 0
 * receives a share list, stores it, sets a boolean state to false and prunes the selected id set
 * to ids still present in the list. Mode 1 launches one IO coroutine per share in the current
 * list, each running a CoroutineBlock against the database. Mode 2 turns the chosen file types
 * into comma-joined strings of distinct mime types and extensions, only while a boolean state is
 * false. invoke always builds a fresh copy through create and runs it once.
 */
package app.renraren;

import androidx.compose.runtime.MutableState;

import app.jalririx.data.AppDatabase;
import app.jalririx.data.RenraRen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import uploadscreen.FileTypeInfo;
import uploadscreen.UploadManagementScreenKt;
import app.jalririx.work.CoroutineBlock;

public final class RenraRenSelectionEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    // Holds the lambda argument, or a captured state for mode 2
    public Object param;
    // Selects which of the merged bodies runs
    public final int mode;
    /**
     * Mode 0: a boolean state set to false on each new list; mode 1: handed to each
     * CoroutineBlock; mode 2: the set of selected file types.
     */
    public final MutableState selectedIds$delegate;
    /**
     * Mode 0 writes the incoming list here, mode 1 reads the share list from it, and mode 2 reads
     * a boolean that gates the recomputation.
     */
    public final MutableState $sharesState;
    // A MutableState, or the AppDatabase for mode 1
    public final Object $database;

    /**
     * Mode 2 constructor; the fourth state is kept in param and later receives the extension
     * string.
     */
    public RenraRenSelectionEffect(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, Continuation continuation) {
        super(2, continuation);
        this.mode = 2;
        this.$sharesState = mutableState;
        this.selectedIds$delegate = mutableState2;
        this.$database = mutableState3;
        this.param = mutableState4;
    }

    /**
     * Mode 0 constructor; the list to process arrives later through create, which stores it in
     * param.
     */
    public RenraRenSelectionEffect(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, Continuation continuation) {
        super(2, continuation);
        this.mode = 0;
        this.$sharesState = mutableState;
        this.selectedIds$delegate = mutableState2;
        this.$database = mutableState3;
    }

    /**
     * Mode 1 constructor; param later holds the CoroutineScope used to launch the per-share jobs.
     */
    public RenraRenSelectionEffect(MutableState mutableState, AppDatabase appDatabase, MutableState mutableState2, Continuation continuation) {
        super(2, continuation);
        this.mode = 1;
        this.$sharesState = mutableState;
        this.$database = appDatabase;
        this.selectedIds$delegate = mutableState2;
    }

    @Override
    public final Object invoke(Object arg, Object continuation) {
        switch (this.mode) {
            case 0:
                // Each call copies the lambda with create and runs the copy at once with Unit as
                // its result, so the original instance is left untouched.
                RenraRenSelectionEffect renraRenSelectionEffect = (RenraRenSelectionEffect) create((List) arg, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                renraRenSelectionEffect.invokeSuspend(unit);
                return unit;
            case 1:
                RenraRenSelectionEffect renraRenSelectionEffect2 = (RenraRenSelectionEffect) create((CoroutineScope) arg, (Continuation) continuation);
                Unit unit2 = Unit.INSTANCE;
                renraRenSelectionEffect2.invokeSuspend(unit2);
                return unit2;
            default:
                RenraRenSelectionEffect renraRenSelectionEffect3 = (RenraRenSelectionEffect) create((CoroutineScope) arg, (Continuation) continuation);
                Unit unit3 = Unit.INSTANCE;
                renraRenSelectionEffect3.invokeSuspend(unit3);
                return unit3;
        }
    }

    @Override
    public final Continuation create(Object arg, Continuation continuation) {
        switch (this.mode) {
            case 0:
                RenraRenSelectionEffect renraRenSelectionEffect = new RenraRenSelectionEffect(this.$sharesState, this.selectedIds$delegate, (MutableState) this.$database, continuation);
                renraRenSelectionEffect.param = arg;
                return renraRenSelectionEffect;
            case 1:
                RenraRenSelectionEffect renraRenSelectionEffect2 = new RenraRenSelectionEffect(this.$sharesState, (AppDatabase) this.$database, this.selectedIds$delegate, continuation);
                renraRenSelectionEffect2.param = arg;
                return renraRenSelectionEffect2;
            default:
                // Mode 2 ignores arg and carries param over, because there param is a captured
                // state rather than the lambda argument.
                MutableState mutableState = (MutableState) this.$database;
                return new RenraRenSelectionEffect(this.$sharesState, this.selectedIds$delegate, mutableState, (MutableState) this.param, continuation);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.selectedIds$delegate;
        Object database = this.$database;
        MutableState mutableState3 = this.$sharesState;
        switch (this.mode) {
            case 0:
                ResultKt.throwOnFailure(result);
                List list = (List) this.param;
                mutableState3.setValue(list);
                mutableState.setValue(Boolean.FALSE);
                MutableState selectedState = (MutableState) database;
                Iterable iterable = (Iterable) ((Set) selectedState.getValue());
                ArrayList arrayList = new ArrayList();
                // Keeps an id only if some share in the new list has that id: selection {1, 5}
                // with shares 1 and 2 gives {1}. An empty list clears the selection.
                for (Object id : iterable) {
                    long shareId = ((Number) id).longValue();
                    Iterable iterable2 = (Iterable) list;
                    if (!(iterable2 instanceof Collection) || !((Collection) iterable2).isEmpty()) {
                        Iterator it = iterable2.iterator();
                        while (it.hasNext()) {
                            if (((RenraRen) it.next()).getId() == shareId) {
                                arrayList.add(id);
                                break;
                            }
                        }
                    }
                }
                // toSet keeps the order ids had in the old set, and the new set replaces the old
                // one instead of mutating it.
                selectedState.setValue(CollectionsKt.toSet(arrayList));
                return unit;
            case 1:
                ResultKt.throwOnFailure(result);
                CoroutineScope coroutineScope = (CoroutineScope) this.param;
                // The list is read once at the start; shares added to the state afterwards get no
                // job.
                Iterable iterable3 = (Iterable) ((List) mutableState3.getValue());
                AppDatabase appDatabase = (AppDatabase) database;
                Iterator it2 = iterable3.iterator();
                while (it2.hasNext()) {
                    // Jobs are launched without waiting, so this body returns once every job is
                    // started, and the jobs run concurrently on the IO dispatcher.
                    BuildersKt.launch(coroutineScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new CoroutineBlock(appDatabase, (RenraRen) it2.next(), mutableState, null, 7));
                }
                return unit;
            default:
                ResultKt.throwOnFailure(result);
                List categories = UploadManagementScreenKt.getFileCategories();
                // When the flag is true neither string is written, so both keep their previous
                // values.
                if (!((Boolean) mutableState3.getValue()).booleanValue()) {
                    Iterable iterable4 = (Iterable) UploadManagementScreenKt.getFileCategories();
                    ArrayList arrayList2 = new ArrayList();
                    for (Object category : iterable4) {
                        // A category is kept when its type is in the selected set; kept categories
                        // follow the order of getFileCategories, not the order of the selection.
                        if (((Set) mutableState.getValue()).contains(((FileTypeInfo) category).getType())) {
                            arrayList2.add(category);
                        }
                    }
                    // Mime types are flattened in category order: [a, b] and [c] become [a, b, c].
                    // Duplicates are dropped, the rest joined with commas and is stored in
                    // $database.
                    ArrayList arrayList3 = new ArrayList();
                    Iterator it3 = arrayList2.iterator();
                    while (it3.hasNext()) {
                        CollectionsKt.addAll(arrayList3, (Iterable) ((FileTypeInfo) it3.next()).getMimeTypes());
                    }
                    ((MutableState) database).setValue(CollectionsKt.joinToString(CollectionsKt.distinct(arrayList3), ",", "", "", -1, "...", null));
                    ArrayList arrayList4 = new ArrayList();
                    Iterator it4 = arrayList2.iterator();
                    while (it4.hasNext()) {
                        CollectionsKt.addAll(arrayList4, (Iterable) ((FileTypeInfo) it4.next()).getExtensions());
                    }
                    ((MutableState) this.param).setValue(CollectionsKt.joinToString(CollectionsKt.distinct(arrayList4), ",", "", "", -1, "...", null));
                }
                return unit;
        }
    }
}
