/*
 * A coroutine body that, when started, launches a background load on the IO dispatcher in a scope
 * captured at construction, then finishes at once without waiting for it. The load task receives
 * the settings manager, the database and the duration, enabled, selection and status states.
 */
package app.renraren;

import androidx.compose.runtime.MutableState;

import app.jalririx.data.AppDatabase;
import app.jalririx.data.AppSettingsManager;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class RenraRenLoadEffect extends SuspendLambda implements Function2<Object, Object, Object> {
   public final AppDatabase database;
   public final MutableState durationState;
   public final MutableState enabledState;
   public final MutableState selectionState;
   public final MutableState statusState;
   public final AppSettingsManager settings;
   public final CoroutineScope scope;

   public RenraRenLoadEffect(CoroutineScope scope, AppSettingsManager settings, AppDatabase database, MutableState durationState, MutableState enabledState, MutableState selectionState, MutableState statusState, Continuation continuation) {
      // Arity 2 matches invoke's two arguments, a scope and a continuation.
      super(2, continuation);
      this.scope = scope;
      this.settings = settings;
      this.database = database;
      this.durationState = durationState;
      this.enabledState = enabledState;
      this.selectionState = selectionState;
      this.statusState = statusState;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      // Copies every captured value into a new instance with the given continuation and ignores
      // value, so the scope handed to invoke is not the one used to launch.
      return new RenraRenLoadEffect(this.scope, this.settings, this.database, this.durationState, this.enabledState, this.selectionState, this.statusState, continuation);
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      RenraRenLoadEffect effect = (RenraRenLoadEffect)this.create((CoroutineScope)o, (Continuation)o1);
      Unit unit = Unit.INSTANCE;
      // invokeSuspend never suspends, so calling it directly and returning Unit completes the
      // whole body inside invoke.
      effect.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if the coroutine was resumed with a failure, before anything is launched.
      ResultKt.throwOnFailure(result);
      CoroutineDispatcher dispatcher = Dispatchers.getIO();
      MutableState statusState = this.statusState;
      AppSettingsManager settings = this.settings;
      AppDatabase database = this.database;
      MutableState durationState = this.durationState;
      MutableState enabledState = this.enabledState;
      MutableState selectionState = this.selectionState;
      androidx.room.c_2 loadTask = new androidx.room.c_2(settings, database, durationState, enabledState, selectionState, statusState, null);
      // The launch uses this.scope, so the job is cancelled with that scope rather than with the
      // caller of invoke; CoroutineStart.DEFAULT schedules it right away.
      BuildersKt.launch(this.scope, dispatcher, CoroutineStart.DEFAULT, loadTask);
      return Unit.INSTANCE;
   }
}
