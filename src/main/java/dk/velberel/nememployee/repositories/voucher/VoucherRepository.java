/*
 * Loads voucher form list items through one shared instance. getVoucherItems returns a LiveData
 * that starts out loading, and the VolleyFeedHandles listener later sets either an error with the
 * reported status or a success that wraps the reply array as a list.
 */
package dk.velberel.nememployee.repositories.voucher;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.velberel.nememployee.api.NetworkListener;
import dk.velberel.nememployee.api.VolleyFeedHandles;
import dk.velberel.nememployee.area.genericform.models.FormListItemModel;
import dk.velberel.nememployee.repositories.helpers.LoadingResourceHelperKt;
import dk.velberel.nememployee.repositories.helpers.RequestResponseResource;

import java.util.Arrays;
import java.util.List;

public class VoucherRepository implements IVoucherRepository {
    private static final IVoucherRepository ourInstance = new VoucherRepository();
    private VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherItems(int proxyId, int accessRoleId) {
        MutableLiveData<RequestResponseResource<List<FormListItemModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getVoucherItems(proxyId, accessRoleId, new NetworkListener<FormListItemModel[]>() {
            @Override
            public void onError(String errorMsg, int status) {
                liveData.setValue(RequestResponseResource.Companion.error(errorMsg, null, status));
            }

            @Override
            public void acceptResponse(FormListItemModel[] response) {
                // A null array sets nothing, which leaves observers on the loading state. A
                // non-null array, even an empty one, becomes a success with status 200, whatever
                // the server answered.
                if(response != null){
                    liveData.setValue(RequestResponseResource.Companion.success(Arrays.asList(response), 200));
                }
            }
        });

        return liveData;
    }

    /**
     * Returns the same object on every call; it is created when the class loads.
     */
    public static IVoucherRepository getInstance() {
        return ourInstance;
    }
}
