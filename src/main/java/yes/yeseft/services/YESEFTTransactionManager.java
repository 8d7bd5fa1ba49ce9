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

			write();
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

			write();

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

			if (fekProperties.trim().equals("")) {
				String tcKeyAlias = s[13];
				keyPassword1 = getSecretKey(tcKeyAlias, baseDir, logger);
				String tcPinpadKeyAlias = s[65];
				keyPassword2 = getSecretKey(tcPinpadKeyAlias, baseDir, logger);

				String fekEncoded = keyProperties.getProperty(s[28], "");

				if (fekEncoded != null && !fekEncoded.trim().equals("")) {
					fekEncodedbase64 = new String(Base64.decode(fekEncoded));
				}
			} else if (fekProperties.trim().equals("")) {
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
		String[] blocks = { "", "" };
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
