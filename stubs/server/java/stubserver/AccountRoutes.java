package stubserver;

/*
 * Stand-in for the server's account calls: sign-in (the sign-in screen), the signed-in user's
 * profile ("me", read into the app's models.profile.Profile), push token registration and password
 * reset requests. Answers are computed from the request and the server's State.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class AccountRoutes {

    static void register(StubServer server) {
        server.route("POST", "/login", false, AccountRoutes::signIn);
        server.route("GET", "/users/me", true, AccountRoutes::me);
        server.route("POST", "/users/{userId}/notificationtoken", true, AccountRoutes::postNotificationToken);
        server.route("GET", "/users/passwordreset", false, AccountRoutes::passwordReset);
    }

    /** {"UserName", "Password"} -> {"Token", "UserId", "InstitutionId"} (the user's first institution). */
    private static Reply signIn(Call call) {
        JsonObject request = call.json();
        String userName = request.has("UserName") ? request.get("UserName").getAsString() : "";
        String password = request.has("Password") ? request.get("Password").getAsString() : "";
        State.User user = call.state.userByName(userName.trim());
        if (user == null || !user.password.equals(password)) {
            return Reply.error(401, "Sign-in failed", "The user name or password is wrong.");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Token", call.state.openSession(user));
        answer.addProperty("UserId", user.id);
        answer.addProperty("InstitutionId", user.institutions.isEmpty() ? 0 : user.institutions.get(0).institutionId);
        return Reply.ok(answer);
    }

    private static Reply me(Call call) {
        return Reply.ok(profile(call.state, call.user, call.base));
    }

    /** {"Token"} -> {"UserId", "Token", "TokenCount"}; only for the signed-in user's own id. */
    private static Reply postNotificationToken(Call call) {
        if (call.intParam("userId") != call.user.id) {
            return Reply.error(403, "Forbidden", "A push token can only be registered for the signed-in user.");
        }
        String token = call.json().get("Token").getAsString();
        if (!call.user.pushTokens.contains(token)) {
            call.user.pushTokens.add(token);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("UserId", call.user.id);
        answer.addProperty("Token", token);
        answer.addProperty("TokenCount", call.user.pushTokens.size());
        return Reply.ok(answer);
    }

    /** ?userName= -> {"Message"} naming the (masked) address the reset link goes to. */
    private static Reply passwordReset(Call call) {
        String userName = call.query.getOrDefault("userName", "");
        State.User user = call.state.userByName(userName.trim());
        if (user == null) {
            return Reply.error(404, "Unknown user", "No user has the user name " + userName + ".");
        }
        call.state.passwordResets.add(new State.PasswordReset(user.id, System.currentTimeMillis()));
        String email = user.email;
        int at = email.indexOf('@');
        JsonObject answer = new JsonObject();
        answer.addProperty("Message", "A link to set a new password was sent to "
                + email.charAt(0) + "***" + email.substring(at) + ".");
        return Reply.ok(answer);
    }

    /** The JSON that models.profile.Profile reads, built from the user's state. */
    static JsonObject profile(State state, State.User user, String base) {
        JsonObject profile = new JsonObject();
        profile.addProperty("Id", user.id);
        profile.addProperty("Name", user.name);
        profile.addProperty("DisplayName", user.displayName);
        profile.addProperty("Username", user.userName);
        profile.addProperty("Email", user.email);
        profile.addProperty("MobilePhone", user.mobilePhone);
        profile.addProperty("ProfileImageUrl", FeedRoutes.portraitUrl(base, user.id));

        JsonArray institutions = new JsonArray();
        for (State.Employment employment : user.institutions) {
            State.Institution site = state.institution(employment.institutionId);
            JsonObject json = institution(site);
            JsonArray rooms = new JsonArray();
            for (State.Room room : site.rooms) {
                if (employment.rooms.contains(room.id)) {
                    rooms.add(room(room));
                }
                if (employment.currentRoom != null && employment.currentRoom == room.id) {
                    json.add("CurrentRoom", room(room));
                }
            }
            json.add("RelevantRooms", rooms);
            json.addProperty("State", employment.state);
            institutions.add(json);
        }
        profile.add("Institutions", institutions);
        // Checked in while checked in at any institution.
        boolean checkedIn = false;
        for (State.Employment employment : user.institutions) {
            checkedIn |= "CheckedIn".equals(employment.state);
        }
        profile.addProperty("State", checkedIn ? "CheckedIn" : "CheckedOut");

        // The children at the user's institutions.
        JsonArray children = new JsonArray();
        for (State.Child child : state.children) {
            for (State.Employment employment : user.institutions) {
                if (employment.institutionId == child.institutionId) {
                    children.add(child(state, child, base));
                }
            }
        }
        profile.add("Children", children);

        if (state.conditionsOfUse != null) {
            profile.addProperty("ConditionsOfUseId", state.conditionsOfUse.id);
            profile.addProperty("ConditionsOfUseText", state.conditionsOfUse.text);
            profile.addProperty("ConditionsOfUseAcceptedStatus", state.conditionsOfUse.id.equals(user.acceptedConditionsOfUse));
        }

        JsonObject settings = new JsonObject();
        for (String key : state.featureKeys) {
            settings.addProperty(key, String.valueOf(user.features.contains(key)));
        }
        profile.add("AppConfigurationSettings", settings);
        return profile;
    }

    /** An institution as models.profile.EmployeeInstitution reads it, without a user's part. */
    static JsonObject institution(State.Institution site) {
        JsonObject json = new JsonObject();
        json.addProperty("InstitutionId", site.id);
        json.addProperty("InstitutionName", site.name);
        json.addProperty("Latitude", site.latitude);
        json.addProperty("Longitude", site.longitude);
        json.addProperty("CheckInMode", site.checkInMode);
        JsonArray beacons = new JsonArray();
        for (State.Beacon beacon : site.beacons) {
            JsonObject b = new JsonObject();
            b.addProperty("Uuid", beacon.uuid);
            b.addProperty("Major", beacon.major);
            b.addProperty("Minor", beacon.minor);
            b.addProperty("Name", beacon.name);
            beacons.add(b);
        }
        json.add("Beacons", beacons);
        return json;
    }

    static JsonObject child(State state, State.Child child, String base) {
        JsonObject json = new JsonObject();
        json.addProperty("Id", child.id);
        json.addProperty("Name", child.name);
        json.addProperty("DisplayName", child.displayName);
        json.addProperty("Gender", child.gender);
        json.addProperty("Age", child.age);
        json.addProperty("InstitutionId", child.institutionId);
        json.addProperty("Type", child.type);
        json.addProperty("ProfileImageUrl", FeedRoutes.portraitUrl(base, child.id));
        json.add("EmployeeInstitution", institution(state.institution(child.institutionId)));
        JsonObject status = new JsonObject();
        status.addProperty("State", child.state);
        json.add("status", status);
        return json;
    }

    private static JsonObject room(State.Room room) {
        JsonObject json = new JsonObject();
        json.addProperty("Id", room.id);
        json.addProperty("Name", room.name);
        return json;
    }
}
