package stubserver;

/*
 * Stand-in for the server's data store: users with their passwords, institutions, children and
 * feature keys, feed entries, gallery media and shifts, loaded from the seed file, plus what the
 * app posts while the server runs (sessions, push tokens, password reset requests, conference
 * bookings). In memory only. Seed dates may be written relative to today, as "+2d 10:00".
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class State {

    /** Every feature key the server knows; a user is granted those in User.features. */
    List<String> featureKeys = new ArrayList<>();
    ConditionsOfUse conditionsOfUse;
    List<Institution> institutions = new ArrayList<>();
    List<Child> children = new ArrayList<>();
    List<User> users = new ArrayList<>();
    /** Feed entries, stickies and playdate reminders as the app reads them; RecipientUserIds or
     * ChildId name the children they are about. */
    List<JsonObject> feed = new ArrayList<>();
    List<JsonObject> stickies = new ArrayList<>();
    List<JsonObject> notifications = new ArrayList<>();
    List<JsonObject> futureRegistrations = new ArrayList<>();
    /** Calendar entries as the app reads them, each with the UserId whose calendar holds it and
     * Recipients as child ids. */
    List<JsonObject> calendar = new ArrayList<>();
    /** Pictures and videos of the children's galleries. */
    List<JsonObject> gallery = new ArrayList<>();
    List<Shift> shifts = new ArrayList<>();
    /** The folder of the seed file, which also holds the video served. */
    transient Path folder;
    /** Absence types with the form definition of each; absences stored and posted. */
    List<AbsenceType> absenceTypes = new ArrayList<>();
    List<Absence> absences = new ArrayList<>();
    /** Files the forms show or that were posted with them. */
    List<StoredFile> files = new ArrayList<>();
    /** Per child (ChildId): contact books, relay logs, questionnaires (UserId) and holiday periods. */
    List<JsonObject> contactBooks = new ArrayList<>();
    List<JsonObject> relayLogs = new ArrayList<>();
    List<JsonObject> questionnaires = new ArrayList<>();
    List<JsonObject> vacationPeriods = new ArrayList<>();
    /** Contracts to sign; medical result types (form definitions as absence types have) and results. */
    List<Contract> contracts = new ArrayList<>();
    List<AbsenceType> medicalResultTypes = new ArrayList<>();
    List<Absence> medicalResults = new ArrayList<>();
    /** Vouchers of children and vaccination documentation of users (rows with a status). */
    List<JsonObject> vouchers = new ArrayList<>();
    List<JsonObject> vaccinations = new ArrayList<>();
    /** Role types that can be granted, role users (RoleUserModel JSON) and their access to children. */
    List<JsonObject> userRoleTypes = new ArrayList<>();
    List<JsonObject> roleUsers = new ArrayList<>();
    List<JsonObject> roleRelations = new ArrayList<>();
    /** Work hours: check-ins (open while checked in) and registrations entered in the form. */
    List<Registration> registrations = new ArrayList<>();
    /** What a check-in away from the site asks to choose between (CheckinRequest.Selection JSON). */
    List<JsonObject> checkinSelections = new ArrayList<>();

    /** Session token -> user id. */
    final transient Map<String, Integer> sessions = new HashMap<>();
    final transient List<PasswordReset> passwordResets = new ArrayList<>();
    /** The server's own address, for the picture addresses it hands out. */
    transient String baseUrl;
    /** Stored pictures by picture id, and the current picture id of each profile or child. */
    final transient Map<Integer, byte[]> pictures = new HashMap<>();
    final transient Map<Integer, Integer> pictureOf = new HashMap<>();

    static final class ConditionsOfUse {
        String id;
        String text;
    }

    static final class Institution {
        int id;
        String name;
        double latitude;
        double longitude;
        /** EmployeeInstitution.CheckInMode name. */
        String checkInMode;
        List<Room> rooms = new ArrayList<>();
        List<Beacon> beacons = new ArrayList<>();
    }

    static final class Room {
        long id;
        String name;
    }

    static final class Beacon {
        String uuid;
        int major;
        int minor;
        String name;
    }

    static final class Child {
        int id;
        String name;
        String displayName;
        String gender;
        int age;
        int institutionId;
        /** Child.ChildType name. */
        String type;
        /** Status text (models.Status.State). */
        String state;
    }

    static final class User {
        int id;
        String userName;
        String password;
        String name;
        String displayName;
        String email;
        String mobilePhone;
        String acceptedConditionsOfUse;
        List<Employment> institutions = new ArrayList<>();
        List<String> features = new ArrayList<>();
        final transient List<String> pushTokens = new ArrayList<>();
    }

    /** A user's place at an institution. */
    static final class Employment {
        int institutionId;
        List<Long> rooms = new ArrayList<>();
        Long currentRoom;
        /** CheckInStatusType name. */
        String state;
    }

    /** A user's shift in a room. */
    static final class Shift {
        int userId;
        long roomId;
        String start;
        String end;
    }

    static final class Registration {
        String id;
        int userId;
        int institutionId;
        long roomId;
        String start;
        /** Null while the user is checked in. */
        String end;
        /** The UserSelectionType chosen for a check-in away from the site. */
        String selection;
        /** An approved registration can no longer be changed. */
        boolean approved;
    }

    static final class AbsenceType {
        String type;
        String name;
        /** GenericFormField JSON; a field with ShowWhen {key: value} is in the form only while that value is chosen. */
        List<com.google.gson.JsonObject> fields = new ArrayList<>();
    }

    static final class Absence {
        String id;
        int userId;
        int institutionId;
        String type;
        /** Approved, Pending or Rejected. */
        String status;
        /** Field values by multipart key; file fields hold their file ids. */
        Map<String, String> values = new HashMap<>();
        Map<String, List<String>> files = new HashMap<>();
    }

    static final class Contract {
        String id;
        int userId;
        String title;
        String text;
        /** Pending or Signed; a signed one has its signature or photos as files. */
        String status;
        String signedAt;
        List<String> files = new ArrayList<>();
    }

    static final class StoredFile {
        String id;
        String fileName;
        String extension;
        String mimeType;
        /** The content: text in the seed, bytes once posted. */
        String text;
        transient byte[] data;

        byte[] bytes() {
            return data != null ? data : text.getBytes(StandardCharsets.UTF_8);
        }
    }

    StoredFile file(String id) {
        for (StoredFile file : files) {
            if (file.id.equals(id)) {
                return file;
            }
        }
        return null;
    }

    String newId(String prefix) {
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    static final class PasswordReset {
        final int userId;
        final long requestedAt;

        PasswordReset(int userId, long requestedAt) {
            this.userId = userId;
            this.requestedAt = requestedAt;
        }
    }

    static State load(String seedPath) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            State state = StubServer.GSON.fromJson(resolveDates(JsonParser.parseReader(reader)), State.class);
            state.folder = Paths.get(seedPath).toAbsolutePath().getParent();
            return state;
        }
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("([+-]\\d+)d (\\d\\d):(\\d\\d)");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** Replaces each "+Nd HH:mm" text by that time N days from today, in the app's date format. */
    private static JsonElement resolveDates(JsonElement json) {
        if (json.isJsonObject()) {
            for (Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDates(entry.getValue()));
            }
        } else if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDates(array.get(i)));
            }
        } else if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(json.getAsString());
            if (m.matches()) {
                return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(m.group(1)))
                        .atTime(LocalTime.of(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))).format(DATE));
            }
        }
        return json;
    }

    /** Ids of the children at the user's institutions. */
    List<Integer> childIds(User user) {
        List<Integer> ids = new ArrayList<>();
        for (Child child : children) {
            for (Employment employment : user.institutions) {
                if (employment.institutionId == child.institutionId) {
                    ids.add(child.id);
                }
            }
        }
        return ids;
    }

    Child child(int id) {
        for (Child child : children) {
            if (child.id == id) {
                return child;
            }
        }
        return null;
    }

    User userById(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    User userByName(String userName) {
        for (User user : users) {
            if (user.userName.equalsIgnoreCase(userName)) {
                return user;
            }
        }
        return null;
    }

    Institution institution(int id) {
        for (Institution institution : institutions) {
            if (institution.id == id) {
                return institution;
            }
        }
        return null;
    }

    String openSession(User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.id);
        return token;
    }

    User userForToken(String token) {
        Integer userId = token == null ? null : sessions.get(token);
        return userId == null ? null : userById(userId);
    }
}
