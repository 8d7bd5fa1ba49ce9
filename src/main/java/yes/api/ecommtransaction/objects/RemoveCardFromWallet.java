/*
 * Holds five String properties: merchant id, transaction reference, wallet login and password, and
 * card reference number. Castor handles marshal, unmarshal and validation around them. No field is
 * primitive, so there are no presence flags; an unset property is simply null, and the setters
 * store whatever they are given.
 */
package yes.api.ecommtransaction.objects;

import java.io.Serializable;

public class RemoveCardFromWallet implements Serializable 
{
	private java.lang.String _merchantId;
	private java.lang.String _merchantTransactionReference;
	private java.lang.String _walletLoginId;
	private java.lang.String _walletPassword;
	private java.lang.String _cardReferenceNumber;

	public RemoveCardFromWallet()
	{
		super();
	}

	public java.lang.String getCardReferenceNumber()
	{
		return this._cardReferenceNumber;
	}

	public java.lang.String getMerchantId()
	{
		return this._merchantId;
	}

	public java.lang.String getMerchantTransactionReference()
	{
		return this._merchantTransactionReference;
	}

	public java.lang.String getWalletLoginId()
	{
		return this._walletLoginId;
	}

	public java.lang.String getWalletPassword()
	{
		return this._walletPassword;
	}

	/**
	 * Wraps validate: a ValidationException yields false and a normal return yields true.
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
	 * Passes this object to Castor's static Marshaller, which writes it as XML to the writer.
	 * Failures come back as the declared MarshalException or ValidationException.
	 */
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

	public void setCardReferenceNumber(java.lang.String cardReferenceNumber)
	{
		this._cardReferenceNumber = cardReferenceNumber;
	}

	public void setMerchantId(java.lang.String merchantId)
	{
		this._merchantId = merchantId;
	}

	public void setMerchantTransactionReference(java.lang.String merchantTransactionReference)
	{
		this._merchantTransactionReference = merchantTransactionReference;
	}

	public void setWalletLoginId(java.lang.String walletLoginId)
	{
		this._walletLoginId = walletLoginId;
	}

	public void setWalletPassword(java.lang.String walletPassword)
	{
		this._walletPassword = walletPassword;
	}

	/**
	 * Static factory that reads XML from the reader and casts Castor's result to this class, so
	 * the reader must hold this class's XML form.
	 */
	public static yes.api.ecommtransaction.objects.RemoveCardFromWallet unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		return (yes.api.ecommtransaction.objects.RemoveCardFromWallet) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.ecommtransaction.objects.RemoveCardFromWallet.class, reader);
	}

	/**
	 * A new Validator is made on each call, so repeated calls share no state.
	 */
	public void validate()
			throws org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
	
}
