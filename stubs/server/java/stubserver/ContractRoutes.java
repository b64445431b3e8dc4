package stubserver;

/*
 * Stand-in for the server's contract calls: the user's contracts as list rows by state, a
 * contract's form with its document (a one-page PDF drawn from the contract's text when first
 * asked for), and the signed contract posted (multipart, a drawn signature or photos of the signed
 * paper), stored with its files.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

final class ContractRoutes {

    static final String SIGNATURE = "Signature";
    static final String PHOTOS = "ContractPhotos";

    static void register(StubServer server) {
        server.route("GET", "/Contract/Contracts", true, ContractRoutes::list);
        server.route("GET", "/Contract/ContractForm/{userId}/{institutionId}/{contractId}", true, ContractRoutes::form);
        server.route("POST", "/Contract/SubmitContractMultiPart", true, ContractRoutes::submit);
    }

    /** The user's contracts, those to sign first. */
    private static Reply list(Call call) {
        List<State.Contract> mine = new ArrayList<>();
        for (State.Contract contract : call.state.contracts) {
            if (contract.userId == call.user.id) {
                mine.add(contract);
            }
        }
        mine.sort((a, b) -> a.status.compareTo(b.status));
        JsonArray rows = new JsonArray();
        for (State.Contract contract : mine) {
            boolean signed = "Signed".equals(contract.status);
            rows.add(row(contract.id, contract.title + (signed ? " · Signed" : " · Awaiting signature"),
                    signed ? "icon_voucher_approved" : "icon_contract_documentation_pending", contract.status));
        }
        return Reply.ok(rows);
    }

    /** A contract to sign shows its document in a contract field; a signed one shows the signature. */
    private static Reply form(Call call) {
        State.Contract contract = find(call, call.params.get("contractId"));
        if (contract == null || call.intParam("userId") != call.user.id) {
            return Reply.error(404, "Not found", "No contract " + call.params.get("contractId") + ".");
        }
        State.StoredFile document = document(call.state, contract);
        JsonObject file = new JsonObject();
        file.addProperty("Id", document.id);
        file.addProperty("Extension", document.extension);
        file.addProperty("FileName", document.fileName);
        JsonArray fields = new JsonArray();
        fields.add(field("ShowHeader", null, contract.title, contract.text));
        if ("Signed".equals(contract.status)) {
            fields.add(field("ShowTextBody", null, "Signed", "Signed on " + contract.signedAt.substring(0, 10) + "."));
            fields.add(field("ShowFile", null, "Contract", file.toString()));
            fields.add(field("ShowImage", null, "Signature", files(call.state, contract.files).toString()));
        } else {
            JsonObject keys = new JsonObject();
            keys.addProperty("InputSignatureMultiPartKey", SIGNATURE);
            keys.addProperty("InputImagesMultiPartKey", PHOTOS);
            JsonObject sign = field("InputContract", "Contract", "Read and sign", file.toString());
            sign.addProperty("MimeType", "image/jpeg");
            sign.addProperty("MetaData", keys.toString());
            fields.add(sign);
        }
        JsonArray sections = new JsonArray();
        sections.add(section("ContractObjectId", contract.id));
        return Reply.ok(form(fields, false, sections));
    }

    private static Reply submit(Call call) {
        AbsenceRoutes.Posted posted = AbsenceRoutes.Posted.parse(call);
        State.Contract contract = find(call, posted.values.get("ContractObjectId"));
        if (contract == null) {
            return Reply.error(404, "Not found", "No contract " + posted.values.get("ContractObjectId") + ".");
        }
        if ("Signed".equals(contract.status)) {
            return Reply.error(409, "Conflict", "The contract is already signed.");
        }
        List<State.StoredFile> signature = new ArrayList<>(posted.files(SIGNATURE));
        signature.addAll(posted.files(PHOTOS));
        for (State.StoredFile file : signature) {
            if (file.data.length == 0 || !file.mimeType.startsWith("image/")) {
                return Reply.error(400, "Bad request", "A signature must be a picture.");
            }
        }
        if (signature.isEmpty()) {
            return Reply.error(400, "Missing information", "The contract is not signed.");
        }
        for (State.StoredFile file : signature) {
            call.state.files.add(file);
            contract.files.add(file.id);
        }
        contract.status = "Signed";
        contract.signedAt = LocalDateTime.now().format(State.DATE);
        JsonObject answer = new JsonObject();
        answer.addProperty("Id", contract.id);
        answer.addProperty("Status", contract.status);
        return Reply.ok(answer);
    }

    private static State.Contract find(Call call, String id) {
        for (State.Contract contract : call.state.contracts) {
            if (contract.id.equals(id) && contract.userId == call.user.id) {
                return contract;
            }
        }
        return null;
    }

    /** The contract's document: a PDF of its title and text, made once and kept with the files. */
    private static State.StoredFile document(State state, State.Contract contract) {
        State.StoredFile file = state.file("document-" + contract.id);
        if (file == null) {
            file = new State.StoredFile();
            file.id = "document-" + contract.id;
            file.fileName = contract.id;
            file.extension = ".pdf";
            file.mimeType = "application/pdf";
            file.data = pdf(contract.title, contract.text);
            state.files.add(file);
        }
        return file;
    }

    /** A one-page A4 PDF showing the lines in Helvetica. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 56 780 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // Shapes of the form-list calls, shared with MedicalResultRoutes and ProfileRoutes.

    /** A FormListItemModel row; its metadata holds the state. */
    static JsonObject row(String id, String displayName, String statusIconKey, String state) {
        JsonObject meta = new JsonObject();
        meta.addProperty("State", state);
        JsonObject row = new JsonObject();
        row.addProperty("Id", id);
        row.addProperty("DisplayName", displayName);
        row.addProperty("StatusIconKey", statusIconKey);
        row.addProperty("MetaData", meta.toString());
        return row;
    }

    static String statusIcon(String status) {
        return "Approved".equals(status) ? "icon_voucher_approved" : "Rejected".equals(status) ? "icon_voucher_rejected" : "icon_voucher_pending";
    }

    static JsonObject field(String type, String key, String displayName, String defaultValue) {
        JsonObject field = new JsonObject();
        field.addProperty("FieldType", type);
        field.addProperty("MultiPartKey", key);
        field.addProperty("DisplayName", displayName);
        field.addProperty("IsReadOnly", false);
        field.addProperty("IsRequired", false);
        field.addProperty("DefaultValue", defaultValue);
        return field;
    }

    static JsonObject section(String key, String value) {
        JsonObject section = new JsonObject();
        section.addProperty("Key", key);
        section.addProperty("Value", value);
        section.addProperty("MimeType", "text/plain");
        return section;
    }

    static JsonObject form(JsonArray fields, boolean submittable, JsonArray sections) {
        JsonObject form = new JsonObject();
        form.add("Fields", fields);
        form.addProperty("IsSubmittable", submittable);
        form.add("AdditionalMultiPartSectionValues", sections);
        return form;
    }

    /** GenericFormFile JSON of stored files. */
    static JsonArray files(State state, List<String> ids) {
        JsonArray files = new JsonArray();
        for (String id : ids) {
            State.StoredFile stored = state.file(id);
            JsonObject json = new JsonObject();
            json.addProperty("Id", stored.id);
            json.addProperty("Extension", stored.extension);
            json.addProperty("FileName", stored.fileName);
            files.add(json);
        }
        return files;
    }
}
