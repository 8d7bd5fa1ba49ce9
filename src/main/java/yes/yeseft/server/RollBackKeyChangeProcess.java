/*
 * Restores a key change from the backup copies kept under properties/Temp, and keeps the step
 * reached in a ProcessIndicator entry of properties/evtkm.properties. rollbackKeyChangeProcess
 * chooses how many files to copy back from the indicator: 1 restores the transaction logs in conf,
 * 2 adds jce.BKSkeystore, 3 adds evtkm.properties, and 4 and 5 add truststore. Every copy goes
 * through copyFile. writeProcessIndicator and readProcessIndicator store and read the indicator,
 * and deleteTempFolder removes the backup tree.
 */
package yes.yeseft.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import sts.logging.STSLogging;

public class RollBackKeyChangeProcess {

	STSLogging logging = null;

	public RollBackKeyChangeProcess(STSLogging logging) {
		this.logging = logging;
	}

	/**
	 * Each case does nothing when properties/Temp is absent, so a missing backup folder is not an
	 * error. Any failure, including an indicator outside 1 to 5 or a RuntimeException from
	 * copyFile, reaches the caller as a plain Exception with no message or cause. The details only
	 * appear in the stack trace that copyFile prints.
	 */
	public void rollbackKeyChangeProcess(String baseDirPath,
			int processIndicator) throws Exception {
		try {
			logging.log(this, 0, 1, "Enter in rollbackKeyChangeProcess");
			String sourceStr = null;
			String destStr = null;
			if (processIndicator == 1) {
				logging.log(this, 0, 1,
						"Enter in rollbackKeyChangeProcess::processIndicator==1");
				String tempPath = baseDirPath + "/properties/Temp";
				File tempDir = new File(tempPath);
				if (tempDir.exists()) {
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog.xml";
					destStr = baseDirPath + "/conf/YESEFTTransactionLog.xml";
					copyFile(sourceStr, destStr);
					// The -tmp log is copied only if it exists in the backup, while the main log
					// is always copied.
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog-tmp.xml";
					File inputFile = new File(sourceStr);
					if (inputFile.exists()) {
						destStr = baseDirPath
								+ "/conf/YESEFTTransactionLog-tmp.xml";
						copyFile(sourceStr, destStr);
					}
				}
			} else if (processIndicator == 2) {
				logging.log(this, 0, 1,
						"Enter in rollbackKeyChangeProcess::processIndicator==2");
				String tempPath = baseDirPath + "/properties/Temp";
				File tempDir = new File(tempPath);
				if (tempDir.exists()) {
					destStr = baseDirPath + "/conf/YESEFTTransactionLog.xml";
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog.xml";
					copyFile(sourceStr, destStr);
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog-tmp.xml";
					File inputFile = new File(sourceStr);
					if (inputFile.exists()) {
						destStr = baseDirPath
								+ "/conf/YESEFTTransactionLog-tmp.xml";
						copyFile(sourceStr, destStr);
					}
					// The key store goes back into properties, not conf, so the key files and the
					// logs are restored from the same backup.
					sourceStr = baseDirPath
							+ "/properties/Temp/jce.BKSkeystore";
					destStr = baseDirPath + "/properties/jce.BKSkeystore";
					copyFile(sourceStr, destStr);
				}
			} else if (processIndicator == 3) {
				logging.log(this, 0, 1,
						"Enter in rollbackKeyChangeProcess::processIndicator==3");
				String tempPath = baseDirPath + "/properties/Temp";
				File tempDir = new File(tempPath);
				if (tempDir.exists()) {
					destStr = baseDirPath + "/conf/YESEFTTransactionLog.xml";
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog.xml";
					copyFile(sourceStr, destStr);
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog-tmp.xml";
					File inputFile = new File(sourceStr);
					if (inputFile.exists()) {
						destStr = baseDirPath
								+ "/conf/YESEFTTransactionLog-tmp.xml";
						copyFile(sourceStr, destStr);
					}
					sourceStr = baseDirPath
							+ "/properties/Temp/jce.BKSkeystore";
					destStr = baseDirPath + "/properties/jce.BKSkeystore";
					copyFile(sourceStr, destStr);
					// Copying evtkm.properties back also replaces the stored ProcessIndicator with
					// the value held in the backup copy.
					sourceStr = baseDirPath
							+ "/properties/Temp/evtkm.properties";
					destStr = baseDirPath + "/properties/evtkm.properties";
					copyFile(sourceStr, destStr);
				}
			} else if (processIndicator == 4) {
				logging.log(this, 0, 1,
						"Enter in rollbackKeyChangeProcess::processIndicator==4");
				String tempPath = baseDirPath + "/properties/Temp";
				File tempDir = new File(tempPath);
				if (tempDir.exists()) {
					destStr = baseDirPath + "/conf/YESEFTTransactionLog.xml";
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog.xml";
					copyFile(sourceStr, destStr);
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog-tmp.xml";
					File inputFile = new File(sourceStr);
					if (inputFile.exists()) {
						destStr = baseDirPath
								+ "/conf/YESEFTTransactionLog-tmp.xml";
						copyFile(sourceStr, destStr);
					}
					sourceStr = baseDirPath
							+ "/properties/Temp/jce.BKSkeystore";
					destStr = baseDirPath + "/properties/jce.BKSkeystore";
					copyFile(sourceStr, destStr);
					sourceStr = baseDirPath
							+ "/properties/Temp/evtkm.properties";
					destStr = baseDirPath + "/properties/evtkm.properties";
					copyFile(sourceStr, destStr);
					// Indicator 5 restores exactly the same files as 4.
					sourceStr = baseDirPath + "/properties/Temp/truststore";
					destStr = baseDirPath + "/properties/truststore";
					copyFile(sourceStr, destStr);
				}
			} else if (processIndicator == 5) {
				logging.log(this, 0, 1,
						"Enter in rollbackKeyChangeProcess::processIndicator==5");
				String tempPath = baseDirPath + "/properties/Temp";
				File tempDir = new File(tempPath);
				if (tempDir.exists()) {
					destStr = baseDirPath + "/conf/YESEFTTransactionLog.xml";
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog.xml";
					copyFile(sourceStr, destStr);
					sourceStr = baseDirPath
							+ "/properties/Temp/YESEFTTransactionLog-tmp.xml";
					File inputFile = new File(sourceStr);
					if (inputFile.exists()) {
						destStr = baseDirPath
								+ "/conf/YESEFTTransactionLog-tmp.xml";
						copyFile(sourceStr, destStr);
					}
					sourceStr = baseDirPath
							+ "/properties/Temp/jce.BKSkeystore";
					destStr = baseDirPath + "/properties/jce.BKSkeystore";
					copyFile(sourceStr, destStr);
					sourceStr = baseDirPath
							+ "/properties/Temp/evtkm.properties";
					destStr = baseDirPath + "/properties/evtkm.properties";
					copyFile(sourceStr, destStr);
					sourceStr = baseDirPath + "/properties/Temp/truststore";
					destStr = baseDirPath + "/properties/truststore";
					copyFile(sourceStr, destStr);
				}
			} else {
				// Any indicator outside 1 to 5, including 0 from readProcessIndicator or 99 for a
				// missing key, ends here.
				throw new Exception();

			}
		} catch (Exception e) {
			throw new Exception();

		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of stream. The destination is
	 * created or truncated first. A failure is rethrown as RuntimeException only when the source
	 * exists. When the source is missing, the failure is logged and the destination is left
	 * untouched.
	 */
	public void copyFile(String sourceFile, String destinationFile) {

		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(destinationFile);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		}

		catch (IOException io) {
			logging.log(this, 0, 1, "Exception occrued in Copyfile");
			io.printStackTrace();
			if (new File(sourceFile).exists()) { // a file missing from the backup had none to back up (no key store before the first key change)
				throw new RuntimeException(io);
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}

			} catch (Exception fe) {
				//ignoring
			}
		}

	}

