package stubserver;

/*
 * Stand-in for the server's calls about one child: its contact book (messages with their
 * publisher's picture and files; reading it marks the latest message seen by the reader), the
 * consent of its relay logs, the questionnaires about it with their answers, and the holiday
 * periods open for a reply with the days the child attends. Kept in State, seeded from the seed.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class ChildRoutes {

    static void register(StubServer server) {
        server.route("GET", "/children/{childId}/contactbook", true, ChildRoutes::contactBook);
        server.route("PUT", "/children/{childId}/relaylogs/{relayId}/consent", true, ChildRoutes::consent);
        server.route("GET", "/questionnaires/{id}", true, ChildRoutes::questionnaire);
        server.route("PUT", "/questionnaires/{id}/answer", true, ChildRoutes::answer);
        server.route("GET", "/users/{userId}/vacationperiods", true, ChildRoutes::vacationPeriods);
        server.route("PUT", "/children/{childId}/vacationperiods/{periodId}", true, ChildRoutes::reply);
    }

    private static boolean mine(Call call, int childId) {
        return call.state.childIds(call.user).contains(childId);
    }

    private static JsonObject find(List<JsonObject> entries, String key, String value, int childId) {
        for (JsonObject entry : entries) {
            if (entry.get(key).getAsString().equals(value) && entry.get("ChildId").getAsInt() == childId) {
                return entry;
            }
        }
        return null;
    }

    /** The posts oldest first, then who has seen the latest: the reader is added to them. */
    private static Reply contactBook(Call call) {
        int childId = call.intParam("childId");
        if (!mine(call, childId)) {
            return Reply.error(403, "Forbidden", "Child " + childId + " is not at your institutions.");
        }
        JsonObject book = find(call.state.contactBooks, "ChildId", String.valueOf(childId), childId);
        if (book == null) {
            book = JsonParser.parseString("{\"ChildId\": " + childId + ", \"Posts\": [], \"SeenBy\": []}").getAsJsonObject();
            call.state.contactBooks.add(book);
        }
        JsonArray seenBy = book.getAsJsonArray("SeenBy");
        if (book.getAsJsonArray("Posts").size() > 0 && !seenBy.contains(new JsonPrimitive(call.user.name))) {
            seenBy.add(call.user.name);
        }
        List<JsonElement> posts = book.getAsJsonArray("Posts").deepCopy().asList();
        posts.sort(Comparator.comparing(post -> post.getAsJsonObject().get("PublishDateTime").getAsString()));
        for (JsonElement element : posts) {
            JsonObject post = element.getAsJsonObject();
            post.addProperty("PublisherPortrait", SettingsRoutes.pictureUrl(call.state, post.get("PublishedById").getAsInt()));
            for (JsonElement file : post.getAsJsonArray("Attachments")) {
                JsonObject attachment = file.getAsJsonObject();
                boolean picture = attachment.get("FileExtension").getAsString().matches("\\.(png|jpe?g|gif)");
                attachment.addProperty("Url", call.state.baseUrl + (picture ? "/images/" : "/attachment/") + attachment.get("Id").getAsString());
            }
        }
        JsonArray views = new JsonArray();
        seenBy.forEach(name -> {
            JsonObject view = new JsonObject();
            view.add("Name", name);
            views.add(view);
        });
        JsonObject answer = new JsonObject();
        JsonArray sorted = new JsonArray();
        posts.forEach(sorted::add);
        answer.add("ContactBookMessagePosts", sorted);
        answer.add("ViewsOfLatestComment", views);
        return Reply.ok(answer);
    }

    /** Stores {"ConsentGiven"} on the child's relay log; the answer is the log. */
    private static Reply consent(Call call) {
        int childId = call.intParam("childId");
        JsonObject log = mine(call, childId) ? find(call.state.relayLogs, "RelayId", call.params.get("relayId"), childId) : null;
        if (log == null) {
            return Reply.error(404, "Not found", "No relay log " + call.params.get("relayId") + " for child " + childId + ".");
        }
        JsonObject body = call.json();
        if (!body.has("ConsentGiven")) {
            return Reply.error(400, "Bad request", "ConsentGiven is missing.");
        }
        log.addProperty("ConsentGiven", body.get("ConsentGiven").getAsBoolean());
        return Reply.ok(log);
    }

    private static JsonObject questionnaireOf(Call call) {
        for (JsonObject questionnaire : call.state.questionnaires) {
            if (questionnaire.get("Id").getAsString().equals(call.params.get("id")) && mine(call, questionnaire.get("UserId").getAsInt())) {
                return questionnaire;
            }
        }
        return null;
    }

    private static Reply questionnaire(Call call) {
        JsonObject questionnaire = questionnaireOf(call);
        return questionnaire == null ? Reply.error(404, "Not found", "No questionnaire " + call.params.get("id") + ".") : Reply.ok(questionnaire);
    }

    /** Stores {"Answer": 1 yes or 0 no, "text", "ChildId"} as the questionnaire's Answer. */
    private static Reply answer(Call call) {
        JsonObject questionnaire = questionnaireOf(call);
        if (questionnaire == null) {
            return Reply.error(404, "Not found", "No questionnaire " + call.params.get("id") + ".");
        }
        JsonObject body = call.json();
        int answer = body.get("Answer").getAsInt();
        if (body.get("ChildId").getAsInt() != questionnaire.get("UserId").getAsInt() || (answer != 0 && answer != 1)) {
            return Reply.error(400, "Bad request", "The answer must be 1 or 0, about the questionnaire's child.");
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("Answer", answer);
        stored.add("Comment", body.get("text"));
        questionnaire.add("Answer", stored);
        return Reply.ok(questionnaire);
    }

    /** The holiday periods about the user's children whose reply deadline has not passed. */
    private static Reply vacationPeriods(Call call) {
        if (call.intParam("userId") != call.user.id) {
            return Reply.error(403, "Forbidden", "Only your own holiday periods can be listed.");
        }
        JsonArray open = new JsonArray();
        for (JsonObject period : call.state.vacationPeriods) {
            if (mine(call, period.get("ChildId").getAsInt())
                    && LocalDateTime.parse(period.get("ReplyBy").getAsString(), State.DATE).isAfter(LocalDateTime.now())) {
                JsonObject copy = period.deepCopy();
                JsonArray institutions = new JsonArray();
                for (JsonElement id : period.getAsJsonArray("InstitutionIds")) {
                    JsonObject institution = new JsonObject();
                    institution.add("InstitutionId", id);
                    institution.addProperty("Name", call.state.institution(id.getAsInt()).name);
                    institutions.add(institution);
                }
                copy.add("Institutions", institutions);
                open.add(copy);
            }
        }
        return Reply.ok(open);
    }

    /**
     * Stores the reply for the period's days: each day the child attends names one of the
     * period's institutions, a day at home -1.
     */
    private static Reply reply(Call call) {
        int childId = call.intParam("childId");
        JsonObject period = mine(call, childId) ? find(call.state.vacationPeriods, "VacationPeriodId", call.params.get("periodId"), childId) : null;
        if (period == null) {
            return Reply.error(404, "Not found", "No holiday period " + call.params.get("periodId") + " for child " + childId + ".");
        }
        JsonArray days = JsonParser.parseString(call.body).getAsJsonArray();
        for (JsonElement element : days) {
            JsonObject reply = element.getAsJsonObject();
            JsonElement institution = reply.get("InstitutionId");
            if (institution.getAsInt() != -1 && !period.getAsJsonArray("InstitutionIds").contains(institution)) {
                return Reply.error(400, "Bad request", "Choose one of the period's institutions for each day the child attends.");
            }
            for (JsonElement day : period.getAsJsonArray("Days")) {
                if (day.getAsJsonObject().get("Day").equals(reply.get("Day"))) {
                    day.getAsJsonObject().add("InstitutionId", institution);
                }
            }
        }
        return Reply.ok(period);
    }
}
