/*
 * Returns the dispatcher cached under "QueryDispatcher" in the database's backing field map,
 * creating it from the database's query executor on first use so later calls reuse the same
 * object.
 */
package app.core;

import java.util.Map;

import androidx.room.RoomDatabase;

public abstract class RoomQueryDispatchers {
    public static final rg.v_2 getQueryDispatcher(RoomDatabase database) {
        Map backingFieldMap = database.getBackingFieldMap();
        Object dispatcher = backingFieldMap.get("QueryDispatcher");
        if (dispatcher == null) {
            dispatcher = new rg.u0_2(database.getQueryExecutor());
            backingFieldMap.put("QueryDispatcher", dispatcher);
        }
        return (rg.v_2) dispatcher;
    }
}
