package yes.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import yes.api.client.SOAPClient;

public class CryptUtils {
	private static Cipher cipher;
	public static final int ALGO_DES = 1;
	public static final int ALGO_3DES = 2;
	public static final int ALGO_RSA = 3;
	public static final int ALGO_SHA1 = 4;
	public static final int ALGO_MD5 = 5;
	public static final int KEY_LENGTH_DES = 8;
	public static final int KEY_LENGTH_3DES = 24;
	public static final int MODE_ECB = 1;
	public static final int MODE_CBC = 2;
	public static final int MODE_CFB = 3;
	public static final int MODE_OFB = 4;
	
	public byte[] encrypt(byte[] data, byte[] key, int algorithm)
	{
		return encrypt(data, key, algorithm, 0, null);
	}
	
	public byte[] encrypt(byte[] data, byte[] key, int algorithm,
                                                         int mode, String padding)
	{
		try {
			int i = SecurityUtils.b;
			String algo = getAlgorithm(algorithm);
			String modeStr = getMode(mode);

			if(key == null)
				return null;
			if(!checkKeyLength(algorithm, key.length))
				return null;
			if(data == null)
				return null;

			SecretKeySpec skeyspec;
			Cipher cipher;

			skeyspec = new SecretKeySpec(key, algo);
			String trans = algo;
			if ((modeStr != null) && (modeStr.trim().length()>0))
				trans += "/" + modeStr;

			if((padding != null) && (padding.trim().length()>0)){
				trans += "/" + padding;
				if (i != 0)
					trans += strings[0];
			} else
				trans += strings[0];

			try {
				cipher = Cipher.getInstance(trans);
			}
			catch(NoSuchAlgorithmException _ex)
			{
				return null;
			}
			cipher.init(1, skeyspec);
			// a feedback mode's random IV goes before the data, for decrypt
			byte[] iv = cipher.getIV();
			return iv == null ? cipher.doFinal(data) : append(iv, cipher.doFinal(data));
		}
		catch(Exception ee) {
			return null;
		}
	}

	public synchronized static byte[] decrypt(byte[] data, byte[] key, int algorithm)
	{
		return decrypt(data, key, algorithm, 0, null);
	}
	
	public static synchronized byte[] decrypt(byte[] data, byte[] key, int algorithm,
                                                           int mode, String padding)
	{
		try {
			int i = SecurityUtils.b;
			String algo = getAlgorithm(algorithm);
			String modeStr = getMode(mode);

			if(key == null)
				return null;
			if(!checkKeyLength(algorithm, key.length))
				return null;
			if(data == null)
				return null;

			SecretKeySpec skeyspec;

			skeyspec = new SecretKeySpec(key, algo);
			String trans = algo;
			if ((modeStr != null) && (modeStr.trim().length()>0))
				trans += "/" + modeStr;

			if((padding != null) && (padding.trim().length()>0)){
				trans += "/" + padding;
				if (i != 0)
					trans += strings[7];
			} else
				trans += strings[7];

			try {
				cipher = Cipher.getInstance(trans);
			}
			catch(NoSuchAlgorithmException _ex)
			{
				return null;
			}
			if (mode == MODE_CBC || mode == MODE_CFB || mode == MODE_OFB) {
				cipher.init(2, skeyspec, new IvParameterSpec(data, 0, cipher.getBlockSize()));
				data = copy(data, cipher.getBlockSize(), data.length - cipher.getBlockSize());
			} else
				cipher.init(2, skeyspec);

			try {
				return cipher.doFinal(data);
			}
			catch(Exception _ex){
			}
			return null;
		}
		catch(Exception ee) {
			return null;
		}
	}

	
	public byte[] calculateMAC(byte[] data, byte[] key, int algorithm) 
	{
		Mac mac;
		try {
			String algo = getAlgorithm(algorithm);

			if(key == null)
				return null;

			if(!checkKeyLength(algorithm, key.length))
				return null;

			try {
				mac = Mac.getInstance(algo);
			}
			catch(NoSuchAlgorithmException _ex)
			{
				return null;
			}

			mac.init(new SecretKeySpec(key, algo));
			return mac.doFinal(data);
		}
		catch (Exception e){
			return null;
		}
	}
	
	public static synchronized boolean checkKeyLength (int algorithm, int length)
	{
		int i = SecurityUtils.b;
		boolean valid = false;

		// with the flag set, a passed check falls through to the next case
		switch (algorithm) {
			case 1:
				if(length != KEY_LENGTH_DES)
					return valid;
				valid = true;
				if(i == 0)
					return valid;

			case ALGO_3DES:
				if(length != KEY_LENGTH_3DES)
					return valid;
				valid = true;
				if(i == 0)
					return valid;

			case ALGO_SHA1:
				if(length%8 != 0)
					return valid;
				valid = true;
				if(i == 0)
					return valid;

			case ALGO_MD5:
				if(length%8 != 0)
					return valid;
				valid = true;
				if(i == 0)
					return valid;

			default:
				if(length == 24)
					valid = true;
		}

		return valid;
	}
	
