package yes.yeseft.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

import yes.util.Base64;
import yes.util.CryptUtils;
import yes.yeseft.server.TrustStrorePwd;
import yes.yeseft.services.objects.YESEFTTransactionLog;

public class YESEFTTransactionManager {

	private static final String[] s;

	private YESEFTTransactionLog log;

	private String baseDir = null;

	private String keyPassword = null;

	private String suffix = null;

	private String txnFilePath = null;

	private Logger logger;

	private SimpleDateFormat dateFormat;

	private final String tag = s[44];

	private final String ext = s[48];

	private String backupFilePath;

	SimpleDateFormat backupDateFormat;
	Date backupDate;
	String backupStamp;
	int failCount;

	public YESEFTTransactionManager(final String baseDir, final String suffix,
			final String keyPassword) {

		this.baseDir = baseDir;
		this.suffix = suffix;
		this.keyPassword = keyPassword;

		if (baseDir == null || baseDir.equals("")) {

			txnFilePath = s[1];

			backupFilePath = s[29];

		} else {

			txnFilePath = baseDir + s[9];

			backupFilePath = baseDir + s[59];

		}

		logger = Logger.getLogger(baseDir + s[52]);
		logger.setAdditivity(false);

		dateFormat = new SimpleDateFormat(s[57]);
	}

	@SuppressWarnings({ "static-access", "static-access" , "static-access", "static-access" , "static-access", "static-access" , "static-access", "static-access" })
	public void encryptFile() {
		PrintWriter outputStream = null;

		try {
			loadEncrypted();

		} catch (Exception e) {
			logger.error(s[24]);

			try {

				File file = null;

				if (baseDir == null || baseDir.equals("")) {

					file = new File(s[56]);

				} else {

					file = new File(baseDir + s[50]);

				}

				outputStream = new PrintWriter(new FileOutputStream(file));
				e.printStackTrace(outputStream);
				outputStream.flush();

			} catch (Exception e2) {

			} finally {

				if (outputStream != null)
					try {
						outputStream.close();
					} catch (Exception e2) {
					}

			}
		}
	}

	public int getTransactionLogCount() {
		return log.getYESEFTTransactionCount();
	}

	public String getYESEFTTransaction(int seq) {
		return log.getYESEFTTransaction(seq);
	}

	public synchronized void removeYESEFTTransaction(int seq) throws Exception {
		log.removeYESEFTTransaction(seq);

		try {
			writeEncrypted();
		} catch (Exception e) {
			throw e;
		}
	}

	public synchronized void addYESEFTTransaction(String transaction,
			boolean approved, boolean debit, long amt) throws Exception {

		log.addYESEFTTransaction(transaction);

		if (approved) {
			if (debit) {
				log.setDebitNoTrans(log.getDebitNoTrans() + 1);
				log.setTotalDebits(log.getTotalDebits() + amt);
			} else {
				log.setCreditNoTrans(log.getCreditNoTrans() + 1);
				log.setTotalCredits(log.getTotalCredits() + amt);
			}
		} else {
			log.setDeclinedNoTrans(log.getDeclinedNoTrans() + 1);
		}

		writeEncrypted();
	}

	public synchronized void updateYESEFTTransaction(String xmlTransaction,
			int seq) throws Exception {

		log.setYESEFTTransaction(seq, xmlTransaction);
		writeEncrypted();
	}

	public synchronized void updateTotals(boolean approved, boolean debit,
			long amt) throws Exception {

		if (approved) {
			if (debit) {
				log.setDebitNoTrans(log.getDebitNoTrans() + 1);
				log.setTotalDebits(log.getTotalDebits() + amt);
			} else {
				log.setCreditNoTrans(log.getCreditNoTrans() + 1);
				log.setTotalCredits(log.getTotalCredits() + amt);
			}
		} else {
			log.setDeclinedNoTrans(log.getDeclinedNoTrans() + 1);
		}

		writeEncrypted();

	}

	public long getTotalCredits() {
		return log.getTotalCredits();
	}

	public long getTotalDebits() {
		return log.getTotalDebits();
	}

	public int getTotalCreditNoTrans() {
		return log.getCreditNoTrans();
	}

	public int getTotalDebitNoTrans() {
		return log.getDebitNoTrans();
	}

	public int getTotalDeclinedNoTrans() {
		return log.getDeclinedNoTrans();
	}

	public int getBatchNumber() {
		return log.getBatchNo();
	}

	public synchronized void resetTotals() throws Exception {
		log.setCreditNoTrans(0);
		log.setDebitNoTrans(0);
		log.setTotalCredits(0);
		log.setTotalDebits(0);
		log.setDeclinedNoTrans(0);
		writeEncrypted();
	}

	public void updateBatchNumber(int batchNo) throws Exception {
		log.setBatchNo(batchNo);
		writeEncrypted();
	}

	public static String extractField(String pTag, String xmlTransaction) {
		String openTag = "" + pTag + "";
		String closeTag = s[61] + pTag + "";

		int openTagIndex = xmlTransaction.indexOf(openTag);
		int closeTagIndex = xmlTransaction.indexOf(closeTag);

		if (openTagIndex == -1 || closeTagIndex == -1) {
			return "";
		}

		String extract = xmlTransaction.substring(openTagIndex
				+ openTag.length(), closeTagIndex);

		return extract;
	}

	public static String updateField(String pTag, String newValue,
			String xmlTransaction) {
		String openTag = "" + pTag + "";
		String closeTag = s[15] + pTag + "";

		int openTagIndex = xmlTransaction.indexOf(openTag);
		int closeTagIndex = xmlTransaction.indexOf(closeTag);

		if (openTagIndex == -1 || closeTagIndex == -1) {
			return xmlTransaction;
		}

		String remainder = "";

		remainder = xmlTransaction.substring(0, openTagIndex + openTag.length())
				+ newValue
				+ xmlTransaction.substring(closeTagIndex);

		return remainder;
	}

