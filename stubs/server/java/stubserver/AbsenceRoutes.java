/*
 * Wires absence paths on the given StubServer to handlers that read and change the shared State,
 * each checking the caller's id against call.user.id. Form and recalculate both go through build,
 * which keeps only the type's field definitions whose every ShowWhen key equals the given value
 * and fills in DefaultValue. Submit parses the multipart body with Posted.parse and checks only
 * the visible fields. It keeps earlier file ids the absence already had, adds new files to State,
 * and rejects blank required fields. The absence's values change only once every check passes, and
 * dates are compared as strings.
 */
package stubserver;

/*
 * Stand-in for the server's absence calls: a user's absences of a type as list rows with their
 * status, the absence form of a type built from its definition (State.absenceTypes) and the stored
 * absence, the same form recalculated from posted values, submitted absences (multipart, with
 * pictures) checked for their required fields and stored, the last day of an illness moved, and
 * the stored files served.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class AbsenceRoutes {

    static void register(StubServer server) {
        server.route("GET", "/Absence/{employeeId}/{type}", true, AbsenceRoutes::list);
        server.route("GET", "/Absence/AbsenceForm/{type}/{userId}/{institutionId}", true, AbsenceRoutes::form);
        server.route("GET", "/Absence/AbsenceForm/{type}/{userId}/{institutionId}/{absenceId}", true, AbsenceRoutes::form);
        server.route("POST", "/Absence/AbsenceForm/{type}/{userId}/{institutionId}", true, AbsenceRoutes::recalculate);
        server.route("POST", "/Absence/AbsenceForm/{type}/{userId}/{institutionId}/{absenceId}", true, AbsenceRoutes::recalculate);
        server.route("POST", "/Absence/SubmitAbsenceMultiPart", true, AbsenceRoutes::submit);
        server.route("PUT", "/Absence/{employeeId}/{absenceId}/EndDate/{day}", true, AbsenceRoutes::endDate);
        server.route("GET", "/Media/GetFileByIdAndType/{id}/{mediaType}", true, AbsenceRoutes::file);
    }

    /** The user's absences of the type, latest first: FormListItemModel JSON. */
    private static Reply list(Call call) {
        if (call.intParam("employeeId") != call.user.id) {
            return Reply.error(403, "Forbidden", "Only your own absences can be listed.");
        }
        State.AbsenceType type = type(call.state, call.params.get("type"));
        if (type == null) {
            return Reply.error(404, "Not found", "No absence type " + call.params.get("type") + ".");
        }
        List<State.Absence> mine = new ArrayList<>();
        for (State.Absence absence : call.state.absences) {
            if (absence.userId == call.user.id && absence.type.equals(type.type)) {
                mine.add(absence);
            }
        }
        mine.sort((a, b) -> b.values.getOrDefault("StartDate", "").compareTo(a.values.getOrDefault("StartDate", "")));
        JsonArray rows = new JsonArray();
        for (State.Absence absence : mine) {
            String start = absence.values.get("StartDate");
            String end = absence.values.get("EndDate");
            JsonObject meta = new JsonObject();
            meta.addProperty("StartDate", start);
            meta.addProperty("EndDate", end != null ? end : start);
            meta.addProperty("Status", absence.status);
            JsonObject row = new JsonObject();
            row.addProperty("Id", absence.id);
            row.addProperty("DisplayName", type.name + " " + day(start) + (end != null && !end.equals(start) ? " – " + day(end) : "")
                    + " · " + absence.status);
            row.addProperty("StatusIconKey", "Approved".equals(absence.status) ? "icon_voucher_approved"
                    : "Rejected".equals(absence.status) ? "icon_voucher_rejected" : "icon_voucher_pending");
            row.addProperty("MetaData", meta.toString());
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** The form of a new absence, or of a stored one with its values. */
    private static Reply form(Call call) {
        State.AbsenceType type = type(call.state, call.params.get("type"));
        if (type == null || call.intParam("userId") != call.user.id) {
            return Reply.error(404, "Not found", "No such absence form.");
        }
        State.Absence absence = null;
        if (call.params.containsKey("absenceId")) {
            absence = absence(call);
            if (absence == null) {
                return Reply.error(404, "Not found", "No absence " + call.params.get("absenceId") + ".");
            }
        }
        Map<String, String> values = absence != null ? absence.values : new HashMap<>();
        return Reply.ok(build(call, type, values, absence != null ? absence.files : new HashMap<>(), absence));
    }

    /** The form again, its fields following the values posted (a changed choice shows or hides fields). */
    private static Reply recalculate(Call call) {
        State.AbsenceType type = type(call.state, call.params.get("type"));
        if (type == null || call.intParam("userId") != call.user.id) {
            return Reply.error(404, "Not found", "No such absence form.");
        }
        Posted posted = Posted.parse(call);
        State.Absence absence = call.params.containsKey("absenceId") ? absence(call) : null;
        return Reply.ok(build(call, type, posted.values, new HashMap<>(), absence));
    }

    private static Reply submit(Call call) {
        Posted posted = Posted.parse(call);
        State.AbsenceType type = type(call.state, posted.values.get("FormType"));
        if (type == null) {
            return Reply.error(400, "Bad request", "The form type is missing.");
        }
        if (!String.valueOf(call.user.id).equals(posted.values.get("UserObjectId"))) {
            return Reply.error(403, "Forbidden", "An absence can only be sent for yourself.");
        }
        State.Absence absence;
        String absenceId = posted.values.get("AbsenceObjectId");
        if (absenceId != null) {
            absence = find(call.state, absenceId, call.user.id);
            if (absence == null) {
                return Reply.error(404, "Not found", "No absence " + absenceId + ".");
            }
            if (!"Pending".equals(absence.status)) {
                return Reply.error(409, "Conflict", "An absence that was " + absence.status.toLowerCase() + " can't be changed.");
            }
        } else {
            absence = new State.Absence();
            absence.id = call.state.newId("absence");
            absence.userId = call.user.id;
            absence.institutionId = Integer.parseInt(posted.values.getOrDefault("InstitutionObjectId", "0"));
            absence.type = type.type;
            absence.status = "Pending";
        }
        Map<String, String> values = new HashMap<>();
        Map<String, List<String>> files = new HashMap<>();
        for (JsonObject field : visible(type, posted.values)) {
            String key = string(field, "MultiPartKey");
            if (key == null) {
                continue;
            }
            if (isFileField(field)) {
                List<String> ids = new ArrayList<>();
                for (String kept : posted.all(key)) {
                    if (absence.files.getOrDefault(key, List.of()).contains(kept)) {
                        ids.add(kept);
                    }
                }
                for (State.StoredFile file : posted.files(key)) {
                    call.state.files.add(file);
                    ids.add(file.id);
                }
                files.put(key, ids);
                if (ids.isEmpty() && bool(field, "IsRequired")) {
                    return Reply.error(400, "Missing information", string(field, "DisplayName") + " is required.");
                }
            } else if (posted.values.containsKey(key) && !posted.values.get(key).trim().isEmpty()) {
                values.put(key, posted.values.get(key).trim());
            } else if (bool(field, "IsRequired")) {
                return Reply.error(400, "Missing information", string(field, "DisplayName") + " is required.");
            }
        }
        String start = values.get("StartDate");
        String end = values.get("EndDate");
        if (start != null && end != null && end.compareTo(start) < 0) {
            return Reply.error(400, "Wrong dates", "The last day is before the first day.");
        }
        absence.values = values;
        absence.files = files;
        if (absenceId == null) {
            call.state.absences.add(absence);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Id", absence.id);
        answer.addProperty("Status", absence.status);
        return Reply.ok(answer);
    }

    /** Moves the last day of the user's illness (ended early or prolonged); day is yyyy-MM-dd. */
    private static Reply endDate(Call call) {
        if (call.intParam("employeeId") != call.user.id) {
            return Reply.error(403, "Forbidden", "Only your own illness can be changed.");
        }
        State.Absence absence = find(call.state, call.params.get("absenceId"), call.user.id);
        if (absence == null || !"AbsenceIllness".equals(absence.type)) {
            return Reply.error(404, "Not found", "No illness " + call.params.get("absenceId") + ".");
        }
        String day = call.params.get("day");
        if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return Reply.error(400, "Bad request", "The day must be yyyy-MM-dd.");
        }
        String end = day + "T00:00:00";
        if (end.compareTo(absence.values.getOrDefault("StartDate", "")) < 0) {
            return Reply.error(400, "Wrong dates", "The illness can't end before it began.");
        }
        absence.values.put("EndDate", end);
        JsonObject answer = new JsonObject();
        answer.addProperty("Id", absence.id);
        answer.addProperty("EndDate", end);
        return Reply.ok(answer);
    }

    private static Reply file(Call call) {
        State.StoredFile file = call.state.file(call.params.get("id"));
        if (file == null) {
            return Reply.error(404, "Not found", "No file " + call.params.get("id") + ".");
        }
        return Reply.raw(file.mimeType, file.bytes());
    }

    /** GenericForm JSON: the visible fields with their values, and the parts that say what a post is for. */
    private static JsonObject build(Call call, State.AbsenceType type, Map<String, String> values,
                                    Map<String, List<String>> files, State.Absence absence) {
        JsonArray fields = new JsonArray();
        for (JsonObject definition : visible(type, values)) {
            JsonObject field = definition.deepCopy();
            field.remove("ShowWhen");
            String key = string(field, "MultiPartKey");
            if (key != null && isFileField(field)) {
                JsonArray stored = new JsonArray();
                for (String id : files.getOrDefault(key, List.of())) {
                    State.StoredFile file = call.state.file(id);
                    JsonObject json = new JsonObject();
                    json.addProperty("Id", file.id);
                    json.addProperty("Extension", file.extension);
                    json.addProperty("FileName", file.fileName);
                    stored.add(json);
                }
                field.addProperty("DefaultValue", stored.toString());
            } else if (key != null && values.containsKey(key)) {
                field.addProperty("DefaultValue", values.get(key));
            }
            fields.add(field);
        }
        JsonArray sections = new JsonArray();
        sections.add(section("FormType", type.type));
        sections.add(section("UserObjectId", call.params.get("userId")));
        sections.add(section("InstitutionObjectId", call.params.get("institutionId")));
        if (absence != null) {
            sections.add(section("AbsenceObjectId", absence.id));
        }
        JsonObject form = new JsonObject();
        form.add("Fields", fields);
        form.addProperty("IsSubmittable", absence == null || "Pending".equals(absence.status));
        form.add("AdditionalMultiPartSectionValues", sections);
        return form;
    }

    private static List<JsonObject> visible(State.AbsenceType type, Map<String, String> values) {
        List<JsonObject> fields = new ArrayList<>();
        for (JsonObject field : type.fields) {
            JsonObject when = field.has("ShowWhen") ? field.getAsJsonObject("ShowWhen") : null;
            boolean shown = true;
            if (when != null) {
                for (String key : when.keySet()) {
                    shown &= when.get(key).getAsString().equals(values.get(key));
                }
            }
            if (shown) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isFileField(JsonObject field) {
        String type = string(field, "FieldType");
        return "InputImage".equals(type) || "InputImages".equals(type) || "InputSignature".equals(type);
    }

    private static JsonObject section(String key, String value) {
        JsonObject section = new JsonObject();
        section.addProperty("Key", key);
        section.addProperty("Value", value);
        section.addProperty("MimeType", "text/plain");
        return section;
    }

    private static State.AbsenceType type(State state, String name) {
        for (State.AbsenceType type : state.absenceTypes) {
            if (type.type.equals(name)) {
                return type;
            }
        }
        return null;
    }

    private static State.Absence absence(Call call) {
        State.Absence absence = find(call.state, call.params.get("absenceId"), call.user.id);
        return absence != null && absence.type.equals(call.params.get("type")) ? absence : null;
    }

    private static State.Absence find(State state, String id, int userId) {
        for (State.Absence absence : state.absences) {
            if (absence.id.equals(id) && absence.userId == userId) {
                return absence;
            }
        }
        return null;
    }

    private static String day(String date) {
        return date == null ? "" : date.substring(0, 10);
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static boolean bool(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() && json.get(key).getAsBoolean();
    }

    /** The parts of a multipart/form-data post: values (the last of a name wins) and files. */
    static final class Posted {
        final Map<String, String> values = new HashMap<>();
        final Map<String, List<String>> allValues = new HashMap<>();
        final Map<String, List<State.StoredFile>> files = new HashMap<>();

        List<String> all(String name) {
            return allValues.getOrDefault(name, List.of());
        }

        List<State.StoredFile> files(String name) {
            return files.getOrDefault(name, List.of());
        }

        static Posted parse(Call call) {
            Posted posted = new Posted();
            byte[] raw = call.bytes;
            // A multipart/form-data body begins with its boundary line.
            int lineEnd = indexOf(raw, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (raw.length < 2 || raw[0] != '-' || raw[1] != '-' || lineEnd < 0) {
                throw new IllegalArgumentException("The post must be multipart/form-data.");
            }
            byte[] boundary = java.util.Arrays.copyOf(raw, lineEnd);
            int start = indexOf(raw, boundary, 0);
            while (start >= 0) {
                int headersStart = start + boundary.length + 2;
                int next = indexOf(raw, boundary, headersStart);
                if (next < 0) {
                    break;
                }
                int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                String headers = new String(raw, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(raw, headersEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName == null) {
                    String value = new String(data, StandardCharsets.UTF_8);
                    posted.values.put(name, value);
                    posted.allValues.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
                } else {
                    State.StoredFile file = new State.StoredFile();
                    file.id = call.state.newId("file");
                    int dot = fileName.lastIndexOf('.');
                    file.fileName = dot < 0 ? fileName : fileName.substring(0, dot);
                    file.extension = dot < 0 ? "" : fileName.substring(dot);
                    java.util.regex.Matcher mime = java.util.regex.Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                    file.mimeType = mime.find() ? mime.group(1) : "application/octet-stream";
                    file.data = data;
                    posted.files.computeIfAbsent(name, k -> new ArrayList<>()).add(file);
                }
                start = next;
            }
            return posted;
        }

        private static String attribute(String headers, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = from; i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
