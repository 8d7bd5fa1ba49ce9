package yes.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import yes.api.client.SOAPClient;
import yes.yeseft.util.CommonUtil;

/**
 *  Utility to getting hash for a string/byte array and for getting hashed data 
 *  from files. Methods in this class are thread-safe.
 */

public class SecurityUtils {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final String[] strings;
    public static int b = 0;

    // Decodes the constant strings used by this class
    static {
        String[] decoded = new String[11];
        int count = 0;
        // 0 /keys.properties
        // 1 SHA-1
        // 2 passPhrase
        // 3 /properties
        // 4 serialNumber
        // 5 Could not completely read file 
        // 6 merchantId
        // 7 Master key file: 
        // 8 deviceId
        // 9 Could not read the whole file 
        // 10 YESEFT
        String encoded = "t<H\u0000nlI)8]\u001co6P>$\u0005\u0008\u001flT,\n+6^\nM*K:$H\u000bt'_\u0016m'K/>H\n\u000c"
			+ "(2_\u0010|.w.:O\u001co";
        int encodedLength = encoded.length();
        char chunkLength = '\u0010';
        int position = -1;
        nextChunk: while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                // XOR each character with a key chosen by its position
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 91;
                            break;
                        case 1:
                            key = 87;
                            break;
                        case 2:
                            key = 45;
                            break;
                        case 3:
                            key = 121;
                            break;
                        case 4:
                            key = 29;
                            break;
                        case 5:
                            key = 66;
                            break;
                        default:
                            key = 57;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ key);
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break nextChunk;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue nextChunk;
                        }
                        encoded = "\u00188X\u0015ybW4#\r\u001ar/I72Y\u001cq;\u0019)2L\u001d=$P72\r\n62_\u001au#W/\u001eI\u0011"
			+ "\u00166^\rx0\u001902TY{+U>m\r\u0008?2[\u0010~'p?\u001e\u00188X\u0015ybW4#\r\u000bx#]{#E\u001c"
			+ "=5Q4;HY{+U>w\u0006\u0002\u0012~<[\u0016";
                        encodedLength = encoded.length();
                        chunkLength = '\u001f';
                        position = -1;
                        break;
                }
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
 
    
    private static synchronized byte[] getMasterKey(){

		byte[] masterKey = null;
		String filename;
		if (masterKey== null){


			filename = CommonUtil.getYesPayhome();

			try {
				if (filename == null|| filename.trim().equals("")){
					filename = "";
				}
			} catch(Exception exead) {
				throw exead;
			}

			filename = filename + strings[3];

			System.out.println(strings[7]+filename);
			filename = filename + strings[0];
			Properties properties = new Properties();

			try {
				FileInputStream f = new FileInputStream(filename);
				properties.load(f);
			} catch (Exception ex) {

			    return null;
			}
			String string = properties.getProperty(strings[6]);
			String string2 = properties.getProperty(strings[8]);
			String string3 = properties.getProperty(strings[4]);	
			String pulh = properties.getProperty(strings[2]);	

			try {

				if (string == null || string2 == null || string3 == null) {
					return null;
				}

				if(pulh == null) {
					return null;
				}
			} catch(Exception e) {
				throw e;
			}
			try {
				byte[] masterKeyByte = (string + string2 +string3 +
						(pulh))
						.getBytes();

				byte[] hash = getHash(masterKeyByte);
				if(hash != null && hash.length>=16) {
					byte[] hashbytes = new byte[24];
					int i = 0;

					for (i = 0; i < hash.length; i++) {
						hashbytes[i] = hash[i];
					}

					for (; i < hashbytes.length; i++) {
						hashbytes[i] = 0;
					}

					masterKey =  hashbytes;
				}	
			} catch(Exception e) {
				throw e;
			}
		}
		return masterKey;
    }

    /**  
     * Creates a hash for a given string and returns it as a hex string.
     * @param    data   string that       
     * @return   The hash of the data.  
     */
    public static synchronized String getHash(String data)  {
        return toString(getHash(data.getBytes()));
    }


    /**  
     * Creates a hash for a given byte array.
     * @param    data   byte array       
     * @return   The hash of the data, or null if the algorithm is not available.  
     */
    public static synchronized byte[] getHash(byte[] data)  {
        byte[] mdbytes = null;
        try {
            MessageDigest  md = MessageDigest.getInstance(strings[1]);
            mdbytes = md.digest(data);
        } catch (NoSuchAlgorithmException e) {
            
        }
        return mdbytes;
    }

    
      /**  
     * Creates an Hash for a given string and returns it as a hex string.
     * @param    data   string that 
     * @param    algorithm  the hash algorithm to use      
     * @return   The Hash of the data.  
     */
    public static synchronized String getHash(String data,String algorithm)  {
        return toString(getHash(data.getBytes(),algorithm));
    }


    /**  
     * Creates an Hash for a given byte array.
     * @param    data   byte array 
     *  @param    algorithm  the hash algorithm to use      
     * @return   The Hash of the data, or null if the algorithm is not available.  
     */
    public static synchronized byte[] getHash(byte[] data,String algorithm)  {
        byte[] mdbytes = null;
        try {
            MessageDigest  md = MessageDigest.getInstance(algorithm);
            mdbytes = md.digest(data);
        } catch (NoSuchAlgorithmException e) {
            
        }
        return mdbytes;
    }
    
    /**
     * Pads the merchant id, device id and terminal serial number, XORs the
     * first 16 characters of the three values and returns the hash of the result.
     * @return the hash of the combined key bytes
     */
    public static synchronized byte[] getKey(String merchantId, String deviceId,
			String merchantTerminalSerialNumber) {
		String key = null;
		int currentFlag = SecurityUtils.b;
		if (merchantId == null) {
			merchantId = "";
		}
		if (deviceId == null) {
			deviceId = "";
		}
		while (true) {
			if (merchantId.length() < 8) {
				merchantId = "0" + merchantId;
				if (currentFlag != 0) {
					break;
				}
				if (currentFlag == 0) {
					continue;
				}
				SOAPClient.p++;
			}
			while (true) {
				if (deviceId.length() < 16) {
					deviceId = "0" + deviceId;
					if (currentFlag != 0) {
						break;
					}
					if (currentFlag == 0) {
						continue;
					}
				}
				key = merchantId + merchantId;
				key = key.substring(0, 16);
				break;
			}
			break;
		}
		deviceId = deviceId.substring(0, 16);

		while (true) {
			if (merchantTerminalSerialNumber.length() < 16) {
				merchantTerminalSerialNumber = "0" + merchantTerminalSerialNumber;
				if (currentFlag != 0) {
					break;
				}
				if (currentFlag == 0) {
					continue;
				}
			}
			merchantTerminalSerialNumber = merchantTerminalSerialNumber.substring(0, 16);
			break;
		}

		byte[] master = new byte[16];
		for (int i = 0; i < master.length && currentFlag==0 ; i++) {
			master[i] = (byte) ((byte) key.charAt(i) ^ (byte)deviceId.charAt(i) ^ (byte)merchantTerminalSerialNumber.charAt(i));
		}

		byte[] b = new byte[20];
		b = getHash(master);
		return b;
	}

		/**  
		* Gets the Hashed data of the bytes of the file.
		* @param filename  
		* @param algorithm the hashing algorithm to use
		* @return string of hashed data, or null if the file could not be read.
		*/
   public static synchronized String getHashForFile(String filename, String algorithm) {
        String hashForFile = null;

        try {
        byte[] bytes = getBytesFromFile(new File(filename));
        byte[] mdbytes = getHash(bytes,algorithm);
        
        hashForFile = toString(mdbytes);
        } 
        catch (Exception ex) {
           ex.printStackTrace();
        }
        
        return hashForFile;
    }
   
    
    /**
     * Returns the bytes from the file 
     * @param   file    the file whose bytes 
     * @return   the file bytes
     * @throws   Exception
     */
    private static synchronized byte[] getBytesFromFile(File file) throws Exception {
        InputStream is = null;

        try {
            is = new FileInputStream(file);
            
            // Get the size of the file
            long length = file.length();

            // Create the byte array to hold the data
            byte[] bytes = new byte[(int)length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
               
            }
            if (offset < bytes.length)                     
                throw new IOException(strings[9] + file.getName());

            return bytes;
            
        } finally {
            // Close the input stream
            if (is != null) is.close();            
        }
    }
    
    
    /**  
     * Gets the Hashed data of the bytes of the file with a salt
     * appended to the file bytes.
     * 
     * @param  filename
     * @param  algorithm the hashing algorithm to use
     * @return string, the salted hash of the file, or null if the file could not be read
     */
   public static synchronized String getSaultedHashForFile(String filename, String algorithm) {
        String hashForFile = null;

        try {
        byte[] bytes = getSaultedBytesFromFile(new File(filename));
        byte[] mdbytes = getHash(bytes,algorithm);
        
        hashForFile = toString(mdbytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return hashForFile;
    }
    

    /**
     * Returns the bytes from the file followed by the salt bytes
     * @param   file    the file whose bytes 
     * @return   the file bytes with the salt appended
     * @throws   Exception
     */
    private static synchronized byte[] getSaultedBytesFromFile(File file) throws Exception {
        InputStream is = null;

        try {
            is = new FileInputStream(file);

            // Get the size of the file
            long length = file.length();

            // Create the byte array to hold the data
            byte[] bytes = new byte[(int)length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length-offset)) >= 0) {
                offset += numRead;
               
            }
            if (offset < bytes.length)                     
                throw new IOException(strings[5] + file.getName());


            String s = strings[10];

            byte[] saltedBytes = new byte[(int)file.length()+s.getBytes().length];
            System.arraycopy(bytes, 0, saltedBytes, 0, bytes.length);
            System.arraycopy(s.getBytes(), 0, saltedBytes, bytes.length, s.length());

            return saltedBytes;
            
        } finally {
            // Close the input stream
            if (is != null) is.close();            
        }
    }
    
   
    /**  
     * Builds a 24 byte key from the first 16 bytes of the given key
     * followed by its first 8 bytes.
     * @param    encryptedMasterKey
     * @return   the 24 byte key.   
     */
    public static synchronized byte[]  getMasterKey(byte[] encryptedMasterKey) {
    
		  byte[]  tkk = copy(encryptedMasterKey, 0, 16);
		  byte[]  tk = copy(encryptedMasterKey, 0, 8);
    
      byte[]  masterKey =  append(tkk, tk);

       return masterKey;
    }

    /*
     * Copy part of x to form new array of x
     * 
     * @param x input
     * @param offset The start location of copy in x
     * @param length The length of y
     */
    public static byte[] copy(final byte[] x, final int offset, final int length) {
        final byte[] y = new byte[length];

       System.arraycopy(x, offset, y, 0, length);
        
        return y;
      }
    
    public static byte[] append(final byte[] x, final byte[] y) {
        // allocate a new array to store elements
        final byte[] z = new byte[x.length + y.length];
        // copy all of x into z starting at 0
        System.arraycopy(x, 0, z, 0, x.length);
        // copy all of y in to z starting at where we left off
        System.arraycopy(y, 0, z, x.length, y.length);
        return z;
    }
   
    /**
     * Converts the given length bytes of the byte array to Hex String.
     * Recommended to use the method without length.
     * @param     bytes
     * @param     offset
     * @param     length   
     * @return    the sub array of byte data as string      
     */
    public static String toString(byte[] bytes, int offset, int length) {
        char[] chars = new char[length * 2];
        int k = 0;
        int currentFlag = b;
        for (int i= offset; i< (offset + length); i++) {
            byte b = bytes[i];
            chars[k++] = HEX_DIGITS[b >>>  4 & 0xf];
            chars[k++] = HEX_DIGITS[b  & 0xf];
           if (currentFlag != 0) {
            break;
           }
        }
        return new String(chars);
    }
    
    /**
     * Converts the given bytes array to Hex String
     * @param     bytes the bytes to convert
     * @return    the byte data as hex string
     */
    public static String toString(byte[] bytes) {
        return toString(bytes, 0, bytes.length);
    }


       
}
