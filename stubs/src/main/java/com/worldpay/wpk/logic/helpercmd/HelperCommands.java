// Stand-in for the Worldpay payment kernel (WPK) SDK of the Verifone PIN pads: only what the project calls.
// The pad is a plain device stand-in (stubs.device.DeviceScript): screens, messages, menus and
// receipts go to standard output and the log; the person's actions come one a line from the
// device script. Lines: ENTER (also YES, OK) the Enter key; CANCEL (also NO) the cancel key;
// TIMEOUT nothing until the time-out; a menu choice as its number in the list shown or its label;
// a keyed entry as typed (digits only for numeric entry, the pad puts the decimal point);
// on an HTML screen that waits, the button and any fields: "1 table_no=12";
// the card: "CARD <pan> [CHIP|CTLS|SWIPE]", then "PIN", "BYPASS" or "SIGN" for a chip card, "REMOVE";
// DISCONNECT: the pad is unplugged during the command. A line PAPER OUT (or HEAD OPEN, or
// PRINT ERROR) waiting in the script when a receipt is printed makes that print fail.
// The pad's serial number and PTID are the system property stubs.ped.serial (default STANDIN01);
// it reports itself SRED enabled (as a P2PE instance needs) when stubs.ped.sred is true.
package com.worldpay.wpk.logic.helpercmd;

import com.worldpay.wpk.common.ConfirmationSelection;
import com.worldpay.wpk.common.KeyedInputMode;
import com.worldpay.wpk.common.MenuStyle;
import com.worldpay.wpk.common.exception.WpkKernelException;
import com.worldpay.wpk.common.wpkenum.ResponseCodes;
import com.worldpay.wpk.logic.helpercmd.objects.DeviceInfo;
import com.worldpay.wpk.logic.helpercmd.objects.DisplayHtmlResult;
import com.worldpay.wpk.logic.helpercmd.objects.DisplayMenuLogicResult;
import com.worldpay.wpk.logic.helpercmd.objects.DisplayMenuParam;
import com.worldpay.wpk.logic.helpercmd.objects.DisplayMessageParam;
import com.worldpay.wpk.logic.helpercmd.objects.KeyedInputParam;
import com.worldpay.wpk.logic.helpercmd.objects.KeyedInputResult;
import com.worldpay.wpk.logic.helpercmd.objects.PrintReceiptParam;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import stubs.device.DeviceScript;

public class HelperCommands
{
	private final DeviceScript device = new DeviceScript("PED");
	private final Set<String> files = ConcurrentHashMap.newKeySet();
	private volatile boolean connected;

	public boolean connect()
	{
		connected = true;
		device.show("connected");
		return true;
	}

	public void disconnect()
	{
		connected = false;
		device.show("disconnected");
	}

	public boolean isConnected()
	{
		return connected;
	}

	/** Ends the command that waits for the person. */
	public void abortCommand()
	{
		device.abort();
	}

	public boolean displayMessages(DisplayMessageParam... messages)
	{
		checkConnected();
		for (DisplayMessageParam message : messages)
			show(message.getMessage());
		return true;
	}

	/** YES for the Enter key, TIMEOUT when nothing comes, null for the cancel key. */
	public ConfirmationSelection getDisplayConfirmation(int timeout)
	{
		checkConnected();
		while (true) {
			String action = awaitAction(timeout);
			if (action == null)
				return ConfirmationSelection.TIMEOUT;
			if (isEnter(action))
				return ConfirmationSelection.YES;
			if (isCancel(action))
				return null;
			show("press Enter or Cancel");
		}
	}

	public KeyedInputResult getKeyedInput(KeyedInputParam param, KeyedInputMode mode, long timeout)
	{
		checkConnected();
		show("enter " + param.getLanguageFileMessageKey() + " (" + param.getMinimumInputLength() + "-"
				+ param.getMaximumInputLength() + (mode == KeyedInputMode.NUMERIC ? " digits)" : " characters)"));
		while (true) {
			String action = awaitAction(timeout);
			if (action == null)
				return new KeyedInputResult(false, null, ResponseCodes.DISPLAY_HTML_TIMEOUT, "time-out");
			if (isCancel(action))
				return new KeyedInputResult(false, null, ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED, "cancel key pressed");
			if (action.length() >= param.getMinimumInputLength() && action.length() <= param.getMaximumInputLength()
					&& (mode != KeyedInputMode.NUMERIC || action.matches("\\d+"))) {
				String data = action;
				int decimals = param.getDigitsAfterDecimal();
				if (mode == KeyedInputMode.NUMERIC && decimals > 0) {
					String digits = String.format("%" + (decimals + 1) + "s", action).replace(' ', '0');
					data = digits.substring(0, digits.length() - decimals) + "." + digits.substring(digits.length() - decimals);
				}
				show(data);
				return new KeyedInputResult(true, data, ResponseCodes.SUCCESS, "success");
			}
			show("invalid entry, enter again");
		}
	}

