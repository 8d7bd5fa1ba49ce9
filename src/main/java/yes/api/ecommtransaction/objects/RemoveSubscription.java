/*
 * Holds six String properties for a subscription-removal request, read and written as XML through
 * Castor and checked by Castor's Validator. No field is primitive, so there are no has-flags or
 * delete methods, and an unset property is null. A caller sets the properties it needs, may test
 * isValid, and then calls marshal; the static unmarshal builds a new instance from XML.
 */
package yes.api.ecommtransaction.objects;

import java.io.Serializable;

public class RemoveSubscription implements Serializable 
{
	private java.lang.String _merchantId;
	private java.lang.String _merchantTransactionReference;
	private java.lang.String _subscriptionReference;
	private java.lang.String _merchantLoginId;
	private java.lang.String _merchantPassword;
	private java.lang.String _model;

	public RemoveSubscription()
	{
		super();
	}

	public java.lang.String getMerchantId()
	{
		return this._merchantId;
	}

	public java.lang.String getMerchantLoginId()
	{
		return this._merchantLoginId;
	}

	public java.lang.String getMerchantPassword()
	{
		return this._merchantPassword;
	}

	public java.lang.String getMerchantTransactionReference()
	{
		return this._merchantTransactionReference;
	}

	public java.lang.String getModel()
	{
		return this._model;
	}

	public java.lang.String getSubscriptionReference()
	{
		return this._subscriptionReference;
	}

	/**
	 * Hides the detail of the ValidationException. Call validate directly when the reason for a
	 * failure is needed.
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

	/**
	 * SAX variant of marshal: the XML goes to the handler as events instead of text, and
	 * IOException is declared in addition.
	 */
	public void marshal(org.xml.sax.ContentHandler handler)
			throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	public void setMerchantId(java.lang.String merchantId)
	{
		this._merchantId = merchantId;
	}

	public void setMerchantLoginId(java.lang.String merchantLoginId)
	{
		this._merchantLoginId = merchantLoginId;
	}

	public void setMerchantPassword(java.lang.String merchantPassword)
	{
		this._merchantPassword = merchantPassword;
	}

	public void setMerchantTransactionReference(java.lang.String merchantTransactionReference)
	{
		this._merchantTransactionReference = merchantTransactionReference;
	}

	public void setModel(java.lang.String model)
	{
		this._model = model;
	}

	public void setSubscriptionReference(java.lang.String subscriptionReference)
	{
		this._subscriptionReference = subscriptionReference;
	}

	/**
	 * Creates and returns a new instance from the reader's XML, reporting problems through the
	 * declared MarshalException or ValidationException.
	 */
	public static yes.api.ecommtransaction.objects.RemoveSubscription unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		return (yes.api.ecommtransaction.objects.RemoveSubscription) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.ecommtransaction.objects.RemoveSubscription.class, reader);
	}

	/**
	 * Validation errors come only as a thrown exception, so a normal return means Castor found
	 * nothing to reject.
	 */
	public void validate()
			throws org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
	
}
