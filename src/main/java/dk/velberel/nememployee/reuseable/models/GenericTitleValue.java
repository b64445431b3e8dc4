package dk.velberel.nememployee.reuseable.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A statistic the server describes for a row: its title and its value.
 */
public class GenericTitleValue implements Serializable {

    @SerializedName("Title")
    public GenericText title;

    @SerializedName("Value")
    public GenericText value;
}
