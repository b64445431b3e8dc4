package dk.velberel.nememployee.area.genericform.models.metadata;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The MetaData JSON of a date field: what is picked (Date when absent) and the earliest and latest
 * date allowed, as yyyy-MM-dd'T'HH:mm:ss.
 */
public class FormFieldInputDateMeta {

    public enum FormFieldInputDateType {
        Date,
        DateTime,
        Time
    }

    @SerializedName("Type")
    private FormFieldInputDateType type;

    @SerializedName("MinDate")
    private String minDate;

    @SerializedName("MaxDate")
    private String maxDate;

    public FormFieldInputDateType getType() {
        return type != null ? type : FormFieldInputDateType.Date;
    }

    public Date getMinDate() {
        return parse(minDate);
    }

    public Date getMaxDate() {
        return parse(maxDate);
    }

    /** A date in the API's format, or null for none or a text that is not one. */
    public static Date parse(String text) {
        try {
            return text == null || text.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
