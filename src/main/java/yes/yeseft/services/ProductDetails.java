package yes.yeseft.services;

/**
 * The products of a sale (code, value in minor units, quantity), sent with
 * the capture.
 */
public class ProductDetails {
    private String[] productCodes;
    private long[] productValues;
    private int[] productQuantities;

    /**
     * The arrays are stored as given, not copied.
     */
    public ProductDetails(String[] productCodes, long[] productValues, int[] productQuantities) {
        this.productCodes = productCodes;
        this.productValues = productValues;
        this.productQuantities = productQuantities;
    }

    public String[] getProductCodes() {
        return productCodes;
    }

    public long[] getProductValues() {
        return productValues;
    }

    public int[] getProductQuantities() {
        return productQuantities;
    }

    /** Forgets the products once they have been sent. */
    public void reset() {
        // Empty arrays rather than null, so callers can iterate after a reset without a null
        // check.
        productCodes = new String[0];
        productValues = new long[0];
        productQuantities = new int[0];
    }
}
