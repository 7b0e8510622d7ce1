/*
 * Replays one of three composables with stored arguments when Compose calls it with a composer and
 * changed flags. The kind fixed at construction picks the call: 0 calls AdminContent.Content, 1
 * calls QrSharingIdleScreen, and any other value calls AuthSettingsScreen. The three Object fields
 * are shared across kinds and cast on each call, so their runtime types must match the kind or the
 * cast fails.
 */
package app.jalririx.admin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.jalririx.auth.AuthManager;
import ui.auth.AuthSettingsScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.jalririx.qr2.QrSharingScreenKt;

public final class AuthScreenContent implements Function2 {
    public final Function0 action;
    public final Object target;
    public final Object extra;
    /**
     * Saved changed flags; the lowest bit is set on every replay before updateChangedFlags.
     */
    public final int changedFlags;
    public final int kind;

    public AuthScreenContent(Object target, Function0 action, Object extra, int changed, int kind) {
        this.kind = kind;
        this.target = target;
        this.action = action;
        this.extra = extra;
        this.changedFlags = changed;
    }

    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // Throws a NullPointerException if the changed argument is null; its value is
                // otherwise unused.
                changedArg.getClass();
                AdminContent.Content((Function1) this.target, this.action, (Modifier) this.extra, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) composerArg;
                changedArg.getClass();
                QrSharingScreenKt.QrSharingIdleScreen(this.action, (Function0) this.target, (Modifier) this.extra, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer3 = (Composer) composerArg;
                changedArg.getClass();
                AuthSettingsScreenKt.AuthSettingsScreen((AuthManager) this.target, this.action, (Function0) this.extra, composer3, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Fixes kind 1 and stores onScanQr in target; for example, changed 6 replays
     * QrSharingIdleScreen(action, onScanQr, modifier) with updateChangedFlags(7).
     */
    public AuthScreenContent(Function0 action, Function0 onScanQr, Modifier modifier, int changed) {
        this.kind = 1;
        this.action = action;
        this.target = onScanQr;
        this.extra = modifier;
        this.changedFlags = changed;
    }
}
