/*
 * Base type for every calendar entry Gson reads from JSON, holding type, id, start and end dates
 * and recipients. The recipient helpers scan the recipients list, which must be non-null.
 * compareTo orders items by start time but puts an Unknown-typed item, such as a day marker, first
 * among items on its calendar day.
 */
package dk.velberel.nememployee.calendar.models.typeitems;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import dk.velberel.nememployee.calendar.models.CalendarItemType;
import dk.velberel.nememployee.calendar.models.CalendarRecipient;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BaseCalendarItem implements Comparable<BaseCalendarItem>, Serializable {

        @SerializedName("ItemType")
        public CalendarItemType itemType;

        @SerializedName("Id")
        public String Id;

        @SerializedName("StartDate")
        public Date startDate;

        @SerializedName("EndDate")
        public Date endDate;

        @SerializedName("Recipients")
        public List<CalendarRecipient> recipients;

        /**
         * Copies each recipient's Id in list order; an empty list gives an empty array.
         */
        public int[] getRecipientIds() {

            int[] ids = new int[recipients.size()];

            for(int i = 0;i < recipients.size();i++) {
                ids[i] = recipients.get(i).Id;
            }

            return ids;
        }

        /**
         * Linear scan that stops at the first matching Id; an empty list gives false.
         */
        public boolean isRecipient(int recipientId) {

            for (CalendarRecipient rcpt : recipients) {
                if (rcpt.Id == recipientId) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Items with a null start date on either side compare as equal (0).
         */
        @Override
        public int compareTo(@NonNull BaseCalendarItem other) {

            if (startDate != null && other.startDate != null) {

                Calendar curCalendar = Calendar.getInstance();
                curCalendar.setTime(startDate);

                Calendar otherCalendar = Calendar.getInstance();
                otherCalendar.setTime(other.startDate);

                // The day is matched by year and day of year in the default time zone. Example: an
                // Unknown item at 10:00 against an Activity at 08:00 on the same day returns -1,
                // so the Unknown item sorts first even though it starts later.
                if (curCalendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR) &&
                        curCalendar.get(Calendar.DAY_OF_YEAR) == otherCalendar.get(Calendar.DAY_OF_YEAR) &&
                        itemType == CalendarItemType.Unknown && other.itemType != CalendarItemType.Unknown) {
                    return -1;
                }
                else if (curCalendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR) &&
                        curCalendar.get(Calendar.DAY_OF_YEAR) == otherCalendar.get(Calendar.DAY_OF_YEAR) &&
                        other.itemType == CalendarItemType.Unknown) {
                    return 1;
                }

                // On different days, or when neither same-day case applies, plain start-time order
                // decides.
                if (startDate.before(other.startDate))
                    return -1;
                else if (startDate.after(other.startDate))
                    return 1;
                else return 0;
            }
            return 0;
        }
    }
