package MelviRo.Miura.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import yes.yeseft.util.CommonUtil;

/**
 * Helpers for device status bitmaps, length fields, image loading, the RKI preference and the
 * error-code message table.
 */
public class MiuraUtils {
	public static MiuraUtils miuraUtils = null;
	public String key;

	public String value;
	
	/**
	 * Method for getting the instance of MiuraUtils
	 * @return
	 */
	public static MiuraUtils getInstance(){
		if(!(miuraUtils instanceof MiuraUtils))
			miuraUtils = new MiuraUtils();
		return miuraUtils;
	}
	
	/**
	 * Method for converting the integer to 8 bit binary value
	 * @param value
	 * @return
	 */
	public String getBitmap(int value) {
		String map = Integer.toBinaryString(value);
		if (map.length() == 8) {
			return map;
		} else if (map.length() < 8)// appending the zeros to the binaryString
		{
			String bitmap = new String();
			for (int count = 0; count < 8 - map.length(); count++) {
				bitmap += "0";
			}
			bitmap += map;
			return bitmap;
		} else// need to extract the last 8 bits
			return map.substring(map.length() - 8, map.length());
	}
	
	/**
	 * Method for reading the last bit of the bitmap
	 * @param bitmap
	 * @return
	 */
	public int pcbBitCheck(String bitmap){
		// -1 means a null or blank bitmap; otherwise this is the digit in the last character, so
		// "00000101" gives 1.
		int value =-1;
		if(bitmap !=null && bitmap.trim().length() >0){
			value =Integer.parseInt(bitmap.substring(bitmap.length()-1,bitmap.length()));
		}

		return value;
		
	}
	
	/**
	 * Checks whether the second bit of the bitmap is set
	 * @param bitmap
	 * @return true if an unsolicited message is present
	 */
	public boolean isUnsolicitedMessagePresent(String bitmap){
		boolean flag =false;
		String temp =null;
		try {
			if(bitmap !=null && bitmap.trim().length() >0){
				// Index 1 is the second character from the left, so "01000000" gives true. Any
				// value other than 1 gives false.
				temp =bitmap.substring(1,2);
				if(temp !=null && Integer.parseInt(temp) ==1)
					flag =true;
			}
		}catch (NumberFormatException e) {
				
		}
		return flag;
	}
	
	/**
	 * Method for converting the byte array to string value
	 * @param tempArray
	 * @return String
	 */
	public String getTagValue(byte[] tempArray){
		String tagValue =null;
		try {
			if(tempArray !=null && tempArray.length >0){
				// ISO-8859-1 maps each byte to the char of the same value, so no byte is lost.
				// Null or empty input returns null.
				tagValue =new String(tempArray,"ISO-8859-1");
			}
		} catch (Exception e) {
		
		}
		return tagValue;
	}
	
	/**
	 * Method for checking the SRED is configured on the Device or not
	 * @param bitmap
	 * @return true: SRED is Configured on the Device
	 * 			false: SRED is Not Configured on the Device
	 */
	public static boolean checkSREDErrorCode(String bitmap){
		boolean flag =false;
		String value =null;
		try {
			if(bitmap !=null && bitmap.length() > 0){
				// Only the first character is checked, so "10000000" gives true.
				value = bitmap.substring(0, 1);
				if(value.equals("1"))
					flag =true;
			}
			
		} catch (Exception e) {
		
		}
		return flag;
	}
	
