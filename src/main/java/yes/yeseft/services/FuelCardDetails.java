/*
 * Holds what a fuel card transaction adds to the card: the vehicle registration, the mileage, a
 * company flag and the product and tax values as arrays. Every field is final and set once in the
 * constructor, and each getter returns its field directly.
 */
package yes.yeseft.services;

/**
 * What a fuel card transaction carries besides the card: the vehicle, the
 * mileage and the fuel products bought with their tax.
 */
public class FuelCardDetails {
    private final String vehicleRegistrationNumber;
    private final long kilometreMileage;
    private final boolean companyID;
    private final long[] productCodes;
    private final long[] productValues;
    private final long[] productQuantities;
    private final String[] taxCodes;
    private final long[] taxRates;
    private final long[] taxValues;

    /**
     * @param kilometreMileage -1 when no mileage was entered
     */
    public FuelCardDetails(String vehicleRegistrationNumber, long kilometreMileage, boolean companyID,
            long[] productCodes, long[] productValues, long[] productQuantities,
            String[] taxCodes, long[] taxRates, long[] taxValues) {
        this.vehicleRegistrationNumber = vehicleRegistrationNumber;
        this.kilometreMileage = kilometreMileage;
        this.companyID = companyID;
        // The arrays are stored exactly as passed and the getters return those same objects, so a
        // change made to an array by one holder is seen by every other; a caller that needs a
        // fixed copy must make it.
        this.productCodes = productCodes;
        this.productValues = productValues;
        this.productQuantities = productQuantities;
        this.taxCodes = taxCodes;
        this.taxRates = taxRates;
        this.taxValues = taxValues;
    }

    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }

    /**
     * The mileage is passed through without checks, so -1, meaning no mileage was entered, must be
     * tested by the caller before the value is used.
     */
    public long getKilometreMileage() {
        return kilometreMileage;
    }

    public boolean getCompanyID() {
        return companyID;
    }

    public long[] getProductCodes() {
        return productCodes;
    }

    public long[] getProductValues() {
        return productValues;
    }

    public long[] getProductQuantities() {
        return productQuantities;
    }

    public String[] getTaxCodes() {
        return taxCodes;
    }

    public long[] getTaxRates() {
        return taxRates;
    }

    public long[] getTaxValues() {
        return taxValues;
    }
}
