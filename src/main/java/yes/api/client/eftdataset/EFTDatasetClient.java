package yes.api.client.eftdataset;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.File;
import java.io.FileInputStream;
import java.security.Security;
import java.text.DecimalFormat;
import java.util.Properties;

import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.util.xml.QName;

import yes.api.client.SOAPClient;
import yes.api.client.SOAPClientException;
import yes.api.parameters.APIRequestParameter;
import yes.api.parameters.APIResponseParameter;
import yes.api.parameters.request.AttendantPINResetRequest;
import yes.api.parameters.request.CtlsEMVConfigurationRequest;
import yes.api.parameters.request.EFTDatasetRequest;
import yes.api.parameters.request.EFTDatasetStatusExRequest;
import yes.api.parameters.request.EFTDatasetStatusKeyRequest;
import yes.api.parameters.request.EFTDatasetStatusRequest;
import yes.api.parameters.request.EFTGetLocationRequest;
import yes.api.parameters.request.EFTGetSoftwareVerRequest;
import yes.api.parameters.request.EFTKeyChangeRequest;
import yes.api.parameters.request.EFTKeyChangeRequestEx;
import yes.api.parameters.request.EFTKeyStatusRequest;
import yes.api.parameters.request.EMVConfigurationRequest;
import yes.api.parameters.request.EMVConfigurationRequestEx;
import yes.api.parameters.request.PEDSoftwareRequest;
import yes.api.parameters.request.TerminalSoftwareRequest;
import yes.api.parameters.response.CtlsEMVConfigurationResponse;
import yes.api.parameters.response.EFTDatasetResponse;
import yes.api.parameters.response.EFTDatasetStatusExResponse;
import yes.api.parameters.response.EFTDatasetStatusKeyResponse;
import yes.api.parameters.response.EFTDatasetStatusResponse;
import yes.api.parameters.response.EFTGetLocationResponse;
import yes.api.parameters.response.EFTGetSoftwareVerResponse;
import yes.api.parameters.response.EFTKeyChangeResponse;
import yes.api.parameters.response.EFTKeyStatusResponse;
import yes.api.parameters.response.EMVConfigurationResponse;
import yes.api.parameters.response.EMVConfigurationResponseEx;
import yes.api.parameters.response.HotCardListResponse;
import yes.api.parameters.response.PEDSoftwareResponse;
import yes.api.parameters.response.TerminalSoftwareResponse;
import yes.yeseft.server.TrustStrorePwd;
import yes.yeseft.util.CommonUtil;

