package stubserver;

/*
 * Stand-in for the server's calendar calls: a user's calendar day by day for the asked interval,
 * built from the seed's calendar entries (each under the user it belongs to), the user's shifts
 * (work hours) and the conferences about the user's children (parent dialogs: the open times, and
 * each booked time); and one conference with its times as booked so far (FeedRoutes books them).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class CalendarRoutes {

    static void register(StubServer server) {
        server.route("GET", "/users/{userId}/calendar", true, CalendarRoutes::calendar);
        server.route("GET", "/conferences/{id}", true, CalendarRoutes::conference);
    }

    /** ?from=yyyy-MM-dd&to=yyyy-MM-dd -> [{"Day", "CalendarItems"}] for each day, both included. */
    private static Reply calendar(Call call) {
        if (call.intParam("userId") != call.user.id) {
            return Reply.error(403, "Forbidden", "This is another user's calendar.");
        }
        LocalDate from = LocalDate.parse(call.query.get("from"));
        LocalDate to = LocalDate.parse(call.query.get("to"));
        if (to.isBefore(from) || from.plusDays(1000).isBefore(to)) {
            return Reply.error(400, "Bad interval", "Ask for up to 1000 days, from before to.");
        }
        List<JsonObject> entries = entries(call);
        JsonArray days = new JsonArray();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            JsonArray items = new JsonArray();
            for (JsonObject entry : entries) {
                LocalDate start = LocalDate.parse(entry.get("StartDate").getAsString().substring(0, 10));
                LocalDate end = entry.has("EndDate") ? LocalDate.parse(entry.get("EndDate").getAsString().substring(0, 10)) : start;
                if (!day.isBefore(start) && !day.isAfter(end)) {
                    items.add(entry);
                }
            }
            JsonObject json = new JsonObject();
            json.addProperty("Day", day.atStartOfDay().format(State.DATE));
            json.add("CalendarItems", items);
            days.add(json);
        }
        return Reply.ok(days);
    }

    /** The user's entries as the app reads them: recipients with their names and portraits. */
    private static List<JsonObject> entries(Call call) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject seeded : call.state.calendar) {
            if (seeded.get("UserId").getAsInt() == call.user.id) {
                JsonObject entry = seeded.deepCopy();
                entry.remove("UserId");
                entry.add("Recipients", recipients(call, seeded.getAsJsonArray("Recipients")));
                for (JsonElement value : entry.asMap().values()) {
                    if (value.isJsonObject() && value.getAsJsonObject().has("Url")) {
                        value.getAsJsonObject().addProperty("Url", call.state.baseUrl + value.getAsJsonObject().get("Url").getAsString());
                    }
                }
                entries.add(entry);
            }
        }
        for (State.Shift shift : call.state.shifts) {
            if (shift.userId == call.user.id) {
                entries.add(item("WorkHours", "shift-" + shift.start + "-" + shift.roomId, shift.start, shift.end, new JsonArray()));
            }
        }
        List<Integer> children = call.state.childIds(call.user);
        for (JsonObject conference : call.state.feed) {
            if (!"Conference".equals(conference.get("Type").getAsString())) {
                continue;
            }
            JsonArray open = new JsonArray();
            for (JsonElement child : conference.getAsJsonArray("RecipientUserIds")) {
                if (children.contains(child.getAsInt()) && booked(conference, child.getAsInt()) == null) {
                    open.add(child);
                }
            }
            JsonArray slots = conference.getAsJsonArray("Timeslots");
            String id = conference.get("Id").getAsString();
            String title = conference.get("Title").getAsString();
            if (open.size() > 0) {
                entries.add(titled(item("ParentDialog", id, edge(slots, "SlotStart", -1), edge(slots, "SlotEnd", 1), recipients(call, open)), title));
            }
            for (JsonElement child : conference.getAsJsonArray("RecipientUserIds")) {
                JsonObject slot = children.contains(child.getAsInt()) ? booked(conference, child.getAsInt()) : null;
                if (slot != null) {
                    JsonArray one = new JsonArray();
                    one.add(child);
                    entries.add(titled(item("ParentDialog", id, slot.get("SlotStart").getAsString(), slot.get("SlotEnd").getAsString(), recipients(call, one)), title));
                }
            }
        }
        return entries;
    }

    private static JsonObject item(String type, String id, String start, String end, JsonArray recipients) {
        JsonObject item = new JsonObject();
        item.addProperty("ItemType", type);
        item.addProperty("Id", id);
        item.addProperty("StartDate", start);
        item.addProperty("EndDate", end);
        item.add("Recipients", recipients);
        return item;
    }

    private static JsonObject titled(JsonObject item, String title) {
        item.addProperty("Title", title);
        return item;
    }

    private static JsonObject booked(JsonObject conference, int child) {
        for (JsonElement slot : conference.getAsJsonArray("Timeslots")) {
            if (slot.getAsJsonObject().get("Occupied").getAsBoolean() && slot.getAsJsonObject().get("ChildId").getAsInt() == child) {
                return slot.getAsJsonObject();
            }
        }
        return null;
    }

    /** The earliest (sign -1) or latest (sign 1) value of the field among the slots. */
    private static String edge(JsonArray slots, String field, int sign) {
        String edge = null;
        for (JsonElement slot : slots) {
            String value = slot.getAsJsonObject().get(field).getAsString();
            edge = edge == null || Integer.signum(value.compareTo(edge)) == sign ? value : edge;
        }
        return edge;
    }

    /** Child ids -> {"Id", "Name", "ProfileImageUrl"}. */
    private static JsonArray recipients(Call call, JsonArray ids) {
        JsonArray recipients = new JsonArray();
        for (JsonElement id : ids) {
            State.Child child = call.state.child(id.getAsInt());
            JsonObject recipient = new JsonObject();
            recipient.addProperty("Id", child.id);
            recipient.addProperty("Name", child.name);
            recipient.addProperty("ProfileImageUrl", FeedRoutes.portraitUrl(call.state.baseUrl, child.id));
            recipients.add(recipient);
        }
        return recipients;
    }

    /** The conference with its times as booked so far, when it is about the user's children. */
    private static Reply conference(Call call) {
        List<Integer> children = call.state.childIds(call.user);
        for (JsonObject entry : call.state.feed) {
            if ("Conference".equals(entry.get("Type").getAsString()) && entry.get("Id").getAsString().equals(call.params.get("id"))) {
                for (JsonElement child : entry.getAsJsonArray("RecipientUserIds")) {
                    if (children.contains(child.getAsInt())) {
                        return Reply.ok(entry);
                    }
                }
                return Reply.error(403, "Forbidden", "This conference is not about the signed-in user's children.");
            }
        }
        return Reply.error(404, "Unknown conference", "There is no conference " + call.params.get("id") + ".");
    }
}
