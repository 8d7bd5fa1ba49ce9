package MelviRo.emv;

import MelviRo.drivers.common.Hex;
import MelviRo.drivers.common.MelviRoSerialConnection;
import MelviRo.drivers.common.MelviRoSerialPort;
import MelviRo.drivers.common.MelviRoSerialPortException;
import MelviRo.emv.common.ChipReaderUtils;
import MelviRo.emv.request.AIDUpdateRequest;
import MelviRo.emv.request.CAPKFileCreateRequest;
import MelviRo.emv.request.CardInsertionRequest;
import MelviRo.emv.request.EESTTableUpdateRequest;
import MelviRo.emv.request.EMVChipTransactionRequest;
import MelviRo.emv.request.EMVTTableUpdateRequest;
import MelviRo.emv.request.ESTTableUpdateRequest;
import MelviRo.emv.request.ICCTTableUpdateRequest;
import MelviRo.emv.request.MVTTableUpdateRequest;
import MelviRo.emv.request.OnlineEMVTransactionRequest;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.comm.UnsupportedCommOperationException;

import org.apache.log4j.Logger;

import yes.util.DateTimeUtils;
import yes.yeseft.util.CommonUtil;

/**
 * One instance keeps the results of its last commands in plain fields and in one Hashtable, so two
 * commands run on the same instance see and overwrite each other's results.
 */
public class ChipCardReader
{
	/**
	 * Stored by the two-argument constructor; every command in this class sends and receives
	 * through serialPort instead.
	 */
	private MelviRoSerialConnection serialConnection = null;
	/**
	 * Every command calls physicalLayer on this port, so an instance built with the no-argument
	 * constructor throws NullPointerException on its first command.
	 */
	private MelviRoSerialPort serialPort = null;
	/**
	 * Set by createCAPKFile from the text after the response code when the code is "00"; reset to
	 * null on any other code or when no name follows.
	 */
	private String CAPKFileName = null;
	/**
	 * Holds one hex byte taken from the pad's reply, set by enableCardInsertion on code "00" and
	 * by setTrackData from the track block.
	 */
	private String language_code=null;
	/**
	 * Overwritten by both tag queries: getEMVTagInformation leaves decoded text here, while
	 * getEMVTagsInformation leaves the raw hex of the E2 block.
	 */
	private String tagData = null;
	/**
	 * Maps tag ids as upper-case hex text, plus the synthetic keys SF, AS and SC1 to SC5 used for
	 * C2 blocks, to value hex. Entries pile up across commands, and a repeated tag overwrites the
	 * older value, until resetTagDataTable or setTagDataTable replaces the map.
	 */
	private Hashtable tagDataTable = new Hashtable();
	/**
	 * Filled only from a tag 8A found in the C32 reply; it holds the value decoded from hex to
	 * text, or "01" when 8A arrives with zero length.
	 */
	private String authorisationResponseCode;
	private String track1;
	private String track2;
	private String track3;
	/**
	 * Holds the digits of tag 5A with any trailing F padding cut off, or, on the contactless path,
	 * the whole tag 57 value up to its first F.
	 */
	private String pan;
	private Logger logger;
	/**
	 * Holds the first value byte of tag 9F39 as two hex characters; enableCardInsertion reads the
	 * same byte to choose the contactless parser.
	 */
	private String pemVX820;
		
	TerminalInitializer terminalInitializer = null;
	/**
	 * Only adds a bracketed copy of each request body to the debug log; the bytes sent are the
	 * same whether it is true or false.
	 */
	private boolean formAgentTester=true;
	
	/**
	 * Holds a decimal amount string set by the caller; upadatingAmountInPDOL replaces it with its
	 * four-byte hex form, and enableCardInsertion then clears it to "".
	 */
	private String PDOLAmount;
	
	/**
	 * Default Constructor for ChipCardReader
	 */
	public ChipCardReader()
	{
		// The home path plus "/logs" is passed to log4j as a logger name, not as a file path, so
		// where output goes depends on the log4j configuration.
		String melviroHome = CommonUtil.getYesPayhome();
		if(melviroHome == null)
			melviroHome = ".";
		logger = Logger.getLogger(melviroHome	+ "/logs");
	}

	/**
	 * Constructor for ChipCardReader
	 * @param MelviRoSerialConnection
	 * @param MelviRoSerialPort
	 */ 
	public ChipCardReader(MelviRoSerialConnection serialConnection, MelviRoSerialPort serialPort) 
	{
		// Runs the default constructor first so the logger exists before any command can log.
		this();
		this.serialConnection = serialConnection;
		this.serialPort = serialPort;		
	}

	/**
	 * Calculate Lrc value.
	 * @param byte inData[]
	 */
	private static byte calculateLRC(byte inData[])
	{
		// XOR of all bytes in order starting from zero, so an empty array gives 0x00; for bytes 45
		// 03 the result is 0x46.
		byte lrc=0x00;
		for (int i = 0; i < inData.length; i++)
		{
			lrc ^= inData[i];
		}
		return lrc;
	}
	
	/**
	 * takes request string and calculate Lrc value.
	 * @param String cmd
	 */
	public static byte[] prepareCmdWithLrc(String cmd)
	{
		// Expects hex text that starts with one framing byte; those first two hex characters are
		// left out of the checksum. For "024503" the LRC covers 45 03, giving 46, and the method
		// returns the bytes 02 45 03 46.
		String cmdStringTemp = cmd.substring(2);
		byte[] lrcInput = Hex.fromString(cmdStringTemp);
		byte lrcByte = calculateLRC(lrcInput);
		String lrcHex = Hex.toString(new byte[] { lrcByte });
		cmd = cmd + lrcHex;
		// Hex.fromString is applied to the whole text, so an odd number of hex characters in cmd
		// gives a byte array the LRC was not computed over.
		byte[] cmdByte = Hex.fromString(cmd);
		return cmdByte;
	}
	
	/**
	 * takes calculate Lrc value and request into byte array.
	 * @param byte lrcInput[]
	 * @param cmd
	 */
	public static byte[] prepareCmdWithLrcInByte(byte lrcInput[] ,byte cmd[]) 
	{		
		// Takes the checksum input separately from the frame so callers can exclude the leading
		// 0x02 while still sending it; the LRC byte is appended after the last byte of cmd.
		byte lrcByte =calculateLRC(lrcInput);		
		byte[] lrcBytea = new byte[1];
		lrcBytea[0] = lrcByte;
		byte[] cmdWithLrc = Hex.append(cmd, lrcBytea);
		return cmdWithLrc;
	}
	
