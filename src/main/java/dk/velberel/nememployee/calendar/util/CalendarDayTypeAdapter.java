/*
 * Gson deserializer for CalendarDay: it reads Day as a Date through the surrounding context, so
 * any date adapter registered there applies, and turns each element of CalendarItems into the
 * class that itemClass picks from its ItemType string. Items are handed back to the context, so
 * their own fields follow Gson's usual rules or other registered adapters. Elements whose ItemType
 * is missing, JSON null or unknown are dropped, and the rest keep their order.
 */
package dk.velberel.nememployee.calendar.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dk.velberel.nememployee.calendar.models.CalendarDay;
import dk.velberel.nememployee.calendar.models.typeitems.AbsenceCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.ActivityCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.CheckInCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.DailyMessageCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.DiaryCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.GenericCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.HealthStatusCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.InstitutionHolidayCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.InvitationCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.MealPlanDayCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.ParentDialogCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.PlayDateCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.SleepRegistrationCalendarItem;
import dk.velberel.nememployee.calendar.models.typeitems.WorkHoursCalendarItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reads a calendar day with each of its items in the class that the item's "ItemType" names.
 * Items of a type this app does not know are left out, so the rest of the day still shows.
 */
public class CalendarDayTypeAdapter implements JsonDeserializer<CalendarDay> {

    @Override
    public CalendarDay deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws unless the day is a JSON object.
        JsonObject object = json.getAsJsonObject();
        CalendarDay day = new CalendarDay();
        day.day = context.deserialize(object.get("Day"), Date.class);
        // Always a list, possibly empty, so callers need no null check even when CalendarItems is
        // absent or is not an array.
        day.calendarItems = new ArrayList<>();
        if (object.has("CalendarItems") && object.get("CalendarItems").isJsonArray()) {
            for (JsonElement item : object.getAsJsonArray("CalendarItems")) {
                // Each element must be an object, or getAsJsonObject throws and the whole day
                // fails to parse.
                JsonElement itemType = item.getAsJsonObject().get("ItemType");
                // Example: "ItemType": "MealPlan" gives MealPlanDayCalendarItem, while "Unknown",
                // a missing key or a JSON null gives null and the element is skipped.
                Class<? extends BaseCalendarItem> itemClass = itemType == null || itemType.isJsonNull() ? null : itemClass(itemType.getAsString());
                if (itemClass != null) {
                    // Read as the concrete class but stored as BaseCalendarItem, so the screens
                    // tell the types apart by instanceof or itemType.
                    day.calendarItems.add(context.deserialize(item, itemClass));
                }
            }
        }
        return day;
    }

    /** SectionHeader and Unknown are rows the app makes itself, never items from the server. */
    private static Class<? extends BaseCalendarItem> itemClass(String itemType) {
        // Matching is exact and case sensitive, as with any switch on a String: "Playdate" is
        // known, "PlayDate" falls to default.
        switch (itemType) {
            case "Absence": return AbsenceCalendarItem.class;
            case "Activity": return ActivityCalendarItem.class;
            case "Invitation": return InvitationCalendarItem.class;
            case "Diary": return DiaryCalendarItem.class;
            case "MealPlan": return MealPlanDayCalendarItem.class;
            case "Playdate": return PlayDateCalendarItem.class;
            case "SleepRegistration": return SleepRegistrationCalendarItem.class;
            case "CheckinStatus": return CheckInCalendarItem.class;
            case "ParentDialog": return ParentDialogCalendarItem.class;
            case "DailyMessage": return DailyMessageCalendarItem.class;
            case "HealthStatus": return HealthStatusCalendarItem.class;
            case "InstitutionHoliday": return InstitutionHolidayCalendarItem.class;
            case "WorkHours": return WorkHoursCalendarItem.class;
            case "Generic": return GenericCalendarItem.class;
            // Returning null here is what makes deserialize leave the item out.
            default: return null;
        }
    }
}
