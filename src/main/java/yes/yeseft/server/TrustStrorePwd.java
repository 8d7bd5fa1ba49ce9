package yes.yeseft.server;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Properties;

import yes.util.Base64;
import yes.util.Hex;
import yes.util.SecurityUtils;
import yes.yeseft.util.CommonUtil;

public class TrustStrorePwd {

    public String propertiesDir = "";

    Hex hex = new Hex();
    public static int count = 0;

    public TrustStrorePwd(String dir) {
        propertiesDir = dir;

    }

    public TrustStrorePwd() {

    }

    public String generateTrustStorePassword() {

        String pwd = null;
        String key = null;
        FileInputStream keyfis = null;
        try {
            if (CommonUtil.getYesPayhome() == null) {

            }

            DecimalFormat myFormatter = new DecimalFormat(strings[7]);
            String fileName = propertiesDir
                    + strings[2];
            Properties prop = new Properties();
            try {
                keyfis = new FileInputStream(fileName);
                prop.load(keyfis);
            } catch (Exception _ee) {
                _ee.printStackTrace();
                try {
                    keyfis.close();

                } catch (Exception closeEx) {
                }
            }


            //Reading key
            key = prop.getProperty(strings[3], "");

            if (key != null && !key.trim().equals("")) {
                key = new String(Base64.decode(key));

            }

            //Generate Password using key

            pwd = pwdForTrustStore(key);

        } catch (Exception _ee) {
            System.out.println(strings[1]);
        } finally {
            try {
                keyfis.close();
                keyfis = null;

            } catch (Exception _ee) {
            }
        }
        return pwd;
    }

    /**
     * @param l_devSerialNo prefix of the file path holding the key
     * @return password generated from the stored key
     */
    public String getKeyStorePwdForCommonFiles(String l_devSerialNo) {
        String fileName = l_devSerialNo
                + strings[4];
        FileInputStream _fis = null;
        String key = "";
        String pwd = "";
        // Read file
        Properties tempProp = new Properties();
        try {
            _fis = new FileInputStream(fileName);
            tempProp.load(_fis);
        } catch (Exception _ee) {
            _ee.printStackTrace();
            try {
                _fis.close();

            } catch (Exception closeEx) {
            }
        }

        //Reading key
        key = tempProp.getProperty(strings[0], "");

        if (key != null && !key.trim().equals("")) {
            key = new String(Base64.decode(key));

        }

        //Generate Password using key

        pwd = pwdForTrustStore(key);

        return pwd;
    }

    private String pwdForTrustStore(String key) {


        String pwd = null;

        if (key != null && !key.trim().equals("") && !key.equals(""))
        {
            byte[] passBytes = key.getBytes();
            byte[] passHash = SecurityUtils.getHash(passBytes, strings[5]);
            passHash = hex.copy(passHash, 0, 4); // Taking only first 4 bytes as a hash

            // Prepare pwd
            pwd = hex.toString(passHash) + strings[6];
        }


        return pwd;
    }

    private static final String[] strings;

    static {
        String[] strs = new String[8];
        // 0 CurrentRandomNumber
        // 1 Unable to generate the trust store password
        // 2 /evtkm.properties
        // 3 CurrentRandomNumber
        // 4 .properties
        // 5 MD5
        // 6 @YES
        // 7 00
        int index = unpack("#\u0003J\u0008?.\u00182\u0017V\u001e5-\"\u0015\u001bZ\u001f(+5\u0018Y\u00186%L\u0014\u0019"
			+ "\u0018\u001d?.\u0009\u0012\u0017L\u001fz4\u0004\u0005VL\u0008/3\u0018@\u0005L\u0015(%L\u0010"
			+ "\u0017K\u0009-/\u001e\u0004\u0011O\u0013N\u000e1-B\u0010\u0004W\n?2\u0018\u0009\u0013K\u0013"
			+ "#\u0003J\u0008?.\u00182\u0017V\u001e5-\"\u0015\u001bZ\u001f(\u000bN\u0006J\u0015*%\u001e\u0014"
			+ "\u001f]\u0009", 19, strs, 0);
        unpack("-2\r\u0004 /})\u0002PF", 3, strs, index);
        strings = strs;
    }

    // Splits a packed string into length-prefixed parts and decodes each one
    private static int unpack(String packed, int firstLength, String[] target, int index) {
        int length = packed.length();
        int partLength = firstLength;
        int pos = 0;
        while (true) {
            target[index++] = decode(packed.substring(pos, pos + partLength));
            pos += partLength;
            if (pos >= length) {
                return index;
            }
            partLength = packed.charAt(pos);
            pos++;
        }
    }

    // XOR with a key chosen by character position modulo 7
    private static String decode(String part) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
