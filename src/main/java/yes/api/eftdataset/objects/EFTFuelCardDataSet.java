/*
 * Groups an integer card type with four nested settings objects and binds them to XML through
 * Castor. The card type is a primitive with a has-flag that only setCardType raises, since 0 would
 * otherwise be ambiguous. The nested objects are plain references, and null means absent. The
 * marshal, unmarshal, validate and isValid methods work as in the other dataset classes.
 */
package yes.api.eftdataset.objects;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

public class EFTFuelCardDataSet implements Serializable {
  
	/**
	 * Reads 0 until it is set. With no delete method, hasCardType stays true for the life of the
	 * object once setCardType has run.
	 */
	private int _cardType;

	private boolean _has_cardType;

	private DefaultProducts _defaultProducts;

	private ProdSalesTableSelect _prodSalesTableSelect;

	private ProdSalesControlFlags _prodSalesControlFlags;

	private DataEntryControlFlags _dataEntryControlFlags;


	public int getCardType() {
		return this._cardType;
	}
	public DataEntryControlFlags getDataEntryControlFlags() {
		return this._dataEntryControlFlags;
	}
	public DefaultProducts getDefaultProducts() {
		return this._defaultProducts;
	}
	public ProdSalesControlFlags getProdSalesControlFlags() {
		return this._prodSalesControlFlags;
	}
	public ProdSalesTableSelect getProdSalesTableSelect() {
		return this._prodSalesTableSelect;
	}

	public boolean hasCardType() {
		return this._has_cardType;
	}

	/**
	 * Returns false only when validate throws ValidationException.
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}
	
	public void marshal(Writer out) throws MarshalException,
			ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(ContentHandler handler)
			throws IOException, MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void setCardType(int cardType) {
		this._cardType = cardType;
		this._has_cardType = true;
	}

	/**
	 * Stores the given reference without copying, so later changes to that object appear here;
	 * passing null clears it.
	 */
	public void setDataEntryControlFlags(DataEntryControlFlags dataEntryControlFlags) {
		this._dataEntryControlFlags = dataEntryControlFlags;
	}
	public void setDefaultProducts(DefaultProducts defaultProducts) {
		this._defaultProducts = defaultProducts;
	}
	public void setProdSalesControlFlags(ProdSalesControlFlags prodSalesControlFlags) {
		this._prodSalesControlFlags = prodSalesControlFlags;
	}
	public void setProdSalesTableSelect(ProdSalesTableSelect prodSalesTableSelect) {
		this._prodSalesTableSelect = prodSalesTableSelect;
	}

	public static EFTFuelCardDataSet unmarshal(Reader reader)
			throws MarshalException, ValidationException {
		return (EFTFuelCardDataSet) Unmarshaller.unmarshal(
				EFTFuelCardDataSet.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
