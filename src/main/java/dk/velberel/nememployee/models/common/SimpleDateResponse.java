/*
 * Wraps a single Date in the Data field, set by the constructor or setter and read through
 * getData.
 */
package dk.velberel.nememployee.models.common;

import java.util.Date;

public class SimpleDateResponse {
    private Date Data;

    public SimpleDateResponse(Date data) {
        this.Data = data;
    }

    public Date getData() {
        return Data;
    }

    public void setData(Date data) {
        Data = data;
    }
}
