package dk.velberel.nememployee.models;

/**
 * An attachment of a PostSendMessage; nothing reads its content.
 */
public class PostSendAttachments {
}
