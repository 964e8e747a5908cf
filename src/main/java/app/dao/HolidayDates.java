/*
 * Turns calendar dates into holiday rows and forwards inserts and deletes to the holiday data
 * access object. Each date becomes epoch milliseconds at the start of that day in the zone
 * supplied by the zone provider. The suspending results of the delegate are passed back unchanged
 * when the call suspends, and otherwise replaced by Unit.
 */
package app.dao;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import android.view.MotionEvent;

import de.rendavia.mticket.model.manifest.HolidayEntity;
import de.rendavia.mticket.ticket.ZoneIdProvider;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public final class HolidayDates {
    private final Object dao;
    private final Object zoneProvider;

    public HolidayDates(Object dao, Object zoneProvider) {
        this.dao = dao;
        this.zoneProvider = zoneProvider;
    }

    public List getDao() {
        return (ArrayList) this.dao;
    }

    public MotionEvent getZoneProvider() {
        return (MotionEvent) this.zoneProvider;
    }

    public Object insertDates(List list, Continuation continuation) {
        // The capacity is the list's size, or 10 when the argument is not a Collection.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (LocalDate date : (Iterable<LocalDate>) list) {
            // The start of day is taken in the provider's zone, and the provider is asked again
            // for each date. A zone one hour ahead of UTC therefore gives a value 3,600,000 ms
            // smaller than the same date in UTC.
            arrayList.add(new HolidayEntity(date.atStartOfDay((ZoneId) ((ZoneIdProvider) this.zoneProvider).get()).toInstant().toEpochMilli()));
        }
        Object insertAll = ((HolidayDao) this.dao).insertAll(arrayList, continuation);
        // COROUTINE_SUSPENDED must be returned as it is so the caller suspends. Any other result
        // means the insert already finished.
        return insertAll == CoroutineSingletons.COROUTINE_SUSPENDED ? insertAll : Unit.INSTANCE;
    }

    public Object deleteAll(Continuation continuation) {
        Object deleteAll = ((HolidayDao) this.dao).deleteAll(continuation);
        return deleteAll == CoroutineSingletons.COROUTINE_SUSPENDED ? deleteAll : Unit.INSTANCE;
    }
}