	/**
	 * Activates the application on pinpad.
	 * @return Response code from Pinpad. 
	 */
	public String activateApplication() throws Exception
	{
		logger.info("Entering activateApplication ");		
		byte[] response = null;		
		String responseCode=null;
		try
		{
			// Sends the bare command "E" with no fields, and the method returns the two-character
			// code found in the reply.
			String cmd = "E";
			String request =null;
			request = ChipReaderUtils.StringToHex(cmd);
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("Activate request for formAgentTester  :::: " +reqPrepared);
			}
			// Order matters: 0x03 is appended before the LRC input is captured and 0x02 is
			// prefixed after, so the checksum covers the body and 0x03 but not 0x02. Each command
			// method below repeats this same sequence.
			request = request + "03";		
			byte[] LrcInput = Hex.fromString(request);		
			request =  "02" + request;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);			
			byte[] cmdByte = prepareCmdWithLrcInByte(LrcInput,cmdWithoutLrcByte);			
			logger.debug("Activation Request (E) :"+Hex.toString(cmdByte));
			// The third argument selects a mode of the port layer: commands that wait on the
			// cardholder pass "interactive" and configuration commands pass "non-inter".
			response = serialPort.physicalLayer(cmdByte, 2000, "non-inter");
			// Adds a fixed half-second pause after every activation reply before it is parsed,
			// whether or not the reply was good.
			Thread.sleep(500);
			if(response != null && response.length >0)
			{
				// checkNAK may resend the same frame and replace the reply, so all parsing below
				// works on what checkNAK returns.
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);
				logger.debug("Activation Response (E): "+ responseHex );
				if(responseHex != null && responseHex.length() >= 10)
				{
					// Hex characters 6 to 9 are reply bytes 3 and 4, turned back into two text
					// characters; a reply shorter than five bytes leaves the result null.
					responseCode = responseHex.substring(6,10);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}
			}
			logger.info("Exiting activateApplication ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			logger.info("Exiting activateApplication ");
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			logger.info("Exiting activateApplication ");
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			logger.info("Exiting activateApplication ");
			throw e;
		}
	}
	
	/**
	 * Extract EMV parameter Tag Data.
	 *
	 * @param tag (Tag for fetching the data)
	 */
	public String getEMVTagInformation(String tag) throws Exception
	{
		logger.info("Entering getEMVTagInformation ");		
		byte[] response = null;		
		String responseCode=null;
		try
		{
			// A null tag or a tag with an odd number of hex characters is refused with a log line
			// and null, and nothing is sent.
			if(tag != null && tag.length() % 2 == 0)
			{
				String cmd = "C20";
				String request = ChipReaderUtils.StringToHex(cmd);
				// The parameter count "01" is sent as two text characters, so this command always
				// asks for exactly one tag.
				String noOfParam = "01";
				request = request + ChipReaderUtils.StringToHex(noOfParam);
				if(formAgentTester){
					String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
					logger.debug("C20 request for formAgentTester  :::: " +reqPrepared);
				}
				// The tag is sent as text, one character per hex digit, so "9F02" costs four bytes
				// on the wire; getEMVTagsInformation sends tags as raw bytes instead.
				request = request + ChipReaderUtils.StringToHex(tag);
				request = request + "03";		
				byte[] LrcInput = Hex.fromString(request);		
				request =  "02" + request;
				byte[] cmdWithoutLrcByte = Hex.fromString(request);			
				byte[] cmdByte = prepareCmdWithLrcInByte(LrcInput,cmdWithoutLrcByte);
				logger.debug("Send C20 : "+Hex.toString(cmdByte));
				response = serialPort.physicalLayer(cmdByte, 2000, "non-inter");
				if(response != null && response.length >0)
				{
					response = checkNAK(response, cmdByte);
					String responseHex = Hex.toString(response);		
					logger.debug("Receive C20 : "+ responseHex );
					if(responseHex != null && responseHex.length() >= 14)
					{
						// Hex characters 10 to 13 are reply bytes 5 and 6; when both are 30 the
						// text code is "00", the only value that leads on to reading the tag
						// value.
						responseCode = responseHex.substring(10,14);
						byte[] respByteArray = Hex.fromString(responseCode);
						responseCode = new String(respByteArray); 
						logger.debug("Response Code :"+ responseCode);
						if(responseCode != null && responseCode.equals("00"))
						{
							if(responseHex.length() >= 16)
							{
								// The value length is three text digits in reply bytes 7 to 9,
								// read here as a decimal string.
								String tagDataLength = responseHex.substring(14,20);
								byte[] tagDataByteArray = Hex.fromString(tagDataLength);
								tagDataLength = new String(tagDataByteArray);
								// Each value byte arrives as two text hex digits, that is four hex
								// characters in responseHex, hence the factor 4. With a length of
								// "002", eight hex characters are taken and decoded into four text
								// characters, the hex form of the two-byte value.
								tagData = responseHex.substring(20,20+(Integer.parseInt(tagDataLength)*4));
								byte[] tagDataByte = Hex.fromString(tagData);								
								tagData = new String(tagDataByte);
								setTagData(tagData);
							}
							else
								{
								// A "00" reply that ends before the length field clears tagData,
								// so a stale value from an earlier query is not left behind.
								setTagData(null);
								}
						}
						else
							{
							// Any code other than "00" also clears tagData; when no reply arrives
							// at all, tagData keeps its earlier value.
							setTagData(null);
							}
					}
				}
				logger.info("Exiting getEMVTagInformation ");
				return responseCode;
			}
			else
				{
					logger.error(" Tag is an odd length");				
					logger.info("Exiting getEMVTagInformation ");
					return responseCode;
				}
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			logger.info("Exiting activateApplication ");
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			logger.info("Exiting activateApplication ");
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			logger.info("Exiting activateApplication ");
			throw e;
		}		
	}
	
	/**
	 * Extract EMV parameter Tags value.
	 *
	 * @param tagList
	 */
	public String getEMVTagsInformation(String [] tagList) throws Exception
	{
		logger.info("Entering getEMVTagsInformation ");
		byte[] response = null;		
		String responseCode=null;
		String message=null;
		try
		{
			// A null or empty array returns null without sending anything.
			if(tagList != null && tagList.length > 0)
			{
				String paramList = null;
				boolean first = true;
				for(int tagListLength=0 ; tagListLength < tagList.length ; tagListLength++)
				{
					String tag = tagList[tagListLength];
					// Null or odd-length tags are logged and left out of the request, but they
					// stay in tagList, which is later handed to the reply parser.
					if(tag != null && tag.length() % 2 == 0)
					{
						if(first)
						{
							paramList = tag;
							first = false;
						}
						else
							paramList = paramList+tag;
					}
					else
					{
						logger.error(" Tag is an odd length");
					}
				}				
				String cmd = "C36";
				String request = ChipReaderUtils.StringToHex(cmd);
				if(paramList != null && paramList.length()>0 )
				{
					// The tag list goes out as raw hex inside an E1 item with a one-byte length;
					// tags 9F02 and 5A give "9F025A", three bytes, so the item is E1, 03, 9F025A.
					message = "E1"+Hex.byteToString(paramList.length()/2)+paramList;
				}
				else
				{			
					logger.error(" Param List is null");
					// When every tag was null or odd-length, the method returns null and no frame
					// is sent.
					return responseCode;
				}
				if(message != null && message.length() > 0)
				{
					short msgLen = (short) (message.length() / 2);
					// The two-byte message length counts bytes of the E1 item, half its hex
					// length, and sits between the command code and the item.
					request = request + Hex.shortToString(msgLen) + message;
				}
				else
				{
					logger.error(" Invalid Message Length ");
					return responseCode;
				}
				if(formAgentTester){
					String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
					logger.debug("C36 request for formAgentTester  :::: " +reqPrepared);
				}
				request = request + "03";		
				byte[] LrcInput = Hex.fromString(request);		
				request =  "02" + request ;
				byte[] cmdWithoutLrcByte = Hex.fromString(request);			
				byte[] cmdByte = prepareCmdWithLrcInByte(LrcInput,cmdWithoutLrcByte);
				logger.debug("Send C36 :"+Hex.toString(cmdByte));
				response = serialPort.physicalLayer(cmdByte, 2000, "non-inter");
				if(response != null && response.length >0)
				{
					response = checkNAK(response, cmdByte);
					String responseHex = Hex.toString(response);		
					logger.debug("Receive C36 : "+ responseHex);					
					if(responseHex != null && responseHex.length() >= 14)
					{
						responseCode = responseHex.substring(10,14);
						byte[] respByteArray = Hex.fromString(responseCode);
						responseCode = new String(respByteArray); 
						logger.debug("Response Code :"+ responseCode);
						if(responseCode != null && responseCode.equals("00"))
						{
							if(responseHex.length() >= 18)
							{
								// The E2 block length is a two-byte hex number at reply bytes 7
								// and 8; "0008" means eight bytes, so sixteen hex characters are
								// taken from hex offset 18.
								String tagDataLength = responseHex.substring(14,18);
								int tagDataLenInt=0;
								tagDataLenInt = Hex.hexToDecimal(tagDataLength);
								tagDataLenInt = tagDataLenInt*2;
								tagData = responseHex.substring(18,18+(tagDataLenInt));								
								// The original tag array is passed, so the reply parser matches
								// returned tags against the request in the same order they were
								// asked for.
								setTagDataFromGetEMVTagInformation(tagData, tagList);
							}
						}
					}
				}
				logger.info("Exiting getEMVTagsInformation ");
				return responseCode;
			}
			else
			{
				logger.error(" Tag List is null");
				logger.info("Exiting getEMVTagsInformation ");
				return responseCode;
			}			
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			logger.info("Exiting getEMVTagsInformation ");
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			logger.info("Exiting getEMVTagsInformation ");
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			logger.info("Exiting getEMVTagsInformation ");
			throw e;
		}
	}
		
	/**
	 * Sends the card insertion request (C30) to the EMV pin pad and stores
	 * the tag or track data it returns.
	 *
	 * @param cardInsertionRequest CardInsertionRequest object
	 */
	public String enableCardInsertion(CardInsertionRequest cardInsertionRequest) throws Exception
	{
		logger.info("Entering enableCardInsertion ");		
		byte[] response = null;		
		String responseCode=null;
		try
		{			
			String cmd = "C30";
			String request = ChipReaderUtils.StringToHex(cmd);
			String message = null;
			// Each field goes into the message as "C1", a one-byte length and a value. Timeout,
			// terminal record and transaction type are parsed as decimal with Integer.valueOf and
			// rendered by Hex.byteToString, and the length byte is half the rendered hex length.
			String timeOut = cardInsertionRequest.getTimeOut();
			String timeOutLength = null;
			if(timeOut != null && timeOut.trim().length() > 0)
			{
				// A non-numeric timeout makes Integer.valueOf throw NumberFormatException, which
				// is logged and rethrown by the catch blocks below.
				timeOut = Hex.byteToString(Integer.valueOf(timeOut));
				timeOutLength = Hex.byteToString(timeOut.length()/2);
				message = "C1"+timeOutLength+timeOut;
			}
			else
			{
				logger.error(" Time Out is null");
				return responseCode;
			}
			// Timeout, terminal record, transaction type and language code are required: if any is
			// missing the method returns null before anything is sent, so no partial frame reaches
			// the pad.
			String terminalRecord = cardInsertionRequest.getTerminalRecord();
			String terminalRecordLength = null;
			if(terminalRecord != null && terminalRecord.trim().length() > 0)
			{
				terminalRecord = Hex.byteToString(Integer.valueOf(terminalRecord));
				terminalRecordLength = Hex.byteToString(terminalRecord.length()/2);
				message = message+"C1"+terminalRecordLength+terminalRecord;
			}
			else
			{
				logger.error(" Terminal Record is null");
				return responseCode;
			}
			String yymmdd = null;
			Date date = cardInsertionRequest.getDate();
			// With no date in the request, today's date from DateTimeUtils is used; the hours,
			// minutes and seconds below come from the same Date object.
			if(date == null)
			{
				date = DateTimeUtils.parseDate(DateTimeUtils.getTodaysDate());
			}
			// The date text is built from right to left: two-digit day first, then the month is
			// put in front and then the year. Day 5 gives "05", and month index 2 then gives
			// "0305".
			int dd = date.getDate();
			if(dd < 10)
			{
				yymmdd = "0"+String.valueOf(dd);
			}
			else
			{
				yymmdd = String.valueOf(dd);
			}
			// java.util.Date months count from zero, hence the increment before padding.
			int mm = date.getMonth();
			mm++;
			if(mm < 10)
			{
				yymmdd = "0"+String.valueOf(mm)+yymmdd;
			}
			else
			{
				yymmdd = String.valueOf(mm)+yymmdd;
			}
			// getYear counts from 1900; after adding 1900 only the last two digits are kept, so a
			// year ending in 07 becomes 7 and is padded back to "07".
			int yy = date.getYear();
			yy = yy+1900;
			// The last two digits of the year are parsed to int here, which is why the branch
			// below pads again.
			yy=Integer.parseInt(String.valueOf(yy).substring(2));
			if(yy < 10)
			{
				yymmdd = "0"+String.valueOf(yy)+yymmdd;
			}
			else
			{
				yymmdd = String.valueOf(yy+yymmdd);
			}
			String yymmddLength = null;
			if(yymmdd != null && yymmdd.length() > 0)
			{
				// The six date digits go into the message as raw hex digits, not as text, so each
				// pair becomes one byte and the length byte is 03; the time field below is packed
				// the same way.
				yymmddLength = Hex.byteToString(yymmdd.length()/2); 
				message = message+"C1"+yymmddLength+yymmdd;
			}
			else
			{
				logger.error(" Date is null ");
				return responseCode;
			}
			// Hours, minutes and seconds are each padded to two digits and joined into six digits,
			// which, like the date, become three raw bytes.
			String hhmmss = null;
			int hh = date.getHours();
			if(hh < 10)
			{
				hhmmss = "0"+String.valueOf(hh);
			}
			else
			{
				hhmmss = String.valueOf(hh);
			}
			int min = date.getMinutes();
			if(min < 10)
			{
				hhmmss += "0"+String.valueOf(min);
			}
			else
			{
				hhmmss += String.valueOf(min);
			}
			int ss = date.getSeconds();
			if(ss < 10)
			{
				hhmmss += "0"+String.valueOf(ss);
			}
			else
			{
				hhmmss += String.valueOf(ss);
			}
			String hhmmssLength = null;
			if(hhmmss != null && hhmmss.length() > 0)
			{	
				hhmmssLength = Hex.byteToString(hhmmss.length()/2);
				message = message+"C1"+hhmmssLength+hhmmss;
			}
			else
			{
				logger.error(" Time is null ");
				return responseCode;
			}
			String transactionType = cardInsertionRequest.getTransactionType();
			String transactionTypeLength = null;
			if(transactionType != null && transactionType.length() > 0)
			{
				// A null or empty transaction type returns null; unlike timeout and terminal
				// record it is not trimmed first, so a blank string passes this check and makes
				// Integer.valueOf throw.
				transactionType = Hex.byteToString(Integer.valueOf(transactionType));
				transactionTypeLength = Hex.byteToString(transactionType.length()/2);
				message = message+"C1"+transactionTypeLength+transactionType;
			}
			else
			{
				logger.error(" transactionType is null");
				return responseCode;
			}
			String languageCode = cardInsertionRequest.getLanguageCode();
			String lancode=languageCode;
			String languageCodeLength = null;
			if(languageCode != null && languageCode.length() > 0)
			{
				// The language code is the one field here sent as text, so each character becomes
				// one byte and the length counts characters.
				languageCode = ChipReaderUtils.StringToHex(languageCode);
				languageCodeLength = Hex.byteToString(languageCode.length()/2);				
				message = message+"C1"+languageCodeLength+languageCode;
			}
			else
			{
				logger.error(" Language Code is null");
				return responseCode;
			}
			String currencyCode = cardInsertionRequest.getCurrencyCode();
			// A missing currency still sends an empty C1 item with length 00, so the position of
			// the items after it does not shift.
			String currencyCodeLength = "00";				
			if(currencyCode != null && currencyCode.length() > 0)
			{
				currencyCode = Hex.byteToString(Integer.valueOf(currencyCode));
				currencyCodeLength = Hex.byteToString(currencyCode.length()/2);
				message = message+"C1"+currencyCodeLength+currencyCode;
			}
			else
			{
				logger.error("Currency Code is null");
				message = message+"C1"+currencyCodeLength;
	
			}	
			String amount = cardInsertionRequest.getAmount();
			String amountLength = "00";
			byte[] byteAmount = new byte[4];
			// An amount that is null, empty or exactly "0" is left out altogether; any other
			// amount is packed into a four-byte array, so its length byte is 04.
			if(amount !=null && !amount.equals("") && !amount.equals("0"))
			{				
				// Integer.valueOf throws for amounts above 2147483647 or with non-digit
				// characters, and the exception is logged and rethrown.
				Hex.intTobyteArray(byteAmount,0,Integer.valueOf(amount));
				amount = Hex.toString(byteAmount);
				amountLength = Hex.byteToString(amount.length()/2);
				message = message+"C1"+amountLength+amount;
			}	
			
			String ctlstransactionType = cardInsertionRequest.getCTLSTransactionType();
			String ctlstransactionTypeLength = null;
			// The contactless transaction type is optional and, when given, is encoded like the
			// other numeric items.
			if(ctlstransactionType != null && ctlstransactionType.length() > 0)
			{
				ctlstransactionType = Hex.byteToString(Integer.valueOf(ctlstransactionType));
				ctlstransactionTypeLength = Hex.byteToString(ctlstransactionType.length()/2);
				message = message+"C1"+ctlstransactionTypeLength+ctlstransactionType;
			}
			
			
			if(message != null && message.length() > 0)
			{
				// The message length is written as two bytes between the command code and the
				// items; eight items totalling 40 bytes give a length of 40 bytes in hex.
				short msgLen = (short) (message.length() / 2);	
				request = request + Hex.shortToString(msgLen) + message;
			}
			else
			{
				logger.error(" Invalid Message Length ");
				return responseCode;
			}
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("C30 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] lrcInput = Hex.fromString(request.toString());		
			request =  "02" + request ;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);
			byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);
			// This command waits for the cardholder, so the port is used in "interactive" mode.
			response = serialPort.physicalLayer(cmdByte,2000,"interactive");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);		
				String U00 = new String(Hex.fromString(responseHex));
				// The reply is decoded to text only to look for "U00". When it is found,
				// upadatingAmountInPDOL sends the amount reply and its own reply replaces
				// responseHex, so the parsing below reads the second reply.
				if(U00!=null && !U00.equals("") && U00.contains("U00"))
				{
					
					responseHex = upadatingAmountInPDOL("U00");
					// Clears the amount after use so the next card insertion does not send an
					// amount left over from this one.
					setPDOLAmount("");
				}
								
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					if(responseCode != null)
					{
						String responseList =null;
						// The tag list starts at reply byte 9 and stops before the final two bytes
						// of the frame; a reply of nine or fewer bytes before those two leaves
						// responseList null.
						if((responseHex.length()-4)>18)
							responseList = responseHex.substring(18,responseHex.length()-4);						
						if(responseCode.equals("00"))
						{
							//set EMV tags
							// a 9F39 value of 07 selects the contactless parsing
						if(responseList!=null && !responseList.equals("") && responseList.contains("9F39")){
							// The 9F39 position is found by a text search of the hex string, and
							// the value byte read is the one after the tag and its length byte.
							int index9f39 = responseList.indexOf("9F39");
							String tag9f39= responseList.substring(index9f39, index9f39+4);
							String lenTag9f39= responseList.substring(index9f39+4, index9f39+6);
							String starts9f39 = responseList.substring(index9f39+6, index9f39+8);
							if(starts9f39!=null && !starts9f39.equals("") && starts9f39.equals("07")){
								setTagDataFromCardInsetion_forCTLS(responseList);
								}
							else{
							setTagDataFromCardInsetion(responseList);
							}
						}
						else if(responseList!=null && !responseList.equals("")){
							setTagDataFromCardInsetion(responseList);
						}
							// On code "00" the language is taken from the third byte from the end
							// of the whole reply, that is the byte just before the final two.
							String Language_Reminder = responseHex.substring(responseHex.length()-6);
							String languageCodePinpad = Language_Reminder.substring(0, 2);							
							setLanguageSelectFromPinpad(languageCodePinpad);	
						}
						else if(responseCode.equals("21"))
							{
								// Code "21" means the reply holds C2 track blocks instead of EMV
								// tags, and setTrackData stores track 2, track 1 and track 3 in
								// that order.
								setTrackData(responseList);
							}
					}
				}
			}
			logger.info("Exiting enableCardInsertion ");
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			throw e;
		}
		// Returns the two-character code, or null when a required field was missing or the reply
		// was shorter than seven bytes.
		return responseCode;
	}	
	
	/**
	 * Sends the request for authorization to the application on EMV pin pad.
	 *
	 * @param emvChipTransactionRequest EMVChipTransactionRequest object
	 */
	public String EMVTransactionRequest(EMVChipTransactionRequest emvChipTransactionRequest) throws Exception
	{
		logger.info("Entering EMVTransactionRequest ");
		byte[] response = null;		
		byte[] byteAmount = new byte[4];
		byte[] otherByteAmount = new byte[4];
		String responseCode=null;
		try
		{			
			String cmd = "C32";
			String request = ChipReaderUtils.StringToHex(cmd);
			String message = null;	
			// Only the amount and the merchant decision are required; the other amount and the
			// issuer and acquirer records fall back to a one-byte zero value.
			String amount = emvChipTransactionRequest.getAmount();
			String amountLength = "00";
			if(amount != null && amount.trim().length() > 0)
			{
				Hex.intTobyteArray(byteAmount, 0, Integer.valueOf(amount));
				logger.debug(" C32 AFTER CONVERT Amount  : "+Hex.toString(byteAmount));
				amount = Hex.toString(byteAmount);
				amountLength = Hex.byteToString(amount.length()/2);
				message = "C1"+amountLength+amount;
			}
			else
			{
				logger.error(" Amount is null");
				return responseCode;
			}
			// The other amount is packed into four bytes like the amount, so when present it goes
			// out as C1, 04 and four bytes.
			String otherAmount = emvChipTransactionRequest.getOtherAmount();
			String otherAmountLength = null;
			if(otherAmount != null && otherAmount.trim().length() > 0)
			{
				Hex.intTobyteArray(otherByteAmount,0,Integer.valueOf(otherAmount));
				otherAmount = Hex.toString(otherByteAmount);
				otherAmountLength = Hex.byteToString(otherAmount.length()/2);
				message = message+"C1"+otherAmountLength+otherAmount;
			}
			else
			{
				// "00" is one byte, so the default item is C1, 01, 00; the issuer and acquirer
				// defaults below are built the same way.
				otherAmount = "00";
				otherAmountLength = Hex.byteToString(otherAmount.length()/2);
				message = message+"C1"+otherAmountLength+otherAmount;
			}	
			String issuerRecord = emvChipTransactionRequest.getIssuerRecord();
			String issuerRecordLength = null;
			if(issuerRecord != null && issuerRecord.length() > 0)
			{
				issuerRecord = Hex.byteToString(Integer.valueOf(issuerRecord));
				issuerRecordLength = Hex.byteToString(issuerRecord.length()/2);
				message = message+"C1"+issuerRecordLength+issuerRecord;
			}
			else
			{
				logger.error("Issuer Record is null");
				// The issuer record is numeric and rendered as one byte through Hex.byteToString,
				// the same way as the acquirer record and merchant decision that follow.
				issuerRecord = "00";
				issuerRecordLength = Hex.byteToString(issuerRecord.length()/2);
				message = message+"C1"+issuerRecordLength+issuerRecord;
			}
			String acquirerRecord = emvChipTransactionRequest.getAcquirerRecord();
			String acquirerRecordLength = "00";
			if(acquirerRecord != null && acquirerRecord.length() > 0)
			{
				acquirerRecord = Hex.byteToString(Integer.valueOf(acquirerRecord));
				acquirerRecordLength = Hex.byteToString(acquirerRecord.length()/2);
				message = message+"C1"+acquirerRecordLength+acquirerRecord;
			}
			else
			{
				logger.error("Acquirer Record is null");
				acquirerRecord = "00";
				acquirerRecordLength = Hex.byteToString(acquirerRecord.length()/2);
				message = message+"C1"+acquirerRecordLength+acquirerRecord;

			}
			String merchantDecision = emvChipTransactionRequest.getMerchantDecision();
			String merchantDecisionLength = null;
			// A missing merchant decision returns null and nothing is sent.
			if(merchantDecision != null && merchantDecision.length() > 0)
			{
				merchantDecision = Hex.byteToString(Integer.valueOf(merchantDecision));
				merchantDecisionLength = Hex.byteToString(merchantDecision.length()/2);
				message = message+"C1"+merchantDecisionLength+merchantDecision;
			}
			else
			{
				logger.error("Merchant Decision is null");
				return responseCode;
			}			
			// The pad's version number decides how many items follow: 0 through 4 add nothing, and
			// 5 or more add four C1, 01, 00 items, sixteen more bytes.
			int versionNumber = emvChipTransactionRequest.getPinpadVersionNumber();
			System.out.println("Version Number in C32 :: "+versionNumber);
			if(versionNumber!=0){
				if(versionNumber >= 5){
					message = message+"C1"+ "0100" ;
					message = message+"C1"+ "0100" ;
					message = message+"C1"+ "0100" ;
					message = message+"C1"+ "0100" ;
					
				}				
			}
			// The loop runs to getMinReqObjectCount, not to the array length, so the count must
			// not exceed the array length or an ArrayIndexOutOfBoundsException is thrown.
			String[] minReqObject = emvChipTransactionRequest.getMinReqObject();
			String minReqObjectString = null;
			boolean first = true;
			for(int minReqObjectLen =0; minReqObjectLen< emvChipTransactionRequest.getMinReqObjectCount(); minReqObjectLen++)
			{
				if(first)
					{
						minReqObjectString = minReqObject[minReqObjectLen];
						first = false;
					}
				else
					{
						minReqObjectString =minReqObjectString+minReqObject[minReqObjectLen]; 
					}					
			}
			// The vector takes every array entry whatever the count, and then the fixed tags in
			// the same order as the string; the reply parser walks this list in order, so the two
			// must stay in step.
			Vector minReqObjectVector = new Vector();
			if(minReqObject != null && minReqObject.length > 0){
				
			for(int count =0; count<minReqObject.length;count++)
			{
				minReqObjectVector.add(minReqObject[count]);
			}
			}
			// When the caller supplied no tags, first is still true, and 9F09 starts the string.
			if(first)
			{
				minReqObjectString = "9F09";
				minReqObjectVector.add("9F09");
				first=false;
			}
			else
			{
				minReqObjectString =minReqObjectString+"9F09";
				minReqObjectVector.add("9F09");
			}
			// The 18 fixed tags below are always requested after the caller's tags; adding,
			// removing or reordering one here must be done in both the string and the vector.
			minReqObjectString =minReqObjectString+"9F34";
			minReqObjectVector.add("9F34");
			minReqObjectString =minReqObjectString+"9F07";
			minReqObjectVector.add("9F07");
			minReqObjectString =minReqObjectString+"9F0D";
			minReqObjectVector.add("9F0D");
			minReqObjectString =minReqObjectString+"9F0E";
			minReqObjectVector.add("9F0E");
			minReqObjectString =minReqObjectString+"9F0F";
			minReqObjectVector.add("9F0F");
			minReqObjectString =minReqObjectString+"9F33";
			minReqObjectVector.add("9F33");
			minReqObjectString =minReqObjectString+"9A";
			minReqObjectVector.add("9A");
			minReqObjectString =minReqObjectString+"DF0F";
			minReqObjectVector.add("DF0F");
			minReqObjectString =minReqObjectString+"DF0E";
			minReqObjectVector.add("DF0E");
			minReqObjectString =minReqObjectString+"DF0D";
			minReqObjectVector.add("DF0D");
			minReqObjectString =minReqObjectString+"9F21";
			minReqObjectVector.add("9F21");
			minReqObjectString =minReqObjectString+"9F35";
			minReqObjectVector.add("9F35");
			minReqObjectString =minReqObjectString+"82";
			minReqObjectVector.add("82");
			minReqObjectString =minReqObjectString+"9F37";
			minReqObjectVector.add("9F37");
			minReqObjectString =minReqObjectString+"9F10";
			minReqObjectVector.add("9F10");
			minReqObjectString =minReqObjectString+"9F24";
			minReqObjectVector.add("9F24");
			minReqObjectString =minReqObjectString+"9F11";
			minReqObjectVector.add("9F11");

			
			if(minReqObjectString != null && minReqObjectString.length()>0 )
			{
				// The list length is one byte. With no caller tags, the sixteen two-byte tags and
				// the one-byte tags 9A and 82 make 34 bytes, sent as length 0x22. A list longer
				// than 255 bytes does not fit this length byte.
				message = message+"E1"+Hex.byteToString(minReqObjectString.length()/2)+minReqObjectString;
			}
			else
			{
				message = message+"E1"+Hex.byteToString(emvChipTransactionRequest.getMinReqObjectCount());
			}			
			if(message != null && message.length() > 0)
			{
				// The message length counts every C1 item plus the E1 item, in bytes.
				short msgLen = (short) (message.length() / 2);
				request = request + Hex.shortToString(msgLen) + message;
			}
			else
			{
				logger.error("Invalid Message Length ");
				return responseCode;
			}
			
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("C32 request for formAgentTester  :::: " +reqPrepared);
			}
			
			request = request + "03";
			byte[] lrcInput = Hex.fromString(request.toString());		
			request =  "02" + request ;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);
			byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);
			logger.debug("Send C32 :"+Hex.toString(cmdByte));
			// This command waits on the card and cardholder, so it runs in "interactive" mode like
			// card insertion.
			response = serialPort.physicalLayer(cmdByte,2000,"interactive");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);		
				logger.debug("Receive C32 : "+ responseHex );	
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);					
					// The tag data starts at reply byte 9 and stops before the last two bytes; the
					// vector is turned into an array so the parser can match returned tags in
					// request order.
					if((responseHex.length()-4)>18)
					{
						String responseList = responseHex.substring(18,responseHex.length()-4);
						minReqObject=new String[minReqObjectVector.size()];
						minReqObject = (String []) minReqObjectVector.toArray(minReqObject);
						setTagDataFromEMVTransactionRequest(responseList,minReqObject);
					}															
				}
			}
			logger.info("Exiting EMVTransactionRequest ");
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			throw e;
		}
		return responseCode;
	}	
		
	/**
	 * Requests Pin Pad to wait till a card is removed from the reader.
	 *
	 */
	public String removeCard() throws Exception
	{
		logger.info("Entering removeCard ");		
		byte[] response=null;		
		// Starts as "2", so a call that gets no reply returns "2" rather than null.
		String responseCode="2";
		try
		{
			String cmd = "I02";
			String request = ChipReaderUtils.StringToHex(cmd);
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("I02 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] LrcInput = Hex.fromString(request);		
			request =  "02" + request;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);			
			byte[] cmdByte = prepareCmdWithLrcInByte(LrcInput,cmdWithoutLrcByte);
			// The port timeout is set to 20000 for this command and set to 50000 afterwards,
			// whatever it was before the call.
			serialPort.setTimeOut(20000);
			System.out.println("Send I02 :"+Hex.toString(cmdByte));
			logger.debug("Send I02 :"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte, 2000, "interactive");			
			String responseHex1 = response != null ? Hex.toString(response) : null;
			serialPort.setTimeOut(50000);
			// the response may carry track 2 data, so only its length is printed
			System.out.println("response I02 length :"+(responseHex1 != null ? responseHex1.length() : 0));
			// A reply of exactly the single byte 0x06 is returned as the string "06" at once,
			// before checkNAK or any parsing.
			if(responseHex1 != null && responseHex1.equals("06")){
				return responseHex1;
			}
			if(response != null && response.length >0)
			{
				// checkNAK can resend I02 and replace the reply before the track check below.
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);
				logger.debug("Receive I02 length : "+ (responseHex != null ? responseHex.length() : 0) );				
				// Track 2 is taken only when the reply has at least eleven bytes and its first F
				// is at hex offset 14 or later; the response code here is the single byte 5.
				if(responseHex != null && responseHex.length() >= 22 && responseHex.indexOf("F") >= 14)
				{
					responseCode = responseHex.substring(10,12);
					String track2 =null;
					// The track runs from hex offset 14 up to and including the first F; if that F
					// is at offset 30, seventeen characters are kept.
					track2 = responseHex.substring(14,responseHex.indexOf("F")+1);										
					setTrack2(track2);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}
				else if (responseHex != null && responseHex.length() >= 0)
				{
					// A reply shorter than six bytes makes substring throw here, and the exception
					// is logged and rethrown.
					responseCode = responseHex.substring(10,12);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray);
					System.out.println("responseCode in I02:------------"+responseCode);
				}
			}
			logger.info("Exiting removeCard ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			logger.info("Exiting removeCard ");
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			logger.info("Exiting removeCard ");
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			logger.info("Exiting removeCard ");
			throw e;
		}
	}
	
	/**
	 * Requests Pin Pad to check if a card is present on Contact interface.
	 *
	 */
	public String isCardPresent() throws Exception
	{
		logger.info("Entering IsCardPresent ");
		byte[] response=null;		
		String responseCode=null;
		try
		{
			String cmd = "I05";
			String request = ChipReaderUtils.StringToHex(cmd);
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("I05 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] LrcInput = Hex.fromString(request);		
			request =  "02" + request;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);			
			byte[] cmdByte = prepareCmdWithLrcInByte(LrcInput,cmdWithoutLrcByte);			
			logger.debug("Send I05 :"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte, 2000, "non-inter");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);
				logger.debug("Receive I05 : "+ responseHex );
				if(responseHex != null && responseHex.length() >= 12)
				{
					// The card-present status is the single reply byte 5, turned into one text
					// character.
					responseCode = responseHex.substring(10,12);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}
			}
			logger.info("Exiting IsCardPresent ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			logger.info("Exiting IsCardPresent ");
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			logger.info("Exiting IsCardPresent ");
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			logger.info("Exiting IsCardPresent ");
			throw e;
		}
	}
	
	/**
	 * Stores the tag and its data into the EMV tag database.
	 *
	 * @param tag
	 * @param data
	 */
	public String setEMVTagInformation(String tag,String data) throws Exception
	{
		logger.info("Entering setEMVTagInformation ");
		byte[] response = null;		
		String responseCode=null;
		try
		{			
			// The tag must have an even number of hex characters, and the data must be non-empty,
			// or null is returned without sending.
			if(tag != null && tag.length() % 2 == 0)
			{
				String cmd = "C19";
				String request = ChipReaderUtils.StringToHex(cmd);
				String message = null;
				if(data != null && data.length() > 0)
				{
					// The length is half the trimmed hex length, as decimal padded to three digits
					// and sent as text; data of 12 hex characters gives "006".
					int length = data.trim().length();
					String dataLength = String.valueOf(length / 2);
					if(dataLength.length() < 3)
					{
						dataLength = ChipReaderUtils.prePad(dataLength, "0", 3);
					}				
					// The tag and data go out as raw hex, while the length is sent as text digits.
					message = tag.trim()+ ChipReaderUtils.StringToHex(dataLength)+data.trim();
				}
				else
				{
					logger.error("Invalid Data : "+data);
					return responseCode;
				}
				// The message length counts the tag, the three length characters and the data, in
				// bytes.
				short msgLen = (short) (message.length() / 2);
				request = request + Hex.shortToString(msgLen) + message;
				if(formAgentTester){
					String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
					logger.debug("C19 request for formAgentTester  :::: " +reqPrepared);
				}
				request = request + "03";
				byte[] lrcInput = Hex.fromString(request.toString());		
				request =  "02" + request;
				byte[] cmdWithoutLrcByte = Hex.fromString(request);
				byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);
				logger.debug("Send C19  :"+Hex.toString(cmdByte));
				response = serialPort.physicalLayer(cmdByte,2000,"non-inter");
				if(response != null && response.length >0)
				{
					response = checkNAK(response, cmdByte);
					String responseHex = Hex.toString(response);		
					logger.debug("Receive C19 : "+ responseHex );
					if(responseHex != null && responseHex.length() >= 14)
					{
						responseCode = responseHex.substring(10,14);
						byte[] respByteArray = Hex.fromString(responseCode);
						responseCode = new String(respByteArray); 
						logger.debug("Response Code :"+ responseCode);
					}
				}
				logger.info("Exiting setEMVTagInformation ");
				return responseCode;
			}
			else
				{
					logger.error(" Tag is an odd length");				
					logger.info("Exiting setEMVTagInformation ");
					return responseCode;
				}				
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			logger.info("Exiting setEMVTagInformation ");
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			logger.info("Exiting setEMVTagInformation ");
			throw io;
		}		
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			logger.info("Exiting setEMVTagInformation ");
			throw e;
		}
	}
	
	/**
	 * Extract parameters from the arguments to the EMV database.
	 *
	 * @param numberOfParam
	 * @param paramList
	 */
	public String updateEMVTagInformation(String numberOfParam,String [] paramList) throws Exception
	{
		logger.info("Entering updateEMVTagInformation ");		
		byte[] response = null;		
		String responseCode=null;
		try
		{			
			String cmd = "C21";
			// This command stays as plain text until the whole of it, parameter count and
			// parameters, is hex-encoded in one step, and it carries no message-length field.
			String request = cmd;
			String message = null;
			if(numberOfParam != null && numberOfParam.trim().length() > 0)			
				message = numberOfParam;
			// Parameters are appended in array order with no separators, so each entry must
			// already have its final width.
			if(paramList != null && paramList.length > 0)
			{
				for(int count =0; count< paramList.length;count++)
				{
					message = message+paramList[count];
				}
			}
			else
			{			
				logger.error(" Param List is null");
				return responseCode;
			}
			if(message != null && message.length() >0)
			{
				request = request + message; 
				// Everything after the command letters is sent as text characters, so parameter
				// strings are not read as hex.
				String result = ChipReaderUtils.StringToHex(request);
				if(formAgentTester){
					String reqPrepared=	prepCommandFormAgent(result.toUpperCase());
					logger.debug("C21 request for formAgentTester  :::: " +reqPrepared);
				}
				request = result + "03";
			}
			else
			{
				logger.error(" Invalid Message Length ");
				return responseCode;
			}			
			
			byte[] lrcInput = Hex.fromString(request.toString());		
			request =  "02" + request;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);
			byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);
			logger.debug("Send C21 :"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte,2000,"non-inter");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}												
			}
			logger.info("Exiting updateEMVTagInformation ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Writes the scripts for commands to issuer and store after transaction in 
	 * the script file.
	 *
	 * @param requestScriptData
	 */
	public String writeToScriptFile(String requestScriptData) throws Exception
	{
		logger.info("Entering writeToScriptFile ");		
		byte[] response = null;
		String responseCode=null;
		int numOfScript = 0;
		try
		{						
			String cmd = "C25";
			String request = ChipReaderUtils.StringToHex(cmd);
			logger.debug(" Hex Cmd :"+request);
			
			// Blank script data returns null; script data under eight hex characters also returns
			// null, through the else branch below.
			if(requestScriptData != null && requestScriptData.trim().length() > 0 )
			{
				logger.debug(" Request Script Data  : "+requestScriptData);
				int script86Index = 0;
				// The script data is hex: characters 0 to 1 are the tag id, and characters 4 to 7
				// are checked for 9F18. If 9F18 is there, its length byte at 8 to 9 decides where
				// the 86 commands start.
				if(requestScriptData.length() >= 8)
				{
					// For "7112" "9F18" "04" "AABBCCDD" "8603001122", the 9F18 value is four
					// bytes, so the 86 commands start at offset 10 + 8 = 18.
					String scriptId = requestScriptData.substring(4,8);
					if(scriptId.equalsIgnoreCase("9F18"))
					{
						if(requestScriptData.length() >= 6)
						{
							String lengthString = requestScriptData.substring(8,10);
							int length = Integer.parseInt(lengthString,16);
							logger.debug("Length :"+length);
							if(length > 0)
							{
								// When the 9F18 length byte is 00, script86Index stays 0 and the
								// 86 scan starts at the very beginning of the data.
								script86Index =  10 + length * 2;
							}
						}
						numOfScript = numOfScript + 1;
					}
					else
					{
						// Without 9F18 the 86 commands are expected right after the tag and its
						// length byte, at offset 4.
						script86Index =  4;
					}
					logger.debug(" script86Index : "+script86Index);
					// The tag id goes out as two text characters, followed by the script type "0"
					// as one text character.
					String tagId = requestScriptData.substring(0,2);
					logger.debug(" Tag Id  : "+tagId);
					request = request + ChipReaderUtils.StringToHex(tagId);
					String scriptType = "0";
					request = request + ChipReaderUtils.StringToHex(scriptType);
					String scriptData = null;
					String script86Data = null;
					String scriptDataLength = null;
					if(requestScriptData.length() > 4)	
					{
						// scriptData keeps everything after the tag and its length, while
						// script86Data starts at the first expected 86 command.
						scriptData = requestScriptData.substring(4);
						script86Data = requestScriptData.substring(script86Index);
						logger.debug(" scriptData  : "+scriptData);
						logger.debug(" script86Data : "+script86Data);
						// Counts consecutive 86 commands and stops at the first item that is not
						// 86. In the example, "8603001122" holds one command of three bytes, the
						// index moves by 4 + 6 to 10, and with the 9F18 the count is 2.
						for(int script86Index1 = 0; script86Index1 < script86Data.length();)
						{
							if(!script86Data.substring(script86Index1,script86Index1+2).equalsIgnoreCase("86"))
							{
								logger.debug(" break ");
								break;
							}
							String lengthString = script86Data.substring(script86Index1+2,script86Index1+4);
							int length = Integer.parseInt(lengthString,16);
							// Each step skips the tag, the length byte and the value; a length
							// byte that points past the end simply ends the loop.
							script86Index1 = script86Index1 + 4 + length * 2;
							numOfScript = numOfScript + 1;
							logger.debug("Length : "+script86Index1);
							logger.debug("Number of Script : "+numOfScript);
						}						
						// When there is neither a 9F18 nor an 86 command, null is returned and
						// nothing is sent.
						if(numOfScript > 0)
						{
							Hex.byteToString(numOfScript);
							// the number of scripts is always sent as "01"
							request = request + ChipReaderUtils.StringToHex("01");
							
							// The script length is half the hex length as three decimal text
							// digits, and the script itself is then sent as text, one byte per hex
							// digit; 20 hex characters give "010".
							int length = scriptData.trim().length();
							scriptData = ChipReaderUtils.StringToHex(scriptData);
							scriptDataLength = String.valueOf(length / 2);
							
							if(scriptDataLength.length() < 3)
							{
								scriptDataLength = ChipReaderUtils.prePad(scriptDataLength, "0", 3);
							}
							
							scriptDataLength = ChipReaderUtils.StringToHex(scriptDataLength);
							logger.debug("Script Data Length  : "+scriptDataLength);
							logger.debug("Script Data : "+scriptData);
							request = request + scriptDataLength + scriptData;
							logger.debug("Request : "+request);
						}
						else
						{
							return responseCode;
						}
					}
					else
					{						
						return responseCode;
					}
					if(formAgentTester){
						String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
						logger.debug("C25 request for formAgentTester  :::: " +reqPrepared);
					}
					request = request + "03";
					byte[] lrcInput = Hex.fromString(request.toString());		
					request =  "02" + request;
					byte[] cmdWithoutLrcByte = Hex.fromString(request);	
					byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);
					logger.debug("Send C25 :"+Hex.toString(cmdByte));
					response = serialPort.physicalLayer(cmdByte,2000,"non-inter");
					if(response != null && response.length >0)
					{
						response = checkNAK(response, cmdByte);
						String responseHex = Hex.toString(response);
						logger.debug("Receive C25 : "+ responseHex );
						if(responseHex != null && responseHex.length() >= 14)
						{
							responseCode = responseHex.substring(10,14);
							byte[] respByteArray = Hex.fromString(responseCode);
							responseCode = new String(respByteArray); 
							logger.debug("Response Code :"+ responseCode);
						}										
					}
					logger.info("Exiting writeToScriptFile ");
					return responseCode;
				}
				else
				{
					return responseCode;
				}
				
			}
			else
			{
				logger.error(" Number Of Param is null");
				return responseCode;
			}			
			
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			logger.info("Exiting writeToScriptFile ");
			ucoe.printStackTrace();
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());			
			logger.info("Exiting writeToScriptFile ");
			throw io;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Exception occured : "+e.getMessage());
			logger.info("Exiting writeToScriptFile ");
			throw e;
		}
	}
	
	/**
	 * Clears one CAPK file and the list of its public keys.
	 *
	 * @param number
	 */
	public String clearCAPKFile(String number) throws Exception
	{
		logger.info("Entering clearCAPKFile ");		
		byte[] response = null;		
		String responseCode=null; 
		try
		{			
			String cmd = "D12";
			String request = ChipReaderUtils.StringToHex(cmd);
			
			if(number != null && number.length() == 2)
			{
				number="00";
				request = request + ChipReaderUtils.StringToHex(number.trim());
			}
			else
			{
				logger.error(" Invalid Number :"+number);
				return responseCode;
			}
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("D12 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] LrcInput = Hex.fromString(request);		
			request =  "02" + request;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);			
			byte[] cmdByte = prepareCmdWithLrcInByte(LrcInput,cmdWithoutLrcByte);			
			logger.debug("Send D12 :"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte, 2000, "non-inter");
			if(response != null && response.length >0)
			{
				logger.debug("Receive D12 : "+ Hex.toString(response) );
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);
				if(responseHex != null && responseHex.length() >= 14)
				{
					// The reply code is bytes 5 and 6 as text, as for the other commands.
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}
			}
			logger.info("Exiting clearCAPKFile ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			throw e;
		}
	}

	/**
	 * Creates a skeleton of the EST or MVT file.
	 *
	 * @param table
	 * @param numOfRecord
	 */
	public String createESTAndMVTTemplate(String table,String numOfRecord) throws Exception
	{
		logger.info("Entering createESTAndMVTTemplate ");
		byte[] response = null;		
		String responseCode=null;
		try
		{			
			String cmd = "D16";
			String request = ChipReaderUtils.StringToHex(cmd);						
			if(table != null && table.length() > 0)
			{
				// Only table numbers "01" to "04" are accepted, after trimming, and the number is
				// sent as two text characters.
				if(table.trim().equals("01") || table.trim().equals("02") || table.trim().equals("03") || table.trim().equals("04"))
				{
					request = request + ChipReaderUtils.StringToHex(table.trim());
				}
				else
				{
					logger.error("Invalid Table Name : " + table);
					return responseCode;					
				}
			}
			else
			{
				logger.error("Invalid Table Name : " + table);
				return responseCode;
			}
			
			// The record count must be exactly three characters after trimming and is sent as
			// text; any other length returns null.
			if(numOfRecord != null && numOfRecord.trim().length() ==3)
			{
				logger.error("number of record : " + numOfRecord);
				request = request + ChipReaderUtils.StringToHex(numOfRecord.trim());
			}
			else
			{
				logger.error("Invalid number of record : " + numOfRecord);
				return responseCode;
			}
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("D16 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] lrcInput = Hex.fromString(request.toString());		
			request =  "02" + request ;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);
			byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);						
			logger.debug("Send D16 :"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte,2000,"non-inter");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);		
				logger.debug("Receive D16 : "+ responseHex );
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}	
			}
			logger.info("Exiting createESTAndMVTTemplate ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());			
			throw io;
		}
		catch(Exception e)
		{
			logger.debug("Exception occured : "+e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Creates data record file and appends the public key data to it.
	 * @param CAPKFileCreateRequest
	 */
	public String createCAPKFile(CAPKFileCreateRequest capkFileCreateRequest) throws Exception
	{
		logger.info("Entering createCAPKFile ");
		byte[] response = null;
		String fileName = null;
		String responseCode=null;
		try
		{			
			String cmd = "D11";
			String request = ChipReaderUtils.StringToHex(cmd);
			String message = null;
			// Each length field is padded to three decimal digits and sent as text, followed by
			// its value; the RID and key index are sent as text too.
			String ridLen = capkFileCreateRequest.getRIDLength();
			if(ridLen != null && ridLen.trim().length() > 0 )
			{
				message = ChipReaderUtils.StringToHex(ChipReaderUtils.prePad(ridLen, "0", 3));
			}
			else
			{
				logger.error("Invalid RID Length : " + ridLen);
				return responseCode;
			}
			String ridNumber = capkFileCreateRequest.getRID();
			if(ridNumber != null && ridNumber.trim().length() > 0)
			{
				message = message+ChipReaderUtils.StringToHex(ridNumber);
			}
			else
			{
				logger.error("Invalid RID Number : " + ridNumber);
				return responseCode;
			}
			String pkIndexLen = capkFileCreateRequest.getPKIndexLength();
			if(pkIndexLen != null && pkIndexLen.trim().length() > 0)
			{
				message = message+ChipReaderUtils.StringToHex(ChipReaderUtils.prePad(pkIndexLen, "0", 3));
			}
			else
			{
				logger.error("Invalid pkIndexLen : " + pkIndexLen);
				return responseCode;
			}
			String pkIndex = capkFileCreateRequest.getPKIndex();
			if(pkIndex != null && pkIndex.length() > 0)
			{
				message = message+ChipReaderUtils.StringToHex(pkIndex);
			}
			else
			{
				logger.error("Invalid pkIndex : " + pkIndex);
				return responseCode;
			}
			String modulusLen = capkFileCreateRequest.getModulusLength();
			if(modulusLen != null && modulusLen.length() > 0)
			{
				message = message+ChipReaderUtils.StringToHex(ChipReaderUtils.prePad(modulusLen, "0", 3));
			}
			else
			{
				logger.error("Invalid modulusLen : " + modulusLen);
				return responseCode;
			}
			String modulus = capkFileCreateRequest.getModulus();			
			if(modulus != null && modulus.length() > 0)
			{
				// The modulus is appended as raw hex, not as text, so it must already be hex
				// digits.
				message = message+modulus;
			}
			else
			{
				logger.error("Invalid modulus : " + modulus);
				return responseCode;
			}
			
			String exponent = capkFileCreateRequest.getExponent();
			if(exponent != null && exponent.length() > 0)
			{				
				// The exponent is given in decimal and sent as raw hex: "3" becomes "3", is padded
				// to "03", and its length is sent as the text "001".
				exponent = Integer.toHexString(Integer.parseInt(exponent));	
				logger.debug("exponent"+exponent);
				// Integer.toHexString can return an odd number of digits, so one leading zero is
				// added to make whole bytes.
				if(exponent.length()%2==1)
				{					
					exponent = ChipReaderUtils.prePad(exponent, "0", exponent.length()+1);					
				}				
				// The exponent length is in bytes, half the padded hex length, as three text
				// digits.
				message = message+ ChipReaderUtils.StringToHex(ChipReaderUtils.prePad(String.valueOf(exponent.length()/2), "0", 3))+ exponent;
				logger.debug("Exponent : " +exponent);
			}
			else
			{
				logger.error("Invalid exponent : " + exponent);
				return responseCode;
			}
			String checkSum = capkFileCreateRequest.getCheckSum();
			if(checkSum != null && checkSum.length() > 0)
			{
				message = message+ChipReaderUtils.zeroPad(checkSum, true, 3);
			}
			else
			{
				logger.error("Invalid checkSum : " + checkSum);
				return responseCode;
			}
			String expiryDate = capkFileCreateRequest.getExpiryDate();
			if(expiryDate != null && expiryDate.length() > 0)
			{
				// The expiry date is optional; when present it follows a 0x1C byte as raw hex.
				message = message+"1C"+expiryDate;
			}
			else
			{				
				logger.debug("Expiry Date : " + expiryDate);
			}
			if(message != null && message.length() > 0)
			{
				short msgLen = (short) (message.length() / 2);
				request = request + Hex.shortToString(msgLen) + message;
			}
			else
			{
				logger.error("Invalid Message Length ");
				return responseCode;
			}
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("D11 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] lrcInput = Hex.fromString(request.toString());		
			request =  "02" + request ;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);
			byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);						
			logger.debug("Send D11 :"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte,2000,"non-inter");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);	
				logger.debug("Receive D11 : "+ responseHex );
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
					if(responseCode != null && responseCode.equals("00"))
					{
						// The file name is the text from reply byte 7 up to the last two bytes; a
						// reply with nothing there clears the stored name.
						if((responseHex.length()-4)>14)
						{
							fileName = responseHex.substring(14,responseHex.length()-4);							
							byte[] respByteArrayFile = Hex.fromString(fileName);
							fileName = new String(respByteArrayFile); 
							logger.debug("fileName :"+ fileName);
							setCAPKFileName(fileName);
						}
						else 
						{
							setCAPKFileName(null);
						}						
					}
					else
					{
						setCAPKFileName(null);
					}
				}				
			}
			logger.info("Exiting createCAPKFile ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());			
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			throw e;
		}		
	}
	
	/**
	 * Updates a single record in the AID keys file.
	 *
	 * @param aidUpdateRequest
	 */
	public String updateAID(AIDUpdateRequest aidUpdateRequest) throws Exception
	{
		logger.info("Entering updateAID ");
		byte[] response = null;		
		String responseCode=null;
		try
		{
			String cmd = "D13";
			String request = ChipReaderUtils.StringToHex(cmd);
			String message = null;
			String rec = aidUpdateRequest.getRecordNumber();
			// A two-character record number is sent as text, while a four-character one is taken
			// to be hex already and used as it is; the AID number follows the same rule.
			if(rec != null && rec.trim().length() == 2)
			{
				message = ChipReaderUtils.StringToHex(rec);
			}
			else if(rec != null && rec.trim().length() == 4)
			{
				message = rec;
			}
			else
			{
				logger.error("Invalid Record Number : " + rec);
				return responseCode;
			}
			String aidNumber = aidUpdateRequest.getAIDNumber();
			if(aidNumber != null && aidNumber.trim().length() == 2)
			{
				message = message+ChipReaderUtils.StringToHex(aidNumber);
			}
			else if(aidNumber != null && aidNumber.trim().length() == 4)
			{
				message = message+aidNumber;
			}
			else
			{
				logger.error("Invalid AID Number : " + aidNumber);
				return responseCode;
			}
			String aid = aidUpdateRequest.getSupportedAID();
			if(aid != null)
			{
				// Each field is padded by ChipReaderUtils.zeroPad to a fixed width, so the record
				// has a fixed layout and changing a width shifts every later field.
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(aid),true,32);
			}
			else
			{ 
				logger.error("Invalid aid : " + aid);
				return responseCode;
			}
			String partialNameFlag = aidUpdateRequest.getPartialNameFlag();
			if(partialNameFlag != null)
			{
				message = message+ChipReaderUtils.zeroPad(partialNameFlag, true, 4);
			}
			else
			{ 
				logger.error("Invalid partialNameFlag : " + partialNameFlag);
				return responseCode;
			}
			String termAVN = aidUpdateRequest.getTermAVN();
			if(termAVN != null)
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(termAVN),true, 6);
			}
			else
			{ 
				logger.error("Invalid termAVN : " + termAVN);
				return responseCode;
			}
			String secTermAVN = aidUpdateRequest.getSecTermAVN();
			if(secTermAVN != null)
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(secTermAVN),true, 6);
			}
			else
			{ 
				logger.error("Invalid secTermAVN : " + secTermAVN);
				return responseCode;
			}
			String aidName = aidUpdateRequest.getRecommendAIDName();
			if(aidName != null)
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(aidName),true, 16);
			}
			else
			{ 
				logger.error("Invalid aidName : " + aidName); 
				return responseCode;
			}
			if(message != null && message.length() > 0)
			{				
				// D13 carries no message-length field; the fixed-width fields follow the command
				// code directly.
				request = request + message;
			}
			else
			{
				logger.error("Invalid Message Length ");
				return responseCode;
			}
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("D13 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] lrcInput = Hex.fromString(request.toString());		
			request =  "02" + request ;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);
			byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);						
			logger.debug("Send D13 :"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte,2000,"non-inter");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);		
				logger.debug("Receive D13 : "+ responseHex );
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}								
			}
			logger.info("Exiting updateESTTable ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			throw e;
		}		
	}
	/**
	 * Updates a single record in the MVT file.
	 *
	 * @param mvtTableUpdateRequest
	 */
	public String updateMVTTable(MVTTableUpdateRequest mvtTableUpdateRequest) throws Exception
	{
		logger.info("Entering updateMVTTable ");
		byte[] response = null;		
		String responseCode=null;
		try
		{
			String cmd = "D14";
			String request = ChipReaderUtils.StringToHex(cmd);
			String message = null;
			String rec = mvtTableUpdateRequest.getRecordNumber();
			// Record number, scheme and issuer references, TRM flag and auto-select flag accept
			// either two text characters, which are hex-encoded, or four hex characters used as
			// they are.
			if(rec != null && rec.trim().length() == 2)
			{
				message = ChipReaderUtils.StringToHex(rec);
			}
			else if(rec != null && rec.trim().length() == 4)
			{
				message = rec;
			}
			else
			{
				logger.error("Invalid Record Number : " + rec);
				return responseCode;
			}
			String schmRef = mvtTableUpdateRequest.getSchmRef();
			if(schmRef != null && schmRef.trim().length() == 2)
			{
				message = message+ChipReaderUtils.StringToHex(schmRef);
			}
			else if(schmRef != null && schmRef.trim().length() == 4)
			{
				message = message+schmRef;
			}
			else
			{
				logger.error("Invalid schmRef : " + schmRef);
				return responseCode;
			}
			String issuerRef = mvtTableUpdateRequest.getIssuerRef();
			if(issuerRef != null && issuerRef.trim().length() == 2)
			{
				message = message+ChipReaderUtils.StringToHex(issuerRef);
			}
			else if(issuerRef != null && issuerRef.trim().length() == 4)
			{
				message = message+issuerRef;
			}
			else
			{
				logger.error("Invalid issuerRef : " + issuerRef);
				return responseCode;
			}
			String trmDataPresent = mvtTableUpdateRequest.getTRMDataPresent();
			if(trmDataPresent != null && trmDataPresent.trim().length() == 2)
			{
				message = message+ChipReaderUtils.StringToHex(trmDataPresent);
			}
			else if(trmDataPresent != null && trmDataPresent.trim().length() == 4)
			{
				message = message+trmDataPresent;
			}
			else
			{
				logger.error("Invalid trmDataPresent : " + trmDataPresent);
				return responseCode;
			}
			
			String targetRSPercent = mvtTableUpdateRequest.getTargetRSPercent();
			if(targetRSPercent != null && targetRSPercent.trim().length() > 0)				
			{
				// Numeric and flag fields are padded raw, while TAC, DOL, code and capability
				// fields are hex-encoded as text before padding; every field here is required and
				// a missing one returns null.
				message = message+ChipReaderUtils.zeroPad(targetRSPercent, true, 2);
			}
			else
			{
				logger.error("Invalid targetRSPercent : " + targetRSPercent);
				return responseCode;
			}
			String floorLimit = mvtTableUpdateRequest.getFloorLimit();
			if(floorLimit != null && floorLimit.trim().length() > 0 )
			{
				message = message+ChipReaderUtils.zeroPad(floorLimit,true, 4);
			}
			else
			{
				logger.error("Invalid floorLimit : " + floorLimit);
				return responseCode;
			}
			String rsThreshold = mvtTableUpdateRequest.getRSThreshold();
			if(rsThreshold != null && rsThreshold.trim().length() > 0 )
			{
				message = message+ChipReaderUtils.zeroPad(rsThreshold,true, 4);
			}
			else
			{
				logger.error("Invalid rsThreshold : " + rsThreshold);
				return responseCode;
			}
			String maxTargetRSPercent = mvtTableUpdateRequest.getMaxTargetRSPercent();
			if(maxTargetRSPercent != null && maxTargetRSPercent.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(maxTargetRSPercent, true, 2);
			}
			else
			{
				logger.error("Invalid maxTargetRSPercent : " + maxTargetRSPercent);
				return responseCode;
			}
			String merchForceOnlineFlg = mvtTableUpdateRequest.getMerchForceOnlineFlg();
			if(merchForceOnlineFlg != null && merchForceOnlineFlg.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(merchForceOnlineFlg, true, 2);
			}
			else
			{
				logger.error("Invalid merchForceOnlineFlg : " + merchForceOnlineFlg);
				return responseCode;
			}
			
			
			String blackListCardSupportFlg = mvtTableUpdateRequest.getBlackListCardSupportFlg();
			if(blackListCardSupportFlg != null && blackListCardSupportFlg.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(blackListCardSupportFlg, true, 2);
			}
			else
			{
				logger.error("Invalid blackListCardSupportFlg : " + blackListCardSupportFlg);
				return responseCode;
			}
			String fallBackAllowedFlg = mvtTableUpdateRequest.getFallBackAllowedFlg();
			if(fallBackAllowedFlg != null && fallBackAllowedFlg.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(fallBackAllowedFlg, true, 2);
			}
			else
			{
				logger.error("Invalid fallBackAllowedFlg : " + fallBackAllowedFlg);
				return responseCode;
			}
			
			String TACDefault = mvtTableUpdateRequest.getTACDefault();
			if(TACDefault != null && TACDefault.trim().length() > 0)				
			{
				// The three TAC fields are each padded to 12 hex characters after text encoding.
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(TACDefault), true, 12);
			}
			else
			{
				logger.error("Invalid TACDefault : " + TACDefault);
				return responseCode;
			}
			
			String TACDenial = mvtTableUpdateRequest.getTACDenial();
			if(TACDenial != null && TACDenial.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(TACDenial), true, 12);
			}
			else
			{
				logger.error("Invalid TACDenial : " + TACDenial);
				return responseCode;
			}
			
			String TACOnline = mvtTableUpdateRequest.getTACOnline();
			if(TACOnline != null && TACOnline.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(TACOnline), true, 12);
			}
			else
			{
				logger.error("Invalid TACOnline : " + TACOnline);
				return responseCode;
			}
			String defaultTDOL = mvtTableUpdateRequest.getDefaultTDOL();
			if(defaultTDOL != null && defaultTDOL.trim().length() > 0)				
			{
				// The default TDOL and DDOL each take 66 hex characters after text encoding.
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(defaultTDOL), true, 66);
			}
			else
			{
				logger.error("Invalid defaultTDOL : " + defaultTDOL);
				return responseCode;
			}
			String defaultDDOL = mvtTableUpdateRequest.getDefaultDDOL();
			if(defaultDDOL != null && defaultDDOL.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(defaultDDOL), true, 66);
			}
			else
			{
				logger.error("Invalid defaultDDOL : " + defaultDDOL);
				return responseCode;
			}
			String nextRecord = mvtTableUpdateRequest.getNextRecord();
			if(nextRecord != null && nextRecord.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(nextRecord, true, 2);
			}
			else
			{
				logger.error("Invalid nextRecord : " + nextRecord);
				return responseCode;
			}
			String autoSelectAppl = mvtTableUpdateRequest.getAutoSelectAppl();
			if(autoSelectAppl != null && autoSelectAppl.trim().length() == 2)				
			{
				message = message+ChipReaderUtils.zeroPad(autoSelectAppl, true, 2);
			}
			else if(autoSelectAppl != null && autoSelectAppl.trim().length() == 4)				
			{
				message = message+autoSelectAppl;
			}
			else
			{
				logger.error("Invalid autoSelectAppl : " + autoSelectAppl);
				return responseCode;
			}
			
			String emvCounter = mvtTableUpdateRequest.getEMVCounter();
			if(emvCounter != null && emvCounter.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(emvCounter, true, 4);
			}
			else
			{
				logger.error("Invalid emvCounter : " + emvCounter);
				return responseCode;
			}
			
			String countryCode = mvtTableUpdateRequest.getCountryCode();
			if(countryCode != null && countryCode.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(countryCode), true,6);
			}
			else
			{
				logger.error("Invalid countryCode : " + countryCode);
				return responseCode;
			}
			
			String currencyCode = mvtTableUpdateRequest.getCurrencyCode();
			if(currencyCode != null && currencyCode.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(currencyCode), true, 6);
			}
			else
			{
				logger.error("Invalid currencyCode : " + currencyCode);
				return responseCode;
			}
			
			String termCapacity = mvtTableUpdateRequest.getTermCapacity();
			if(termCapacity != null && termCapacity.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(termCapacity), true, 8);
			}
			else
			{
				logger.error("Invalid termCapacity : " + termCapacity);
				return responseCode;
			}
			String additionalCapacity = mvtTableUpdateRequest.getAdditionalCapacity();
			if(additionalCapacity != null && additionalCapacity.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(additionalCapacity), true, 12);
			}
			else
			{
				logger.error("Invalid additionalCapacity : " + additionalCapacity);
				return responseCode;
			}
			
			String termType = mvtTableUpdateRequest.getTerminalType();
			if(termType != null && termType.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(termType), true, 4);
			}
			else
			{
				logger.error("Invalid termType : " + termType);
				return responseCode;
			}
			
			String merchCatCode = mvtTableUpdateRequest.getMerchCatCode();
			if(merchCatCode != null && merchCatCode.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(merchCatCode), true, 6);
			}
			else
			{
				logger.error("Invalid merchCatCode : " + merchCatCode);
				return responseCode;
			}

			String terminalCatCode = mvtTableUpdateRequest.getTerminalCatCode();
			if(terminalCatCode != null && terminalCatCode.trim().length() > 0)				
			{
				// This is the only field padded with false as the second argument to zeroPad;
				// every other call passes true.
				message = message+ChipReaderUtils.zeroPad(terminalCatCode, false, 4);
			}
			else
			{
				logger.error("Invalid terminalCatCode : " + terminalCatCode);
				return responseCode;
			}
			
			String termID = mvtTableUpdateRequest.getTerminalID();
			if(termID != null && termID.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(termID, true, 9);
			}
			else
			{
				logger.error("Invalid termID : " + termID);
				return responseCode;
			}
			String merchID = mvtTableUpdateRequest.getMerchantID();
			if(merchID != null && merchID.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(merchID, true, 16);
			}
			else
			{
				logger.error("Invalid merchID : " + merchID);
				return responseCode;
			}
			String acquirerID = mvtTableUpdateRequest.getAcquirerID();
			if(acquirerID != null && acquirerID.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(acquirerID), true, 14);
			}
			else
			{
				logger.error("Invalid acquirerID : " + acquirerID);
				return responseCode;
			}
			
			String CAPKIndex = mvtTableUpdateRequest.getCAPKIndex();
			if(CAPKIndex != null && CAPKIndex.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(CAPKIndex), true, 3);
			}
			
			else
			{
				logger.error("Invalid CAPKIndex : " + CAPKIndex);
				return responseCode;
			}
			
			String pinBypassFlg = mvtTableUpdateRequest.getPINBypassFlg();
			if(pinBypassFlg != null && pinBypassFlg.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(pinBypassFlg, true, 2);
			}
			else
			{
				logger.error("Invalid pinBypassFlg : " + pinBypassFlg);
				return responseCode;
			}
			
			String pinTimout = mvtTableUpdateRequest.getPINTimout();
			if(pinTimout != null && pinTimout.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(pinTimout, true, 4);
			}
			else
			{
				logger.error("Invalid pinTimout : " + pinTimout);
				return responseCode;
			}
			
			String pinFormat = mvtTableUpdateRequest.getPINFormat();
			if(pinFormat != null && pinFormat.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(pinFormat, true, 2);
			}
			else
			{
				logger.error("Invalid pinFormat : " + pinFormat);
				return responseCode;
			}
			
			String pinScriptNumber = mvtTableUpdateRequest.getPINScriptNumber();
			if(pinScriptNumber != null && pinScriptNumber.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(pinScriptNumber, true, 2);
			}
			else
			{
				logger.error("Invalid pinScriptNumber : " + pinScriptNumber);
				return responseCode;
			}
			
			String pinMacroNumber = mvtTableUpdateRequest.getPINMacroNumber();
			if(pinMacroNumber != null && pinMacroNumber.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(pinMacroNumber, true, 3);
			}
			else
			{
				logger.error("Invalid pinMacroNumber : " + pinMacroNumber);
				return responseCode;
			}
			
			String pinDevriKeyFlg = mvtTableUpdateRequest.getPINDevriKeyFlg();
			if(pinDevriKeyFlg != null && pinDevriKeyFlg.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(pinDevriKeyFlg, true, 2);
			}
			else
			{
				logger.error("Invalid pinDevriKeyFlg : " + pinDevriKeyFlg);
				return responseCode;
			}
			
			String pinDevriMacroNum = mvtTableUpdateRequest.getPINDevriMacroNum();
			if(pinDevriMacroNum != null && pinDevriMacroNum.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(pinDevriMacroNum, true, 3);
			}
			else
			{
				logger.error("Invalid pinDevriMacroNum : " + pinDevriMacroNum);
				return responseCode;
			}
			
			String cardStatDisplayFlg = mvtTableUpdateRequest.getCardStatDisplayFlg();
			if(cardStatDisplayFlg != null && cardStatDisplayFlg.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(cardStatDisplayFlg, true, 2);
			}
			else
			{
				logger.error("Invalid cardStatDisplayFlg : " + cardStatDisplayFlg);
				return responseCode;
			}
			
			String termCurExp = mvtTableUpdateRequest.getTermCurExp();
			if(termCurExp != null && termCurExp.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(termCurExp, true, 2);
			}
			else
			{
				logger.error("Invalid termCurExp : " + termCurExp);
				return responseCode;
			}
			
			String issAcqflag = mvtTableUpdateRequest.getIssAcqflag();
			if(issAcqflag != null && issAcqflag.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(issAcqflag, true, 2);
			}
			else
			{
				logger.error("Invalid issAcqflag : " + issAcqflag);
				return responseCode;
			}
			
			String noDisplaySupportFlag = mvtTableUpdateRequest.getNoDisplaySupportFlag();
			if(noDisplaySupportFlag != null && noDisplaySupportFlag.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(noDisplaySupportFlag, true, 2);
			}
			else
			{
				logger.error("Invalid noDisplaySupportFlag : " + noDisplaySupportFlag);
				return responseCode;
			}
			
			
			String modifyCandListFlag = mvtTableUpdateRequest.getModifyCandListFlag();
			if(modifyCandListFlag != null && modifyCandListFlag.trim().length() > 0)				
			{
				message = message+ChipReaderUtils.zeroPad(modifyCandListFlag, true, 2);
			}
			else
			{
				logger.error("Invalid modifyCandListFlag : " + modifyCandListFlag);
				return responseCode;
			}
			
			
			// Three 26-character zero fields and three "00" fields close every record, so the
			// layout stays fixed whatever the request holds.
			message = message+ChipReaderUtils.zeroPad("", true, 26);
			message = message+ChipReaderUtils.zeroPad("", true, 26);
			message = message+ChipReaderUtils.zeroPad("", true, 26);
			
			message = message+ChipReaderUtils.zeroPad("00", true, 2);
			message = message+ChipReaderUtils.zeroPad("00", true, 2);
			message = message+ChipReaderUtils.zeroPad("00", true, 2);
			
			
			if(message != null && message.length() > 0)
			{
				// The message length counts the whole record in bytes and goes between the command
				// code and the record.
				short msgLen = (short) (message.length() / 2);
				request = request + Hex.shortToString(msgLen) + message;
			}
			else
			{
				logger.error("Invalid Message Length ");
				return responseCode;
			}
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("D14 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] lrcInput = Hex.fromString(request.toString());		
			request =  "02" + request ;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);
			byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);						
			logger.debug("Send D14 :"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte,2000,"non-inter");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);	
				logger.debug("Receive D14 : "+ responseHex );
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}										
			}
			logger.info("Exiting updateESTTable ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			throw e;
		}				
	}
	/**
	 * Updates a single record in the EST file.
	 *
	 * @param ESTTableUpdateRequest object
	 */
	public String updateESTTable(ESTTableUpdateRequest estTableUpdateRequest) throws Exception
	{
		logger.info("Entering updateESTTable ");			
		byte[] response = null;		
		String responseCode=null;
		try
		{			
			String cmd = "D15";
			String request = ChipReaderUtils.StringToHex(cmd);
			String message = null;
			String rec = estTableUpdateRequest.getRecordNumber();
			if(rec != null && rec.trim().length() == 2)
			{
				message = ChipReaderUtils.StringToHex(rec);
			}
			else if(rec != null && rec.trim().length() == 4)
			{
				message = rec;
			}
			else
			{
				logger.error("Invalid Record Number : " + rec);
				return responseCode;
			}
			
			String inNbrOfTransactions = estTableUpdateRequest.getLnNbrOfTransactions();
			// The transaction count must be exactly eight hex characters and is sent as it is.
			if(inNbrOfTransactions != null && inNbrOfTransactions.trim().length() == 8 )
			{
				message = message+inNbrOfTransactions;
			}
			else
			{
				logger.error("Invalid inNbrOfTransactions : " + inNbrOfTransactions);
				return responseCode;
			}			
			String szSchemeLabel = estTableUpdateRequest.getSchemeLabel();
			if(szSchemeLabel != null && szSchemeLabel.length() > 0)
			{
				// The scheme label and RID are text-encoded and padded; the CSN list and the
				// numeric record field are padded raw.
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(szSchemeLabel),true,36);
			}
			else
			{
				logger.error("Invalid szSchemeLabel : " + szSchemeLabel);
				return responseCode;
			}
			
			String szRID = estTableUpdateRequest.getRID();
			if(szRID != null && szRID.length() > 0)	
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(szRID),true,11);
			}
			else
			{
				logger.error("Invalid szRID : " + szRID);
				return responseCode;
			}
			
			String szCSNList = estTableUpdateRequest.getCSNList();
			if(szCSNList != null && szCSNList.length() > 0 )
			{
				message = message+ChipReaderUtils.zeroPad(szCSNList,true,32);
			}
			else
			{
				logger.error("Invalid szCSNList : " + szCSNList);
				return responseCode;
			}
			
			String inEMVTableRecord = estTableUpdateRequest.getInEMVTableRecord();
			if(inEMVTableRecord != null && inEMVTableRecord.length() > 0 )
			{
				message = message+ChipReaderUtils.zeroPad(inEMVTableRecord, true, 4);
			}
			else
			{
				logger.error("Invalid inEMVTableRecord : " + inEMVTableRecord);
				return responseCode;
			}
			logger.error(" inEMVTableRecord : " + inEMVTableRecord);
			String szCSNListFile = estTableUpdateRequest.getCSNListFile();
			// The CSN list file may be an empty string, which is padded out to its full width;
			// only null is refused.
			if(szCSNListFile != null)
			{
				message = message+ChipReaderUtils.zeroPad(szCSNListFile,true,31);
			}
			else
			{
				logger.error("Invalid szCSNListFile : " + szCSNListFile);
				return responseCode;
			}
			if(message != null && message.length() > 0)
			{
				short msgLength = (short) (message.length() / 2);
				String hexMsgLen = Hex.shortToString(msgLength);
				request = request +hexMsgLen + message;
			}
			else
			{
				logger.error("Invalid Message Length ");
				return responseCode;
			}
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("D15 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] lrcInput = Hex.fromString(request.toString());		
			request =  "02" + request ;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);
			byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);						
			logger.debug("Send D15 :"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte,2000,"non-inter");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);	
				logger.debug("Receive D15 : "+ responseHex );
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}							
			}
			logger.info("Exiting updateESTTable ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();			
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());		
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());			
			throw e;
		}
	}
	
	/**
	 * Completes the online EMV transaction with the tag data sent by the host after 
	 * host responds during EMV online transaction.
	 *
	 * @param onlineEMVTransactionRequest OnlineEMVTransactionRequest Object
	 */
	public String completeOnlineEMVTransaction(OnlineEMVTransactionRequest onlineEMVTransactionRequest) throws Exception
	{
		logger.info("Entering completeOnlineEMVTransaction ");
		byte[] response = null;		
		String responseCode=null;
		try
		{			
			String cmd = "C34";
			String request = ChipReaderUtils.StringToHex(cmd);
			String message = null;
			String hostDecision = onlineEMVTransactionRequest.getHostDecision();
			String hostDecisionLength = null;
			// The host decision is required and is sent as a one-byte C1 item; without it null is
			// returned and nothing is sent.
			if(hostDecision != null && hostDecision.trim().length() > 0)
			{
				hostDecision = Hex.byteToString(Integer.valueOf(hostDecision));
				hostDecisionLength = Hex.byteToString(hostDecision.length()/2);
				message = "C1"+hostDecisionLength+hostDecision;
			}
			else
			{
				logger.error("Host Decision is null");
				return responseCode;
			}
			String displayResultStatus = onlineEMVTransactionRequest.getDisplayResultStatus();
			String displayResultStatusLength = null;
			// The display result status is optional and is sent as raw hex, with a length of half
			// its hex length.
			if(displayResultStatus != null && displayResultStatus.trim().length() > 0)
			{
				logger.debug(" Display Result Status 1: "+displayResultStatus);
				displayResultStatusLength = Hex.byteToString(displayResultStatus.length()/2);
				message = message+"C1"+displayResultStatusLength+displayResultStatus;
			}
			String[] tlvFromHost = onlineEMVTransactionRequest.getTLVFromHost();
			String tlvFromHostString = null;
			boolean first = true;
			// TLV strings from the host are joined in order up to getTLVFromHostCount, which must
			// not exceed the array length.
			for(int tlvFromHostLen =0; tlvFromHostLen< onlineEMVTransactionRequest.getTLVFromHostCount(); tlvFromHostLen++)
			{
				if(first)
				{
					tlvFromHostString = tlvFromHost[tlvFromHostLen];
					first = false;
				}
				else
					{
						tlvFromHostString =tlvFromHostString+tlvFromHost[tlvFromHostLen]; 
					}			
			}
			String authResponseCode = onlineEMVTransactionRequest.getAuthorisationResponseCode();
			if(authResponseCode != null && authResponseCode.length() > 0)
			{
				// The authorisation response code is text-encoded and wrapped as tag 8A with its
				// byte length, after any host TLVs.
				authResponseCode = ChipReaderUtils.StringToHex(authResponseCode);
				if(first)
				{
					tlvFromHostString = "8A"+Hex.byteToString(authResponseCode.length()/2)+authResponseCode;
					first=false;
				}
				else
				{
					tlvFromHostString = tlvFromHostString+"8A"+Hex.byteToString(authResponseCode.length()/2)+authResponseCode;
				}
			}
			String issuerAuthenticationData = onlineEMVTransactionRequest.getIssuerAuthenticationData();
			if(issuerAuthenticationData != null && issuerAuthenticationData.length() > 0)
			{
				if(first)
				{
					// Issuer authentication data is raw hex wrapped as tag 91; both 8A and 91 are
					// added only when present.
					tlvFromHostString = "91"+Hex.byteToString(issuerAuthenticationData.length()/2)+issuerAuthenticationData; 
					first=false;
				}
				else
				{
					tlvFromHostString = tlvFromHostString+"91"+Hex.byteToString(issuerAuthenticationData.length()/2)+issuerAuthenticationData;
				}
			}
			logger.debug("tlvFromHostString "+tlvFromHostString);
			if(tlvFromHostString != null && tlvFromHostString.length()>0 )
			{
				// All host TLVs go into one E1 item with a one-byte length, so together they must
				// fit in 255 bytes.
				message = message+"E1"+Hex.byteToString(tlvFromHostString.length()/2)+tlvFromHostString;
			}
			else
			{
				message = message+"E1"+Hex.byteToString(onlineEMVTransactionRequest.getTLVFromHostCount());
			}			
			if(message != null && message.length() > 0)
			{
				short msgLen = (short) (message.length() / 2);
				request = request + Hex.shortToString(msgLen) + message;
			}
			else
			{
				logger.error("Invalid Message Length ");
				return responseCode;
			}
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("C34 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] lrcInput = Hex.fromString(request.toString());		
			request =  "02" + request ;
			logger.debug(" Command with start and end packet :" +request );
			byte[] cmdWithoutLrcByte = Hex.fromString(request);
			byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);	
			// The completion step runs in "interactive" mode, like the C32 request that comes
			// before it.
			response = serialPort.physicalLayer(cmdByte,2000,"interactive");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);		
				logger.debug("Receive C34 : "+ responseHex );
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
					if(responseCode != null && responseCode.equals("00"))
					{
						// On code "00" the tag data from byte 9 up to the last two bytes is
						// parsed, so tags from this reply are added to those from C32.
						if((responseHex.length()-4)>18)
						{
							String responseList = responseHex.substring(18,responseHex.length()-4);
							setTagDataFromOnlineEMVTransactionRequest(responseList);
						}
					}
				}
			}
			logger.info("Exiting completeOnlineEMVTransaction ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());			
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());			
			throw e;
		}
	}
		
	/**
	 * This method is used to check the NAK response from the Pinpad
	 * If NAK is received from the pinpad, resend the command for 
	 * which NAK was received
	 *
	 * @return the response to the command last sent
	 **/
	private byte[] checkNAK(byte[] response, byte[] cmdByte)throws Exception {
	// An empty or null reply is returned as it is, with no resend.
	if(response != null && response.length > 0)
	{
		// While the reply starts with 0x15, which the doc comment above calls NAK, the same frame
		// is sent again, up to three times.
		for(int i=0;i<3;i++){
			if(Hex.toString(response).startsWith("15")){
				response = serialPort.physicalLayer(cmdByte,2000,"non-inter");
			}
			else
				break;
		}
		// A reply that starts with neither 0x15 nor 0x06 makes the code write a single 0x15 and
		// resend the frame, up to three more times; a reply beginning with 0x15 ends this loop.
		for(int i=0;i<3;i++){
			if(Hex.toString(response).startsWith("15") ||  Hex.toString(response).startsWith("06"))
				break;
			else{
				// The single 0x15 is written with a 300 timeout before the whole frame is sent
				// again.
				serialPort.physicalLayerWriteOnly(Hex.fromString("15"), 300);
				response = serialPort.physicalLayer(cmdByte,2000,"non-inter");
			}
		}
	}
	// At most six resends happen, all in "non-inter" mode whatever mode the caller used, and the
	// last reply is returned even if it still starts with 0x15.
	return response;
}
	
	public String getCAPKFileName()
	{
		return CAPKFileName;
	}
	
	public void setCAPKFileName(String CAPKFileName)
	{
		this.CAPKFileName = CAPKFileName;
	}
	
	/**
	 * Returns the live map, so later commands and resetTagDataTable change what the caller holds
	 * only when they write into this same object.
	 */
	public Hashtable getTagDataTable() {
		return tagDataTable;
	}
	/**
	 * Replaces the map, and every parser from then on writes into the map passed in.
	 */
	public void setTagDataTable(Hashtable tagDataTable) {
		this.tagDataTable = tagDataTable;
	}
	public String getTagData() {
		return tagData;
	}
	public void setTagData(String tagData) {
		this.tagData = tagData;
	}
	
	/**
	 * The value is one hex byte cut from the pad's reply.
	 */
	public void setLanguageSelectFromPinpad(String language_code) 
	{
		this.language_code = language_code;
		
	}

	public String getLanguageSelectFromPinpad() 
	{
		return language_code;
		
	}
	
	/**
	 * Reads tags in a fixed order: 4F, 9F12, 50, 5F30, 5F20, 57, 5A, 5F24, 5F34, 5F25, then 9F39
	 * anywhere, then C2. Each tag is taken only when it sits at the head of the remaining data, so
	 * a missing tag is skipped and one out of order is not read.
	 */
	public void setTagDataFromCardInsetion(String responseList)throws Exception {
		logger.info("Entering in setTagDataFromCardInsetion ");
		try {
			if(responseList != null && responseList.length() > 0)
			{	
				// One-byte tags use two hex characters of id and start their value at offset 4,
				// while two-byte tags use four and start at offset 6.
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("4F"))
				{
					String tagId = responseList.substring(0,2);
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					// A zero-length tag is not stored, but its header is still removed from the
					// data.
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					// Removes the tag just read so the next check looks at the following tag.
					responseList = responseList.substring(4+(length*2));
				}						
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("9F12"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("50"))
				{
					String tagId = responseList.substring(0,2);
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("5F30"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("5F20"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("57"))
				{
					String tagId = responseList.substring(0,2);
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				// When data remains but the next tag is not 5A, the PAN is cleared; it keeps its
				// old value only when nothing remains at this point.
				if(responseList != null && responseList.length() >= 4)
				{
					if(responseList.substring(0,2).equals("5A"))
					{
						String tagId = responseList.substring(0,2);
						String lengthString = responseList.substring(2,4);
						int length = Integer.parseInt(lengthString,16);
						if(length > 0)
						{
							String data = responseList.substring(4,4+(length*2));
							// The value is cut at its first F, so "5A0312345F" stores "12345" both
							// in the table and as the PAN.
							if(data.indexOf("F")>=0)
								data = data.substring(0,data.indexOf("F"));
							tagDataTable.put(tagId,data);
							setPAN(data);
						}
						else
						{
							setPAN(null);
						}					
						responseList = responseList.substring(4+(length*2));
					}
					else
					{
						setPAN(null);
					}
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("5F24"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("5F34"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("5F25"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}

				
				
				// store the first value byte of 9F39
				if(responseList != null && responseList.length() >= 0 && responseList.contains("9F39"))
				{
					int index9f39 = responseList.indexOf("9F39");
					String tag9f39= responseList.substring(index9f39, index9f39+4);
					String lenTag9f39= responseList.substring(index9f39+4, index9f39+6);
					// The byte after the 9F39 length byte is stored; this search needs at least
					// two hex characters of value after the tag, or substring throws.
					String starts9f39 = responseList.substring(index9f39+6, index9f39+8);
					
					setPEM_CL_VX820UK(starts9f39);}			
				
				// A final C2 block is stored under the key "C2" only if it is the first item left
				// after the earlier steps.
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("C2"))
				{
					String tagId = responseList.substring(0,2);
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
				}
			}	
			logger.info("Exiting from setTagDataFromCardInsetion ");
		}
		catch (Exception e) {
			logger.error("Exiting from setTagDataFromCardInsetion ");
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * Reads a C32 reply in fixed order: two C2 blocks, then 95, 9B, 9F27, 8A, 9F26, 9F36, then an
	 * E2 block of the requested tags.
	 */
	public void setTagDataFromEMVTransactionRequest(String responseList,String [] paramList) throws Exception
	{
		logger.info("Entering in setTagDataFromEMVTransactionRequest ");
		try {
			if(responseList != null && responseList.length() > 0)
			{	
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("C2"))
				{
					// The first C2 block has no tag id of its own, so it is stored under the key
					// "SF".
					String tagId = "SF";
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("C2"))
				{
					// A second C2 block, if present, is stored under "AS".
					String tagId = "AS";
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("95"))
				{
					String tagId = responseList.substring(0,2);
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("9B"))
				{
					String tagId = responseList.substring(0,2);
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("9F27"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("8A"))
				{
					String tagId = responseList.substring(0,2);
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
						// The 8A value is decoded from hex to text; bytes 30 30 give "00".
						setAuthorisationResponseCode(new String(Hex.fromString(data)));
					}
					else
					{
						// A zero-length 8A sets the code to "01".
						setAuthorisationResponseCode("01");
					}
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("9F26"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("9F36"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				
				// Matches the E2 block against paramList in order: an entry that equals the head
				// of the data consumes that tag, and an entry that does not is skipped and leaves
				// the data as it is.
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("E2"))
				{
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String tlvData = responseList.substring(4,4+(length*2));
						logger.debug("Data for tlvData : "+tlvData);
						if(paramList != null && paramList.length > 0)
						{
							
							// Entries of any length other than two or four characters are skipped.
							for(int paramListLength=0 ; paramListLength < paramList.length ; paramListLength++)
							{
								if(paramList[paramListLength].length() == 2)
								{
									// Once every returned tag has been consumed, a further list
									// entry makes substring throw on the empty data, and the
									// exception is rethrown.
									if(paramList[paramListLength].equals(tlvData.substring(0,2)))
									{
										String tagValueLen= tlvData.substring(2,4);
										int tagValueLength = Integer.parseInt(tagValueLen,16);
										if(tagValueLength > 0)
										{
											String data = tlvData.substring(4,4+(tagValueLength*2));
											tagDataTable.put(paramList[paramListLength],data);
										}					
										// Moves past the matched tag so the next list entry is
										// compared with the following tag.
										tlvData = tlvData.substring(4+(tagValueLength*2));
										logger.debug("tlvDataaaaaaaaaaaa"+tlvData);
										
									}
									
								}
								else if(paramList[paramListLength].length() == 4)
								{
									if(paramList[paramListLength].equals(tlvData.substring(0,4)))
									{
										String tagValueLen= tlvData.substring(4,6);
										int tagValueLength = Integer.parseInt(tagValueLen,16);
										if(tagValueLength > 0)
										{
											String data = tlvData.substring(6,6+(tagValueLength*2));
											tagDataTable.put(paramList[paramListLength],data);
										}					
										tlvData = tlvData.substring(6+(tagValueLength*2));
										
									}									
								}								
							}
						}						
						
					}
					
				}
			}
			logger.info("Exiting from setTagDataFromEMVTransactionRequest ");
		}
		catch (Exception e) {
			logger.info("Exiting from setTagDataFromEMVTransactionRequest ");
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * Generic TLV walk for contactless replies, looping until the data is used up or a tag header
	 * is too short to read. Each value is stored under its tag id, and the 57 value is also split
	 * into the 5A and 5F24 entries.
	 */
	public void setTagDataFromCardInsetion_forCTLS(String responseList)throws Exception 
	{
		try
		{ 
			String tag=null;
			// Starts false, so every tag is read as one byte until an 84 tag has been seen; after
			// that the two-byte rule below applies.
			boolean isNotUnique = false;
			do{
				 String tagId =null;
				 String lengthString=null;
				tag = responseList.substring(0,2);
				// A first byte whose low five bits are all set, or data starting with C201, is
				// taken as a two-byte tag. For "9F39" the byte 9F has low bits 0x1F, so four
				// characters are read.
				if(isNotUnique && ((Integer.parseInt(tag,16) & 0x1F) == 0x1F || responseList.startsWith("C201")))
				{
					 tag = responseList.substring(0,4);
					 isNotUnique=true;
				}
				// For "8402AABB9F390107": the first pass reads tag 84 with two bytes AABB and
				// stores it, then isNotUnique turns true. The next pass reads 9F39 with value 07
				// and stores it as the mode.
				if(responseList != null && responseList.length() >= 4  && tag.length()==2){
					if(responseList.substring(0,2).equals(tag))
					{
						 tagId = responseList.substring(0,2);
						 lengthString = responseList.substring(2,4);
						int length = Integer.parseInt(lengthString,16);
						if(length > 0)
						{
							String data = responseList.substring(4,4+(length*2));
							if(tag.equalsIgnoreCase("5A") && data.endsWith("F"))
								data = data.substring(0,data.indexOf("F"));
							
							// The 57 value is cut at its first F; the PAN is the part before D,
							// and the four characters after D are stored as 5F24. The split
							// assumes a D is present, and without one substring throws.
							if(tag.equals("57")){
								if(data.indexOf("F")>=0)
									data = data.substring(0,data.indexOf("F"));
								if(data != null && !data.equals("")){
									// Also sets the field pan, which setPAN below then overwrites
									// with the whole cut 57 value.
									pan = data.substring(0, data.indexOf("D"));
									tagDataTable.put("5A", pan);
									
									String Expdate= data.substring(data.indexOf("D")+1, data.indexOf("D")+5);
									tagDataTable.put("5F24", Expdate);
									
								}
								setPAN(data);
								}
							// Before isNotUnique is true every one-byte tag is stored; afterwards
							// 9A, 9C and 84 are not stored.
							if(!isNotUnique || (!tag.equals("9A") && !tag.equals("9C") && !tag.equals("84")))
							tagDataTable.put(tagId,data);
						}
						else if(tag.equals("57"))
						{
							setPAN(null);
						}
						responseList = responseList.substring(4+(length*2));
						
					} 
					// Seeing an 84 tag switches on the two-byte tag rule for the rest of the walk.
					if(tag!=null && !tag.equals("")){
						if(tag.equals("84")){
							isNotUnique=true;
							}
					}
				}
				else if(responseList != null && responseList.length() >= 6 && tag.length()==4){
					 tagId = responseList.substring(0,4);
					// A C201 tag ends parsing at once, and any data after it is ignored.
					if(tagId.contains("C201")) return;
					 lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						// The two-byte tags 9F1A and 9F02 are also not stored, and 9F39
						// additionally sets the mode.
						if(!tag.equals("9A") && !tag.equals("9C") && !tag.equals("84") && !tag.equals("9F1A") && !tag.equals("9F02") )
						tagDataTable.put(tagId,data);
						
						// 9F39 
						if(tag.equals("9F39")) setPEM_CL_VX820UK(data);
					}					
					responseList = responseList.substring(6+(length*2));
					// After any two-byte tag the two-byte rule stays on.
					isNotUnique=true;
				}
				else
					break;
			 }
			while (responseList.length() > 0);
		}
		catch (Exception e) {
			logger.error("Exiting from setTagDataFromCardInsetionforCTLS ");
			e.printStackTrace();
			throw e;
		}		
	}
	
	/**
	 * Reads the C34 reply in a fixed order, 95, 9B, 9F27, 8A, 9F26, 9F36 and 9F10, then stores up
	 * to five C2 blocks under SC1 to SC5 in arrival order.
	 */
	public void setTagDataFromOnlineEMVTransactionRequest(String responseList) throws Exception
	{
		logger.info("Entering in setTagDataFromOnlineEMVTransactionRequest ");
		try {
			if(responseList != null && responseList.length() > 0)
			{	
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("95"))
				{
					String tagId = responseList.substring(0,2);
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("9B"))
				{
					String tagId = responseList.substring(0,2);
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("9F27"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("8A"))
				{
					String tagId = responseList.substring(0,2);
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("9F26"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("9F36"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				if(responseList != null && responseList.length() >= 6 && responseList.substring(0,4).equals("9F10"))
				{
					String tagId = responseList.substring(0,4);
					String lengthString = responseList.substring(4,6);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(6,6+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(6+(length*2));
				}
				// Each following C2 block takes the next key, so a sixth C2 block, or one after a
				// tag not listed, is ignored.
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("C2"))
				{
					String tagId = "SC1";
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("C2"))
				{
					String tagId = "SC2";
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("C2"))
				{
					String tagId = "SC3";
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("C2"))
				{
					String tagId = "SC4";
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("C2"))
				{
					String tagId = "SC5";
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						String data = responseList.substring(4,4+(length*2));
						tagDataTable.put(tagId,data);
					}					
					responseList = responseList.substring(4+(length*2));
				}				
			}
			logger.info("Exiting from setTagDataFromOnlineEMVTransactionRequest ");
		}
		catch (Exception e) 
		{
			logger.info("Exiting from setTagDataFromOnlineEMVTransactionRequest ");
			e.printStackTrace();
			throw e;
		}		
	}
	/**
	 * Reads up to three C2 blocks in order as track 2, track 1 and track 3; each is read only when
	 * it is next in line.
	 */
	public void setTrackData(String responseList)throws Exception {
		logger.info("Entering in setTrackData ");
		try {
			if(responseList != null && responseList.length() > 0)
			{	
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("C2"))
				{
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						// The track 2 block also carries the language byte, the third byte from
						// its end; a block shorter than three bytes makes substring throw.
						String track2 = responseList.substring(4,4+(length*2));
						String Language_Reminder = track2.substring(track2.length()-6);
						String languageCodePinpad = Language_Reminder.substring(0, 2);
						setLanguageSelectFromPinpad(languageCodePinpad);		
						setTrack2(track2);
					}					
					responseList = responseList.substring(4+(length*2));
				}				
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("C2"))
				{
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						// A second C2 block is stored as track 1.
						String track1 = responseList.substring(4,4+(length*2));
						setTrack1(track1);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("C2"))
				{
					String lengthString = responseList.substring(2,4);
					int length = Integer.parseInt(lengthString,16);
					if(length > 0)
					{
						// A third C2 block is stored as track 3.
						String track3 = responseList.substring(4,4+(length*2));
						setTrack3(track3);
					}					
					responseList = responseList.substring(4+(length*2));
				}
				
				// store the first value byte of 9F39
				if(responseList != null && responseList.length() >= 0 && responseList.contains("9F39"))
				{
					// The mode byte is the one after the 9F39 tag and its length byte, searched
					// anywhere in what is left of the data.
					int index9f39 = responseList.indexOf("9F39");
					String tag9f39= responseList.substring(index9f39, index9f39+4);
					String lenTag9f39= responseList.substring(index9f39+4, index9f39+6);
					String starts9f39 = responseList.substring(index9f39+6, index9f39+8);
					
					setPEM_CL_VX820UK(starts9f39);}			
				
				logger.info("Exiting from setTrackData ");
			}
			}
		catch (Exception e) {
			logger.info("Exiting from setTrackData ");
			e.printStackTrace();
			throw e;
		}
		
	}	
	/**
	 * Walks the E2 block of a C36 reply against the requested tags in order, with the same
	 * matching and skipping rules as the C32 parser above.
	 */
	public void setTagDataFromGetEMVTagInformation(String responseList, String[] paramList) throws Exception {
			logger.info("Entering in setTagDataFromGetEMVTagInformation ");
			try {
				if(responseList != null && responseList.length() > 0)
				{	
					if(responseList != null && responseList.length() >= 4 && responseList.substring(0,2).equals("E2"))
					{
						String lengthString = responseList.substring(2,4);
						int length = Integer.parseInt(lengthString,16);
						if(length > 0)
						{
							String tlvData = responseList.substring(4,4+(length*2));
							if(paramList != null && paramList.length > 0)
							{
								
								// Each tag that matches the head of the data is stored under the
								// requested id and consumed; data running out before the list ends
								// makes substring throw.
								for(int paramListLength=0 ; paramListLength < paramList.length ; paramListLength++)
								{
									if(paramList[paramListLength].length() == 2)
									{
										if(paramList[paramListLength].equals(tlvData.substring(0,2)))
										{
											String tagValueLen= tlvData.substring(2,4);
											int tagValueLength = Integer.parseInt(tagValueLen,16);
											if(tagValueLength > 0)
											{
												String data = tlvData.substring(4,4+(tagValueLength*2));
												tagDataTable.put(paramList[paramListLength],data);
											}					
											tlvData = tlvData.substring(4+(tagValueLength*2));
											
										}
										
									}
									else if(paramList[paramListLength].length() == 4)
									{
										if(paramList[paramListLength].equals(tlvData.substring(0,4)))
										{
											String tagValueLen= tlvData.substring(4,6);
											int tagValueLength = Integer.parseInt(tagValueLen,16);
											if(tagValueLength > 0)
											{
												String data = tlvData.substring(6,6+(tagValueLength*2));
												tagDataTable.put(paramList[paramListLength],data);
											}					
											tlvData = tlvData.substring(6+(tagValueLength*2));
											
										}									
									}								
								}
							}						
							
						}
						
					}
				}
				logger.info("Exiting from setTagDataFromGetEMVTagInformation ");
				}
			catch (Exception e) {
				logger.info("Exiting from setTagDataFromGetEMVTagInformation ");
				e.printStackTrace();
				throw e;
			}
			
		}	
	
	
	/**
	 * Updates a single record or replaces the existing record in the EEST file.
	 * 
	 * @param EESTTableUpdateRequest object
	 */
	public String updateEESTTable(EESTTableUpdateRequest eestTableUpdateRequest) throws Exception
	{
		logger.info("Entering updateEEST");			
		byte[] response = null;		
		String responseCode=null;
		String responseHex=null;
		try
		{			
			String cmd = "D17";
			String request = ChipReaderUtils.StringToHex(cmd);
			String message = null;
			String rec = eestTableUpdateRequest.getRecordNumber();
			// A two-character record number gets a leading "0" and is text-encoded, while a
			// three-character one is used as raw hex.
			if(rec != null && rec.trim().length() ==2)
			{
				rec = "0"+rec;
				message = ChipReaderUtils.StringToHex(rec);
				logger.info("vlaue of rec:---"+rec);
			}
			else if(rec != null && rec.trim().length() == 3)
			{
				logger.info("vlaue of rec:---"+rec);
				message = rec;
			}
			else
			{
				logger.error("Invalid Record Number : " + rec);
				return responseCode;
			}
						
			String supportedAid = eestTableUpdateRequest.getSupportedAid();
			if(supportedAid != null)
			{
				// The supported AID is text-encoded and padded to 32 hex characters, and the
				// fields after it are text-encoded without padding.
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(supportedAid),true,32);
			}
			else
			{ 
				logger.error("Invalid supportedAid : " + supportedAid);
				return responseCode;
			}
			logger.info("vlaue of supportedAid:---"+supportedAid);
			
			String EMVRecordNumber = eestTableUpdateRequest.getEMVRecordNumber();
			if(EMVRecordNumber != null && EMVRecordNumber.length() > 0)
			{
				message = message+ChipReaderUtils.StringToHex(EMVRecordNumber);
			}
			else
			{ 
				logger.error("Invalid EMVRecordNumber : " + EMVRecordNumber); 
				return responseCode;
			}
			
			String MaxAidLength = eestTableUpdateRequest.getMaxAidLength();
			if(MaxAidLength != null && MaxAidLength.length() > 0)
			{
				message = message+ChipReaderUtils.StringToHex(MaxAidLength);
			}
			else
			{ 
				logger.error("Invalid MaxAidLength : " + MaxAidLength); 
				return responseCode;
			}
			
			String ApplicationFlow = eestTableUpdateRequest.getApplicationFlow();
			if(ApplicationFlow != null && ApplicationFlow.length() > 0)
			{
				message = message+ChipReaderUtils.StringToHex(ApplicationFlow);
			}
			else
			{ 
				logger.error("Invalid ApplicationFlow : " + ApplicationFlow); 
				return responseCode;
			}
			
			String PartialName = eestTableUpdateRequest.getPartialName();
			if(PartialName != null)
			{
				message = message+ChipReaderUtils.StringToHex(PartialName);
			}
			else
			{ 
				logger.error("Invalid PartialName : " + PartialName); 
				return responseCode;
			}
			logger.error(" PartialName : " + PartialName);
			
			String AcctSelFlag = eestTableUpdateRequest.getAcctSelFlag();
			if(AcctSelFlag != null)
			{
				message = message+ChipReaderUtils.StringToHex(AcctSelFlag);
			}
			else
			{ 
				logger.error("Invalid AcctSelFlag : " + AcctSelFlag); 
				return responseCode;
			}
			
			String CTLSEnableFlag = eestTableUpdateRequest.getCTLSEnableFlag();
			if(CTLSEnableFlag != null )
			{
				message = message+ChipReaderUtils.StringToHex(CTLSEnableFlag);
			}
			else
			{ 
				logger.error("Invalid CTLSEnableFlag : " + CTLSEnableFlag); 
				return responseCode;
			}
			String transactionScheme = eestTableUpdateRequest.getTransactionScheme();
			if(transactionScheme != null )
			{
				message = message+ChipReaderUtils.StringToHex(transactionScheme);
			}
			else
			{ 
				logger.error("Invalid transactionScheme : " + transactionScheme); 
				return responseCode;
			}
			if(message != null && message.length() > 0)
			{
				short msgLength = (short) (message.length() / 2);
				logger.debug("msgLen D17 :::"+msgLength);
				String hexMsgLen = Hex.shortToString(msgLength);
				request = request +hexMsgLen + message;
			}
			else
			{
				logger.error("Invalid Message Length ");
				return responseCode;
			}
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("D17 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] lrcInput = Hex.fromString(request.toString());		
			request =  "02" + request ;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);
			byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);						
			logger.debug("Send D17 :"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte,2000,"non-inter");
			if(response != null && response.length >0)
			{
				// This reply is parsed without checkNAK, so a reply beginning with 0x15 is not
				// resent.
				responseHex = Hex.toString(response);
				logger.debug("Receive D17 : "+ responseHex );
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}							
			}
			logger.info("Exiting updateEEST ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();			
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());		
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());			
			throw e;
		}		
	}
	/**
	 *  Updates a single record or replaces the existing record in the EMVT file.
	 * @param emvtTableUpdateRequest
	 * @throws Exception
	 */
	public String updateEMVTTable(EMVTTableUpdateRequest emvtTableUpdateRequest) throws Exception
	{
		logger.info(" :: Entering updateEMVT:: ");
		byte[] response = null;		
		String responseCode=null;
		try
		{			
			String cmd = "D19";
			String request = ChipReaderUtils.StringToHex(cmd);
			String message ="";
			String rec = emvtTableUpdateRequest.getRecordNumber();
			// Record numbers follow the same two-or-three-character rule as the D17 command.
			if(rec != null && rec.trim().length() ==2)
			{
				rec = "0"+rec;
				message = ChipReaderUtils.StringToHex(rec);
				logger.info("vlaue of rec:---"+rec);
			}
			else if(rec != null && rec.trim().length() == 3)
			{
				logger.info("vlaue of rec:---"+rec);
				message = rec;
			}
			else
			{
				logger.error("Invalid Record Number : " + rec);
				return responseCode;
			}
			
			
			String groupName = emvtTableUpdateRequest.getGroupName();
			if(groupName != null)
			{
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(groupName),true,20);
			}
			else
			{ 
				logger.error("Invalid groupName : " + groupName);
				return responseCode;
			}
			logger.info("vlaue of groupName:---"+groupName);
			
			String CTLSFloorLimit = emvtTableUpdateRequest.getCTLSFloorLimit();
			if(CTLSFloorLimit != null  && !CTLSFloorLimit.equals(""))
			{
				// Strips all leading zeros, so an all-zero limit becomes an empty string and is
				// sent as 0.
				CTLSFloorLimit = CTLSFloorLimit.replaceFirst("^0+", "");
				if (CTLSFloorLimit.startsWith("0")) {
					System.out.println("CTLSFloorLimit ::::::::::::  "+CTLSFloorLimit);
					message = message +"303030300000000000000000";
					
				}
				else 
					{
					// The stripped value is read by Hex.hexToDecimal, the helper used for hex
					// length fields elsewhere, and the result is sent as decimal text; "000100"
					// becomes "100" and then 256.
					CTLSFloorLimit =(CTLSFloorLimit.equals("") ? 0 : Hex.hexToDecimal(CTLSFloorLimit))+ "";
					message = message + ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(CTLSFloorLimit),true,12);
	
					}
				
			}else
			{
				logger.error("Invalid CTLSFloorLimit : " + CTLSFloorLimit);
				return responseCode;
			}
			logger.info("vlaue of CTLSFloorLimit:---"+CTLSFloorLimit);
			String CTLSCVMLimit = emvtTableUpdateRequest.getCTLSCVMLimit();
			if(CTLSCVMLimit != null && !CTLSCVMLimit.equals(""))
			{
				// The CVM and transaction limits lose their leading zeros but are sent as text
				// without conversion, padded to 12 hex characters.
				CTLSCVMLimit = CTLSCVMLimit.replaceFirst("^0+", "");
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(CTLSCVMLimit),true,12);
			}
			else
			{
				logger.error("Invalid CTLSCVMLimit : " + CTLSCVMLimit);
				return responseCode;
			}
			logger.info("vlaue of CTLSCVMLimit:---"+CTLSCVMLimit);
			String CTLSTRNLimit = emvtTableUpdateRequest.getCTLSTRNLimit();
			if(CTLSTRNLimit != null  && !CTLSTRNLimit.equals(""))
			{
				CTLSTRNLimit = CTLSTRNLimit.replaceFirst("^0+", "");
				message = message+ChipReaderUtils.zeroPad(ChipReaderUtils.StringToHex(CTLSTRNLimit),true,12);				
			}
			else
			{ 
				logger.error("Invalid CTLSTRNLimit : " + CTLSTRNLimit);
				return responseCode;
			}
			
			logger.info("vlaue of CTLSTRNLimit:---"+CTLSTRNLimit);
			
			String CTLSTACDefault = emvtTableUpdateRequest.getCTLSTACDefault();
			if(CTLSTACDefault != null && !CTLSTACDefault.equals(""))
			{
				message = message+ChipReaderUtils.StringToHex(CTLSTACDefault);
			}
			else
			{ 
				logger.error("Invalid CTLSTACDefault : " + CTLSTACDefault);
				return responseCode;
			}
			logger.info("vlaue of CTLSTACDefault:---"+CTLSTACDefault);
			String CTLSTACDenial = emvtTableUpdateRequest.getCTLSTACDenial();
			if(CTLSTACDenial != null  && !CTLSTACDenial.equals(""))
			{
				message = message+ChipReaderUtils.StringToHex(CTLSTACDenial);
			}
			else
			{
				logger.error("Invalid CTLSTACDenial : " + CTLSTACDenial);
				return responseCode;
			}
			logger.info("vlaue of CTLSTACDenial:---"+CTLSTACDenial);
			
			String CTLSTACOnline = emvtTableUpdateRequest.getCTLSTACOnline();
			if(CTLSTACOnline != null && !CTLSTACOnline.equals(""))
			{
				message = message+ChipReaderUtils.StringToHex(CTLSTACOnline);
			}
			else
			{
				logger.error("Invalid CTLSTACOnline : " + CTLSTACOnline);
				return responseCode;
			}
			logger.info("vlaue of CTLSTACOnline:---"+CTLSTACOnline);
			String VISATTQ = emvtTableUpdateRequest.getVISATTQ();
			if(VISATTQ != null && VISATTQ.length() > 0)
			{
				message = message+ChipReaderUtils.StringToHex(VISATTQ);
			}
			else
			{ 
				logger.error("Invalid VISATTQ : " + VISATTQ);
				return responseCode;
			}

			String MVTIndex = emvtTableUpdateRequest.getMVTIndex();
			if(MVTIndex != null && MVTIndex.trim().length() == 2)
			{
				message = message+ChipReaderUtils.StringToHex(MVTIndex);
			}
			else 
			{
				logger.error("Invalid MVTIndex : " + MVTIndex);
				return responseCode;
			}
			logger.info("vlaue of MVTIndex:---"+MVTIndex);
			
			String TerminalCapabilities = emvtTableUpdateRequest.getTerminalCapabilities();
			if(TerminalCapabilities != null && !TerminalCapabilities.equals("") )
			{
				message = message+ChipReaderUtils.StringToHex(TerminalCapabilities);
			}
			else
			{ 
				logger.error("Invalid TerminalCapabilities : " + TerminalCapabilities);
				return responseCode;
			}
			logger.info("vlaue of TerminalCapabilities:---"+TerminalCapabilities);
			String AdditionalTerminalCapabilities = emvtTableUpdateRequest.getAdditionalTerminalCapabilities();
			if(AdditionalTerminalCapabilities != null && !AdditionalTerminalCapabilities.equals("") )
			{
				message = message+ChipReaderUtils.StringToHex(AdditionalTerminalCapabilities);
			}			
			else
			{ 
				logger.error("Invalid AdditionalTerminalCapabilities : " + AdditionalTerminalCapabilities);
				return responseCode;
			}
			logger.info("vlaue of AdditionalTerminalCapabilities:---"+AdditionalTerminalCapabilities);
										
			String countryCode = emvtTableUpdateRequest.getCountryCode();
			if(countryCode != null && countryCode.trim().length() > 0)
			{
				// The first character of the country code is dropped before text encoding, so
				// "0123" is sent as "123"; the currency code below is handled the same way.
				countryCode = countryCode.substring(1);
				logger.debug(" countryCode : -------------------------------------"+countryCode);
				message = message+ChipReaderUtils.StringToHex(countryCode);
			}
			else
			{
				logger.error("Invalid countryCode : " + countryCode);
				return responseCode;
			}
			String currencyCode = emvtTableUpdateRequest.getCurrencyCode();
			if(currencyCode != null && currencyCode.trim().length() > 0)
			{
				currencyCode = currencyCode.substring(1);
				logger.debug(" currencyCode :------------------------------------ "+currencyCode);
				message = message+ChipReaderUtils.StringToHex(currencyCode);
			}
			else
			{
				logger.error("Invalid currencyCode : " + currencyCode);
				return responseCode;
			}
			if(message != null && message.length() > 0)
			{
				short msgLen = (short) (message.length() / 2);
				logger.error(" msgLen D19 :::" +msgLen);
				request = request + Hex.shortToString(msgLen) + message;
			}
			else
			{
				logger.error("Invalid Message Length ");
				return responseCode;
			}
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("D19 request for formAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] LrcInput = Hex.fromString(request.toString());		
			request =  "02" + request;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);			
			byte[] cmdByte = prepareCmdWithLrcInByte(LrcInput,cmdWithoutLrcByte);			
			logger.debug("Send D19 ::"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte, 2000, "non-inter");
			if(response != null && response.length >0)
			{
				// Like D17, this reply is parsed without checkNAK.
				String responseHex = Hex.toString(response);
				logger.debug("Receive Response D19 :: "+ responseHex );
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}
			}
			logger.info("Exiting updateEMVT ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			logger.info("Exiting removeCard ");
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			logger.info("Exiting removeCard ");
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			logger.info("Exiting removeCard ");
			throw e;
		}	
	}
	/**
	 * Updates a single record or replaces the existing record in the ICCT file.
	 * @param ICCTTableUpdateRequest
	 * @throws Exception
	 */
	public String UpdateICCTTable(ICCTTableUpdateRequest icctTableUpdateRequest) throws Exception
	{
		logger.info(" :: Entering UpdateICCT :: ");
		byte[] response = null;		
		String responseCode=null;
		String message ="";
		try
		{			
			String cmd = "D20";
			String request = ChipReaderUtils.StringToHex(cmd);
			
			String recordNumber = icctTableUpdateRequest.getRecordNumber();
			// All ICCT fields are required and are text-encoded without padding, so their widths
			// come from the caller.
			if(recordNumber != null && !recordNumber.equals(""))
			{
				message = ChipReaderUtils.StringToHex(recordNumber);
				logger.info("vlaue of recordNumber:---"+recordNumber);
			}
			else 
			{
				logger.error("Invalid recordNumber : " + recordNumber);
				return responseCode;
			}
			
			
			String merchantType = icctTableUpdateRequest.getMerchantType();
			if(merchantType != null && !merchantType.equals(""))
			{
				message = message+ChipReaderUtils.StringToHex(merchantType);
			}
			else 
			{
				logger.error("Invalid merchantType : " + merchantType);
				return responseCode;
			}		
			logger.info("vlaue of merchantType:---"+merchantType);
					
			String termTranInfo = icctTableUpdateRequest.getTermTranInfo();
			if(termTranInfo != null && !termTranInfo.equals(""))
			{
				message = message+ChipReaderUtils.StringToHex(termTranInfo);
			}
			else 
			{
				logger.error("Invalid termTranInfo : " + termTranInfo);
				return responseCode;
			}
			logger.info("vlaue of termTranInfo:---"+termTranInfo);
			
			String termTranType = icctTableUpdateRequest.getTermTranType();
			if(termTranType != null && !termTranType.equals(""))
			{
				message = message+ChipReaderUtils.StringToHex(termTranType);
			}
			else 
			{
				logger.error("Invalid termTranType : " + termTranType);
				return responseCode;
			}
			logger.info("vlaue of termTranType:---"+termTranType);
			
			String reqReceiptLimit = icctTableUpdateRequest.getReqReceiptLimit();
			if(reqReceiptLimit != null && !reqReceiptLimit.equals(""))
			{
				System.out.println("reqReceiptLimit::"+reqReceiptLimit);
				message = message+ChipReaderUtils.StringToHex(reqReceiptLimit);
			}
			else 
			{
				logger.error("Invalid reqReceiptLimit : " + reqReceiptLimit);
				return responseCode;
			}
			
			String optionStatus = icctTableUpdateRequest.getOptionStatus();
			if(optionStatus != null && !optionStatus.equals(""))
			{
				message = message+ChipReaderUtils.StringToHex(optionStatus);
			}
			else 
			{
				logger.error("Invalid optionStatus : " + optionStatus);
				return responseCode;
			}
			logger.info("vlaue of optionStatus:---"+optionStatus);
			
			String readerFloorLimit = icctTableUpdateRequest.getReaderFloorLimit();
			if(readerFloorLimit != null && !readerFloorLimit.equals(""))
			{
				System.out.println("readerFloorLimit:--- "+readerFloorLimit);
				message = message+ChipReaderUtils.StringToHex(readerFloorLimit);
			}
			else 
			{
				logger.error("Invalid readerFloorLimit : " + readerFloorLimit);
				return responseCode;
			}			
						
			if(message != null && message.length() > 0)
			{
				short msgLen = (short) (message.length() / 2);
				logger.error(" msgLen D20 :::" +msgLen);
				request = request + Hex.shortToString(msgLen) + message;
			}
			else
			{
				logger.error("Invalid Message Length ");
				return responseCode;
			}
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("D20 Request For FormAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] LrcInput = Hex.fromString(request.toString());		
			request =  "02" + request;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);			
			byte[] cmdByte = prepareCmdWithLrcInByte(LrcInput,cmdWithoutLrcByte);			
			System.out.println(" Send D20 :: "+Hex.toString(cmdByte));
			logger.debug("Send D20::"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte, 2000, "non-inter");
			System.out.println("response d20::"+(response != null ? new String(response) : null));
			if(response != null && response.length >0)
			{
				// checkNAK may resend D20 before the code is read from reply bytes 5 and 6.
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);
				logger.debug("Receive Response D20 :: "+ responseHex );
				System.out.println(" - Receive Response D20  :: "+ responseHex );
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}
			}
			logger.info("Exiting updateICCT ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			logger.info("Exiting removeCard ");
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			logger.info("Exiting removeCard ");
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			logger.info("Exiting removeCard ");
			throw e;
		}	
	}
	/**
	 * Initializes contactless reader parameters.
	 * @throws Exception
	 */
	public String InitializeCTLSReader() throws Exception
	{
		logger.info(" :: Entering updateEMVTGPC :: ");
		
		byte[] response = null;		
		String responseCode=null;
		try
		{	
			String cmd = "D18";
			String request = ChipReaderUtils.StringToHex(cmd);
			String message =null;
			// The payload is fixed: three constant strings sent as text, with no length field and
			// no input from the caller.
			message =  ChipReaderUtils.StringToHex("E008C8");
			message +=ChipReaderUtils.StringToHex("E020C8");
			message += ChipReaderUtils.StringToHex("000000002500");
			request = request + message; 
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("D18 Request For FormAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";						
			byte[] LrcInput = Hex.fromString(request.toString());		
			request =  "02" + request ;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);			
			byte[] cmdByte = prepareCmdWithLrcInByte(LrcInput,cmdWithoutLrcByte);									
			logger.debug("Send D18 ::"+Hex.toString(cmdByte));
			// Runs in "interactive" mode, like the card commands.
			response = serialPort.physicalLayer(cmdByte, 2000, "interactive");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);
				logger.debug("Receive Response D18 :: "+ responseHex );
				if(responseHex != null && responseHex.length() >= 14)
				{
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}
			}
			logger.info("Exiting InitializingCTLS ");
			return responseCode;
		}
		catch(UnsupportedCommOperationException ucoe)
		{
			logger.error("UnsupportedCommOperationException occured : "+ucoe.getMessage());
			ucoe.printStackTrace();
			logger.info("Exiting removeCard ");
			throw ucoe;
		}
		catch(IOException io)
		{
			logger.error("IOException occured : "+io.getMessage());
			logger.info("Exiting removeCard ");
			throw io;
		}
		catch(Exception e)
		{
			logger.error("Exception occured : "+e.getMessage());
			logger.info("Exiting removeCard ");
			throw e;
		}	
	}
	 
	/**
	 * Display Messages on EMV pin pad.
	 * @param line1Msg
	 * @param line2Msg
	 * @param line3Msg
	 * @param line4Msg
	 * @throws MelviRoSerialPortException
	 * @throws IOException
	 * @throws UnsupportedCommOperationException
	 */
	public String cardInsertionMessageChange(String line1Msg,String line2Msg,String line3Msg,String line4Msg) throws MelviRoSerialPortException , IOException , UnsupportedCommOperationException
	{
		// Starts as "", so the method returns an empty string when no reply arrives or when
		// something fails.
		String responseCode="";
		try
		{
			String message = "";
			byte[] response= null;
			String cmd = "D30";
			String request = ChipReaderUtils.StringToHex(cmd);
			// Fields are separated by 0x1C; the first is "1", and each display line is sent as
			// text with a leading "0".
			message = "1C"+ChipReaderUtils.StringToHex("1");
			message = message+"1C"+ChipReaderUtils.StringToHex("0"+line1Msg);
			
			// A second line of exactly "1 AMOUNT  " already starts with a digit and is sent
			// without the extra "0".
			if(line2Msg != null && !line2Msg.equals("") && line2Msg.equals("1 AMOUNT  ")  )
				message = message+"1C"+ChipReaderUtils.StringToHex(line2Msg);
			else
				message = message+"1C"+ChipReaderUtils.StringToHex("0"+line2Msg);
			message = message+"1C"+ChipReaderUtils.StringToHex("0"+line3Msg);
			message = message+"1C"+ChipReaderUtils.StringToHex("0"+line4Msg);
			request = request + message;
			if(formAgentTester){
				String reqPrepared=	prepCommandFormAgent(request.toUpperCase());
				logger.debug("D30 Request For FormAgentTester  :::: " +reqPrepared);
			}
			request = request + "03";
			byte[] LrcInput = Hex.fromString(request.toString());		
			request =  "02" + request ;
			byte[] cmdWithoutLrcByte = Hex.fromString(request);			
			byte[] cmdByte = prepareCmdWithLrcInByte(LrcInput,cmdWithoutLrcByte);									
			logger.debug("Send D30 ::"+Hex.toString(cmdByte));
			response = serialPort.physicalLayer(cmdByte, 2000, "non-inter");
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);
				logger.debug("Receive Response D30 :: "+ responseHex );				
				if(responseHex != null && responseHex.length() >= 14)
				{					
					responseCode = responseHex.substring(10,14);
					byte[] respByteArray = Hex.fromString(responseCode);
					responseCode = new String(respByteArray); 
					logger.debug("Response Code :"+ responseCode);
				}
			}
			return responseCode;
		}
		catch(Exception ex)
		{
			// Every exception is printed and swallowed here, so callers get the code read so far
			// or "" instead of an exception, even though the signature declares three exceptions.
			ex.printStackTrace();
		}
		return responseCode;
	}
	/**
	 * Answers the pinpad's U00 request with the PDOL amount and returns the
	 * raw response.
	 * @throws Exception
	 */
	public String upadatingAmountInPDOL(String cmd) throws Exception
	{
		try
		{
			logger.info("inside upadatingAmountInPDOL ");
			String request = "";
			String message = "";
			byte[] byteAmount = new byte[4];
			byte [] response=null;
			String languageCode="1";
			String languageCodeLength = null;
			String hexCmd = ChipReaderUtils.StringToHex(cmd);
			request = request + hexCmd;
			// The body is the text "9F12", then a length byte and the four-byte amount, then C2
			// with a one-byte text value "1".
			message = message+ChipReaderUtils.StringToHex("9F12");
			String amount = PDOLAmount;			
			String amountLength = "00";
			if(amount != null && amount.trim().length() > 0)
			{
				// The decimal amount is packed into four bytes, and the field is then replaced by
				// its eight-hex-character form, so the caller's value is gone after this call.
				Hex.intTobyteArray(byteAmount,0,Integer.valueOf(amount));
				PDOLAmount = Hex.toString(byteAmount);
				amountLength = Hex.byteToString(PDOLAmount.length()/2);
				message = message+amountLength+PDOLAmount;
			}
			else
			{
				logger.error("PDOLAmount is null");
			}
			// When no amount was set, neither a length nor an amount is written, and "C2" follows
			// the tag text directly.
			message = message+"C2";
			if(languageCode != null && languageCode.length() > 0)
			{
				languageCode = ChipReaderUtils.StringToHex(languageCode);
				languageCodeLength = Hex.byteToString(languageCode.length()/2);				
				message = message+languageCodeLength+languageCode;
			}
			else
			{
				logger.error(" Language Code is null");
			}
			if(message != null && message.length() > 0)
			{
				short msgLen = (short) (message.length() / 2);	
				request = request + Hex.shortToString(msgLen) + message;
			}
			else
			{
				logger.error(" Invalid Message Length ");
			}
			// The frame is built with 0x02 and 0x03 here directly rather than through the pattern
			// used by the other commands.
			request = "02" + request;
			request = request + "03";
			byte[] lrcInput = Hex.fromString(request.toString());		
			byte[]  cmdWithoutLrcByte = Hex.fromString(request);
			byte[] cmdByte = prepareCmdWithLrcInByte(lrcInput,cmdWithoutLrcByte);
			logger.debug("Send U00 :"+Hex.toString(cmdByte));
			// Waits one second before answering the pad.
			Thread.sleep(1000);
			response = serialPort.physicalLayer(cmdByte,2000,"interactive");							
			if(response != null && response.length >0)
			{
				response = checkNAK(response, cmdByte);
				String responseHex = Hex.toString(response);		
				logger.debug("Receive C30 in U00 length : "+ responseHex.length());
				// Returns the raw reply hex, which enableCardInsertion then parses in place of its
				// own first reply.
				return responseHex;
			}					
			
			logger.info("exiting upadatingAmountInPDOL ");
			// An empty string means the pad did not answer the U00 reply.
			return "";
		}catch(Exception e)
		{
			logger.error("Exception occured in U00: " + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Set by the C32 reply parser.
	 */
	public void setAuthorisationResponseCode(String authorisationResponseCode)
	{
		this.authorisationResponseCode = authorisationResponseCode;
	}
	public String getAuthorisationResponseCode()
	{
		return authorisationResponseCode;
	}
	
	public void setTrack1(String track1)
	{
		this.track1 = track1;
	}
	public String getTrack1()
	{
		return track1;
	}
	
	public void setTrack2(String track2)
	{
		this.track2 = track2;
	}
	public String getTrack2()
	{
		return track2;
	}
	
	public void setTrack3(String track3)
	{
		this.track3 = track3;
	}
	public String getTrack3()
	{
		return track3;
	}
	
	
	
	/**
	 * Set by both card-insertion parsers, and cleared when a card-insertion reply has no PAN where
	 * one is expected.
	 */
	public void setPAN(String pan)
	{
		this.pan = pan;
	}
	public String getPAN()
	{
		return pan;
	}
	
	/**
	 * Creates a new map; a reference obtained earlier from getTagDataTable keeps the old entries.
	 */
	public void resetTagDataTable(){
		tagDataTable=new Hashtable();
	}
	
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public Logger getLogger() {
		return logger;
	}
	
	
	/**
	 * Forwards to the serial port and throws NullPointerException when the instance has no port.
	 */
	public void setEventgenerated(){
		
		this.serialPort.setEventgenerated(true);
	}
	
	/**
	 * Holds the first value byte of 9F39; "07" is the value that makes enableCardInsertion choose
	 * the contactless parser.
	 */
	public void setPEM_CL_VX820UK(String mode){
		this.pemVX820 =mode ;
		}
	
	public String getPEM_CL_VX820UK(){
		return this.pemVX820;
	}
	/**
	 * Must be set to a decimal amount before enableCardInsertion when the pad asks for U00; it is
	 * cleared afterwards.
	 */
	public void setPDOLAmount(String PDOLAmount){
		this.PDOLAmount = PDOLAmount;
	}
	
	/**
	 * Turns hex text into bracketed bytes for the debug log: "4501" becomes "45><01><", loses its
	 * last two characters, and is wrapped as "<45><01>".
	 */
	public String prepCommandFormAgent(String request){
		try{ 
		    String start="<"  ;  
		    String end=">" ;
		    String middle="><" ; 
		    String sb=null  ; 
		    StringBuffer sbnw=new StringBuffer();  
		    // Empty or odd-length input leaves the buffer empty, so the substring below throws;
		    // the exception is printed and the input is returned unchanged.
		    if(request!=null && !request.equals("") && request.length()%2==0){
		    	int length = request.length()/2;
		    	for(int i=0;i<length;i++){
		    		int i1=2;
			    	sb = request.substring(0,2);
			    	sbnw = sbnw.append(sb).append(middle);
			    	request = request.substring(i1, request.length());
			    	 i1=i1+2;
		    	}
		    }else{
		    	logger.debug("::::::::  Request is not Correct ::::::");
		    }
		    // Drops the trailing "><" left after the last byte.
		    request =  sbnw.substring(0, sbnw.length()-2); 
		    request = start+request+end;	    
	   } catch (Exception ex){
		   ex.printStackTrace();
	   }
		return request;
	}
	
	
}