	/**
	 * Method for checking the SRED is configured on the Device or not
	 * @param bitmap
	 * @return
	 */
	public static boolean isSREDEnabled(String bitmap){
		boolean flag =false;
		try {
			if(bitmap !=null && bitmap.length() > 0){
				// Only the exact string "04" counts; "4" or "004" give false.
				if(bitmap.equals("04"))
					flag =true;
			}
			
		} catch (Exception e) {
		
		}
		
		return flag;
	}
	
	
	/**
	 * Method for calculating the 3 byte hex length for the given length.
	 * @param originalLength
	 * @return
	 */
	public static String calculat3ByteLength(int originalLength) {
		StringBuilder orgStrBuilder = null;
		String origiString = null;
		try {
			if (originalLength >= 0) {
				// The result is lower-case hex, left-padded with zeros to 6 digits. For example
				// 300 gives "12c", then "00012c". Values above 0xFFFFFF give more than 6 digits,
				// and none are cut off.
				origiString = Integer.toHexString(originalLength);
				orgStrBuilder = new StringBuilder(origiString);
				for (int len = origiString.length(); len < 6; len++) {
					orgStrBuilder.insert(0, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orgStrBuilder.toString();
	}

	/**
	 * Method for getting the byte array of an image file
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public byte[] getImageByteArray(String fileName) throws IOException
	{
		FileInputStream instream=null;
		String commonPropFile="";
				String melviroHome = CommonUtil.getYESEFTHomeFromEnv();
				String COMMON_PROPERTIES_DIR= "/images";
		        String COMMON_PROPERTIES_FILE= fileName;
		        
				if(melviroHome==null)
					{
					melviroHome=".";
				}
				// No separator is added, so fileName must start with "/". For example home "." and
				// "/logo.png" give "./images/logo.png".
				commonPropFile = melviroHome+COMMON_PROPERTIES_DIR+COMMON_PROPERTIES_FILE;
				try {
					instream = new  FileInputStream(commonPropFile);
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		try {
			for (int readNum; (readNum = instream.read(buf)) != -1;) {
				bos.write(buf, 0, readNum);
				// Writes len bytes from the specified byte array starting at
				// offset off to this byte array output stream.
			}
		} catch (IOException ex) {
		}
		finally{
			try {
				if (instream != null)
				instream.close();
				} catch (Exception e) {
				}
		}
		byte[] tempBytes = bos.toByteArray();
		return tempBytes;
	}
	private static String rkiPreName="";
	private static String rkiPrevalue="";
	
	/**
	 * Stores the RKI preference name and value
	 * @param sharedPrefName
	 * @param value
	 */
	public static void setRKIRequiredPrefrence(String sharedPrefName,String value)
	{
		// Only one name and value pair is held, so each call replaces the previous one.
		rkiPreName=sharedPrefName;
		rkiPrevalue=value;
	}
	
	public static String getRKIRequiredPrefrence(String sharedPrefName)
	{
		// Returns the value from the latest set call, whatever name is passed.
		return rkiPrevalue;
		
	}
	public final String ERROR_CODE_21 ="9F21";
	public final String ERROR_CODE_22 ="9F22";
	public final String ERROR_CODE_23 ="9F23";
	public final String ERROR_CODE_25 ="9F25";
	public final String ERROR_CODE_27 ="9F27";
	public final String ERROR_CODE_28 ="9F28";
	public final String ERROR_CODE_2A ="9F2A";
	public final String ERROR_CODE_30 ="9F30";
	public final String ERROR_CODE_40 ="9F40";
	public final String ERROR_CODE_41 ="9F41";
	/**P2PE Generate Keys Tags*/
	public final String P2PE_ERROR_CODE_9FE0 ="9FE0";
	public final String P2PE_ERROR_CODE_9FE1 ="9FE1";
	public final String P2PE_ERROR_CODE_9FE2 ="9FE2";
	public final String P2PE_ERROR_CODE_9FE3 ="9FE3";
	public final String P2PE_ERROR_CODE_9FE4 ="9FE4";
	public final String P2PE_ERROR_CODE_9FE5 ="9FE5";

	/** Import Keys Tags */
	public final String P2PE_IMPORT_ERROR_CODE_9FE0 = "9FE0";
	public final String P2PE_IMPORT_ERROR_CODE_9FE1 = "9FE1";
	public final String P2PE_IMPORT_ERROR_CODE_9FE2 = "9FE2";
	public final String P2PE_IMPORT_ERROR_CODE_9FE3 = "9FE3";
	public final String P2PE_IMPORT_ERROR_CODE_9FE4 = "9FE4";
	public final String P2PE_IMPORT_ERROR_CODE_9FE5 = "9FE5";
	public final String P2PE_IMPORT_ERROR_CODE_9FE6 = "9FE6";

	/**
	 * X509
	 */
	public final String  P2PE_ERROR_CODE_81 ="81";
	public final String  P2PE_ERROR_CODE_82 ="82";
	public final String  P2PE_ERROR_CODE_83 ="83";
	public final String  P2PE_ERROR_CODE_84 ="84";
	public final String  P2PE_ERROR_CODE_85 ="85";
	
	/**
	 * Static and shared by all instances. Repeated setDataPOSTags calls only put the same entries
	 * again.
	 */
	public static Hashtable<String, String> miuraMsgHashTable =new Hashtable<String, String>();

	/***
	 * Fills the message table with the descriptions of the Miura error codes.
	 */
	public void setDataPOSTags(){
		miuraMsgHashTable.put(ERROR_CODE_21,"invalid_data");
		miuraMsgHashTable.put(ERROR_CODE_22,"terminal_not_ready");
		miuraMsgHashTable.put(ERROR_CODE_23,"no_smart_card_slot");
		miuraMsgHashTable.put(ERROR_CODE_25,"invalid_card");
		miuraMsgHashTable.put(ERROR_CODE_27,"data_missing");
		miuraMsgHashTable.put(ERROR_CODE_28,"unsupported_card");
		miuraMsgHashTable.put(ERROR_CODE_2A,"missing_file");
		miuraMsgHashTable.put(ERROR_CODE_30,"icc_read_error");
		miuraMsgHashTable.put(ERROR_CODE_40,"invalid_issure_key");
		miuraMsgHashTable.put(ERROR_CODE_41,"user_cancelled");
		
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE0,"failed_to_system_file");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE1,"failed_to_generate_RSA_key");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE2,"failed_to_load_RSA_key");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE3,"failed_to_create_RSA_certificate");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE4,"failed_to_prepare_output_file");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_9FE5,"internal_error");

		// These puts run after the 9FE0–9FE5 entries above and replace them, so lookups of those
		// codes return the import descriptions.
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE0,"HSM_files_missing");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE1,"failed_to_validate_HSM");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE2,"failed_to_load_RSA");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE3,"failed_to_validate_transport_key");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE4,"failed_to_install_dukpt_key");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE5,"failed_to_install_dukpt_initial_serial_number");
		miuraMsgHashTable.put(P2PE_IMPORT_ERROR_CODE_9FE6,"contact_miura_systems");

		miuraMsgHashTable.put(P2PE_ERROR_CODE_81,"root_certificate_error");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_82,"product_certificate_error");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_83,"terminal_certificate_error");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_84,"key_signing_key_error");
		miuraMsgHashTable.put(P2PE_ERROR_CODE_85,"internal_error_contact_miura_systems");
	}
}
