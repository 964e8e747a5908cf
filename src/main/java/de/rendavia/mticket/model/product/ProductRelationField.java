/*
 * Carries a destination, a location and a validity start date, which Gson maps to
 * product_valid_from_date.
 */
package de.rendavia.mticket.model.product;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ProductRelationField {
    private String destination;
    @SerializedName("product_valid_from_date")
    private Date productValidFromDate;
    private String location;


}
