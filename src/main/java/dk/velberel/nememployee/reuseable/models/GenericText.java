package dk.velberel.nememployee.reuseable.models;

import android.content.Context;

import java.io.Serializable;

/**
 * A text the server describes for a row.
 */
public class GenericText implements Serializable {

    public String Text;

    public String getText(Context context) {
        return Text;
    }
}
