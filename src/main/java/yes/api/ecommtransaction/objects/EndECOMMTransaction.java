/*
 * Carries the fields of a transaction-end message and moves them to and from XML with Castor, in
 * the same way as the other classes in this package. The amount and the software version are ints,
 * so each has a has-flag that its setter raises and its delete method lowers. The date is a
 * java.util.Date and the remaining fields are Strings that are null until set.
 */
package yes.api.ecommtransaction.objects;

import java.io.Serializable;
import java.util.Date;

public class EndECOMMTransaction implements Serializable 
{
	private java.lang.String _merchantId;
	private java.lang.String _terminalId;
	private java.lang.String _PGTR;
	/**
	 * A primitive, so an unset amount reads as 0. hasAmount is the only way to tell that apart
	 * from a deliberately set 0.
	 */
	private int _amount;
	private boolean _has_amount;
	private Date _dateTime;
	private java.lang.String _merchantReference;
	private int _swVersion;
	private boolean _has_swVersion;
	private java.lang.String _cardNumber;
	private java.lang.String _expiryDate;
	private java.lang.String _receiptNumber;

	public EndECOMMTransaction()
	{
		super();
	}

	/**
	 * Lowers the flag but keeps the number: setAmount(500) followed by deleteAmount() leaves
	 * hasAmount() false and getAmount() still 500.
	 */
	public void deleteAmount()
	{
		this._has_amount = false;
	}

	public void deleteSwVersion()
	{
		this._has_swVersion = false;
	}

	public int getAmount()
	{
		return this._amount;
	}

	public java.lang.String getCardNumber()
	{
		return this._cardNumber;
	}

	/**
	 * Returns the stored Date object itself, so a caller that changes it also changes what this
	 * object will marshal.
	 */
	public Date getDateTime()
	{
		return this._dateTime;
	}

	public java.lang.String getExpiryDate()
	{
		return this._expiryDate;
	}

	public java.lang.String getMerchantId()
	{
		return this._merchantId;
	}

	public java.lang.String getMerchantReference()
	{
		return this._merchantReference;
	}

	public java.lang.String getPGTR()
	{
		return this._PGTR;
	}

	public java.lang.String getReceiptNumber()
	{
		return this._receiptNumber;
	}

	public int getSwVersion()
	{
		return this._swVersion;
	}

	public java.lang.String getTerminalId()
	{
		return this._terminalId;
	}

	public boolean hasAmount()
	{
		return this._has_amount;
	}

	public boolean hasSwVersion()
	{
		return this._has_swVersion;
	}

	/**
	 * Only a ValidationException is turned into false; any other exception from validation passes
	 * through to the caller.
	 */
	public boolean isValid()
	{
		try {
			this.validate();
		}
		catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(org.xml.sax.ContentHandler handler)
			throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Every value, including 0 or a negative one, is accepted and marks the amount present.
	 */
	public void setAmount(int amount)
	{
		this._amount = amount;
		this._has_amount = true;
	}

	public void setCardNumber(java.lang.String cardNumber)
	{
		this._cardNumber = cardNumber;
	}

	/**
	 * Keeps the caller's Date reference rather than a copy. Passing null leaves the date unset.
	 */
	public void setDateTime(Date dateTime)
	{
		this._dateTime = dateTime;
	}

	public void setExpiryDate(java.lang.String expiryDate)
	{
		this._expiryDate = expiryDate;
	}

	public void setMerchantId(java.lang.String merchantId)
	{
		this._merchantId = merchantId;
	}

	public void setMerchantReference(java.lang.String merchantReference)
	{
		this._merchantReference = merchantReference;
	}

	public void setPGTR(java.lang.String PGTR)
	{
		this._PGTR = PGTR;
	}

	public void setReceiptNumber(java.lang.String receiptNumber)
	{
		this._receiptNumber = receiptNumber;
	}

	public void setSwVersion(int swVersion)
	{
		this._swVersion = swVersion;
		this._has_swVersion = true;
	}

	public void setTerminalId(java.lang.String terminalId)
	{
		this._terminalId = terminalId;
	}

	public static yes.api.ecommtransaction.objects.EndECOMMTransaction unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		return (yes.api.ecommtransaction.objects.EndECOMMTransaction) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.ecommtransaction.objects.EndECOMMTransaction.class, reader);
	}

	public void validate()
			throws org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
