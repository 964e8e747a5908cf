/*
 * Semester model read through JsonModel, with begin and end dates. getPeriod turns these into a
 * CalendarPeriod that covers whole days and caches it in a transient field, so Gson neither reads
 * nor writes the cache.
 */
package de.rendavia.mticket.model.manifest;

import de.rendavia.mticket.model.CalendarPeriod;
import payment.model.JsonModel;

import java.util.Calendar;
import java.util.Date;

public final class Semester extends JsonModel {
    private Date begin;
    private Date end;
    private int id;
    private String name;
    private transient CalendarPeriod period;
    private int semesterType;

    public Semester() {
        // id starts at -1, and begin and end stay null, so getBeginTime, getEndTime and getPeriod
        // throw NullPointerException until the dates are filled.
        this.id = -1;
        this.period = null;
    }

    public final long getBeginTime() {
        return this.begin.getTime();
    }

    public final CalendarPeriod getPeriod() {
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Begin is cut
        // to 00:00:00.000 and end is raised to 23:59:59.999 in the default time zone. Example: a
        // begin at 14:30 becomes midnight of the same day. The result is built only once, then
        // reused.
        if (this.period == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.begin);
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(this.end);
            calendar2.set(11, 23);
            calendar2.set(12, 59);
            calendar2.set(13, 59);
            calendar2.set(14, 999);
            this.period = new CalendarPeriod(calendar, calendar2);
        }
        return this.period;
    }

    public final int getId() {
        return this.id;
    }

    public final int getSemesterType() {
        return this.semesterType;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Throws if end was never set.
     */
    public final long getEndTime() {
        return this.end.getTime();
    }

    public final String toString() {
        return "Semester [id=" + this.id + ", semesterType=" + this.semesterType + ", name=" + this.name + ", begin=" + this.begin + ", end=" + this.end + "]";
    }

    public Semester(int id, int semesterType, String name, long begin, long end) {
        this.period = null;
        this.id = id;
        this.semesterType = semesterType;
        this.name = name;
        this.begin = new Date(begin);
        this.end = new Date(end);
    }
}
