/*
 * Kinds of push message held in CloudMessage, from playdates and sleep registration to bus
 * check-in events and permissions.
 */
package dk.velberel.nememployee.models.cloudmessaging;

public enum CloudMessageType{
    PlaydateInvitation,
    PlaydateReply,
    SleepRegistrationSleeping,
    SleepRegistrationAwake,
    Diary,
    News,
    Bulletin,
    Activity,
    Invitation,
    HolidayPeriod,
    NewNemPost,
    PhotosUploaded,
    ContactBook,
    BusCheckin,
    BusCheckout,
    BusRegretCheckIn,
    Permission
}
