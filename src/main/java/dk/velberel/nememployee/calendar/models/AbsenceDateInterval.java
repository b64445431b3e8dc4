package dk.velberel.nememployee.calendar.models;

import dk.velberel.nememployee.utils.NBToolbox.DateUtil;

import java.util.Date;

public class AbsenceDateInterval {

    private Date dateStart;
    private Date dateEnd;
    private CalendarAbsenceType absenceType;

    public AbsenceDateInterval(Date dateStart, Date dateEnd, CalendarAbsenceType absenceType){

        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.absenceType = absenceType;
    }

    /**
     * Missing bounds never match. A single-day interval matches any time on that day; otherwise
     * every day from the first to the last day counts, both included.
     */
    public Boolean isDateInInterval(Date date){

        if(dateEnd == null || dateStart == null)
            return false;

        else {

            if ( DateUtil.isSameDay(dateStart, dateEnd) ){

                if( DateUtil.isSameDay(dateStart, date)) {
                    return true;
                }

                return false;
            }

            return DateUtil.isDateInInterval(date, dateStart, dateEnd);
        }
    }

    public CalendarAbsenceType getAbsenceType() {
        return absenceType;
    }
}
