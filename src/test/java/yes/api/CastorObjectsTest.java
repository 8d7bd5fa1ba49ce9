/*
 * Checks that the Castor message classes read and write the XML their callers exchange. Messages
 * are either written as literal XML and unmarshalled, or built with setters and marshalled to a
 * StringWriter. The test then checks their fields or XML fragments. In the key change case, one
 * class's marshalled output is fed to another class's unmarshal.
 */
package yes.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import yes.api.eftdataset.objects.FilesList;
import yes.api.eftdataset.objects.KeyChangeRequestEx;
import yes.api.eftdataset.objects.KeyChangeResponseEx;
import yes.api.eftdataset.objects.KeyStatusRequest;
import yes.api.eftdataset.objects.KeyStatusResponse;
import yes.api.eftdataset.objects.RemoteKeyFiles;
import yes.api.epostransaction.objects.DCCandVATEligibilityResponse;
import yes.api.epostransaction.objects.EMVCaptureRequest;

/** The Castor message objects as their callers marshal and unmarshal them (castor.properties naming). */
class CastorObjectsTest {

	@Test
	void handBuiltCaptureXmlUnmarshals() throws Exception {
		// the form CashTransactionRequestBuilder writes and OfflineStoredTransaction reads back
		String xml = "<?xml version=\"1.0\" standalone=\"no\"?><EMVCaptureRequest><TransReference>R1</TransReference>"
				+ "<Amnt>1250</Amnt><PAN>4761739001010010</PAN><TransType>19</TransType><EMVTermType>22</EMVTermType>"
				+ "<TID>22100001</TID><MID>1001</MID><PEM>5</PEM><SeqNo>7</SeqNo></EMVCaptureRequest>";
		EMVCaptureRequest request = EMVCaptureRequest.unmarshal(new StringReader(xml));
		assertEquals("R1", request.getTransReference());
		// Amnt and PEM come back as numbers, while TransType and EMVTermType stay strings, so 19
		// and 22 are compared as text.
		assertEquals(1250, request.getAmnt());
		assertEquals("4761739001010010", request.getPAN());
		assertEquals("19", request.getTransType());
		assertEquals("22", request.getEMVTermType());
		assertEquals(5, request.getPEM());
		// Marshalling the parsed object back out keeps TransReference, so the same element names
		// serve both directions.
		StringWriter out = new StringWriter();
		request.marshal(out);
		assertTrue(out.toString().contains("<TransReference>R1</TransReference>"), out.toString());
	}

	@Test
	void keyStatusAndKeyChangeMessages() throws Exception {
		KeyStatusRequest status = new KeyStatusRequest();
		status.setMID("1001");
		status.setTID("22100001");
		status.setKeyIndex(3);
		StringWriter out = new StringWriter();
		status.marshal(out);
		// Both checks run on one marshalled string: the MID, set as text, and the KeyIndex, set as
		// an int, each appear as plain elements.
		assertTrue(out.toString().contains("<MID>1001</MID>") && out.toString().contains("<KeyIndex>3</KeyIndex>"), out.toString());

		KeyStatusResponse answer = KeyStatusResponse.unmarshal(new StringReader(
				"<KeyStatusResponse><ResponseCode>03</ResponseCode><Message>Multiple installation</Message></KeyStatusResponse>"));
		// ResponseCode is read as the string 03, keeping its leading zero.
		assertEquals("03", answer.getResponseCode());
		assertEquals("Multiple installation", answer.getMessage());

		FilesList files = new FilesList();
		// Both RemoteKeyFiles carry the value 3031, so only their names and their order tell them
		// apart on the way back.
		for (String name : new String[] { "suggested-iksn.txt", "terminal.crt" }) {
			RemoteKeyFiles file = new RemoteKeyFiles();
			file.setFileName(name);
			file.setFileValue("3031");
			files.addRemoteKeyFiles(file);
		}
		KeyChangeRequestEx change = new KeyChangeRequestEx();
		change.setMID("1001");
		change.setEncodingType("HEX");
		change.setFilesList(files);
		out = new StringWriter();
		change.marshal(out);
		// the server answers with the same FilesList shape under KeyChangeResponseEx
		String reply = out.toString().replace("KeyChangeRequestEx", "KeyChangeResponseEx");
		FilesList back = KeyChangeResponseEx.unmarshal(new StringReader(reply)).getFilesList();
		assertEquals(2, back.getRemoteKeyFilesCount());
		// Index 1 is the second file added, terminal.crt, so the list keeps its order through
		// marshal and unmarshal.
		assertEquals("terminal.crt", back.getRemoteKeyFiles(1).getFileName());
		assertEquals("3031", back.getRemoteKeyFiles(1).getFileValue());
	}

	@Test
	void dccAndVatEligibilityResponseCarriesItsParts() throws Exception {
		String xml = "<DCCandVATEligibilityResponse><MainFields><VATEligibilityCode>0</VATEligibilityCode>"
				+ "<LookupCurrencyName>USD</LookupCurrencyName></MainFields><VATResponse><VatEligibilitySerial>42</VatEligibilitySerial>"
				+ "</VATResponse><ErrorDetails><ErrorCode>0</ErrorCode></ErrorDetails></DCCandVATEligibilityResponse>";
		// The response nests MainFields, VATResponse and ErrorDetails. VatEligibilitySerial is
		// read as a number, while ErrorCode stays a string.
		DCCandVATEligibilityResponse response = new DCCandVATEligibilityResponse().unmarshal(new StringReader(xml));
		assertEquals("USD", response.getMainFields().getLookupCurrencyName());
		assertEquals(42, response.getVATResponse().getVatEligibilitySerial());
		assertEquals("0", response.getErrorDetails().getErrorCode());
	}
}
