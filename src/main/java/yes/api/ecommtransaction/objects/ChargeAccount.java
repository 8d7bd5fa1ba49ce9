/*
 * Holds the data for one account charge as plain properties and turns it into or out of XML
 * through Castor's Marshaller and Unmarshaller. A caller fills the fields with setters, may call
 * isValid or validate, and then marshals. The static unmarshal instead builds a fresh instance
 * from a Reader. Every field except the software version is a String that stays null until it is
 * set, so that int is the only field with a presence flag.
 */
package yes.api.ecommtransaction.objects;

import java.io.Serializable;

public class ChargeAccount implements Serializable 
{
	private java.lang.String _merchantId;
	private java.lang.String _subscripAccId;
	/**
	 * Stored as a String here, whereas RefundECOMMTransaction keeps a field of the same name as an
	 * int with a presence flag. No parsing or range check happens in this class.
	 */
	private java.lang.String _amountTimes100;
	private java.lang.String _sequenceNumber;
	private java.lang.String _terminalId;
	private java.lang.String _currencyCode;
	private java.lang.String _posEntryMode;
	private java.lang.String _reasonOnlineCode;
	private java.lang.String _transactionType;
	private java.lang.String _merchantReferenceNumber;
	private java.lang.String _loginId;
	private java.lang.String _password;
	private java.lang.String _preAuthFlag;
	private java.lang.String _model;
	/**
	 * A primitive int cannot be null, so an unset version reads as 0. _has_swVersion is what
	 * separates a real 0 from no value.
	 */
	private int _swVersion;
	private boolean _has_swVersion;
	private java.lang.String _receiptNumber;
	private java.lang.String _CVV;

	public ChargeAccount()
	{
		super();
	}

	/**
	 * Clears only the presence flag and keeps the number: after setSwVersion(3) and then
	 * deleteSwVersion(), hasSwVersion() is false while getSwVersion() still returns 3.
	 */
	public void deleteSwVersion()
	{
		this._has_swVersion = false;
	}

	public java.lang.String getAmountTimes100()
	{
		return this._amountTimes100;
	}

	public java.lang.String getCVV()
	{
		return this._CVV;
	}

	public java.lang.String getCurrencyCode()
	{
		return this._currencyCode;
	}

	public java.lang.String getLoginId()
	{
		return this._loginId;
	}

	public java.lang.String getMerchantId()
	{
		return this._merchantId;
	}

	public java.lang.String getMerchantReferenceNumber()
	{
		return this._merchantReferenceNumber;
	}

	public java.lang.String getModel()
	{
		return this._model;
	}

	public java.lang.String getPassword()
	{
		return this._password;
	}

	public java.lang.String getPosEntryMode()
	{
		return this._posEntryMode;
	}

	public java.lang.String getPreAuthFlag()
	{
		return this._preAuthFlag;
	}

	public java.lang.String getReasonOnlineCode()
	{
		return this._reasonOnlineCode;
	}

	public java.lang.String getReceiptNumber()
	{
		return this._receiptNumber;
	}

	public java.lang.String getSequenceNumber()
	{
		return this._sequenceNumber;
	}

	public java.lang.String getSubscripAccId()
	{
		return this._subscripAccId;
	}

	public int getSwVersion()
	{
		return this._swVersion;
	}

	public java.lang.String getTerminalId()
	{
		return this._terminalId;
	}

	public java.lang.String getTransactionType()
	{
		return this._transactionType;
	}

	public boolean hasSwVersion()
	{
		return this._has_swVersion;
	}

	/**
	 * Reports validate's outcome as a boolean. A ValidationException becomes false and a normal
	 * return becomes true, while any other exception still propagates.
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

	/**
	 * Hands this object to Castor's static Marshaller, which writes it as XML to the writer. A
	 * failed check can surface here as the declared ValidationException, not only from validate.
	 */
	public void marshal(java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Same as the Writer form, but the output goes to the handler as SAX events, and IOException
	 * is declared as well.
	 */
	public void marshal(org.xml.sax.ContentHandler handler)
			throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void setAmountTimes100(java.lang.String amountTimes100)
	{
		this._amountTimes100 = amountTimes100;
	}

	public void setCVV(java.lang.String CVV)
	{
		this._CVV = CVV;
	}

	public void setCurrencyCode(java.lang.String currencyCode)
	{
		this._currencyCode = currencyCode;
	}

	public void setLoginId(java.lang.String loginId)
	{
		this._loginId = loginId;
	}

	public void setMerchantId(java.lang.String merchantId)
	{
		this._merchantId = merchantId;
	}

	public void setMerchantReferenceNumber(java.lang.String merchantReferenceNumber)
	{
		this._merchantReferenceNumber = merchantReferenceNumber;
	}

	public void setModel(java.lang.String model)
	{
		this._model = model;
	}

	public void setPassword(java.lang.String password)
	{
		this._password = password;
	}

	public void setPosEntryMode(java.lang.String posEntryMode)
	{
		this._posEntryMode = posEntryMode;
	}

	public void setPreAuthFlag(java.lang.String preAuthFlag)
	{
		this._preAuthFlag = preAuthFlag;
	}

	public void setReasonOnlineCode(java.lang.String reasonOnlineCode)
	{
		this._reasonOnlineCode = reasonOnlineCode;
	}

	public void setReceiptNumber(java.lang.String receiptNumber)
	{
		this._receiptNumber = receiptNumber;
	}

	public void setSequenceNumber(java.lang.String sequenceNumber)
	{
		this._sequenceNumber = sequenceNumber;
	}

	public void setSubscripAccId(java.lang.String subscripAccId)
	{
		this._subscripAccId = subscripAccId;
	}

	/**
	 * Any value, 0 included, also raises the presence flag, and only deleteSwVersion lowers it.
	 */
	public void setSwVersion(int swVersion)
	{
		this._swVersion = swVersion;
		this._has_swVersion = true;
	}

	public void setTerminalId(java.lang.String terminalId)
	{
		this._terminalId = terminalId;
	}

	public void setTransactionType(java.lang.String transactionType)
	{
		this._transactionType = transactionType;
	}

	public static yes.api.ecommtransaction.objects.ChargeAccount unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		return (yes.api.ecommtransaction.objects.ChargeAccount) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.ecommtransaction.objects.ChargeAccount.class, reader);
	}

	/**
	 * Creates a new Castor Validator on each call and checks this object with it. This class adds
	 * no rules of its own and signals failure only through the thrown exception.
	 */
	public void validate()
			throws org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
	
}
