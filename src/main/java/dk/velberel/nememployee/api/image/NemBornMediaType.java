/*
 * Same twelve constants and order as MediaSource; only the last name differs, UseAvatar against
 * UserAvatar.
 */
package dk.velberel.nememployee.api.image;

public enum NemBornMediaType {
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
    UseAvatar
}
