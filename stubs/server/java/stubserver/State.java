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
