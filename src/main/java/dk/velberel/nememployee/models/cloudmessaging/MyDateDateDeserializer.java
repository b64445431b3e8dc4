package dk.velberel.nememployee.models.cloudmessaging;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's date strings in push data ("yyyy-MM-dd'T'HH:mm:ss", any fraction or zone
 * suffix ignored) in the mapper's time zone. An empty string is no date.
 */
public class MyDateDateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        String text = parser.getText();
        if (text.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(context.getTimeZone());
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw context.weirdStringException(text, Date.class, e.getMessage());
        }
    }
}