	public static synchronized String getAlgorithm (int algorithm)
	{
    	try {
	    	String algoStr;
                
	    	switch(algorithm){
				
                    case 1:
                        algoStr = strings[6];
		 		
                    break;


                    case ALGO_3DES:
                        algoStr = strings[12];
		 		
                    break;
		 	
		 	case CryptUtils.ALGO_RSA:
                            algoStr = strings[8];
		 		
                    break;
		 	
		 	case ALGO_SHA1:
                            algoStr = strings[9];
		 		
                    break;
		 	
		 	case ALGO_MD5:
                                algoStr = strings[3];
		 		
                    break;

                default:
                        algoStr = strings[5];
		 		
                    break;
	    	 		
    	 }
                
    	return algoStr;
    	}
    	catch (Exception e) {
    		return null;
    	}
	}

	public static synchronized String getMode (int mode)
	{
    	String modeStr = null;
    	
    	try {
	 	switch(mode) {
		 	case MODE_CBC:
                            modeStr = strings[10];
		 		
                        break;
		 	
		 	case MODE_CFB:
                            modeStr = strings[4];
		 		
                        break;

                 	case MODE_OFB:
                            modeStr = strings[1];
		 		
                        break;
		 	
		 	case MODE_ECB:
                            modeStr = strings[2];
		 		
                        break;
                    default:
                            modeStr = strings[11];	 		
                        break;

			 		
		 	}
    	 }
    	catch (Exception e){}
	
    	return modeStr;
	}
	
	
	
	private byte[] get3DesKey(byte[] keyData1, byte[]keyData2, byte[] keyData3)
	{
		int i = SecurityUtils.b;
		byte[] key3Des = new byte[KEY_LENGTH_3DES];
		if(keyData3 == null)
			keyData3 = keyData1;

		// the position is only reset when a copy runs to its end
		int count = 0;
		copyFirst:
		{
			while(count < keyData1.length) {
				key3Des[count] = keyData1[count];
				count++;
				if(i != 0)
					break copyFirst;
			}
			count = 0;
		}
		copySecond:
		{
			while(count < keyData2.length) {
				key3Des[keyData1.length+count] = keyData2[count];
				count++;
				if(i != 0)
					break copySecond;
			}
			count = 0;
		}
		while(count < keyData3.length) {
			if(i != 0)
				return key3Des;
			key3Des[keyData1.length+keyData2.length+count] = keyData3[count];
			count++;
			if(i != 0)
				break;
		}

		return key3Des;
	}
	
	
	public static synchronized byte[] getKey(String panFour, String passwd, String dateTime){
		int i = SecurityUtils.b;
		if(panFour == null)
			panFour="";
		if(passwd == null)
			passwd = "";

		padding:
		{
			while(panFour.length() < 8) {
				panFour = "0"+panFour;
				if(i != 0)
					break padding;
			}

			while(passwd.length()<16){
				passwd = "0"+passwd;
				if(i != 0)
					break padding;
			}

			panFour=(panFour+panFour).substring(0,16);
		}
		passwd=passwd.substring(0,16);

		dateTimePadding:
		{
			while(dateTime.length() < 16) {
				dateTime=("0"+dateTime);
				if(i != 0)
					break dateTimePadding;
			}

			dateTime = dateTime.substring(0,16);
		}

		byte[] key = new byte[16];
		for(int count = 0; count < 16; count++) {
			if(i != 0)
				break;
			key[count] = (byte)((byte)panFour.charAt(count) ^ (byte)passwd.charAt(count) ^ (byte)dateTime.charAt(count));
		}

		byte[] hash = SecurityUtils.getHash(key);
		if(SOAPClient.p != 0) {
			i++;
			SecurityUtils.b = i;
		}
		return hash;
	}
	
	public static synchronized byte[] getMasterKey(byte[] key){
		
		return append(copy(key, 0, 16), copy(key, 0, 8));
	}
	
	public static byte[] copy(byte[] array, int start, int length) {
            byte[] newArray = new byte[length];
            System.arraycopy(array, start, newArray, 0, length);
            return newArray;
       }

	public static byte[] append(byte[] array1, byte[] array2)
    {
        byte[] newArray = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, newArray, 0, array1.length);
        System.arraycopy(array2, 0, newArray, array1.length, array2.length);
        return newArray;
    }
	
	
	private static final String strings[];

	static {
		String[] decoded = new String[13];
		int count = 0;
		// each source holds length-prefixed chunks; the first chunk length is given separately
		// 0 /PKCS5Padding
		// 1 OFB
		// 2 ECB
		// 3 HmacMD5
		// 4 CFB
		// 5 DESede
		// 6 DES
		// 7 /NoPadding
		// 8 RSA
		// 9 HmacSHA1
		// 10 CBC
		// 11 ECB
		// 12 DESede
		String[] sources = { "\u0005Dmc9i\u0011KpBI\u0004;\u0003eRd\u0003oWd\u0007byGC'\u0018t\u0003iRd\u0006nQuE\u000e"
			+ "9\u0003nQu\n\u0005ZIp\u000b8%CzA\u0003xGg\u0008byGC9\u0014\u0000\u001b", "iVe\u0003oWd\u0006nQuE\u000e9" };
		int[] firstLengths = { 13, 3 };
		for (int part = 0; part < sources.length; part++) {
			String source = sources[part];
			int chunkLength = firstLengths[part];
			int index = 0;
			while (true) {
				decoded[count++] = decode(source.substring(index, index + chunkLength));
				index += chunkLength;
				if (index >= source.length())
					break;
				chunkLength = source.charAt(index);
				index++;
			}
		}
		strings = decoded;
	}

	private static String decode(String chunk) {
		char[] chars = chunk.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 42;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 106;
					break;
				case 5:
					mask = 92;
					break;
				default:
					mask = 65;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}


}
