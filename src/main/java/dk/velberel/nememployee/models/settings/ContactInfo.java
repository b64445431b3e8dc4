package dk.velberel.nememployee.models.settings;

/**
 * The signed-in user's contact details as the server has them (read by Gson).
 */
public class ContactInfo {
    public String Phone;
    public String Mail;
}
