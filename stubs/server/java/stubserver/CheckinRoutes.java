package stubserver;

/*
 * Stand-in for the server's check-in and work-hour calls: check in to a room of one of the user's
 * institutions and out again (the institution state of the profile follows), a choice asked for
 * (status 901) when a check-in away from the site names no reason, the work-hour overview (months,
 * weeks, days and their registrations) computed from the stored registrations, the registration
 * form of a day, and submitted registrations checked and stored.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class CheckinRoutes {

    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH);
    private static final DateTimeFormatter DAY_LONG = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.ENGLISH);

    static void register(StubServer server) {
        server.route("POST", "/nemtjekind/CheckIn", true, CheckinRoutes::checkin);
        server.route("GET", "/users/{userId}/{institutionId}/nemtjekind/GetScheduleOverview", true, CheckinRoutes::overview);
        server.route("GET", "/users/{userId}/{institutionId}/nemtjekind/GetEmployeeRegistrationForm/{dayId}", true, CheckinRoutes::form);
        server.route("GET", "/users/{userId}/{institutionId}/nemtjekind/GetEmployeeRegistrationForm/{dayId}/{registrationId}", true, CheckinRoutes::form);
        server.route("POST", "/nemtjekind/SubmitEmployeeRegistrationForm", true, CheckinRoutes::submit);
    }

    /** CheckinRequest JSON -> {"Id", "State"}; a check-out needs a check-in at that institution. */
    private static Reply checkin(Call call) {
        JsonObject request = call.json();
        if (!String.valueOf(call.user.id).equals(string(request, "UserObjectId"))) {
            return Reply.error(403, "Forbidden", "You can only check yourself in and out.");
        }
        int siteId = Integer.parseInt(string(request, "InstitutionObjectId"));
        State.Employment employment = employment(call.user, siteId);
        if (employment == null) {
            return Reply.error(404, "Not found", "You don't work at institution " + siteId + ".");
        }
        State.Institution site = call.state.institution(siteId);
        String action = string(request, "CheckInActionType");
        String now = LocalDateTime.now().format(State.DATE);
        if ("CheckOut".equals(action)) {
            State.Registration open = open(call.state, call.user.id);
            if (!"CheckedIn".equals(employment.state) || open == null || open.institutionId != siteId) {
                return Reply.error(409, "Not checked in", "You are not checked in at " + site.name + ".");
            }
            open.end = now;
            employment.state = "CheckedOut";
            employment.currentRoom = null;
            return checkinAnswer(open.id, employment.state);
        }
        boolean away = "CheckInAwayFromSite".equals(action);
        if (!away && !"CheckIn".equals(action)) {
            return Reply.error(400, "Bad request", "Unknown check-in action " + action + ".");
        }
        long roomId = Long.parseLong(string(request, "RoomObjectId"));
        if (!employment.rooms.contains(roomId)) {
            return Reply.error(400, "Bad request", "Choose one of your rooms at " + site.name + ".");
        }
        for (State.Employment other : call.user.institutions) {
            if ("CheckedIn".equals(other.state)) {
                return Reply.error(409, "Checked in", "Check out of " + call.state.institution(other.institutionId).name + " first.");
            }
        }
        String selection = null;
        if (away) {
            if ("OnSite_Region".equals(site.checkInMode)) {
                return Reply.error(403, "On site only", "At " + site.name + " you can only check in on site.");
            }
            selection = string(request, "UserSelectionType");
            if (selection == null || "Unknown".equals(selection)) {
                JsonArray choices = new JsonArray();
                for (JsonObject choice : call.state.checkinSelections) {
                    JsonObject json = choice.deepCopy();
                    JsonArray replacements = new JsonArray();
                    replacements.add(site.name);
                    json.add("Replacements", replacements);
                    choices.add(json);
                }
                return Reply.status(901, choices);
            }
            if (selection(call.state, selection) == null) {
                return Reply.error(400, "Bad request", "Unknown choice " + selection + ".");
            }
        }
        State.Registration registration = new State.Registration();
        registration.id = call.state.newId("registration");
        registration.userId = call.user.id;
        registration.institutionId = siteId;
        registration.roomId = roomId;
        registration.start = now;
        registration.selection = selection;
        call.state.registrations.add(registration);
        employment.state = "CheckedIn";
        employment.currentRoom = roomId;
        return checkinAnswer(registration.id, employment.state);
    }

    /** WorkHourOverview JSON: the months with registrations and this month, newest first. */
    private static Reply overview(Call call) {
        State.Employment employment = call.intParam("userId") == call.user.id ? employment(call.user, call.intParam("institutionId")) : null;
        if (employment == null) {
            return Reply.error(404, "Not found", "No work hours of yours at institution " + call.params.get("institutionId") + ".");
        }
        List<State.Registration> all = registrations(call.state, call.user.id, employment.institutionId);
        TreeSet<YearMonth> months = new TreeSet<>();
        months.add(YearMonth.now());
        for (State.Registration registration : all) {
            months.add(YearMonth.from(day(registration)));
        }
        JsonArray monthRows = new JsonArray();
        for (YearMonth month : months.descendingSet()) {
            Map<Integer, List<LocalDate>> weeks = new LinkedHashMap<>();
            for (LocalDate date = month.atDay(1); !date.isAfter(month.atEndOfMonth()) && !date.isAfter(LocalDate.now()); date = date.plusDays(1)) {
                weeks.computeIfAbsent(date.get(WeekFields.ISO.weekOfWeekBasedYear()), k -> new ArrayList<>()).add(date);
            }
            JsonArray weekRows = new JsonArray();
            for (Map.Entry<Integer, List<LocalDate>> week : weeks.entrySet()) {
                JsonArray dayRows = new JsonArray();
                for (LocalDate date : week.getValue()) {
                    JsonObject dayRow = row(date.toString(), date.format(DAY), on(all, date, date));
                    dayRow.addProperty("CanAddNewRegistrations", true);
                    JsonArray checkins = new JsonArray();
                    for (State.Registration registration : on(all, date, date)) {
                        checkins.add(registration(call.state, registration));
                    }
                    dayRow.add("CheckIns", checkins);
                    dayRows.add(dayRow);
                }
                List<LocalDate> days = week.getValue();
                JsonObject weekRow = row(month + "-W" + week.getKey(), "Week " + week.getKey(), on(all, days.get(0), days.get(days.size() - 1)));
                weekRow.add("Days", dayRows);
                weekRows.add(weekRow);
            }
            JsonObject monthRow = row(month.toString(), month.format(MONTH), on(all, month.atDay(1), month.atEndOfMonth()));
            monthRow.add("Weeks", weekRows);
            monthRows.add(monthRow);
        }
        JsonObject overview = new JsonObject();
        overview.addProperty("Id", call.user.id + "-" + employment.institutionId);
        overview.add("GenericText", text(call.state.institution(employment.institutionId).name));
        overview.add("Months", monthRows);
        overview.add("Statistics", stats(all));
        return Reply.ok(overview);
    }

    /** The registration form of a day: a new registration, or the stored one with its values. */
    private static Reply form(Call call) {
        State.Employment employment = call.intParam("userId") == call.user.id ? employment(call.user, call.intParam("institutionId")) : null;
        LocalDate day = date(call.params.get("dayId"));
        if (employment == null || day == null) {
            return Reply.error(404, "Not found", "No such registration form.");
        }
        State.Registration registration = null;
        if (call.params.containsKey("registrationId")) {
            registration = find(call.state, call.params.get("registrationId"), call.user.id);
            if (registration == null) {
                return Reply.error(404, "Not found", "No registration " + call.params.get("registrationId") + ".");
            }
        }
        JsonArray fields = new JsonArray();
        JsonObject header = field("ShowHeader", null, "Registration", false);
        header.addProperty("DefaultValue", day.format(DAY_LONG));
        fields.add(header);
        JsonObject room = field("InputDropDown", "RoomObjectId", "Room", true);
        JsonArray rooms = new JsonArray();
        for (State.Room each : call.state.institution(employment.institutionId).rooms) {
            if (employment.rooms.contains(each.id)) {
                JsonObject value = new JsonObject();
                value.addProperty("Key", String.valueOf(each.id));
                value.addProperty("Value", each.name);
                rooms.add(value);
            }
        }
        room.add("DropDownValues", rooms);
        room.addProperty("DefaultValue", String.valueOf(registration != null ? registration.roomId : employment.rooms.get(0)));
        JsonObject start = field("InputText", "Start", "Start (hh:mm)", true);
        JsonObject end = field("InputText", "End", "End (hh:mm)", true);
        if (registration != null) {
            start.addProperty("DefaultValue", registration.start.substring(11, 16));
            if (registration.end != null) {
                end.addProperty("DefaultValue", registration.end.substring(11, 16));
            }
        }
        fields.add(room);
        fields.add(start);
        fields.add(end);
        JsonArray sections = new JsonArray();
        sections.add(section("UserObjectId", String.valueOf(call.user.id)));
        sections.add(section("InstitutionObjectId", String.valueOf(employment.institutionId)));
        sections.add(section("DayId", day.toString()));
        if (registration != null) {
            sections.add(section("RegistrationObjectId", registration.id));
        }
        JsonObject form = new JsonObject();
        form.add("Fields", fields);
        form.addProperty("IsSubmittable", registration == null || editable(registration));
        form.add("AdditionalMultiPartSectionValues", sections);
        return Reply.ok(form);
    }

    /** A new or changed registration (multipart): its room and times, checked and stored. */
    private static Reply submit(Call call) {
        Map<String, String> values = AbsenceRoutes.Posted.parse(call).values;
        if (!String.valueOf(call.user.id).equals(values.get("UserObjectId"))) {
            return Reply.error(403, "Forbidden", "You can only register your own work hours.");
        }
        State.Employment employment = employment(call.user, Integer.parseInt(values.getOrDefault("InstitutionObjectId", "0")));
        LocalDate day = date(values.get("DayId"));
        if (employment == null || day == null || day.isAfter(LocalDate.now())) {
            return Reply.error(400, "Bad request", "Work hours can only be registered for a past day at your institution.");
        }
        long roomId;
        LocalTime start;
        LocalTime end;
        try {
            roomId = Long.parseLong(values.getOrDefault("RoomObjectId", ""));
            start = LocalTime.parse(values.getOrDefault("Start", "").trim(), DateTimeFormatter.ofPattern("H:mm"));
            end = LocalTime.parse(values.getOrDefault("End", "").trim(), DateTimeFormatter.ofPattern("H:mm"));
        } catch (NumberFormatException | DateTimeParseException e) {
            return Reply.error(400, "Missing information", "Choose a room and write the start and end as hh:mm.");
        }
        if (!employment.rooms.contains(roomId)) {
            return Reply.error(400, "Bad request", "Choose one of your rooms.");
        }
        if (!end.isAfter(start)) {
            return Reply.error(400, "Wrong times", "The end is not after the start.");
        }
        State.Registration registration;
        String id = values.get("RegistrationObjectId");
        if (id != null) {
            registration = find(call.state, id, call.user.id);
            if (registration == null) {
                return Reply.error(404, "Not found", "No registration " + id + ".");
            }
            if (!editable(registration)) {
                return Reply.error(409, "Conflict", "This registration can no longer be changed.");
            }
        } else {
            registration = new State.Registration();
            registration.id = call.state.newId("registration");
            registration.userId = call.user.id;
            call.state.registrations.add(registration);
        }
        registration.institutionId = employment.institutionId;
        registration.roomId = roomId;
        registration.start = day.atTime(start).format(State.DATE);
        registration.end = day.atTime(end).format(State.DATE);
        JsonObject answer = new JsonObject();
        answer.addProperty("Id", registration.id);
        return Reply.ok(answer);
    }

    /** The user's check-in that is not checked out yet, or null. */
    static State.Registration open(State state, int userId) {
        for (State.Registration registration : state.registrations) {
            if (registration.userId == userId && registration.end == null) {
                return registration;
            }
        }
        return null;
    }

    private static Reply checkinAnswer(String id, String state) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Id", id);
        answer.addProperty("State", state);
        return Reply.ok(answer);
    }

    /** A month, week or day row with the worked time of its registrations. */
    private static JsonObject row(String id, String title, List<State.Registration> registrations) {
        JsonObject row = new JsonObject();
        row.addProperty("Id", id);
        row.add("GenericText", text(title));
        row.add("Subtitle", text(registrations.isEmpty() ? "Nothing registered" : hours(registrations) + " worked"));
        row.add("Statistics", stats(registrations));
        return row;
    }

    /** WorkOverviewCheckinRegistration JSON: the times, room and chosen reason. */
    private static JsonObject registration(State state, State.Registration registration) {
        String room = "";
        for (State.Room each : state.institution(registration.institutionId).rooms) {
            if (each.id == registration.roomId) {
                room = each.name;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("Id", registration.id);
        json.addProperty("IsEditable", editable(registration));
        json.add("GenericText", text(registration.start.substring(11, 16) + " – "
                + (registration.end == null ? "checked in" : registration.end.substring(11, 16))));
        json.add("Subtitle", text(room + (registration.selection == null ? "" : " · " + registration.selection)
                + (registration.approved ? " · approved" : "")));
        return json;
    }

    private static JsonArray stats(List<State.Registration> registrations) {
        JsonArray stats = new JsonArray();
        stats.add(stat("Worked", hours(registrations)));
        stats.add(stat("Registrations", String.valueOf(registrations.size())));
        return stats;
    }

    private static JsonObject stat(String title, String value) {
        JsonObject stat = new JsonObject();
        stat.add("Title", text(title));
        stat.add("Value", text(value));
        return stat;
    }

    /** Hours and minutes of the checked-out registrations, as "7:30". */
    private static String hours(List<State.Registration> registrations) {
        long minutes = 0;
        for (State.Registration registration : registrations) {
            if (registration.end != null) {
                minutes += Duration.between(LocalDateTime.parse(registration.start, State.DATE), LocalDateTime.parse(registration.end, State.DATE)).toMinutes();
            }
        }
        return minutes / 60 + ":" + String.format("%02d", minutes % 60);
    }

    private static JsonObject text(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("Text", text);
        return json;
    }

    private static JsonObject field(String type, String key, String name, boolean required) {
        JsonObject field = new JsonObject();
        field.addProperty("FieldType", type);
        field.addProperty("MultiPartKey", key);
        field.addProperty("DisplayName", name);
        field.addProperty("IsReadOnly", false);
        field.addProperty("IsRequired", required);
        field.addProperty("ShouldResubmit", false);
        return field;
    }

    private static JsonObject section(String key, String value) {
        JsonObject section = new JsonObject();
        section.addProperty("Key", key);
        section.addProperty("Value", value);
        section.addProperty("MimeType", "text/plain");
        return section;
    }

    private static boolean editable(State.Registration registration) {
        return !registration.approved && registration.end != null;
    }

    /** The user's registrations at the institution, by start. */
    private static List<State.Registration> registrations(State state, int userId, int siteId) {
        List<State.Registration> found = new ArrayList<>();
        for (State.Registration registration : state.registrations) {
            if (registration.userId == userId && registration.institutionId == siteId) {
                found.add(registration);
            }
        }
        found.sort((a, b) -> a.start.compareTo(b.start));
        return found;
    }

    /** Those of the registrations that begin on a day from first to last. */
    private static List<State.Registration> on(List<State.Registration> registrations, LocalDate first, LocalDate last) {
        List<State.Registration> found = new ArrayList<>();
        for (State.Registration registration : registrations) {
            if (!day(registration).isBefore(first) && !day(registration).isAfter(last)) {
                found.add(registration);
            }
        }
        return found;
    }

    private static LocalDate day(State.Registration registration) {
        return LocalDate.parse(registration.start.substring(0, 10));
    }

    private static State.Registration find(State state, String id, int userId) {
        for (State.Registration registration : state.registrations) {
            if (registration.id.equals(id) && registration.userId == userId) {
                return registration;
            }
        }
        return null;
    }

    private static State.Employment employment(State.User user, int siteId) {
        for (State.Employment employment : user.institutions) {
            if (employment.institutionId == siteId) {
                return employment;
            }
        }
        return null;
    }

    private static JsonObject selection(State state, String type) {
        for (JsonObject choice : state.checkinSelections) {
            if (type.equals(string(choice, "UserSelectionType"))) {
                return choice;
            }
        }
        return null;
    }

    private static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