	/**
	 * The file must already exist, because the existing entries are loaded and written back with
	 * ProcessIndicator set to state. For example, state 3 stores ProcessIndicator=3.
	 */
	public void writeProcessIndicator(String melviroHome, int state)
			throws IOException {

		FileInputStream fis1 = null;
		FileOutputStream fout = null;

		try {
			String evtProps = melviroHome + "/properties/evtkm.properties";

			fis1 = new FileInputStream(evtProps);
			Properties prop = new Properties();
			prop.load(fis1);
			// Opening the output stream truncates the file, so the entries must be loaded before
			// this line or they would be lost.
			fout = new FileOutputStream(evtProps);
			prop.setProperty("ProcessIndicator", new String("" + state));
			// store rewrites every loaded entry plus a timestamp comment line, so the order of the
			// entries and any comments already in the file are not kept.
			prop.store(fout, null);
			try {
				fis1.close();
				fout.close();
			} catch (IOException e) {
				//ignoring
			}

		} catch (IOException ex) {
			try {
				fis1.close();
				fout.close();
			} catch (IOException e) {
				//ignoring
			}
			throw ex;
		} finally {
			try {
				if (fis1 != null) {
					fis1.close();
				}
				if (fout != null) {
					fout.close();

				}
			} catch (Exception fe) {
				//ignoring
			}
		}
	}

	/**
	 * Deletes depth first, because File.delete cannot remove a directory that still has entries. A
	 * path that does not exist is ignored.
	 */
	public void deleteTempFolder(String path) {
		File oFile = new File(path);
		if (oFile.isDirectory()) {
			File[] aFiles = oFile.listFiles();
			for (File oFileCur : aFiles) {
				deleteTempFolder(oFileCur.getAbsolutePath());
			}
		}

		oFile.delete();
	}

	/**
	 * Returns 0 when the file cannot be read, 99 when the key is absent, and otherwise the parsed
	 * value. For example, ProcessIndicator=2 returns 2.
	 */
	public int readProcessIndicator(String melviroHome) {
		FileInputStream fis = null;
		int indicator = 0;

		try {
			String evtProps = melviroHome + "/properties/evtkm.properties";
			Properties prop = new Properties();
			fis = new FileInputStream(evtProps);
			prop.load(fis);
			// A value that is not a number makes parseInt throw NumberFormatException, which is
			// not caught here and reaches the caller.
			String processIndicator = prop.getProperty("ProcessIndicator", "99");
			// convert the string to integer
			indicator = convertStringtoInt(processIndicator);

		} catch (IOException io) {
			// the indicator stays 0 when the properties cannot be read
		}

		finally {

			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				//ignoring
			}

		}

		return indicator;

	}

	synchronized private static int convertStringtoInt(
			String processIndicator) {
		int indicator = Integer.parseInt(processIndicator);
		return indicator;
	}
}
