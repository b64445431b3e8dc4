/*
 * Names the response status codes the app handles, each with its number in statusCode so that a
 * received code can be matched to a case.
 */
package dk.velberel.nememployee.api

enum class StatusCodeType(val statusCode: Int) {
    UserBlacklisted(306),
    Unauthorised(401),
    SMSDisabled(402),
    Forbidden(403),
    NotAcceptable(406),
    Conflict(409),
    Expired(410),
    LengthRequired(411),
    UserDisabled(412),
    CustomerPaymentMissing(575),
    UserTypeNotValidForApp(576)
}
