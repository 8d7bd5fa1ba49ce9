/*
 * Lists the commands a card terminal implementation must build, each returned as a byte array.
 * They cover card status, contact and contactless transactions, PIN entry, keyed card, address and
 * ZIP entry, prompts and menus, and reader control.
 */
package yes.yeseft.terminal.command;

public interface CommandRequest {

	public byte[] prepareCardStatus();
	public byte[] prepareStartTransaction();
	public byte[] prepareContinueTransaction();
	public byte[] prepareContactLessStartTransaction();
	public byte[] prepareContactLessContinueTransaction();
	public byte[] prepareContactLessCancelTransaction();
	public byte[] prepareCompleteContinueTransaction();
	public byte[] prepareCashBack();
	public byte[] prepareRemoveCard();
	public byte[] prepareGetData();
	public byte[] prepareVerifyPin(int pinType);
	public byte[] prepareResetDeviceCommand(String file);
	public byte[] getKeyedCardDetails(int len);
	public byte[] getAddressDetails();
	public byte[] getZIPDetails();
	/**
	 * Varargs, so callers may pass any number of amount strings, including none.
	 */
	public byte[] getAmountFromTerminal(String... amount);
	/**
	 * Takes a message ID and a transaction type, where the three-string overload takes literal
	 * text.
	 */
	public byte[] displayMessage(String msgID, String TrxnType);
	/**
	 * The display time is passed as a string, not a number.
	 */
	public byte[] displayMessage(String MsgLine1, String MsgLine2,String numOfSeconds);
	/**
	 * Any number of menu entries may be passed.
	 */
	public byte[] displayMenu(String...strings);
	public byte[] displayConfirmationBox(String string);
	public byte[] abortUserEntry();
	public byte[] prepareCloseContactlessReader();
	public byte[] prepareGetSerialNumberCommand();
	public byte[] prepareResetReaderCommand();
	public byte[] prepareGetTerminalConfigurationCommand();
	public byte[] prepareDisableIccCardStatus();
	public byte[] prepareDisableMagReaderCommand();
	public byte[] disableEnterCancelClearBtn();
	public byte[] prepareCommandToHandleRemoveCardEvent();
	public byte[] prepareEnablingMagReaderCommand();

}
