package stubserver;

/*
 * Stand-in for the server's data store: users with their passwords, institutions, children and
 * feature keys, loaded from the seed file, plus what the app posts while the server runs
 * (sessions, push tokens, password reset requests). In memory only.
 */

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class State {

    /** Every feature key the server knows; a user is granted those in User.features. */
    List<String> featureKeys = new ArrayList<>();
    ConditionsOfUse conditionsOfUse;
    List<Institution> institutions = new ArrayList<>();
    List<Child> children = new ArrayList<>();
    List<User> users = new ArrayList<>();
    /** Absence types with the form definition of each; absences stored and posted. */
    List<AbsenceType> absenceTypes = new ArrayList<>();
    List<Absence> absences = new ArrayList<>();
    /** Files the forms show or that were posted with them. */
    List<StoredFile> files = new ArrayList<>();

    /** Session token -> user id. */
    final transient Map<String, Integer> sessions = new HashMap<>();
    final transient List<PasswordReset> passwordResets = new ArrayList<>();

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
            return StubServer.GSON.fromJson(reader, State.class);
        }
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
