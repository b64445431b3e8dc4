/*
 * Declares the voucher lookup, which returns form list items for a proxy and access role as
 * LiveData that moves from loading to success or error.
 */
package dk.velberel.nememployee.repositories.voucher;

import androidx.lifecycle.LiveData;

import dk.velberel.nememployee.area.genericform.models.FormListItemModel;
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource;

import java.util.List;

public interface IVoucherRepository {
    LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherItems(int proxyId, int accessRoleId);
}
