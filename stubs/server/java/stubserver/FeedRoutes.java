package stubserver;

/*
 * Stand-in for the server's feed calls: the home feed page by page (the first page with the
 * stickies, playdate reminders, work schedules and future registrations), a child's status and
 * gallery, conference bookings, and the files they point to: pictures (generated PNG), the video
 * (clip.mp4 beside the seed) and attachments. Built from the signed-in user's children and State.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class FeedRoutes {

    static void register(StubServer server) {
        server.route("GET", "/users/{userId}/feed/init", true, FeedRoutes::firstPage);
        server.route("GET", "/users/{userId}/feed", true, FeedRoutes::page);
        server.route("GET", "/children/{childId}/status", true, FeedRoutes::status);
        server.route("GET", "/children/{childId}/gallery", true, FeedRoutes::gallery);
        server.route("PUT", "/conferences/{id}/answers", true, FeedRoutes::book);
        server.route("GET", "/images/{id}", true, call -> picture(call.params.get("id"), 320));
        server.route("GET", "/images/{id}/thumb", true, call -> picture(call.params.get("id"), 96));
        server.route("GET", "/portraits/{id}", true, call -> picture(call.params.get("id"), 96));
        server.route("GET", "/Media/GetImageByIdAndType/{id}/{type}/{size}", true,
                call -> picture(call.params.get("id"), Math.min(call.intParam("size"), 512)));
        server.route("GET", "/videos/{id}", true, FeedRoutes::video);
        server.route("GET", "/attachment/{id}", true, FeedRoutes::attachment);
    }

    static String portraitUrl(String base, int id) {
        return base + "/portraits/" + id;
    }

    /** The feed's items from offset on, newest first, with the first page's extras. */
    private static Reply firstPage(Call call) {
        if (call.intParam("userId") != call.user.id) {
            return forbidden();
        }
        JsonObject page = new JsonObject();
        page.add("FeedItems", items(call, 0, Integer.parseInt(call.query.getOrDefault("count", "10"))));
        page.add("StickyItems", visible(call, call.state.stickies));
        page.add("NotificationItems", visible(call, call.state.notifications));
        page.add("WorkhoursOverview", workSchedules(call));
        JsonArray registrations = new JsonArray();
        for (JsonObject registration : call.state.futureRegistrations) {
            if (registration.get("userId").getAsInt() == call.user.id) {
                registrations.add(registration);
            }
        }
        page.add("FutureRegistrations", registrations);
        return Reply.ok(page);
    }

    private static Reply page(Call call) {
        if (call.intParam("userId") != call.user.id) {
            return forbidden();
        }
        return Reply.ok(items(call, Integer.parseInt(call.query.getOrDefault("offset", "0")),
                Integer.parseInt(call.query.getOrDefault("count", "10"))));
    }

    private static JsonArray items(Call call, int offset, int count) {
        List<JsonElement> all = visible(call, call.state.feed).asList();
        all.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get("PublishDate").getAsString()).reversed());
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** The entries about the user's children (or only the selectedUserId child), with file addresses. */
    private static JsonArray visible(Call call, List<JsonObject> entries) {
        List<Integer> children = call.state.childIds(call.user);
        String selected = call.query.get("selectedUserId");
        JsonArray visible = new JsonArray();
        for (JsonObject entry : entries) {
            for (int child : recipients(entry)) {
                if (children.contains(child) && (selected == null || Integer.parseInt(selected) == child)) {
                    visible.add(withAddresses(call, entry));
                    break;
                }
            }
        }
        return visible;
    }

    private static List<Integer> recipients(JsonObject entry) {
        List<Integer> ids = new ArrayList<>();
        if (entry.has("RecipientUserIds")) {
            entry.getAsJsonArray("RecipientUserIds").forEach(id -> ids.add(id.getAsInt()));
        } else if (entry.has("ChildId")) {
            ids.add(entry.get("ChildId").getAsInt());
        }
        return ids;
    }

    /** A copy whose media items carry the addresses of their files on this server. */
    private static JsonObject withAddresses(Call call, JsonObject entry) {
        JsonObject copy = entry.deepCopy();
        if (copy.has("MediaItems")) {
            for (JsonElement element : copy.getAsJsonArray("MediaItems")) {
                JsonObject media = element.getAsJsonObject();
                String kind = "Image".equals(media.get("Type").getAsString()) ? "/images/" : "/videos/";
                media.addProperty("ImageUrl", call.state.baseUrl + kind + media.get("Id").getAsString());
                media.addProperty("ThumbnailUrl", call.state.baseUrl + kind + media.get("Id").getAsString());
            }
        }
        return copy;
    }

    /** Today's shifts in the rooms the user works in: the user's own and the colleagues'. */
    private static JsonArray workSchedules(Call call) {
        String today = LocalDate.now().toString();
        JsonArray rooms = new JsonArray();
        for (State.Employment employment : call.user.institutions) {
            for (State.Room room : call.state.institution(employment.institutionId).rooms) {
                JsonArray mine = new JsonArray();
                JsonArray colleagues = new JsonArray();
                for (State.Shift shift : call.state.shifts) {
                    if (shift.roomId == room.id && shift.start.startsWith(today)) {
                        (shift.userId == call.user.id ? mine : colleagues).add(shift(call, shift));
                    }
                }
                if (employment.rooms.contains(room.id) && mine.size() + colleagues.size() > 0) {
                    JsonObject element = new JsonObject();
                    element.add("Room", idAndName(room.id, room.name));
                    element.addProperty("RoomPortraitObjectId", room.id);
                    element.add("UserWorkSchedule", mine);
                    element.add("ColleaguesWorkSchedules", colleagues);
                    rooms.add(element);
                }
            }
        }
        return rooms;
    }

    private static JsonObject shift(Call call, State.Shift shift) {
        State.User user = call.state.userById(shift.userId);
        JsonObject json = new JsonObject();
        json.add("User", idAndName(user.id, user.name));
        json.addProperty("UserPortraitObjectId", user.id);
        json.addProperty("StartShift", shift.start);
        json.addProperty("EndShift", shift.end);
        json.add("Title", text(user.name));
        json.add("Subtitle", text(shift.start.substring(11, 16) + " - " + shift.end.substring(11, 16)));
        JsonObject icon = new JsonObject();
        icon.addProperty("Url", portraitUrl(call.state.baseUrl, user.id));
        json.add("Icon", icon);
        return json;
    }

    private static JsonObject idAndName(long id, String name) {
        JsonObject json = new JsonObject();
        json.addProperty("Id", id);
        json.addProperty("Name", name);
        return json;
    }

    private static JsonObject text(String text) {
        JsonObject json = new JsonObject();
        json.addProperty("Text", text);
        return json;
    }

    private static Reply status(Call call) {
        State.Child child = call.state.child(call.intParam("childId"));
        if (child == null || !call.state.childIds(call.user).contains(child.id)) {
            return forbidden();
        }
        JsonObject status = new JsonObject();
        status.addProperty("State", child.state);
        return Reply.ok(status);
    }

    /** The child's pictures and videos (MediaType 0 is a picture). */
    private static Reply gallery(Call call) {
        int child = call.intParam("childId");
        if (!call.state.childIds(call.user).contains(child)) {
            return forbidden();
        }
        JsonArray media = new JsonArray();
        for (JsonObject item : call.state.gallery) {
            if (item.get("ChildId").getAsInt() == child) {
                media.add(item);
            }
        }
        return Reply.ok(media);
    }

    /**
     * [{"ChildId", "TimeslotStart", "CancelBooking"}] -> the conference with its slots as booked.
     * Each answer frees the child's other slot; a slot held by another child refuses the whole
     * request (409), so nothing is booked.
     */
    private static Reply book(Call call) {
        JsonObject conference = null;
        for (JsonObject entry : call.state.feed) {
            if ("Conference".equals(entry.get("Type").getAsString()) && entry.get("Id").getAsInt() == call.intParam("id")) {
                conference = entry;
            }
        }
        List<Integer> children = call.state.childIds(call.user);
        if (conference == null) {
            return Reply.error(404, "Unknown conference", "There is no conference " + call.params.get("id") + ".");
        }
        JsonArray slots = conference.getAsJsonArray("Timeslots").deepCopy();
        for (JsonElement element : JsonParser.parseString(call.body).getAsJsonArray()) {
            JsonObject answer = element.getAsJsonObject();
            int child = answer.get("ChildId").getAsInt();
            if (!children.contains(child) || !recipients(conference).contains(child)) {
                return forbidden();
            }
            JsonObject chosen = null;
            for (JsonElement slot : slots) {
                if (slot.getAsJsonObject().get("SlotStart").getAsString().equals(answer.get("TimeslotStart").getAsString())) {
                    chosen = slot.getAsJsonObject();
                }
            }
            boolean cancel = answer.has("CancelBooking") && answer.get("CancelBooking").getAsBoolean();
            if (!cancel && chosen == null) {
                return Reply.error(404, "Unknown time", "The conference has no time at " + answer.get("TimeslotStart").getAsString() + ".");
            }
            if (!cancel && chosen.get("Occupied").getAsBoolean() && chosen.get("ChildId").getAsInt() != child) {
                return Reply.error(409, "Time taken", "The time " + chosen.get("SlotStart").getAsString().replace('T', ' ') + " is already booked.");
            }
            for (JsonElement slot : slots) {
                if (slot.getAsJsonObject().get("ChildId").getAsInt() == child) {
                    slot.getAsJsonObject().addProperty("Occupied", false);
                    slot.getAsJsonObject().addProperty("ChildId", 0);
                }
            }
            if (!cancel) {
                chosen.addProperty("Occupied", true);
                chosen.addProperty("ChildId", child);
            }
        }
        conference.add("Timeslots", slots);
        return Reply.ok(withAddresses(call, conference));
    }

    private static Reply video(Call call) {
        for (JsonObject item : call.state.gallery) {
            if (item.get("MediaType").getAsInt() != 0 && item.get("Id").getAsString().equals(call.params.get("id"))) {
                return clip(call);
            }
        }
        for (JsonObject entry : call.state.feed) {
            if (entry.has("MediaItems")) {
                for (JsonElement media : entry.getAsJsonArray("MediaItems")) {
                    if ("Video".equals(media.getAsJsonObject().get("Type").getAsString())
                            && media.getAsJsonObject().get("Id").getAsString().equals(call.params.get("id"))) {
                        return clip(call);
                    }
                }
            }
        }
        return Reply.error(404, "Unknown video", "There is no video " + call.params.get("id") + ".");
    }

    private static Reply clip(Call call) {
        try {
            return Reply.raw("video/mp4", Files.readAllBytes(call.state.folder.resolve("clip.mp4")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Reply attachment(Call call) {
        State.StoredFile file = call.state.file(call.params.get("id"));
        if (file == null) {
            return Reply.error(404, "Unknown file", "The file " + call.params.get("id") + " is not on the server.");
        }
        return Reply.raw("application/octet-stream", file.bytes());
    }

    /** A square PNG of one colour that follows from the id. */
    private static Reply picture(String id, int size) {
        int rgb = 0x404040 | (id.hashCode() * 0x9E3779B1 & 0xBFBFBF);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    deflate.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return Reply.raw("image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeAndData = ByteBuffer.allocate(4 + data.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(data).array();
        CRC32 crc = new CRC32();
        crc.update(typeAndData);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(typeAndData);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static Reply forbidden() {
        return Reply.error(403, "Forbidden", "This is not about the signed-in user's children.");
    }
}
