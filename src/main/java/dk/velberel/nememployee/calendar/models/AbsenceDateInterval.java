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
     * both ends are exclusive, so a date equal to dateStart is outside.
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

            return date.after(dateStart) && date.before(dateEnd);
        }
    }

    public CalendarAbsenceType getAbsenceType() {
        return absenceType;
    }
}