	/**
	 * Writes the transaction log unencrypted to the transaction file.
	 * 
	 * @throws Exception
	 *             One of various exceptions depending on problem.
	 *             FileNotFoundException if file is not found.
	 */
	@SuppressWarnings({ "static-access", "static-access" })
	public void write() throws Exception {

		OutputStream outputStream = null;
		OutputStreamWriter streamWriter = null;

		try {
			outputStream = new FileOutputStream(txnFilePath);
			streamWriter = new OutputStreamWriter(
					outputStream, s[55]);

			YESEFTTransactionManager
					.getMarshalYeseftTransactionLogObject(log, streamWriter);

			streamWriter.flush();

		} catch (Exception e) {
			logger.error(s[68]);
			throw e;
		} finally {

			if (streamWriter != null)
				try {
					streamWriter.close();
				} catch (Exception e2) {
					throw e2;
				}

			if (outputStream != null)
				try {
					outputStream.close();
				} catch (Exception e2) {
					throw e2;
				}

		}
	}

	public void write(String encryptedFile) throws Exception {

		OutputStream outputStream = null;
		OutputStreamWriter streamWriter = null;

		try {
			outputStream = new FileOutputStream(encryptedFile);
			streamWriter = new OutputStreamWriter(
					outputStream, s[55]);

			YESEFTTransactionManager
					.getMarshalYeseftTransactionLogObject(log, streamWriter);

			outputStream.flush();
			streamWriter.flush();

		} catch (Exception e) {
			logger.error(s[26]);
			throw e;
		} finally {

			if (streamWriter != null)
				try {
					streamWriter.close();
				} catch (Exception e2) {
					throw e2;
				}

			if (outputStream != null)
				try {
					outputStream.close();
				} catch (Exception e2) {
					throw e2;
				}

		}
	}

	/**
	 * Copies the log data kept under the base directory into the given file.
	 */

