/*
 * Holds an hour and minute and formats them as text, e.g. 9:05.
 */
package dk.velberel.bnet.area.attendance.old.models

class TimeStamp {

    var hour: Int = 0
    var minute: Int = 0
    override fun toString(): String{
        return "$hour:${if(minute < 10) "0$minute" else "$minute"}"
    }
}
