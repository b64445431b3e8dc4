package stubserver;

/*
 * Stand-in for the server's medical result calls: the result types a new result can be of, the
 * user's results as list rows with their state, the form of a new result of a type (built from the
 * type's definition, State.medicalResultTypes) or of a stored one, and submitted results
 * (multipart, with pictures) checked for their required fields and stored as pending.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class MedicalResultRoutes {

    static void register(StubServer server) {
        server.route("GET", "/medicalresults/types", true, MedicalResultRoutes::types);
        server.route("GET", "/medicalresults/users/{userId}", true, MedicalResultRoutes::list);
        server.route("GET", "/medicalresults/form/{userId}/{type}/{resultId}", true, MedicalResultRoutes::form);
        server.route("POST", "/medicalresults/submitmedicalresultmultiPart", true, MedicalResultRoutes::submit);
    }

    private static Reply types(Call call) {
        JsonArray rows = new JsonArray();
        for (State.AbsenceType type : call.state.medicalResultTypes) {
            rows.add(ContractRoutes.row(type.type, type.name, "", null));
        }
        return Reply.ok(rows);
    }

    /** The user's results, latest first. */
    private static Reply list(Call call) {
        if (call.intParam("userId") != call.user.id) {
            return Reply.error(403, "Forbidden", "Only your own results can be listed.");
        }
        List<State.Absence> mine = new ArrayList<>();
        for (State.Absence result : call.state.medicalResults) {
            if (result.userId == call.user.id) {
                mine.add(result);
            }
        }
        mine.sort((a, b) -> b.values.getOrDefault("Date", "").compareTo(a.values.getOrDefault("Date", "")));
        JsonArray rows = new JsonArray();
        for (State.Absence result : mine) {
            rows.add(ContractRoutes.row(result.id, type(call.state, result.type).name + " " + result.values.getOrDefault("Date", "").replaceAll("T.*", ""),
                    ContractRoutes.statusIcon(result.status), result.status));
        }
        return Reply.ok(rows);
    }

    /** A new result's form (result id 0) of the type, or a stored result's form with its values. */
    private static Reply form(Call call) {
        State.Absence result = "0".equals(call.params.get("resultId")) ? null : find(call, call.params.get("resultId"));
        State.AbsenceType type = type(call.state, result != null ? result.type : call.params.get("type"));
        if (type == null || call.intParam("userId") != call.user.id) {
            return Reply.error(404, "Not found", "No such medical result form.");
        }
        JsonArray fields = new JsonArray();
        for (JsonObject definition : type.fields) {
            JsonObject field = definition.deepCopy();
            String key = field.get("MultiPartKey").getAsString();
            if (result != null && result.files.containsKey(key)) {
                field.addProperty("DefaultValue", ContractRoutes.files(call.state, result.files.get(key)).toString());
            } else if (result != null) {
                field.addProperty("DefaultValue", result.values.get(key));
            }
            fields.add(field);
        }
        JsonArray sections = new JsonArray();
        sections.add(ContractRoutes.section("Type", type.type));
        sections.add(ContractRoutes.section("ChildObjectId", call.params.get("userId")));
        if (result != null) {
            sections.add(ContractRoutes.section("ResultObjectId", result.id));
        }
        return Reply.ok(ContractRoutes.form(fields, result == null || "Pending".equals(result.status), sections));
    }

    private static Reply submit(Call call) {
        AbsenceRoutes.Posted posted = AbsenceRoutes.Posted.parse(call);
        State.AbsenceType type = type(call.state, posted.values.get("Type"));
        if (type == null) {
            return Reply.error(400, "Missing information", "Choose the type of result.");
        }
        if (!String.valueOf(call.user.id).equals(posted.values.get("ChildObjectId"))) {
            return Reply.error(403, "Forbidden", "A result can only be sent for yourself.");
        }
        State.Absence result = new State.Absence();
        String resultId = posted.values.get("ResultObjectId");
        if (resultId != null) {
            result = find(call, resultId);
            if (result == null || !"Pending".equals(result.status)) {
                return Reply.error(409, "Conflict", "Only a pending result can be changed.");
            }
        }
        Map<String, String> values = new HashMap<>();
        Map<String, List<String>> files = new HashMap<>();
        for (JsonObject field : type.fields) {
            String key = field.get("MultiPartKey").getAsString();
            boolean required = field.get("IsRequired").getAsBoolean();
            if (field.get("FieldType").getAsString().startsWith("InputImage")) {
                List<String> ids = new ArrayList<>();
                for (String kept : posted.all(key)) {
                    if (result.files.getOrDefault(key, List.of()).contains(kept)) {
                        ids.add(kept);
                    }
                }
                for (State.StoredFile file : posted.files(key)) {
                    call.state.files.add(file);
                    ids.add(file.id);
                }
                files.put(key, ids);
                required &= ids.isEmpty();
            } else if (!posted.values.getOrDefault(key, "").trim().isEmpty()) {
                values.put(key, posted.values.get(key).trim());
                required = false;
            }
            if (required) {
                return Reply.error(400, "Missing information", field.get("DisplayName").getAsString() + " is required.");
            }
        }
        if (resultId == null) {
            result.id = call.state.newId("result");
            result.userId = call.user.id;
            result.type = type.type;
            result.status = "Pending";
            call.state.medicalResults.add(result);
        }
        result.values = values;
        result.files = files;
        JsonObject answer = new JsonObject();
        answer.addProperty("Id", result.id);
        answer.addProperty("Status", result.status);
        return Reply.ok(answer);
    }

    private static State.Absence find(Call call, String id) {
        for (State.Absence result : call.state.medicalResults) {
            if (result.id.equals(id) && result.userId == call.user.id) {
                return result;
            }
        }
        return null;
    }

    private static State.AbsenceType type(State state, String name) {
        for (State.AbsenceType type : state.medicalResultTypes) {
            if (type.type.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
