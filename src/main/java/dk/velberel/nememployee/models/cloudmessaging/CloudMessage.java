/*
 * Push message payload read by Jackson: sender, receiver, creation time, and event start and end
 * times parsed by MyDateDateDeserializer. It also carries the badge count, count, message type and
 * extra text.
 */
package dk.velberel.nememployee.models.cloudmessaging;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

public class CloudMessage {
    public CloudMessagePerson CloudMessageReceiver;
    public CloudMessagePerson CloudMessageSender;
    @JsonDeserialize(using = MyDateDateDeserializer.class)
    public Date TimeCreated;
    @JsonDeserialize(using = MyDateDateDeserializer.class)
    public Date EventTimeStart;
    @JsonDeserialize(using = MyDateDateDeserializer.class)
    public Date EventTimeEnd;
    public int BadgeCount;
    public int Count;
    public CloudMessageType CloudMessageType;
    public String ExtraInformation;
}
