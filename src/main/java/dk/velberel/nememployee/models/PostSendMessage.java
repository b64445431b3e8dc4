/*
 * Holds one outgoing message: recipient address, subject, body and an array of attachments.
 */
package dk.velberel.nememployee.models;

public class PostSendMessage {
    public String toEmail;
    public String subject;
    public String body;
    public PostSendAttachments[] attachments;
}
