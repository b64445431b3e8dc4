/*
 * Twelve constants in the same order as NemBornMediaType, so the ordinals line up.
 */
package dk.velberel.nememployee.api.image;

public enum MediaSource {
	Unknown,
    None,
    NemData,
	Voucher,
	ContactBook,
	Contract,
	Vaccination,
    GenericForm,
	GenericFormNemData,
	MedicalResults,
    Icon,
    UserAvatar
}