	@SuppressWarnings("unused")
	void copyDataToTxnLogFile(File destFile) {

		FileOutputStream fos = null;

		FileInputStream fis = null;
		try {

			fis = new FileInputStream(baseDir + s[5]);
			fos = new FileOutputStream(destFile);

			byte[] buf = new byte[1024];
			int i = 0;

			while ((i = fis.read(buf)) > 0) {
				fos.write(buf, 0, i);
			}
			fos.flush();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			logger.error(s[31]);
		}

		finally {
			try {
				if (fis != null)
					fis.close();
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Copies the transaction file and the backup file to time-stamped copies
	 * and deletes the originals.
	 */

	void createBackUpFile() {

		logger.error(s[49]);

		try {
			backupDateFormat = new SimpleDateFormat(s[62]);
			backupDate = new Date();
			backupStamp = backupDateFormat.format(backupDate);

			String bakFileName = txnFilePath + "" + backupStamp + "" + suffix;

			File file = new File(txnFilePath);
			File bakFile = new File(bakFileName);
			bakFile.createNewFile();

			copyData(txnFilePath, bakFileName);
			file.delete();

			File file2 = new File(backupFilePath);

			String bakFileName2 = backupFilePath + "" + backupStamp + ""
					+ suffix;

			File newBakFile = new File(bakFileName2);
			newBakFile.createNewFile();

			copyData(backupFilePath, bakFileName2);
			file2.delete();

		} catch (Exception e) {
			logger.error(s[46]);
		}
	}

	/**
	 * Loads the encrypted transaction file and the backup file. If both fail
	 * to load, they are backed up and recreated; a file that then still fails
	 * to load is restored from the other one.
	 */

	public void loadEncrypted() throws Exception {
		InputStreamReader streamReader = null;
		FileInputStream inputStream = null;
		CipherInputStream cipherInputStream = null;

		File txnFile = new File(txnFilePath);

		boolean txnFileCreated = false;
		try {
			if (!txnFile.exists()) {
				logger.error(s[58]);

				txnFile.createNewFile();

				copyDataToTxnLogFile(txnFile);
				txnFileCreated = true;

			}
		} catch (FileNotFoundException fe1) {
			throw fe1;
		}

		// A freshly created file is not decrypted in this pass
		if (!txnFileCreated) {
			try {
				inputStream = new FileInputStream(txnFilePath);

			} catch (FileNotFoundException f) {
				logger.error(s[35]);
				txnFile.setReadable(true);
				txnFile.setWritable(true);
				txnFile.setExecutable(true);

			}

			boolean loaded = false;
			try {

				Cipher cipher = getCipher();

				ArrayList<Object> deskeydata = getDeskeydata(getKey(suffix,
						keyPassword, baseDir, logger));
				byte[] key = (byte[]) deskeydata.get(1);

				IvParameterSpec iv = (IvParameterSpec) deskeydata.get(0);

				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, s[30]), iv);

				cipherInputStream = getCipherInputStream(inputStream, cipher);

				streamReader = new InputStreamReader(cipherInputStream, s[55]);
				InputSource source = new InputSource(streamReader);
				source.setEncoding(s[55]);
				log = YESEFTTransactionManager.getYeseftTransactionLogObject(source);
				loaded = true;

			} catch (Exception e) {
				logger.error(s[64]);
				failCount = failCount + 1;

			} finally {
				try {
					if (inputStream != null)
						inputStream.close();

					if (streamReader != null)
						streamReader.close();
					if (cipherInputStream != null)
						cipherInputStream.close();

				} catch (Exception f) {
					logger.error(loaded ? s[11] : s[33]);
				}
			}
		}

		// Load the backup file

		File backupFile = new File(backupFilePath);
		boolean backupFileCreated = false;
		try {
			if (!backupFile.exists()) {
				logger.error(s[7]);

				backupFile.createNewFile();
				copyDataToTxnLogFile(backupFile);
				backupFileCreated = true;

			}
		} catch (FileNotFoundException fe5) {
			throw fe5;
		}

		if (!backupFileCreated) {
			inputStream = null;
			streamReader = null;
			cipherInputStream = null;
			try {
				inputStream = new FileInputStream(backupFilePath);

			} catch (FileNotFoundException f2) {
				logger.error(s[12]);
				backupFile.setReadable(true);
				backupFile.setWritable(true);
				backupFile.setExecutable(true);

			}

			boolean loaded = false;
			try {

				Cipher cipher = getCipher();

				ArrayList<Object> deskeydata = getDeskeydata(getKey(suffix,
						keyPassword, baseDir, logger));
				byte[] key = (byte[]) deskeydata.get(1);

				IvParameterSpec iv = (IvParameterSpec) deskeydata.get(0);

				cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, s[30]), iv);

				cipherInputStream = getCipherInputStream(inputStream, cipher);

				streamReader = new InputStreamReader(cipherInputStream, s[55]);

				InputSource source = new InputSource(streamReader);
				source.setEncoding(s[55]);
				log = YESEFTTransactionManager.getYeseftTransactionLogObject(source);
				loaded = true;

			} catch (Exception e) {
				logger.error(s[32]);
				failCount = failCount + 1;

			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
					if (streamReader != null)
						streamReader.close();
					if (cipherInputStream != null)
						cipherInputStream.close();

				} catch (Exception f2) {

					logger.error(loaded ? s[36] : s[25]);
				}
			}
		}

		if (failCount == 2) {

			logger.error(s[37]);
			createBackUpFile();

			File txnLog = new File(txnFilePath);
			txnLog.createNewFile();
			copyDataToTxnLogFile(txnLog);

			File backupLog = new File(backupFilePath);
			backupLog.createNewFile();
			copyDataToTxnLogFile(backupLog);

		}

		// Load the transaction file again, restoring it from the backup file
		// on failure

		inputStream = null;
		streamReader = null;
		cipherInputStream = null;
		try {
			inputStream = new FileInputStream(txnFilePath);
		} catch (FileNotFoundException fnF) {
			logger.error(s[23]);
			txnFile.setReadable(true);
			txnFile.setWritable(true);
			txnFile.setExecutable(true);
		}

		boolean loaded = false;
		try {

			Cipher cipher = getCipher();

			ArrayList<Object> deskeydata = getDeskeydata(getKey(suffix,
					keyPassword, baseDir, logger));
			byte[] key = (byte[]) deskeydata.get(1);

			IvParameterSpec iv = (IvParameterSpec) deskeydata.get(0);

			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, s[30]), iv);

			cipherInputStream = getCipherInputStream(inputStream, cipher);

			streamReader = new InputStreamReader(cipherInputStream, s[55]);
			InputSource source = new InputSource(streamReader);
			source.setEncoding(s[55]);
			log = YESEFTTransactionManager.getYeseftTransactionLogObject(source);
			loaded = true;
		} catch (Exception e) {
			logger.error(s[18]);
			copyData(backupFilePath, txnFilePath);
			load(backupFilePath);
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();

				if (streamReader != null)
					streamReader.close();
				if (cipherInputStream != null)
					cipherInputStream.close();

			} catch (Exception f) {
				logger.error(loaded ? s[20] : s[53]);
			}
		}

		// Load the backup file again, restoring it from the transaction file
		// on failure

		inputStream = null;
		streamReader = null;
		cipherInputStream = null;
		try {
			inputStream = new FileInputStream(backupFilePath);

		} catch (FileNotFoundException f2) {
			logger.error(s[2]);
			txnFile.setReadable(true);
			txnFile.setWritable(true);
			txnFile.setExecutable(true);

		}
		loaded = false;
		try {

			Cipher cipher = getCipher();

			ArrayList<Object> deskeydata = getDeskeydata(getKey(suffix,
					keyPassword, baseDir, logger));
			byte[] key = (byte[]) deskeydata.get(1);

			IvParameterSpec iv = (IvParameterSpec) deskeydata.get(0);

			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, s[30]), iv);

			cipherInputStream = getCipherInputStream(inputStream, cipher);

			streamReader = new InputStreamReader(cipherInputStream, s[55]);

			InputSource source = new InputSource(streamReader);
			source.setEncoding(s[55]);
			log = YESEFTTransactionManager.getYeseftTransactionLogObject(source);
			loaded = true;

		} catch (Exception e) {
			logger.error(s[66]);
			copyData(txnFilePath, backupFilePath);
			load(txnFilePath);
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (streamReader != null)
					streamReader.close();
				if (cipherInputStream != null)
					cipherInputStream.close();

			} catch (Exception f2) {

				logger.error(loaded ? s[14] : s[63]);
			}
		}
	}

	void load(String filePath) {

		FileReader copyFile = null;

		try {
			copyFile = new FileReader(filePath);

			InputSource source = new InputSource(copyFile);
			source.setEncoding(s[55]);
			log = YESEFTTransactionLog.unmarshal(source);

			copyFile.close();
		} catch (Exception e1) {
			try {

				copyFile.close();

			} catch (Exception f) {

				e1.printStackTrace();

			}
		} finally {

			if (copyFile != null)
				try {

					copyFile.close();

				} catch (Exception f) {
				}
		}
	}

	/**
	 * Copies a file's data to another file, truncating the destination first.
	 * 
	 * @param srcFileName
	 *            Name of source file.
	 * @param destFileName
	 *            Name of file to copy to.
	 */
	@SuppressWarnings({ "static-access", "static-access" , "static-access", "static-access" , "static-access", "static-access" })
	void copyData(String srcFileName, String destFileName) {

		RandomAccessFile raf = null;

		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {

			raf = new RandomAccessFile(destFileName, s[4]);
			raf.setLength(0);

			fis = new FileInputStream(new File(srcFileName));
			fos = new FileOutputStream(new File(destFileName));

			byte[] buf = new byte[1024];
			int i = 0;

			while ((i = fis.read(buf)) > 0) {
				fos.write(buf, 0, i);
			}
			fos.flush();
		} catch (IOException ioe) {
			logger.error(s[8]);
		}

		finally {
			try {
				if (fis != null)
					fis.close();
				if (fos != null)
					fos.close();
				if (raf != null)
					raf.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Writes the log encrypted to the transaction file and to the backup file.
	 * 
	 * @throws Exception
	 *             Various exceptions depending on error.
	 */

	public void writeEncrypted() throws Exception {
		OutputStreamWriter streamWriter = null;
		FileOutputStream outputStream = null;
		CipherOutputStream cipherOutputStream = null;

		try {

			outputStream = new FileOutputStream(txnFilePath);

			Cipher cipher = getCipher();

			ArrayList<Object> deskeydata = getDeskeydata(getKey(suffix,
					keyPassword, baseDir, logger));
			byte[] key = (byte[]) deskeydata.get(1);

			IvParameterSpec iv = (IvParameterSpec) deskeydata.get(0);

			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, s[43]), iv);

			cipherOutputStream = getCipherOuputStream(outputStream, cipher);

			streamWriter = new OutputStreamWriter(cipherOutputStream, s[41]);
			YESEFTTransactionManager
					.getMarshalYeseftTransactionLogObject(log, streamWriter);

			streamWriter.flush();

			outputStream.getFD().sync();
			outputStream.flush();

		} catch (Exception e) {
			e.printStackTrace();
			logger.error(s[69]);

			outputStream.close();
			streamWriter.close();

			throw e;
		}

		finally {

			if (streamWriter != null)
				try {
					streamWriter.close();
				} catch (Exception e2) {
					throw e2;
				}

		}

		outputStream = null;
		streamWriter = null;
		cipherOutputStream = null;

		try {
			outputStream = new FileOutputStream(backupFilePath);

			Cipher cipher = getCipher();

			ArrayList<Object> deskeydata = getDeskeydata(getKey(suffix,
					keyPassword, baseDir, logger));
			byte[] key = (byte[]) deskeydata.get(1);

			IvParameterSpec iv = (IvParameterSpec) deskeydata.get(0);

			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, s[30]), iv);

			cipherOutputStream = getCipherOuputStream(outputStream, cipher);

			streamWriter = new OutputStreamWriter(cipherOutputStream, s[55]);

			YESEFTTransactionManager
					.getMarshalYeseftTransactionLogObject(log, streamWriter);

			streamWriter.flush();
			outputStream.getFD().sync();
			outputStream.flush();

		} catch (Exception e3) {
			logger.error(s[16]);

			e3.printStackTrace();
			outputStream.close();
			streamWriter.close();

			throw e3;

		} finally {

			if (streamWriter != null)
				try {
					streamWriter.close();
				} catch (Exception e2) {
					throw e2;
				}

		}
	}

	public synchronized static byte[] getKey(String suffix2,
			String keyPassword2, String baseDir2, Logger logger) throws Exception {

		String key = null;
		key = generateKey(baseDir2, suffix2, keyPassword2, logger);

		byte[] keyBytes = fromString(key);

		return keyBytes;

	}

	private synchronized static String generateKey(String baseDir,
			String suffix, String keyPassword, Logger logger) throws Exception {

		String key = null;
		String keyPassword1 = null;
		String keyPassword2 = null;
		String fekEncodedbase64 = null;

		FileInputStream keyFileInputStream = null;
		try {
			String tcLocalKeyFileName = baseDir + s[38];
			Properties keyProperties = new Properties();
			String filePath = tcLocalKeyFileName;
			keyFileInputStream = new FileInputStream(filePath);
			keyProperties.load(keyFileInputStream);
			String fekProperties = keyProperties.getProperty(s[42], "");

			if (fekProperties.trim().equals("1")) {
				String tcKeyAlias = s[13];
				keyPassword1 = getSecretKey(tcKeyAlias, baseDir, logger);
				String tcPinpadKeyAlias = s[65];
				keyPassword2 = getSecretKey(tcPinpadKeyAlias, baseDir, logger);

				String fekEncoded = keyProperties.getProperty(s[28], "");

				if (fekEncoded != null && !fekEncoded.trim().equals("")) {
					fekEncodedbase64 = new String(Base64.decode(fekEncoded));
				}
			} else if (fekProperties.trim().equals("2")) {
				String tcKeyAlias = s[3];
				keyPassword1 = getSecretKey(tcKeyAlias, baseDir, logger);
				String tcPinpadKeyAlias = s[27];
				keyPassword2 = getSecretKey(tcPinpadKeyAlias, baseDir, logger);
				String fekEncoded = keyProperties.getProperty(s[10], "");

				if (fekEncoded != null && !fekEncoded.trim().equals("")) {
					fekEncodedbase64 = new String(Base64.decode(fekEncoded));
				}
			}

			key = generateFEK(keyPassword1, keyPassword2, fekEncodedbase64,
					suffix, keyPassword);
			keyFileInputStream.close();
		} catch (Exception e) {

			logger.error(s[34]);
			keyFileInputStream.close();
		} finally {
			if (keyFileInputStream != null)
				keyFileInputStream.close();
		}
		return key;
	}

	private synchronized static String generateFEK(String keyPassword1,
			String keyPassword2, String fekEncoded, String msk,
			String suffixKey) throws Exception {

		String key = null;

		try {
			if (keyPassword1 == null || keyPassword1.equals(""))

				return key;

			if (keyPassword1.trim().equals("") || keyPassword2 == null)

				return key;

			if (keyPassword2.equals(""))
				return key;

			if (keyPassword2.trim().equals("") || fekEncoded == null)

				return key;
			if (fekEncoded.trim().equals(""))
				return key;

			byte[] masterKey = CryptUtils.getMasterKey(CryptUtils.getKey(msk,
					suffixKey, fekEncoded));
			byte[] keyBytes = CryptUtils.decrypt(fromString(keyPassword1),
					masterKey, Cipher.DECRYPT_MODE);
			toString(keyBytes);

			byte[] mskBytes = CryptUtils.getMasterKey(keyBytes);
			key = toString(CryptUtils.decrypt(fromString(keyPassword2),
					mskBytes, Cipher.DECRYPT_MODE));

		} catch (Exception e) {
			throw e;

		}

		return key;
	}

	@SuppressWarnings("static-access")
	private synchronized static String getSecretKey(String pTag,
			String baseDir, Logger logger) {

		FileInputStream keyStoreStream = null;
		KeyStore keyStore;

		SecretKey pinpadSecretKey;

		DecimalFormat decimalFormat;
		String key = null;

		try {
			if (pTag != null) {
				TrustStrorePwd trustStrorePwd = new TrustStrorePwd(baseDir
						+ s[54]);
				decimalFormat = new DecimalFormat(s[60]);
				String keyStoreName = baseDir + s[19];
				keyStoreStream = new FileInputStream(keyStoreName);
				String passphrase = trustStrorePwd
						.generateTrustStorePassword();
				if (java.security.Security.getProvider("BC") == null) // the provider of the BKS store type
					java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
				keyStore = KeyStore.getInstance(s[17]);
				keyStore.load(keyStoreStream, passphrase.toCharArray());
				pinpadSecretKey = (SecretKey) keyStore.getKey(pTag, null);
				key = encode(pinpadSecretKey.getEncoded()).toUpperCase();
				keyStoreStream.close();
			}
		} catch (KeyStoreException k) {
			logger.error(s[21]);
		} catch (UnrecoverableKeyException unrc) {
			logger.error(s[51]);
		} catch (FileNotFoundException fn) {
			logger.error(s[39]);
		} catch (NoSuchAlgorithmException nsa) {
			logger.error(s[47]);
		} catch (CertificateException ce) {
			logger.error(s[40]);
		} catch (IOException io) {
			logger.error(s[22]);
		} catch (Exception e) {
			logger.error(s[67]);
		}

		finally {

			try {
				if (keyStoreStream != null)
					keyStoreStream.close();
			} catch (Exception e) {
			}
		}

		return key;
	}

	public synchronized static String encode(byte[] bytes) {
		char[] hexCharacters = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		StringBuilder stringBuilder = new StringBuilder(2 * bytes.length);

		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;

			stringBuilder.append(hexCharacters[b >> 4]);
			stringBuilder.append(hexCharacters[b & 0xf]);
		}
		return (stringBuilder.toString());
	}

	private final static char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public synchronized static String toString(byte[] b, int offset, int len) {
		char[] chars = new char[len * 2];
		for (int j = 0, i = offset; i < offset + len; i++) {
			byte b1 = b[i];
			chars[j++] = HEX_DIGITS[(b1 >>> 4) & 0xF];
			chars[j++] = HEX_DIGITS[b1 & 0xF];
		}
		return new String(chars);
	}

	public synchronized static String toString(byte[] b) {
		return toString(b, 0, b.length);
	}

	public synchronized static byte[] fromString(String s) {
		int len = s.length();
		byte[] data = new byte[(len + 1) / 2];
		int i = 0;
		int j = 0;
		if (len % 2 == 1) {
			data[j++] = (byte) fromDigit(s.charAt(i++));
		}

		for (; i < len;) {
			data[j++] = (byte) ((fromDigit(s.charAt(i++)) << 4) | fromDigit(s
					.charAt(i++)));
		}
		return data;
	}

	public synchronized static int fromDigit(char ch) {
		if (ch >= '0' && ch <= '9') {
			return ch - '0';
		}
		if (ch >= 'A' && ch <= 'F') {
			return ch - 'A' + 10;
		}
		if (ch >= 'a' && ch <= 'f') {
			return ch - 'a' + 10;
		}

		throw new IllegalArgumentException(s[45] + ch);
	}

	private synchronized static Cipher getCipher() throws Exception {

		return Cipher.getInstance(s[0]);

	}

	private synchronized static ArrayList<Object> getDeskeydata(byte[] keydata)
			throws Exception {

		ArrayList<Object> deskeydata = new ArrayList<Object>();

		byte[] pre = new byte[16];
		byte[] post = new byte[16];
		System.arraycopy(keydata, 0, pre, 0, 3);
		System.arraycopy(keydata, 17, pre, 3, 3);
		System.arraycopy(keydata, 3, pre, 6, 10);
		MessageDigest digest = MessageDigest.getInstance(s[6]);
		digest.update(pre);
		System.arraycopy(digest.digest(), 16, post, 0, 16);

		deskeydata.add(new IvParameterSpec(post));
		deskeydata.add(Arrays.copyOf(keydata, 16));

		return deskeydata;
	}

	private synchronized static CipherInputStream getCipherInputStream(
			FileInputStream inputStream, Cipher cipher) throws Exception {

		return new CipherInputStream(new Base64.InputStream(inputStream,
				0), cipher);
	}

	private synchronized static CipherOutputStream getCipherOuputStream(
			FileOutputStream outputStream, Cipher cipher) throws Exception {

		return new CipherOutputStream(new Base64.OutputStream(outputStream,
				1), cipher);
	}

	private synchronized static YESEFTTransactionLog getYeseftTransactionLogObject(
			InputSource source) throws Exception {

		return YESEFTTransactionLog.unmarshal(source);
	}

	private synchronized static void getMarshalYeseftTransactionLogObject(
			YESEFTTransactionLog log, OutputStreamWriter streamWriter)
			throws Exception {

		log.marshal(streamWriter);

		return;
	}

	public static int flag = 0;

	static {

		String[] strings = new String[70];
		int curPos = 0;

		// Two encoded blocks; every string after the first one of a block is
		// preceded by a char holding its length.
		// 0 AES/CBC/PKCS5Padding
		// 1 conf/YESEFTTransactionLog.xml
		// 2 Backup transaction file not found
		// 3 TempEKEK
		// 4 rw
		// 5 /conf/YESEFTTransactionLogEmpty.xml
		// 6 SHA-256
		// 7 Backup transaction file missing, creating it
		// 8 Unable to copy the transaction file
		// 9 /conf/YESEFTTransactionLog.xml
		// 10 TempRandomNumber
		// 11 Unable to close the transaction file after loading it
		// 12 Unable to open the backup transaction file
		// 13 EKEK
		// 14 Unable to close the backup transaction file after loading it
		// 15 </
		// 16 Unable to write the encrypted backup file
		// 17 BKS
		// 18 Transaction file unreadable, restoring it from the backup
		// 19 /properties/jce.BKSkeystore
		// 20 Unable to close the reloaded transaction file
		// 21 Key store error
		// 22 Unable to read the key store
		// 23 Transaction file not found on reload
		// 24 Unable to load the encrypted transaction log
		// 25 Unable to close the unreadable backup transaction file
		// 26 Unable to write the transaction log copy
		// 27 TempEFEK
		// 28 CurrentRandomNumber
		// 29 conf/YESEFTTransactionLog-tmp.xml
		// 30 AES
		// 31 Unable to copy the empty transaction log
		// 32 Unable to load the backup transaction file
		// 33 Unable to close the unreadable transaction file
		// 34 Unable to generate the file encryption key
		// 35 Transaction file not found
		// 36 Unable to close the backup transaction file
		// 37 Both transaction files unreadable, backing them up
		// 38 /properties/evtkm.properties
		// 39 Key store file not found
		// 40 Key store certificate error
		// 41 UTF-8
		// 42 KeyReaderIndicator
		// 43 AES
		// 44 YESEFTTransaction
		// 45 Not a valid hex character - 
		// 46 Unable to back up the transaction files
		// 47 Key store algorithm not available
		// 48 .xml
		// 49 Backing up the transaction files
		// 50 /logs/YESEFTTransactionLogError.log
		// 51 Unable to recover the key from the key store
		// 52 .YESEFTTransactionManager
		// 53 Unable to close the unreadable reloaded transaction file
		// 54 /properties
		// 55 UTF-8
		// 56 logs/YESEFTTransactionLogError.log
		// 57 dd/MM/yyyy HH:mm:ss
		// 58 Transaction file missing, creating it
		// 59 /conf/YESEFTTransactionLog-tmp.xml
		// 60 00
		// 61 </
		// 62 yyyyMMddHHmmss
		// 63 Unable to close the unreadable reloaded backup file
		// 64 Unable to decrypt the transaction file
		// 65 EFEK
		// 66 Backup transaction file unreadable, restoring it from the transaction file
		// 67 Unable to get the key from the key store
		// 68 Unable to write the transaction log
		// 69 Unable to write the encrypted transaction file
		String[] blocks = { "a27RQDY\u000f'/>A3JA\u0013\u0000\u0014|a\u001dC\u0018\n\u001b=__s2\")Ft{N\u0004\u0005\u001e"
			+ "fouN;\u000b\u001a<~wL!b\u0016\u0007\u0016gv:T\u0005\u0005\u0013agyT\u001e\u000b\u00132`sL"
			+ "\u0012D\u0013}r:F\u0018\u0011\u0013v\u0008t\u0012\u0009\rWM_k\u0002R\u0000#\u000f\u0014\u000b"
			+ "\u0013t)Ce$!;FRhA\u0019\u0017\u001cqrsO\u0019(\u0012uCwP\u0003\u001dSjkv\u0007s?%P 3,,b\u0016"
			+ "\u0007\u0016gv:T\u0005\u0005\u0013agyT\u001e\u000b\u00132`sL\u0012D\u0010{uiI\u0019\u0003"
			+ "Q2ehE\u0016\u0010\u0014|a:I\u0003#u\u0019\u0005\u001f~c:T\u0018D\u001e}vc\u0000\u0003\u000c"
			+ "\u00182rhA\u0019\u0017\u001cqrsO\u0019D\u001b{j\u007f\u001e\u000f\u0014\u000b\u0013t)Ce$!"
			+ ";FRhA\u0019\u0017\u001cqrsO\u0019(\u0012u(bM\u001b\u0010t\u0012\u0009\r@gtD\u0018\u00093g"
			+ "kxE\u00055u\u0019\u0005\u001f~c:T\u0018D\u001e~iiEW\u0010\u0015w&nR\u0016\n\u000esenI\u0018"
			+ "\n]tovEW\u0005\u001bfch\u0000\u001b\u000b\u001cvotGW\r\u0009*u\u0019\u0005\u001f~c:T\u0018"
			+ "D\u0012bct\u0000\u0003\u000c\u00182d{C\u001c\u0011\r2rhA\u0019\u0017\u001cqrsO\u0019D\u001b"
			+ "{j\u007f\u0004e<!6<u\u0019\u0005\u001f~c:T\u0018D\u001e~iiEW\u0010\u0015w&xA\u0014\u000f\u0008"
			+ "b&nR\u0016\n\u000esenI\u0018\n]tovEW\u0005\u001bfch\u0000\u001b\u000b\u001cvotGW\r\u0009\u0002"
			+ "\u001cX",
				"u\u0019\u0005\u001f~c:T\u0018D\n`onEW\u0010\u0015w&\u007fN\u0014\u0016\u0004br\u007fDW\u0006"
			+ "\u001cqmoPW\u0002\u0014~c\u0003b<79t\u0005\u0005\u0013agyT\u001e\u000b\u00132`sL\u0012D\u0008"
			+ "|t\u007fA\u0013\u0005\u001f~c6\u0000\u0005\u0001\u000efihI\u0019\u0003]{r:F\u0005\u000b\u0010"
			+ "2rrEW\u0006\u001cqmoP\u001b\u000f\u0007\u0016\u0012bchT\u001e\u0001\u000e=lyEY&6Am\u007fY"
			+ "\u0004\u0010\u0012`c-u\u0019\u0005\u001f~c:T\u0018D\u001e~iiEW\u0010\u0015w&hE\u001b\u000b"
			+ "\u001cvc~\u0000\u0003\u0016\u001c|u{C\u0003\r\u0012|&|I\u001b\u0001\u000fk\u0012\u001d]ar"
			+ "uR\u0012D\u0018`tuR\u001cu\u0019\u0005\u001f~c:T\u0018D\u000fwg~\u0000\u0003\u000c\u00182"
			+ "m\u007fYW\u0017\u0009}t\u007f$t\u0005\u0005\u0013agyT\u001e\u000b\u00132`sL\u0012D\u0013}"
			+ "r:F\u0018\u0011\u0013v&uNW\u0016\u0018~i{D,u\u0019\u0005\u001f~c:T\u0018D\u0011}g~\u0000\u0003"
			+ "\u000c\u00182ctC\u0005\u001d\rfc~\u0000\u0003\u0016\u001c|u{C\u0003\r\u0012|&vO\u00106u\u0019"
			+ "\u0005\u001f~c:T\u0018D\u001e~iiEW\u0010\u0015w&oN\u0005\u0001\u001cvgxL\u0012D\u001fseqU"
			+ "\u0007D\u0009`gtS\u0016\u0007\u0009{it\u0000\u0011\r\u0011w(u\u0019\u0005\u001f~c:T\u0018"
			+ "D\n`onEW\u0010\u0015w&nR\u0016\n\u000esenI\u0018\n]~i}\u0000\u0014\u000b\rk\u0008t\u0012\u0009"
			+ "\rW@_k\u0013c\u0002\u0016\u000fwhnr\u0016\n\u0019}kTU\u001a\u0006\u0018`!C\u0018\n\u001b="
			+ "__s2\")Ft{N\u0004\u0005\u001efouN;\u000b\u001a?rwPY\u001c\u0010~\u0003a27(u\u0019\u0005\u001f"
			+ "~c:T\u0018D\u001e}vc\u0000\u0003\u000c\u00182cwP\u0003\u001d]ft{N\u0004\u0005\u001efouNW\u0008"
			+ "\u0012u*u\u0019\u0005\u001f~c:T\u0018D\u0011}g~\u0000\u0003\u000c\u00182d{C\u001c\u0011\r"
			+ "2rhA\u0019\u0017\u001cqrsO\u0019D\u001b{j\u007f/u\u0019\u0005\u001f~c:T\u0018D\u001e~iiEW"
			+ "\u0010\u0015w&oN\u0005\u0001\u001cvgxL\u0012D\u0009`gtS\u0016\u0007\u0009{it\u0000\u0011\r"
			+ "\u0011w*u\u0019\u0005\u001f~c:T\u0018D\u001awh\u007fR\u0016\u0010\u00182rrEW\u0002\u0014~"
			+ "c:E\u0019\u0007\u000fkvnI\u0018\n]ycc\u001at\u0005\u0005\u0013agyT\u001e\u000b\u00132`sL\u0012"
			+ "D\u0013}r:F\u0018\u0011\u0013v+u\u0019\u0005\u001f~c:T\u0018D\u001e~iiEW\u0010\u0015w&xA\u0014"
			+ "\u000f\u0008b&nR\u0016\n\u000esenI\u0018\n]tovE2b\u0018\u0010\u00152rhA\u0019\u0017\u001c"
			+ "qrsO\u0019D\u001b{j\u007fSW\u0011\u0013`c{D\u0016\u0006\u0011w*:B\u0016\u0007\u0016{h}\u0000"
			+ "\u0003\u000c\u0018\u007f&oP\u001c\u000f\u0007\u0016\u0012bchT\u001e\u0001\u000e=clT\u001c"
			+ "\u0009SbtuP\u0012\u0016\u0009{ci\u0018k\u0012\u001d]aruR\u0012D\u001b{j\u007f\u0000\u0019"
			+ "\u000b\u00092`uU\u0019\u0000\u001bk\u0012\u001d]aruR\u0012D\u001ewtnI\u0011\r\u001esr\u007f"
			+ "\u0000\u0012\u0016\u000f}t\u0005u#\"P*\u0012k\u0012\u001d/wg~E\u0005-\u0013voyA\u0003\u000b"
			+ "\u000f\u0003a27\u0011y278TRNR\u0016\n\u000esenI\u0018\n\u001cn\u0018\u0010]s&lA\u001b\r\u0019"
			+ "2n\u007fXW\u0007\u0015st{C\u0003\u0001\u000f2+:'u\u0019\u0005\u001f~c:T\u0018D\u001fseq\u0000"
			+ "\u0002\u0014]fn\u007f\u0000\u0003\u0016\u001c|u{C\u0003\r\u0012|&|I\u001b\u0001\u000e!k\u0012"
			+ "\u001d]aruR\u0012D\u001c~auR\u001e\u0010\u0015\u007f&tO\u0003D\u001cdgsL\u0016\u0006\u0011"
			+ "w\u0004\u000e\u000f\u0009\u0011 b\u0016\u0007\u0016{h}\u0000\u0002\u0014]fn\u007f\u0000\u0003"
			+ "\u0016\u001c|u{C\u0003\r\u0012|&|I\u001b\u0001\u000e#\u000f\u001b\u000b\u001aa)Ce$!;FRhA\u0019"
			+ "\u0017\u001cqrsO\u0019(\u0012uChR\u0018\u0016S~i},u\u0019\u0005\u001f~c:T\u0018D\u000fweu"
			+ "V\u0012\u0016]fn\u007f\u0000\u001c\u0001\u00042`hO\u001aD\u0009zc:K\u0012\u001d]aruR\u0012"
			+ "\u0019\u000e.!.W@Nt\u0005\u0005\u0013agyT\u001e\u000b\u0013_gtA\u0010\u0001\u000f8u\u0019"
			+ "\u0005\u001f~c:T\u0018D\u001e~iiEW\u0010\u0015w&oN\u0005\u0001\u001cvgxL\u0012D\u000fwjuA"
			+ "\u0013\u0001\u00192rhA\u0019\u0017\u001cqrsO\u0019D\u001b{j\u007f\u000b\u000f\u0007\u0016"
			+ "\u0012bchT\u001e\u0001\u000e\u0005u#\"P*\"L\u0018\u0003\u000e=__s2\")Ft{N\u0004\u0005\u001e"
			+ "fouN;\u000b\u001aWthO\u0005J\u0011}a\u0013D\u0013K0_)cY\u000e\u001d]ZN M\u001a^\u000ea%t\u0005"
			+ "\u0005\u0013agyT\u001e\u000b\u00132`sL\u0012D\u0010{uiI\u0019\u0003Q2ehE\u0016\u0010\u0014"
			+ "|a:I\u0003\"\u000f\u0014\u000b\u0013t)Ce$!;FRhA\u0019\u0017\u001cqrsO\u0019(\u0012u+nM\u0007"
			+ "J\u0005\u007fj\u0002\u0010G\u0002\u001cX\u000eY\u000e\u001d\u0004_K~D?,\u0010\u007fui3u\u0019"
			+ "\u0005\u001f~c:T\u0018D\u001e~iiEW\u0010\u0015w&oN\u0005\u0001\u001cvgxL\u0012D\u000fwjuA"
			+ "\u0013\u0001\u00192d{C\u001c\u0011\r2`sL\u0012&u\u0019\u0005\u001f~c:T\u0018D\u0019wehY\u0007"
			+ "\u0010]fn\u007f\u0000\u0003\u0016\u001c|u{C\u0003\r\u0012|&|I\u001b\u0001\u0004e1!6Jb\u0016"
			+ "\u0007\u0016gv:T\u0005\u0005\u0013agyT\u001e\u000b\u00132`sL\u0012D\u0008|t\u007fA\u0013\u0005"
			+ "\u001f~c6\u0000\u0005\u0001\u000efihI\u0019\u0003]{r:F\u0005\u000b\u00102rrEW\u0010\u000f"
			+ "shiA\u0014\u0010\u0014}h:F\u001e\u0008\u0018(u\u0019\u0005\u001f~c:T\u0018D\u001awr:T\u001f"
			+ "\u0001]ycc\u0000\u0011\u0016\u0012\u007f&nH\u0012D\u0016w\u007f:S\u0003\u000b\u000fw#u\u0019"
			+ "\u0005\u001f~c:T\u0018D\n`onEW\u0010\u0015w&nR\u0016\n\u000esenI\u0018\n]~i}.u\u0019\u0005"
			+ "\u001f~c:T\u0018D\n`onEW\u0010\u0015w&\u007fN\u0014\u0016\u0004br\u007fDW\u0010\u000fshiA"
			+ "\u0014\u0010\u0014}h:F\u001e\u0008\u0018" };
		char[] firstLengths = { (char) 20, ')' };

		for (int block = 0; block < blocks.length; block++) {

			String encoded = blocks[block];
			int length = encoded.length();
			char sperator = firstLengths[block];
			int prevPos = -1;

			while (true) {
				prevPos++;
				String element = encoded.substring(prevPos, prevPos + sperator);

				char[] elemCharArray = element.toCharArray();
				int len = elemCharArray.length;

				for (int index = 0; index < len; index++) {
					int v = 0;
					char ch = elemCharArray[index];
					switch (index % 7) {
					case 0:
						v = 32;
						break;
					case 1:
						v = 119;
						break;
					case 2:
						v = 100;
						break;
					case 3:
						v = 125;
						break;
					case 4:
						v = 18;
						break;
					case 5:
						v = 6;
						break;
					default:
						v = 26;
						break;
					}
					elemCharArray[index] = (char) (ch ^ v);
				}

				strings[curPos++] = new String(elemCharArray).intern();

				if ((prevPos = prevPos + sperator) >= length)
					break;
				sperator = encoded.charAt(prevPos);
			}
		}
		s = strings;
	}


}
