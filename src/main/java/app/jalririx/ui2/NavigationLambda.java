/*
 * Drawer-item handler that picks a screen by kind, stores it in the screen state, and then passes
 * a DrawerJob with the scope to rg.a0_2.u. Kinds 0 to 3 select HOME, AUTH_SETTINGS, IP_MANAGEMENT
 * and UPLOAD_MANAGEMENT and give DrawerJob the same code. Any other kind selects QUICK_SHARE with
 * code 5. No kind selects VIDEO_SELECTION. The screen is set before the job is handed over, so the
 * view switches whatever the job then does.
 */
package app.jalririx.ui2;

import androidx.compose.material3.DrawerState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class NavigationLambda implements Function0 {
    public final int kind;
    public final CoroutineScope scope;
    public final MutableState screenState;
    public final DrawerState drawerState;

    /**
     * The kind comes last in the parameter list but decides the whole branch; the other three
     * arguments are shared by all branches.
     */
    public NavigationLambda(CoroutineScope coroutineScope, MutableState mutableState, DrawerState drawerState, int i) {
        this.kind = i;
        this.scope = coroutineScope;
        this.screenState = mutableState;
        this.drawerState = drawerState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    Screen screen = Screen.HOME;
                    screenState.setValue(screen);
                    // The third DrawerJob argument matches the kind here (0 to 3).
                    DrawerJob job = new DrawerJob(drawerState, null, 0);
                    rg.a0_2.u(scope, null, job, 3);
                    break;
                }
            case 1:
                {
                    Screen screen = Screen.AUTH_SETTINGS;
                    screenState.setValue(screen);
                    DrawerJob job = new DrawerJob(drawerState, null, 1);
                    rg.a0_2.u(scope, null, job, 3);
                    break;
                }
            case 2:
                {
                    Screen screen = Screen.IP_MANAGEMENT;
                    screenState.setValue(screen);
                    DrawerJob job = new DrawerJob(drawerState, null, 2);
                    rg.a0_2.u(scope, null, job, 3);
                    break;
                }
            case 3:
                {
                    Screen screen = Screen.UPLOAD_MANAGEMENT;
                    screenState.setValue(screen);
                    DrawerJob job = new DrawerJob(drawerState, null, 3);
                    rg.a0_2.u(scope, null, job, 3);
                    break;
                }
            default:
                {
                    Screen screen = Screen.QUICK_SHARE;
                    screenState.setValue(screen);
                    // This is the only branch where the job code differs from the kind: any kind
                    // of 4 or more passes 5.
                    DrawerJob job = new DrawerJob(drawerState, null, 5);
                    rg.a0_2.u(scope, null, job, 3);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
