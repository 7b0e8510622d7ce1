/*
 * Abstract DatabaseCallback base that declares no members of its own.
 */
package androidx.room;

import database.DatabaseCallback;

public abstract class a0_2 implements DatabaseCallback {
}
