package stubserver;

/*
 * Stand-in for the server's calls about the user's own information and the children's documents
 * and access: the contact information form and its submit (stored on the user), vaccination
 * documentation of a user at an institution and vouchers of a child as list rows by status, and
 * access management: the role types, the role users with access to a child, those created for it,
 * those at the institution who could have access, a new role user with access, access given to an
 * existing role user, and access ended.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class ProfileRoutes {

    static void register(StubServer server) {
        server.route("GET", "/users/{userId}/UserInfo", true, ProfileRoutes::contactForm);
        server.route("POST", "/users/SubmitUserInfoMultiPart", true, ProfileRoutes::submitContact);
        server.route("GET", "/vaccinationdocumentation/{userId}/{institutionId}", true, ProfileRoutes::vaccinations);
        server.route("GET", "/vouchers/{childId}/{accessRoleId}", true, ProfileRoutes::vouchers);
        server.route("GET", "/useraccess/roletypes", true, call -> Reply.ok(call.state.userRoleTypes));
        server.route("GET", "/useraccess/{childId}/roleusers", true, ProfileRoutes::roleUsers);
        server.route("GET", "/useraccess/{childId}/createdroles", true, ProfileRoutes::createdRoles);
        server.route("GET", "/useraccess/{childId}/suggested/{institutionId}", true, ProfileRoutes::suggested);
        server.route("POST", "/useraccess/roleusers", true, ProfileRoutes::createRoleUser);
        server.route("POST", "/useraccess/relations", true, ProfileRoutes::addRelation);
        server.route("PUT", "/useraccess/{childId}/relations/{roleUserId}/end", true, ProfileRoutes::endRelation);
    }

    private static Reply contactForm(Call call) {
        if (call.intParam("userId") != call.user.id) {
            return Reply.error(403, "Forbidden", "Only your own information can be shown.");
        }
        JsonArray fields = new JsonArray();
        fields.add(ContractRoutes.field("ShowHeader", null, "My information", call.user.name));
        fields.add(required(ContractRoutes.field("InputText", "MobilePhone", "Mobile phone", call.user.mobilePhone)));
        fields.add(required(ContractRoutes.field("InputText", "Email", "E-mail", call.user.email)));
        JsonArray sections = new JsonArray();
        sections.add(ContractRoutes.section("ProxyObjectId", String.valueOf(call.user.id)));
        return Reply.ok(ContractRoutes.form(fields, true, sections));
    }

    private static JsonObject required(JsonObject field) {
        field.addProperty("IsRequired", true);
        return field;
    }

    private static Reply submitContact(Call call) {
        AbsenceRoutes.Posted posted = AbsenceRoutes.Posted.parse(call);
        if (!String.valueOf(call.user.id).equals(posted.values.get("ProxyObjectId"))) {
            return Reply.error(403, "Forbidden", "Only your own information can be changed.");
        }
        String phone = posted.values.getOrDefault("MobilePhone", "").trim();
        String email = posted.values.getOrDefault("Email", "").trim();
        if (phone.isEmpty()) {
            return Reply.error(400, "Missing information", "Mobile phone is required.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(400, "Wrong e-mail", "The e-mail address is not valid.");
        }
        call.user.mobilePhone = phone;
        call.user.email = email;
        JsonObject answer = new JsonObject();
        answer.addProperty("Phone", phone);
        answer.addProperty("Mail", email);
        return Reply.ok(answer);
    }

    /** The user's vaccination documentation at the institution, as list rows by status. */
    private static Reply vaccinations(Call call) {
        if (call.intParam("userId") != call.user.id) {
            return Reply.error(403, "Forbidden", "Only your own documentation can be listed.");
        }
        return Reply.ok(rows(call.state.vaccinations, "userId", call.user.id, "institutionId", call.intParam("institutionId")));
    }

    /** The child's vouchers under the access role, as list rows by status. */
    private static Reply vouchers(Call call) {
        if (!call.state.childIds(call.user).contains(call.intParam("childId"))) {
            return Reply.error(403, "Forbidden", "The child is not at your institutions.");
        }
        return Reply.ok(rows(call.state.vouchers, "childId", call.intParam("childId"), "accessRoleId", call.intParam("accessRoleId")));
    }

    /** Rows of the items whose two keys hold the values: pending first, then approved, then rejected. */
    private static JsonArray rows(List<JsonObject> items, String key1, int value1, String key2, int value2) {
        JsonArray rows = new JsonArray();
        items.stream().filter(item -> item.get(key1).getAsInt() == value1 && item.get(key2).getAsInt() == value2)
                .sorted(Comparator.comparing(item -> List.of("Pending", "Approved", "Rejected").indexOf(item.get("status").getAsString())))
                .forEach(item -> rows.add(ContractRoutes.row(item.get("id").getAsString(),
                        item.get("title").getAsString() + " · " + item.get("status").getAsString(),
                        ContractRoutes.statusIcon(item.get("status").getAsString()), item.get("status").getAsString())));
        return rows;
    }

    /** Role users with access to the child now, each with the role of that access. */
    private static Reply roleUsers(Call call) {
        int childId = child(call, "childId");
        JsonArray users = new JsonArray();
        for (JsonObject relation : activeRelations(call.state)) {
            if (relation.get("childId").getAsInt() == childId) {
                JsonObject user = roleUser(call.state, relation.get("roleUserId").getAsLong()).deepCopy();
                user.addProperty("RoleType", relation.get("roleType").getAsString());
                users.add(user);
            }
        }
        return Reply.ok(users);
    }

    private static Reply createdRoles(Call call) {
        int childId = child(call, "childId");
        JsonArray users = new JsonArray();
        for (JsonObject user : call.state.roleUsers) {
            if (user.has("CreatedFor") && user.get("CreatedFor").getAsInt() == childId) {
                users.add(user);
            }
        }
        return Reply.ok(users);
    }

    /** Role users with access to other children of the institution and none to this child. */
    private static Reply suggested(Call call) {
        int childId = child(call, "childId");
        int institutionId = call.intParam("institutionId");
        JsonArray users = new JsonArray();
        List<JsonObject> active = activeRelations(call.state);
        active.stream().filter(r -> call.state.child(r.get("childId").getAsInt()).institutionId == institutionId)
                .filter(r -> active.stream().noneMatch(o -> o.get("childId").getAsInt() == childId && o.get("roleUserId").equals(r.get("roleUserId"))))
                .map(r -> r.get("roleUserId")).distinct().forEach(id -> {
                    JsonObject user = roleUser(call.state, id.getAsLong());
                    JsonObject basic = new JsonObject();
                    basic.add("ObjectId", id);
                    basic.add("DisplayName", user.get("DisplayName"));
                    basic.add("UserRoleType", user.get("RoleType"));
                    users.add(basic);
                });
        return Reply.ok(users);
    }

    /** A new role user (CreateUserRoleRequest) with access to the target child. */
    private static Reply createRoleUser(Call call) {
        JsonObject request = call.json();
        int childId = checkedChild(call, request);
        JsonObject user = request.getAsJsonObject("permissionGrantedTo").deepCopy();
        JsonObject login = user.has("LoginCredentials") && user.get("LoginCredentials").isJsonObject() ? user.getAsJsonObject("LoginCredentials") : null;
        if (login != null) {
            String name = login.get("Username").getAsString();
            if (call.state.userByName(name) != null || call.state.roleUsers.stream().anyMatch(u -> u.has("LoginCredentials")
                    && u.get("LoginCredentials").isJsonObject() && u.getAsJsonObject("LoginCredentials").get("Username").getAsString().equalsIgnoreCase(name))) {
                return Reply.error(409, "Conflict", "The user name is taken.");
            }
            if (!login.get("Password").getAsString().matches("(?=.*\\d)(?=.*[A-Za-z]).{8,}")) {
                return Reply.error(406, "Not acceptable", "The password needs eight characters with letters and digits.");
            }
        }
        long id = call.state.roleUsers.stream().mapToLong(u -> u.get("ObjectId").getAsLong()).max().orElse(1000) + 1;
        user.addProperty("ObjectId", id);
        user.addProperty("CreatedFor", childId);
        call.state.roleUsers.add(user);
        relate(call, id, childId, user.get("RoleType").getAsString());
        return Reply.ok(user);
    }

    /** Access to the target child for an existing role user (AddAdditionalRelationToUserRequest). */
    private static Reply addRelation(Call call) {
        JsonObject request = call.json();
        int childId = checkedChild(call, request);
        long roleUserId = request.get("permissionGrantedTo").getAsLong();
        if (roleUser(call.state, roleUserId) == null) {
            return Reply.error(404, "Not found", "No role user " + roleUserId + ".");
        }
        if (activeRelations(call.state).stream().anyMatch(r -> r.get("childId").getAsInt() == childId && r.get("roleUserId").getAsLong() == roleUserId)) {
            return Reply.error(409, "Conflict", "The person already has access to the child.");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Id", relate(call, roleUserId, childId, request.get("userRoleType").getAsString()));
        return Reply.ok(answer);
    }

    /** Ends the role user's access to the child on the endDate given (yyyy-MM-dd...). */
    private static Reply endRelation(Call call) {
        int childId = child(call, "childId");
        String endDate = call.query.getOrDefault("endDate", "");
        if (!endDate.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return Reply.error(400, "Bad request", "The end date must be yyyy-MM-dd.");
        }
        for (JsonObject relation : activeRelations(call.state)) {
            if (relation.get("childId").getAsInt() == childId && relation.get("roleUserId").getAsString().equals(call.params.get("roleUserId"))) {
                relation.addProperty("endDate", endDate.substring(0, 10));
                return Reply.ok(relation);
            }
        }
        return Reply.error(404, "Not found", "The person has no access to the child.");
    }

    private static int relate(Call call, long roleUserId, int childId, String roleType) {
        JsonObject relation = new JsonObject();
        int id = call.state.roleRelations.size() + 1;
        relation.addProperty("id", id);
        relation.addProperty("roleUserId", roleUserId);
        relation.addProperty("childId", childId);
        relation.addProperty("roleType", roleType);
        relation.addProperty("grantedBy", call.user.id);
        call.state.roleRelations.add(relation);
        return id;
    }

    /** Relations with no end date, or one still ahead. */
    private static List<JsonObject> activeRelations(State state) {
        String today = LocalDate.now().toString();
        return state.roleRelations.stream().filter(r -> !r.has("endDate") || r.get("endDate").getAsString().compareTo(today) > 0).toList();
    }

    private static JsonObject roleUser(State state, long id) {
        return state.roleUsers.stream().filter(u -> u.get("ObjectId").getAsLong() == id).findFirst().orElse(null);
    }

    /** The child of the path parameter, which must be at the user's institutions. */
    private static int child(Call call, String param) {
        int childId = call.intParam(param);
        if (!call.state.childIds(call.user).contains(childId)) {
            throw new IllegalArgumentException("The child " + childId + " is not at your institutions.");
        }
        return childId;
    }

    /** The request's target child, granted by the signed-in user. */
    private static int checkedChild(Call call, JsonObject request) {
        JsonElement target = request.get("targetObjectId");
        if (!call.state.childIds(call.user).contains(target.getAsInt()) || request.get("permissionGrantedBy").getAsInt() != call.user.id) {
            throw new IllegalArgumentException("Access can only be given by you, to a child at your institutions.");
        }
        return target.getAsInt();
    }
}
