package stubserver;

/*
 * Stand-in for the server's settings calls: the signed-in user's contact info, and the profile
 * pictures of the user and of the children at the user's institutions (upload, the address of the
 * current one, and the picture itself at that address). Pictures are kept in the server's State.
 */

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class SettingsRoutes {

    static void register(StubServer server) {
        server.route("GET", "/users/{userId}/contactinfo", true, SettingsRoutes::contactInfo);
        server.route("PUT", "/users/{personId}/picture", true, SettingsRoutes::putPicture);
        server.route("GET", "/users/{personId}/picture", true, SettingsRoutes::pictureUrl);
        server.route("GET", "/profilepictures/{pictureId}", false, SettingsRoutes::picture);
    }

    /** {"Phone", "Mail"} of the signed-in user; only for the user's own id. */
    private static Reply contactInfo(Call call) {
        if (call.intParam("userId") != call.user.id) {
            return Reply.error(403, "Forbidden", "Only your own contact information can be read.");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Phone", call.user.mobilePhone);
        answer.addProperty("Mail", call.user.email);
        return Reply.ok(answer);
    }

    /** A JPEG body becomes the person's new picture, under a new id: {"PictureId", "Size"}. */
    private static Reply putPicture(Call call) {
        int personId = call.intParam("personId");
        if (!mayChange(call.state, call.user, personId)) {
            return Reply.error(403, "Forbidden", "You can only change your own picture and those of the children at your institutions.");
        }
        byte[] jpeg = call.bytes;
        if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8 || (jpeg[2] & 0xff) != 0xff) {
            return Reply.error(400, "Bad picture", "The picture must be a JPEG image.");
        }
        int pictureId = call.state.pictures.size() + 1;
        call.state.pictures.put(pictureId, jpeg);
        call.state.pictureOf.put(personId, pictureId);
        JsonObject answer = new JsonObject();
        answer.addProperty("PictureId", pictureId);
        answer.addProperty("Size", jpeg.length);
        return Reply.ok(answer);
    }

    /** The address of the person's current picture, as plain text. */
    private static Reply pictureUrl(Call call) {
        int personId = call.intParam("personId");
        String url = pictureUrl(call.state, personId);
        if (!mayChange(call.state, call.user, personId)) {
            return Reply.error(404, "No picture", "There is no picture for " + personId + ".");
        }
        return Reply.raw("text/plain; charset=utf-8", url.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply picture(Call call) {
        byte[] jpeg = call.state.pictures.get(call.intParam("pictureId"));
        return jpeg == null ? Reply.error(404, "No picture", "No such picture.") : Reply.raw("image/jpeg", jpeg);
    }

    /** The address of the current picture of a user or child, or null without one. */
    static String pictureUrl(State state, int personId) {
        Integer pictureId = state.pictureOf.get(personId);
        return pictureId == null ? FeedRoutes.portraitUrl(state.baseUrl, personId) : state.baseUrl + "/profilepictures/" + pictureId;
    }

    /** The user and the children at the user's institutions. */
    private static boolean mayChange(State state, State.User user, int personId) {
        if (personId == user.id) {
            return true;
        }
        for (State.Child child : state.children) {
            for (State.Employment employment : user.institutions) {
                if (child.id == personId && child.institutionId == employment.institutionId) {
                    return true;
                }
            }
        }
        return false;
    }
}
