/*
 * Holds int codes for EMV handling in separate groups: transaction status, terminal state,
 * operations, PIN-entry states, application selection, and two timing values. The groups reuse
 * numbers, for example 1 is both STATUS_ONLINE and STATE_WAITING_FOR_TXN. A stored value therefore
 * only has meaning together with the field or call that holds it.
 */
package yes.yeseft.transaction.emv;

public interface EMVTransactionConstant {

	public static final int STATUS_NOT_STARTED = 0;
	public static final int STATUS_ONLINE = 1;
	public static final int STATUS_OFFLINE = 2;
	public static final int STATUS_DOING_TXN = 3;

	/**
	 * Following are the State of the terminal
	 */
	public static final int STATE_WAITING_FOR_TXN = 1;
	/**
	 * Has the same value, 4, as STATE_WAITING_FOR_PIN, so a state of 4 compares equal to both.
	 */
	public static final int STATE_WAITING_FOR_CARD_OUT = 4;
	public static final int STATE_WAITING_FOR_CONTINUE = 5;
	public static final int STATE_WAITING_FOR_CARD = 2;
	public static final int STATE_DOING_TXN = 3;
	public static final int STATE_WAITING_FOR_PIN = 4;
	public static final int STATE_TXN_COMPLETED = 9;

	/**
	 * Following are the operations supported by the terminal
	 */

	public static final int OPERATION_INITIATE_TXN = 1;
	public static final int OPERATION_CANCEL_TXN = 2;
	public static final int OPERATION_WAIT_FOR_PIN = 3;
	public static final int OPERATION_DO_TXN = 4;
	public static final int OPERATION_FINISH_TXN = 5;
	public static final int OPERATION_ERROR_OCCURED = 6;

	/**
	 * PIN States
	 */
	public static final int ENTER_PIN = 10;
	public static final int PIN_RETRY = 11;
	public static final int LAST_PIN_RETRY = 12;
	public static final int DONE_PIN_ENTRY = 13;

	/**
	 * Following states are for application selection
	 */
	public static final int START_APP_SELECT = 20;
	public static final int COMPLETE_APP_SELECT = 21;

    public static final int DISPLAY_MSG_DELAY=300;
    public static final int RESPONSE_TIMER_VAL=2;
}
