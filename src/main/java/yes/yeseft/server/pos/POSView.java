/*
 * Implements the POS view by showing prompts through a SocketView and handing the interactive
 * answers for signature check, gratuity and call-bank to a HospitalityView. setYeseftContext must
 * run before getSignatureVerification or callBank, because both read prompt text from the resource
 * bundle it stores and messages is null until then. Several other questions get fixed answers:
 * false for fallback, CNP, DCC and cancel confirmations, zero cash back and CNP details, an empty
 * security code, and 1 for fallback verification.
 */
package yes.yeseft.server.pos;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;

import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.hospitality.HospitalityView;
import yes.yeseft.server.plugins.impl.SocketView;
import yes.yeseft.server.plugins.interfaces.JVTView;

public class POSView implements JVTView {
	
	ResourceBundle messages = null;
	
	SocketView socketView = new SocketView();
	
	HospitalityView hospitalityView = new HospitalityView();
	
	@Override
	public void setlogger(Logger logger) {
		// Any caller passing a logger gets an UnsupportedOperationException.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void setInstruction(String instruction) {
		socketView.setInstruction(instruction);
	}

	public void setInformation(String information) {
		socketView.setInformation(information);
	}

	public void update() {
		socketView.update();
	}

	public boolean getFallBackConfirmation() {
		return false;
	}

	public boolean getCNPConfirmation(StringBuffer cvvMatch, StringBuffer addressMatch, StringBuffer zipMatch) {
		return false;
	}

	public int getSignatureVerification() {
		// The signatureOk prompt is pushed to the socket view, with information cleared, before
		// the hospitality view collects the answer.
		socketView.setInstruction(messages.getString("signatureOk"));
		socketView.setInformation("");
		socketView.update();
		return hospitalityView.getSignatureVerification();
	}

	public int getGratuityAmount(int maxAmount) {
		return hospitalityView.getGratuityAmount(maxAmount);		
	}

	public int askCashBackAmount(String cashBackDigits) {
		return 0;
	}

	public String getSecurityCode() {
		return "";
	}

	public void close() {

	}

	public int callBank() {
		// Same pattern as signature verification: show the callBank prompt, then let the
		// hospitality view return the result.
		socketView.setInstruction(messages.getString("callBank"));
		socketView.setInformation("");
		socketView.update();
		return hospitalityView.callBank();
	}

	/**
	 * Both delegate views receive the same context, and its resource bundle supplies the prompt
	 * texts used above.
	 */
	public void setYeseftContext(YeseftContext yeseftContext) {		
		hospitalityView.setYeseftContext(yeseftContext);
		socketView.setYeseftContext(yeseftContext);
		this.messages = yeseftContext.getResourceBundle();
	}

	public boolean getDCCConfirmation(String message) {
		return false;
	}

	public int getCNPDetails(String AVSRulesFields) {
		return 0;
	}

	/**
	 * Ignored; the POS view keeps no cancel, print-receipt or accept-reject availability state.
	 */
	@Override
	public void setCancelAvailable(boolean cancelAvailable) {
		
	}

	@Override
	public void setPrintReceiptAvailable(boolean printReceiptAvailable) {
		
	}

	@Override
	public void setAcceptRejectAvailable(boolean acceptRejectAvailable) {
		
	}

	@Override
	public void openIntraMessagePort(int msgPort) {
		
	}

	@Override
	public int getPaperOutMessage() {
		return 0;
	}

	@Override
	public int getFallBackVerification() {
		return 1;
	}

	public boolean getCancelConfirmation() {
		return false;
	}
	
	@Override
	public void setInstanceId(int instanceId) {
		// Throws for any instance id, so callers cannot tag this view with an instance.
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
