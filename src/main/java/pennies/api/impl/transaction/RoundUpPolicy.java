package pennies.api.impl.transaction;

/**
 * <h2>RoundUpPolicy</h2>
 * Price rounding support class which will round up the payment amount based on the given
 * roundingAmount parameter and return the difference as the donation to the calling method.
 * If the payment amount is already a multiple of roundingAmount then no donation is made.
 * <p>
 * The following table can be inferred from the code, but is provided for
 * clarity and details the implications of passing various parameters.
 * <table border="1">
 * <th>
 * <td width="265" align="center">Input</td>
 * <td valign="top" width="281" align="center">Output</td>
 * </th>
 * <tbody>
 * <tr>
 * <td>Zero rounding*</td>
 * <td valign="bottom" align="center" rowspan="1">Rounds to the smallest currency unit, so no donation*</td>
 * </tr>
 * <tr>
 * <td>Negative rounding*</td>
 * <td align="center">Throws IllegalArgumentException*</td>
 * </tr>
 * </tbody>
 * </table>
 * <p>
 *  * examples using US dollars and cents:<br>
 * <b>Zero rounding</b> would return 0 for any payment amount:<br>
 * xxx.01 --> donation value 0<br>
 * xxx.02 --> donation value 0<br>
 * <br>
 * <b>Negative rounding</b> would throw an IllegalArgumentException from the constructor
 */

public class RoundUpPolicy implements DonationPolicy {
	
	/**
	 * Constructor
	 * <p>
	 * Sets instance variable roundingAmount to <b>1</b> when 0 is passed to avoid
	 * dividing by zero, or throws exception if passed value is negative.
	 * 
	 * @param roundingAmount  A Long to which payment amount will be rounded
	 * @throws IllegalArgumentException Thrown to prevent rounding to a negative value
	 */
	
	public RoundUpPolicy(long roundingAmount) throws IllegalArgumentException {
		// Zero is replaced by 1 so that the modulo below cannot throw ArithmeticException. Since
		// amount % 1 is always 0, this yields no donation.
		if ( roundingAmount == 0 ) {
			this.roundingAmount = 1; 
		}
		else if ( roundingAmount < 0 ) {
			throw new IllegalArgumentException("Cannot round up to negative values");
		}
		else {
			this.roundingAmount = roundingAmount;
		}
	}

	/**
	 * Overridden:
	 * {@link pennies.api.impl.transaction.DonationPolicy DonationPolicy.getDonationAmount()}
	 * returns the value of the donation required to round up to the nearest roundingAmount or 0 if
	 * no donation is required.
	 * 
	 * @param amount A long representing the payment amount
	 */
	
	@Override
	public long getDonationAmount(long amount) throws IllegalArgumentException {
		// Example: amount 1234 with roundingAmount 100 gives a remainder of 34, so the donation is
		// 66. Java's remainder takes the sign of the amount, so -1234 gives -34 and a result of
		// 134. PenniesTransactionImpl only passes amounts of zero or more.
		long remainder = amount % roundingAmount;
		if (remainder == 0) {        // No donation required as on registered boundary
			return(0);
		}
		// For a non-negative amount the result is always between 1 and roundingAmount - 1.
		long donationAmount = roundingAmount - remainder;
		return( donationAmount ); 
	}
	private final long roundingAmount;
}
