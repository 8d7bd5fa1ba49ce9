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
		// 0 TerminalSoftwareRequest
		// 1 Requesting the PED software
		// 2 TerminalSoftwareRequest
		// 3 EFTDatasetStatusExResponse
		// 4 getPEDSoftware
		// 5 getAcquirerDataset
		// 6 EFTDatasetStatusExRequest
		// 7 getEFTDatasetStatusEx
		// 8 http://schemas.xmlsoap.org/soap/encoding/
		// 9 EFTKeyChangeResponse
		// 10 CtlsEMVConfigurationRequest
		// 11 EFTGetSoftwareVerResponse
		// 12 http://schemas.xmlsoap.org/soap/encoding/
		// 13 getEFTDatasetStatus
		// 14 namespace
		// 15 AttendantPINResetRequest
		// 16 EFTKeyStatusResponse
		// 17 /INSTANCE_
		// 18 getEFTDatasetStatus
		// 19 version
		// 20 getEMVConfiguration
		// 21 getKeyChange
		// 22 getKeyChange
		// 23 getHotListAdditionsDeletions
		// 24 getEFTDatasetStatusKey
		// 25 getEFTDatasetStatusKey
		// 26 EMVConfigurationResponse
		// 27 EFTKeyChangeRequest
		// 28 javax.net.ssl.trustStorePassword
		// 29 EFTGetLocationRequest
		// 30 getHotListAdditionsDeletions
		// 31 getPEDSoftware
		// 32 standbyUrl
		// 33 EFTDatasetStatusRequest
		// 34 PEDSoftwareRequest
		// 35 getHotList
		// 36 CtlsEMVConfigurationResponse
		// 37 getTerminalSoftware
		// 38 PEDSoftwareResponse
		// 39 /truststore
		// 40 /properties
		// 41 https
		// 42 /jsse.jar
		// 43 EFTDatasetStatusRequest
		// 44 getMerchantDataset
		// 45 getIssuerDataset
		// 46 javax.net.ssl.trustStore
		// 47 url
		// 48 http
		// 49 javax.net.ssl.trustStoreType
		// 50 properties
		// 51 Unable to load the EFT Dataset API settings
		// 52 https
		// 53 EFTKeyStatusRequest
		// 54 getCtlsEMVConfiguration
		// 55 getHotList
		// 56 EFT Dataset API trust store in 
		// 57 APIResponseParameter
		// 58 EFTDatasetResponse
		// 59 EFTKeyChangeRequest
		// 60 00
		// 61 standbyUrl
		// 62 EFTDatasetStatusKeyResponse
		// 63 EFTGetLocationResponse
		// 64 CtlsEMVConfigurationRequest
		// 65 EFTKeyChangeRequestEx
		// 66 EFTDatasetStatusKeyRequest
		// 67 APIRequestParameter
		// 68 version
		// 69 EMVConfigurationRequest
		// 70 EMVConfigurationRequestEx
		// 71 getCtlsEMVConfiguration
		// 72 getEMVConfiguration
		// 73 EFTDatasetRequest
		// 74 /EFTDatasetAPI.properties
		// 75 EFTDatasetRequest
		// 76 doAttendantPINReset
		// 77 getAcquirerDataset
		// 78 EFTDatasetStatusKeyRequest
		// 79 EFTKeyChangeRequestEx
		// 80 getTerminalSoftware
		// 81 EFTDatasetStatusResponse
		// 82 doAttendantPINReset
		// 83 getIssuerDataset
		// 84 EFTDatasetStatusExRequest
		// 85 EFTGetSoftwareVerRequest
		// 86 JKS
		// 87 PEDSoftwareRequest
		// 88 EFTKeyStatusRequest
		// 89 getEFTDatasetStatusEx
		// 90 getKeyStatus
		// 91 EMVConfigurationRequest
		// 92 EFTDatasetAPI.properties
		// 93 TerminalSoftwareResponse
		// 94 EMVConfigurationResponseEx
		// 95 http
		// 96 HotCardListResponse
		// 97 AttendantPINResetRequest
		// 98 getKeyStatus
		// 99 EMVConfigurationRequestEx
		// 100 getMerchantDataset
		count = decodeBlock("|L\u000cqa4.Dz\u0011z|-.ZL,yy/*[]\u001bzL\u000fim);AG\u0019<|2*\u0008y;X() N]\u0009}z?\u0017"
			+ "|L\u000cqa4.Dz\u0011z|-.ZL,yy/*[]\u001amo*Xi..[L\nO|;;]Z;dZ?<XF\u0010om\u000eOL\nLM\u001e"
			+ "\u001cGO\nki(*\u0012OL\n]k+:A[\u001bnL;;IZ\u001bh\u0019mo*Xi..[L\nO|;;]Z;dZ?>]L\rh\u0015O"
			+ "L\nYN\u000e\u000bI]\u001fom.\u001c\\H\ni{\u001f7)@]\nl2u`[J\u0016ye;<\u0006Q\u0013p{5.X\u0007"
			+ "\u0011nou<GH\u000e3m4,GM\u0017rou\u0014mo*Wm#\u000c@H\u0010{m\u0008*[Y\u0011r{?\u001bk]\u0012"
			+ "oM\u0017\u0019kF\u0010za=:ZH\nug4\u001dMX\u000by{.\u0019mo*[m.\u001cGO\nki(*~L\u000cNm)?G"
			+ "G\ry)@]\nl2u`[J\u0016ye;<\u0006Q\u0013p{5.X\u0007\u0011nou<GH\u000e3m4,GM\u0017rou\u0013O"
			+ "L\nYN\u000e\u000bI]\u001fom.\u001c\\H\ni{\u0009FH\u0013y{*.KL\u0018i]\nyf>.F].UF\u0008*[L"
			+ "\nNm+:MZ\n\u0014mo*Wm#\u001c\\H\ni{\u0008*[Y\u0011r{?\n\u0007`0O\\\u001b\u0001kl!\u0013OL"
			+ "\nYN\u000e\u000bI]\u001fom.\u001c\\H\ni{\u0007^L\u000coa5!\u0013OL\nYE\u000c\u000cGG\u0018"
			+ "uo/=I]\u0017sf\u000cOL\nWm#\u000c@H\u0010{m\u000cOL\nWm#\u000c@H\u0010{m\u001cOL\nTg.\u0003"
			+ "AZ\n]l>&\\@\u0011r{\u001e*DL\nug4<\u0016OL\nYN\u000e\u000bI]\u001fom.\u001c\\H\ni{\u0011*"
			+ "Q\u0016OL\nYN\u000e\u000bI]\u001fom.\u001c\\H\ni{\u0011*Q\u0018md(_g4)AN\u000bni.&GG,y{* "
			+ "FZ\u001b\u0013mo*Wm#\u000c@H\u0010{m\u0008*Y\\\u001bo| BH\u0008}pt!M]Po{6a\\[\u000bo|\u0009"
			+ ";G[\u001bLi)<_F\u000cx\u0015mo*[m.\u0003GJ\u001fha5!zL\u000fim);\u001cOL\nTg.\u0003AZ\n]l"
			+ ">&\\@\u0011r{\u001e*DL\nug4<\u000eOL\nLM\u001e\u001cGO\nki(*\n[]\u001frl86}[\u0012\u0017m"
			+ "o*Xi..[L\nO|;;]Z,yy/*[]\u0012xl:Og<;_H\u000cyZ?>]L\rh\nOL\nTg.\u0003AZ\n\u001ck]\u0012oM\u0017"
			+ "\u0019kF\u0010za=:ZH\nug4\u001dMZ\u000esf)*\u0013OL\nHm(\"AG\u001fp[5)\\^\u001fnm\u0013xl"
			+ ":Og<;_H\u000cyZ?<XF\u0010om\u000b\u0007]\u000ci{.<\\F\u000cy\u000b\u0007Y\u000csx?=\\"
			+ "@\u001bo\u0005@]\nl{\u0009\u0007C\romt%I[\u0017mo*Xi..[L\nO|;;]Z,yy/*[]\u0012OL\nQm(,@H\u0010"
			+ "hL;;IZ\u001bh\u0010OL\nU{):M[:}|;<M]\u0018BH\u0008}pt!M]Po{6a\\[\u000bo|\u0009;G[\u001b\u0003"
			+ "][\u0012\u0004@]\nl\u001cBH\u0008}pt!M]Po{6a\\[\u000bo|\u0009;G[\u001bHq**\nX[\u0011lm(;A"
			+ "L\r+}G\u001f~d?o\\F^pg;+\u0008]\u0016y(\u001f\u0009|\u0009:}|;<M]^]X\u0013o[L\nha4([\u0005"
			+ "@]\nl{\u0013mo*Wm#\u001c\\H\ni{\u0008*Y\\\u001bo|\u0017OL\n_|6<md(_g4)AN\u000bni.&GG\nOL\n"
			+ "Tg.\u0003AZ\n\u001fmo*<L;;IZ\u001bh(\u001b\u001fa\u0009\nn});\u0008Z\nsz?oAG^\u0014iy7Nm)"
			+ "?GG\ryX;=ID\u001bhm(\u0012mo*Xi..[L\nNm)?GG\ry\u0013mo*Wm#\u000c@H\u0010{m\u0008*Y\\\u001b"
			+ "o|\u0002\u0018\u0019\n[]\u001frl86}[\u0012\u001bmo*Xi..[L\nO|;;]Z5yq\u0008*[Y\u0011r{?\u0016"
			+ "mo*[m.\u0003GJ\u001fha5!zL\rlg4<M\u001bk]\u0012oM\u0017\u0019kF\u0010za=:ZH\nug4\u001dMX\u000b"
			+ "y{.\u0015mo*Wm#\u000c@H\u0010{m\u0008*Y\\\u001bo|\u001f7\u001amo*Xi..[L\nO|;;]Z5yq\u0008*"
			+ "Y\\\u001bo|\u0013iy7Nm+:MZ\nLi(.EL\nyz\u0007^L\u000coa5!\u0017md(_g4)AN\u000bni.&GG,yy/*["
			+ "]", 23, decoded, count);
		count = decodeBlock("md(_g4)AN\u000bni.&GG,yy/*[];d\u0017OL\n_|6<md(_g4)AN\u000bni.&GG\u0013OL\nYE\u000c\u000c"
			+ "GG\u0018uo/=I]\u0017sf\u0011mo*Xi..[L\nNm+:MZ\n\u0019\u0007l8HL;;IZ\u001bhI\n\u0006\u0006"
			+ "Y\u000csx?=\\@\u001bo\u0011mo*Xi..[L\nNm+:MZ\n\u0013LF?h|?!LH\u0010hX\u0013\u0001zL\ry|\u0012"
			+ "OL\n]k+:A[\u001bnL;;IZ\u001bh\u001amo*Xi..[L\nO|;;]Z5yq\u0008*Y\\\u001bo|\u0015mo*Wm#\u000c"
			+ "@H\u0010{m\u0008*Y\\\u001bo|\u001f7\u0013OL\nHm(\"AG\u001fp[5)\\^\u001fnm\u0018mo*Xi..[L\n"
			+ "O|;;]Z,y{* FZ\u001b\u0013LF?h|?!LH\u0010hX\u0013\u0001zL\ry|\u0010OL\nU{):M[:}|;<M]\u0019"
			+ "mo*Xi..[L\nO|;;]Z;dZ?>]L\rh\u0018mo*[m.\u001cGO\nki(*~L\u000cNm+:MZ\n\u0003bb-\u0012xl:Og"
			+ "<;_H\u000cyZ?>]L\rh\u0013mo*Wm#\u001c\\H\ni{\u0008*Y\\\u001bo|\u0015OL\nYN\u000e\u000bI]\u001f"
			+ "om.\u001c\\H\ni{\u001f7\u000cOL\nWm#\u001c\\H\ni{\u0017md(_g4)AN\u000bni.&GG,yy/*[]\u0018"
			+ "mo*Xi..[L\n]X\u0013aX[\u0011lm(;AL\r\u0018|L\u000cqa4.Dz\u0011z|-.ZL,y{* FZ\u001b\u001amd"
			+ "(_g4)AN\u000bni.&GG,y{* FZ\u001bYp\u0004@]\nl\u0013`F\n_i(+d@\rhZ?<XF\u0010om\u0018i]\nyf"
			+ ">.F].UF\u0008*[L\nNm+:MZ\n\u000cOL\nWm#\u001c\\H\ni{\u0019md(_g4)AN\u000bni.&GG,yy/*[];d\u0012"
			+ "OL\nQm(,@H\u0010hL;;IZ\u001bh", 25, decoded, count);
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
