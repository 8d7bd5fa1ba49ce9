/*
 * Holds one line item: a product code, a tax code, and four long values (value, quantity, tax rate
 * and tax value). It converts the item to and from XML through Castor. Each long has a has-flag
 * that its setter raises, because 0 cannot otherwise be told apart from absent. Only the tax rate
 * and the tax value can be un-set again through delete methods.
 */
package yes.api.epostransaction.objects;

public class FuelProdDetails implements java.io.Serializable {
	private java.lang.String _prodCode;
	/**
	 * Defaults to 0; hasValue() tells whether it was supplied.
	 */
	private long _value;
	private boolean _has_value;
	/**
	 * Defaults to 0; there is no delete method, so once set it stays marked present.
	 */
	private long _quantity;
	private boolean _has_quantity;
	private java.lang.String _taxCode;
	/**
	 * Defaults to 0 and can be cleared through deleteTaxRate.
	 */
	private long _taxRate;
	private boolean _has_taxRate;
	private long _taxValue;
	private boolean _has_taxValue;
	/**
	 * Lowers only the flag; getTaxRate() keeps returning the last rate set.
	 */
	public void deleteTaxRate() {
		this._has_taxRate= false;
	}
	/**
	 * Lowers only the flag; getTaxValue() still returns the old amount.
	 */
	public void deleteTaxValue() {
		this._has_taxValue= false;
	}
	public java.lang.String getProdCode() {
		return this._prodCode;
	}
	public long getQuantity() {
		return this._quantity;
	}
	public java.lang.String getTaxCode() {
		return this._taxCode;
	}
	public long getTaxRate() {
		return this._taxRate;
	}
	public long getTaxValue() {
		return this._taxValue;
	}
	public long getValue() {
		return this._value;
	}
	/**
	 * Becomes true on the first setQuantity call, and no method in the class lowers it again.
	 */
	public boolean hasQuantity() {
		return this._has_quantity;
	}
	public boolean hasTaxRate() {
		return this._has_taxRate;
	}
	public boolean hasTaxValue() {
		return this._has_taxValue;
	}
	public boolean hasValue() {
		return this._has_value;
	}
	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}
	public void setProdCode(java.lang.String prodCode) {
		this._prodCode=prodCode;
	}
	/**
	 * Marks the quantity present, so setQuantity(0) still counts as supplied.
	 */
	public void setQuantity(long quantity) {
		this._quantity=quantity;
		this._has_quantity=true;
	}
	public void setTaxCode(java.lang.String taxCode) {
		this._taxCode=taxCode;
	}
	public void setTaxRate(long taxRate) {
		this._taxRate=taxRate;
		this._has_taxRate=true;
	}
	public void setTaxValue(long taxValue) {
		this._taxValue=taxValue;
		this._has_taxValue=true;
	}
	public void setValue(long value) {
		this._value=value;
		this._has_value=true;
	}
	/**
	 * Castor creates a new instance from the reader's XML; long fields absent from the input stay
	 * 0 with their flags false unless the setters are called.
	 */
	public static yes.api.epostransaction.objects.FuelProdDetails unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (yes.api.epostransaction.objects.FuelProdDetails) org.exolab.castor.xml.Unmarshaller.unmarshal(yes.api.epostransaction.objects.FuelProdDetails.class, reader);
	}
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
}