	public DisplayMenuLogicResult showAndGetMenuSelection(String heading, MenuStyle style, long timeout, DisplayMenuParam... entries)
	{
		checkConnected();
		show(heading);
		for (int i = 0; i < entries.length; i++)
			show((i + 1) + ". " + entries[i].getLabel());
		while (true) {
			String action = awaitAction(timeout);
			if (action == null)
				return new DisplayMenuLogicResult(false, null, ResponseCodes.DISPLAY_HTML_TIMEOUT, "time-out");
			if (isCancel(action))
				return new DisplayMenuLogicResult(false, null, ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED, "cancel key pressed");
			for (int i = 0; i < entries.length; i++)
				if (action.equals(String.valueOf(i + 1)) || action.equalsIgnoreCase(entries[i].getLabel()))
					return new DisplayMenuLogicResult(true, entries[i].getValue(), ResponseCodes.SUCCESS, "success");
			show("no such entry, choose again");
		}
	}

	/** Shows a page loaded on the pad; when waitForPerson, returns the button pressed and the fields entered. */
	public DisplayHtmlResult displayHtml(String fileName, Map<String, String> variables, long timeout, boolean waitForPerson)
	{
		checkConnected();
		if (!files.contains(fileName)) {
			show("page " + fileName + " is not loaded");
			return new DisplayHtmlResult(ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR);
		}
		show("page " + fileName + " " + (variables == null ? "{}" : new TreeMap<>(variables)));
		if (!waitForPerson)
			return new DisplayHtmlResult(ResponseCodes.SUCCESS);
		String action = awaitAction(timeout);
		if (action == null)
			return new DisplayHtmlResult(ResponseCodes.DISPLAY_HTML_TIMEOUT);
		if (isCancel(action))
			return new DisplayHtmlResult(ResponseCodes.DISPLAY_HTML_CANCEL_KEY_PRESSED);
		DisplayHtmlResult result = new DisplayHtmlResult(ResponseCodes.SUCCESS);
		for (String word : action.split("\\s+")) {
			int eq = word.indexOf('=');
			if (eq < 0)
				result.setReturnedResult(word);
			else
				result.getResponseMap().put(word.substring(0, eq), word.substring(eq + 1));
		}
		return result;
	}

	public DeviceInfo getDeviceInfo()
	{
		checkConnected();
		String serial = System.getProperty("stubs.ped.serial", "STANDIN01");
		return new DeviceInfo(Boolean.getBoolean("stubs.ped.sred"), "stand-in", serial, serial);
	}

	/** Stores a file on the pad (a page can be shown once it is loaded). */
	public void updateFile(String directory, String fileName, byte[] data)
	{
		checkConnected();
		loadFile(fileName);
		show("file " + directory + fileName + " loaded (" + (data == null ? 0 : data.length) + " bytes)");
	}

	public ResponseCodes printReceipt(PrintReceiptParam param)
	{
		checkConnected();
		String state = device.takeIf(a -> a.matches("(?i)PAPER OUT|HEAD OPEN|PRINT ERROR"));
		if (state != null) {
			show("printer: " + state);
			return state.equalsIgnoreCase("PRINT ERROR") ? ResponseCodes.PRINTING_ERROR : ResponseCodes.PAPER_JAM_OR_HEAD_OPEN;
		}
		show("prints:\n" + param.getReceipt());
		return ResponseCodes.NO_PRINTING_ERROR;
	}

	// the stand-in's own parts, shared with its PaymentLogic and PedConfiguration

	public void show(String text)
	{
		device.show(text);
	}

	/** The person's next action, null on time-out; DISCONNECT unplugs the pad and fails the command. */
	public String awaitAction(long timeout)
	{
		String action = device.await(timeout);
		if ("DISCONNECT".equalsIgnoreCase(action)) {
			disconnect();
			throw new WpkKernelException("PED disconnected");
		}
		return action;
	}

	public void loadFile(String fileName)
	{
		files.add(fileName);
	}

	public void checkConnected()
	{
		if (!connected)
			throw new WpkKernelException("PED not connected");
	}

	public static boolean isEnter(String action)
	{
		return action.matches("(?i)ENTER|YES|OK");
	}

	public static boolean isCancel(String action)
	{
		return action.matches("(?i)CANCEL|NO");
	}
}
