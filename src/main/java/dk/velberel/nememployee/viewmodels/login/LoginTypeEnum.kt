package dk.velberel.nememployee.viewmodels.login

/**
 *
 *
 * An enum class for defining all available login methods.
 *
 *
 */
enum class LoginTypeEnum {
    // Logging in with employee credentials
    CredentialsLogin,

    // Logging in with employee NemId
    NemIdLogin,

    // Log in with fingerprint
    FingerprintLogin
}
