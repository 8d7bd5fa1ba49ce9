/*
 * Represents a refund request as properties that Castor marshals to XML or rebuilds from it. Only
 * the amount is an int with a presence flag. Unlike the charge and end-transaction classes, there
 * is no delete method for it, so once setAmountTimes100 runs, hasAmountTimes100 stays true for the
 * life of the object.
 */
package yes.api.ecommtransaction.objects;

import java.io.Serializable;

public class RefundECOMMTransaction implements Serializable 
{
	private java.lang.String _merchantId;
	private java.lang.String _terminalId;
	private java.lang.String _merchantTransactionReference;
	private java.lang.String _PGTR;
	/**
	 * An int here, while ChargeAccount holds a field of the same name as a String. Unset, it reads
	 * as 0, and hasAmountTimes100 separates that from a set 0.
	 */
	private int _amountTimes100;
	private boolean _has_amountTimes100;
	private java.lang.String _receiptNumber;

	public RefundECOMMTransaction()
	{
		super();
	}

	public int getAmountTimes100()
	{
		return this._amountTimes100;
	}

	public java.lang.String getMerchantId()
	{
		return this._merchantId;
	}

	public java.lang.String getMerchantTransactionReference()
	{
		return this._merchantTransactionReference;
	}

	public java.lang.String getPGTR()
	{
		return this._PGTR;
	}

	public java.lang.String getReceiptNumber()
	{
		return this._receiptNumber;
	}

	public java.lang.String getTerminalId()
	{
		return this._terminalId;
	}

	public boolean hasAmountTimes100()
	{
		return this._has_amountTimes100;
	}

	/**
	 * Converts only a ValidationException into false; other runtime exceptions from validate
	 * propagate.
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
	 * The flag is raised for every value, 0 and negatives included, and nothing in this class
	 * lowers it again.
	 */
	public void setAmountTimes100(int amountTimes100)
	{
		this._amountTimes100 = amountTimes100;
		this._has_amountTimes100 = true;
	}

	public void setMerchantId(java.lang.String merchantId)
	{
		this._merchantId = merchantId;
	}

	public void setMerchantTransactionReference(java.lang.String merchantTransactionReference)
	{
		this._merchantTransactionReference = merchantTransactionReference;
	}

	public void setPGTR(java.lang.String PGTR)
	{
		this._PGTR = PGTR;
	}

	public void setReceiptNumber(java.lang.String receiptNumber)
	{
		this._receiptNumber = receiptNumber;
	}

	public void setTerminalId(java.lang.String terminalId)
	{
		this._terminalId = terminalId;
	}

	/**
	 * Returns a new instance read from XML rather than filling an existing one. The cast expects
	 * the reader's content to describe this class.
	 */
	public static yes.api.ecommtransaction.objects.RefundECOMMTransaction unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		return (yes.api.ecommtransaction.objects.RefundECOMMTransaction) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.ecommtransaction.objects.RefundECOMMTransaction.class, reader);
	}

	public void validate()
			throws org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
	
}
