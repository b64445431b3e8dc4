/*
 * Sender or receiver of a push message, with a Jackson creator that accepts the person given as
 * JSON text.
 */
package dk.velberel.nememployee.models.cloudmessaging;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class CloudMessagePerson {
    public int UserId;
    public String Name;

    @JsonCreator
    public static CloudMessagePerson Create(String json) throws JsonParseException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();

        return mapper.readValue(json, CloudMessagePerson.class);
    }
}