public class EFTDatasetClient extends SOAPClient {
	private static SOAPMappingRegistry mappingRegistry;
	private static BeanSerializer beanSerializer;
	private static String namespace;
	private static String url;
	private static String standbyUrl;
	private boolean standby = false;
	public static int retryCount;
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[101];
		int count = 0;
		count = decodeBlock("", 23, decoded, count);
		count = decodeBlock("", 25, decoded, count);
		STRINGS = decoded;
		mappingRegistry = new SOAPMappingRegistry();
		beanSerializer = new BeanSerializer();
		namespace = "";
		url = "";
		standbyUrl = ""; // Should point to the second server
		loadProperties();
		initialiseMapping();
	}

	/**
	 * Decodes a block of encoded strings into the target array. Every entry after
	 * the first is preceded by a char holding its length.
	 */
	private static int decodeBlock(String data, int firstLength, String[] target, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			target[count++] = decode(data.substring(pos, pos + length));
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			length = data.charAt(pos);
			pos++;
		}
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 28;
					break;
				case 4:
					mask = 8;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 79;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static synchronized void loadProperties()
	{
		Properties props = new Properties();
		String yesPayhome = CommonUtil.getYesPayhome();
		DecimalFormat df = new DecimalFormat(STRINGS[60]);

		// Finds private certificates location
		if(yesPayhome == null) {
			yesPayhome = "";
		}
		String vendorPrivatePath = yesPayhome + STRINGS[17] + df.format(1);

		try {
			File vendorPrivateFolder = new File(vendorPrivatePath);
			if (!vendorPrivateFolder.exists() ||
				!vendorPrivateFolder.isDirectory()) {
				return;
			}
		} catch (Exception e) {
			throw e;
		}

		try {
			vendorPrivatePath = vendorPrivatePath + STRINGS[40];

			String configFilePath = "";
			if(vendorPrivatePath != null && !vendorPrivatePath.equals(""))
			{
				configFilePath = vendorPrivatePath + STRINGS[74];
			}
			else
			{
				vendorPrivatePath = STRINGS[50];
				configFilePath = vendorPrivatePath + STRINGS[92];
			}
			File configFile = new File(configFilePath);

			props.load(new FileInputStream(configFile));
		} catch (Exception e) {
			System.err.println(STRINGS[51]);
		}

		try {
			namespace = props.getProperty(STRINGS[14]);

			url = props.getProperty(STRINGS[47]);
			standbyUrl = props.getProperty(STRINGS[61]);
			if(url!= null && url.length() > 0 &&
			   url.indexOf(STRINGS[41]) < 0){
				url = url.replaceFirst(STRINGS[48], STRINGS[52]);
			}

			standbyUrl = props.getProperty(STRINGS[32]);
			if(standbyUrl != null && standbyUrl.length() > 0 &&
			   standbyUrl.indexOf(STRINGS[52]) < 0){
				standbyUrl = standbyUrl.replaceFirst(STRINGS[95], STRINGS[52]);
			}

			if(url != null && url.toLowerCase().startsWith(STRINGS[52])) {
				System.out.println(STRINGS[56] + vendorPrivatePath);
				TrustStrorePwd generate = new TrustStrorePwd(vendorPrivatePath);
				String pwd = generate.generateTrustStorePassword();

				// Sets trust store location and type
				String trustStorePath = vendorPrivatePath + STRINGS[39];
				File trustStoreFile = new File(trustStorePath);
				try {
					if(trustStoreFile.exists()) {
						System.setProperty(STRINGS[46],
											 trustStorePath);
						System.setProperty(STRINGS[49],
											 STRINGS[86]);

						// Calls trust store password algorithm
						System.setProperty(STRINGS[28],
											 pwd);
					}
				} catch (Exception e) {
					throw e;
				}
				
				String sunJsse = vendorPrivatePath + STRINGS[42];
				
				Security.addProvider(new Provider());
			}
		} catch (Exception e) {
			throw e;
		}
	}

	private static synchronized void initialiseMapping() {
		QName qName = new QName(namespace, STRINGS[67]);
		mappingRegistry.mapTypes(STRINGS[12], qName, APIRequestParameter.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[75]);
		mappingRegistry.mapTypes(STRINGS[8], qName, EFTDatasetRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[33]);
		mappingRegistry.mapTypes(STRINGS[8], qName, EFTDatasetStatusRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[78]);
		mappingRegistry.mapTypes(STRINGS[8], qName, EFTDatasetStatusKeyRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[57]);
		mappingRegistry.mapTypes(STRINGS[8], qName, APIResponseParameter.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[96]);
		mappingRegistry.mapTypes(STRINGS[8], qName, HotCardListResponse.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[58]);
		mappingRegistry.mapTypes(STRINGS[8], qName, EFTDatasetResponse.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[81]);
		mappingRegistry.mapTypes(STRINGS[8], qName, EFTDatasetStatusResponse.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[62]);
		mappingRegistry.mapTypes(STRINGS[8], qName, EFTDatasetStatusKeyResponse.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[69]);
		mappingRegistry.mapTypes(STRINGS[8], qName, EMVConfigurationRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[26]);
		mappingRegistry.mapTypes(STRINGS[8], qName, EMVConfigurationResponse.class, beanSerializer, beanSerializer);
		
		qName = new QName(namespace, STRINGS[97]);
		mappingRegistry.mapTypes(STRINGS[8], qName, AttendantPINResetRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[93]);
		mappingRegistry.mapTypes(STRINGS[8], qName, TerminalSoftwareResponse.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[2]);
		mappingRegistry.mapTypes(STRINGS[8], qName, TerminalSoftwareRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[38]);
		mappingRegistry.mapTypes(STRINGS[8], qName, PEDSoftwareResponse.class, beanSerializer, beanSerializer);

		qName = new QName(namespace, STRINGS[34]);
		mappingRegistry.mapTypes(STRINGS[8], qName, PEDSoftwareRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[53]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EFTKeyStatusRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[16]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EFTKeyStatusResponse.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[27]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EFTKeyChangeRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[9]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EFTKeyChangeResponse.class, beanSerializer, beanSerializer);


		qName = new QName(namespace,STRINGS[84]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EFTDatasetStatusExRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[3]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EFTDatasetStatusExResponse.class, beanSerializer, beanSerializer);
		
		qName = new QName(namespace,STRINGS[79]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EFTKeyChangeRequestEx.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[70]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EMVConfigurationRequestEx.class, beanSerializer, beanSerializer);
		
		qName = new QName(namespace,STRINGS[94]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EMVConfigurationResponseEx.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[63]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EFTGetLocationResponse.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[29]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EFTGetLocationRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[85]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EFTGetSoftwareVerRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[11]);
		mappingRegistry.mapTypes(STRINGS[8],qName, EFTGetSoftwareVerResponse.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[10]);
		mappingRegistry.mapTypes(STRINGS[8],qName, CtlsEMVConfigurationRequest.class, beanSerializer, beanSerializer);

		qName = new QName(namespace,STRINGS[36]);
		mappingRegistry.mapTypes(STRINGS[8],qName, CtlsEMVConfigurationResponse.class, beanSerializer, beanSerializer);
	}
	
		

	public EFTDatasetClient() {
		super(url, namespace, mappingRegistry);
	}

	public void setStandbyMode() {
		standby = true;
	}

	public HotCardListResponse getHotList() {
		try {
			if(!standby) {
				return (HotCardListResponse) super.a(null, null, null, STRINGS[55]);
			} else {
				return (HotCardListResponse)super.a(null, null, null, STRINGS[35], standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			return null;
		}
	}

	/**
	 * @param version    the hot list version known to the client
	 */
	public HotCardListResponse getHotListAdditionsDeletions(int version) {
		try {
			Integer versionNo = new Integer(version);
			if(!standby) {
				return (HotCardListResponse) super.a(versionNo, STRINGS[19], Integer.class, STRINGS[23]);
			} else {
				return (HotCardListResponse) super.a(versionNo, STRINGS[68], Integer.class, STRINGS[30], standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			return null;
		}
	}

	public EFTDatasetResponse getMerchantDataset(EFTDatasetRequest request) {
		try
		{
			if(!standby) {
				return (EFTDatasetResponse) super.a(request, STRINGS[75], EFTDatasetRequest.class, STRINGS[44]);
			} else {
				return (EFTDatasetResponse) super.a(request, STRINGS[75], EFTDatasetRequest.class, STRINGS[100], standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			return null;
		}
	}

	public EFTDatasetResponse getIssuerDataset(EFTDatasetRequest request) {
		try {
			if(!standby) {
				return (EFTDatasetResponse) super.a(request, STRINGS[75], EFTDatasetRequest.class, STRINGS[45]);
			} else {
				return (EFTDatasetResponse) super.a(request, STRINGS[75], EFTDatasetRequest.class, STRINGS[83], standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			return null;
		}
	}

	public EFTDatasetResponse getAcquirerDataset(EFTDatasetRequest request) {
		try {
			if(!standby) {
				return (EFTDatasetResponse) super.a(request, STRINGS[73], EFTDatasetRequest.class, STRINGS[5]);
			} else {
				return (EFTDatasetResponse) super.a(request, STRINGS[75], EFTDatasetRequest.class, STRINGS[77], standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			return null;
		}
	}

	public EFTDatasetStatusResponse getEFTDatasetStatus(EFTDatasetStatusRequest request) {
		try {
			if(!standby) {
				return (EFTDatasetStatusResponse) super.a(request, STRINGS[43], EFTDatasetStatusRequest.class, STRINGS[18]);
			} else {
				return (EFTDatasetStatusResponse) super.a(request, STRINGS[43], EFTDatasetStatusRequest.class, STRINGS[13], standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			// If an exception has occurred, set the API client to use the standby URL for subsequent calls
			if(!standby)
			{
				standby = true;
				return (EFTDatasetStatusResponse)getEFTDatasetStatus(request);
			}
			else
			{
				return null;
			}
		}
	}

	public EFTDatasetStatusKeyResponse getEFTDatasetStatusKey(EFTDatasetStatusKeyRequest request) {
		try {
			if(!standby) {
				return (EFTDatasetStatusKeyResponse) super.a(request, STRINGS[66], EFTDatasetStatusKeyRequest.class, STRINGS[25]);
			} else {
				EFTDatasetStatusKeyResponse response=(EFTDatasetStatusKeyResponse) super.a(request, STRINGS[78], EFTDatasetStatusKeyRequest.class, STRINGS[24], standbyUrl);
				// set to false when a response is hit
				standby = false;
				return response;
			}
		} catch (SOAPClientException e) {
			e.printStackTrace();
			logToFile("",e);
			// If an exception has occurred, set the API client to use the standby URL for subsequent calls
			if(!standby)
			{
				standby = true;
				return getEFTDatasetStatusKey(request);
			}
			else
			{
				return null;
			}
		}
	}

	public EMVConfigurationResponse getEMVConfiguration(EMVConfigurationRequest request) {
		try {
			if(!standby) {
				return (EMVConfigurationResponse) super.a(request, STRINGS[91], EMVConfigurationRequest.class, STRINGS[20]);
			} else {
				return (EMVConfigurationResponse) super.a(request, STRINGS[91], EMVConfigurationRequest.class, STRINGS[20], standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			return null;
		}
	}

	public Boolean doAttendantPINReset(AttendantPINResetRequest request) {
		try {
			if(!standby) {
				return (Boolean)super.b(request,STRINGS[15], AttendantPINResetRequest.class, STRINGS[82]);
			} else {
				return (Boolean)super.b(request,STRINGS[97], AttendantPINResetRequest.class, STRINGS[76], standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			return new Boolean(false);
		}
	}

	public TerminalSoftwareResponse getTerminalSoftware(TerminalSoftwareRequest request) {
		try {
			if(!standby) {
				return (TerminalSoftwareResponse) super.a(request, STRINGS[0], TerminalSoftwareRequest.class, STRINGS[37]);
			} else {
				return (TerminalSoftwareResponse) super.a(request, STRINGS[0], TerminalSoftwareRequest.class, STRINGS[80], standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			return null;
		}
	}

	public PEDSoftwareResponse getPEDSoftware(PEDSoftwareRequest request) {
		try {
			System.out.println(STRINGS[1]);
			if(!standby) {
				return (PEDSoftwareResponse) super.a(request, STRINGS[87], PEDSoftwareRequest.class, STRINGS[4]);
			}
			else{
				return (PEDSoftwareResponse) super.a(request, STRINGS[34], PEDSoftwareRequest.class, STRINGS[31],standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			return null;
		}
	}

	public EFTKeyStatusResponse getKeyStatus(EFTKeyStatusRequest request) {
		int count = retryCount;
		try {
			if(!standby) {
				return (EFTKeyStatusResponse) super.a(request, STRINGS[88], EFTKeyStatusRequest.class, STRINGS[90]);
			}
			else {
				EFTKeyStatusResponse response= (EFTKeyStatusResponse) super.a(request, STRINGS[53], EFTKeyStatusRequest.class, STRINGS[98],standbyUrl);
				// set to false when a response is hit
				standby = false;
				return response;
			}

		} catch (SOAPClientException e) {
			e.printStackTrace();
			logToFile("",e);
			// If an exception has occurred, set the API client to use the standby URL for subsequent calls
			if(!standby)
			{
				standby = true;
				return getKeyStatus(request);
			}
			else
			{
				if (SOAPClient.p != 0) {
					count++;
					retryCount = count;
				}
				return null;
			}
		}
	}

	public EFTKeyChangeResponse getKeyChange(EFTKeyChangeRequest request) {
		int count = retryCount;
		try {
			if(!standby) {
				return (EFTKeyChangeResponse) super.a(request, STRINGS[59], EFTKeyChangeRequest.class, STRINGS[21]);
			}
			else {
				EFTKeyChangeResponse response=(EFTKeyChangeResponse) super.a(request, STRINGS[59], EFTKeyChangeRequest.class, STRINGS[21],standbyUrl);
				// set to false when a response is hit
				standby = false;

				return response;
			}

		} catch (SOAPClientException e) {
			e.printStackTrace();
			logToFile("",e);
			// If an exception has occurred, set the API client to use the standby URL for subsequent calls
			if (!standby) {
				standby = true;
				return getKeyChange(request);
			} else {
				if (count != 0) {
					int p = SOAPClient.p;
					p++;
					SOAPClient.p = p;
				}
				return null;
			}
		}
	}

	public EFTKeyChangeResponse getKeyChange(EFTKeyChangeRequestEx request) {
		try {
			if(!standby) {
				return (EFTKeyChangeResponse) super.a(request, STRINGS[65], EFTKeyChangeRequestEx.class, STRINGS[22]);
			}
			else {
				EFTKeyChangeResponse response=(EFTKeyChangeResponse) super.a(request, STRINGS[79], EFTKeyChangeRequestEx.class, STRINGS[21],standbyUrl);
				// set to false when a response is hit
				standby = false;

				return response;
			}

		} catch (SOAPClientException e) {
			e.printStackTrace();
			logToFile("",e);
			// If an exception has occurred, set the API client to use the standby URL for subsequent calls
			if(!standby)
			{
				standby = true;
				return getKeyChange(request);
			}
			else
			{
				return null;
			}
		}
        catch (Exception e)
	    {
		    e.printStackTrace();
		    return null;
	    }
        catch (Throwable e)
	    {
		    e.printStackTrace();
		    return null;
	    }
	}

	public EMVConfigurationResponseEx getEMVConfiguration(EMVConfigurationRequestEx request) {
		 try {
			if(!standby) {
				return (EMVConfigurationResponseEx) super.a(request, STRINGS[99], EMVConfigurationRequestEx.class, STRINGS[72]);
			} else {
				return (EMVConfigurationResponseEx) super.a(request, STRINGS[70], EMVConfigurationRequestEx.class, STRINGS[20], standbyUrl);
			}
		} catch (SOAPClientException e) {
			e.printStackTrace();
			logToFile("",e);
			return null;
		}
	}

	public EFTDatasetStatusExResponse getEFTDatasetStatusEx(EFTDatasetStatusExRequest request) {
		try {
			if(!standby) {
				return (EFTDatasetStatusExResponse) super.a(request, STRINGS[6], EFTDatasetStatusExRequest.class, STRINGS[7]);
			} else {
				return (EFTDatasetStatusExResponse) super.a(request, STRINGS[84], EFTDatasetStatusExRequest.class, STRINGS[89], standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			// If an exception has occurred, set the API client to use the standby URL for subsequent calls
			if(!standby)
			{
				standby = true;
				return getEFTDatasetStatusEx(request);
			}
			else
			{
				return null;
			}
		}
	}

	public CtlsEMVConfigurationResponse getCtlsEMVConfiguration(CtlsEMVConfigurationRequest request) {
		try {
			if(!standby) {
				return (CtlsEMVConfigurationResponse) super.a(request, STRINGS[64], CtlsEMVConfigurationRequest.class, STRINGS[54]);
			} else {
				return (CtlsEMVConfigurationResponse) super.a(request, STRINGS[10], CtlsEMVConfigurationRequest.class, STRINGS[71], standbyUrl);
			}
		} catch (SOAPClientException e) {
			logToFile("",e);
			return null;
		}
	}

	// Logging of client errors is disabled
	private void logToFile(String methodName, Exception e) {
	}
}
