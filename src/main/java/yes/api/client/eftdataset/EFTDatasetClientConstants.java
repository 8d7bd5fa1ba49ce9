/*
 * Declares only public static final String constants for the EFT dataset API and has no behaviour.
 * Values that begin in lower case, such as getHotList, doAttendantPINReset and uploadReceiptLogo,
 * are service method names. Values that begin in upper case are request and response parameter
 * names, mostly paired by a shared stem, such as EFTDatasetStatus with Request and Response.
 * Several constant names differ from their values, so trace a name by its value text rather than
 * by the constant.
 */
package yes.api.client.eftdataset;

/**
 * Every member is static, so the constants are read through the class name and no instance is
 * needed.
 */
public class EFTDatasetClientConstants
{  
  //*****************SERVICE METHOD NAMES OF EFTDATASET API***********************
  
  public static final String GET_HOT_LIST = "getHotList";
  /**
   * Unlike GET_HOT_LIST, this value is not the constant name in camel case, so a text search for
   * getHotListChanges finds nothing; the text to match is getHotListAdditionsDeletions.
   */
  public static final String GET_HOT_LIST_CHANGES = "getHotListAdditionsDeletions";
  public static final String GET_MERCHANT_DATASET = "getMerchantDataset";
  public static final String GET_ISSUER_DATASET = "getIssuerDataset";
  public static final String GET_ACQUIRER_DATASET = "getAcquirerDataset";
  public static final String GET_DATASET_STATUS = "getEFTDatasetStatus";
  public static final String GET_EMV_CONFIGURATION = "getEMVConfiguration";
  public static final String DO_ATTENDANT_PIN_RESET = "doAttendantPINReset";
  public static final String GET_TERMINAL_SOFTWARE = "getTerminalSoftware";
  public static final String GET_PED_SOFTWARE = "getPEDSoftware";

  
  
  //*****************SERVICE PARAMETERS OF EFTDATASET API ***********************
  
  public static final String API_REQUEST_PARAMETER = "APIRequestParameter";
  /**
   * The merchant, issuer and acquirer dataset methods are declared with this single
   * EFTDatasetRequest name and the single EFTDatasetResponse below, while status, EMV, PIN reset
   * and software calls each have their own parameter names.
   */
  public static final String EFT_DATASET_REQUEST = "EFTDatasetRequest";
  public static final String EFT_DATASET_STATUS_REQUEST = "EFTDatasetStatusRequest";
  public static final String EMV_CONFIGURATION_REQUEST = "EMVConfigurationRequest";
  public static final String ATTENDANT_PIN_RESET_REQUEST  = "AttendantPINResetRequest";
  public static final String TERMINAL_SOFTWARE_REQUEST = "TerminalSoftwareRequest";
  public static final String PED_SOFTWARE_REQUEST = "PEDSoftwareRequest";
 
  /**
   * Like API_REQUEST_PARAMETER above, this value equals its counterpart in
   * EPOSTransactionClientConstants, so both classes yield the same generic parameter names.
   */
  public static final String API_RESPONSE_PARAMETER = "APIResponseParameter";
  /**
   * The value is HotCardListResponse, with no HotListDetails wording, so any match must use this
   * text.
   */
  public static final String HOT_LIST_DETAILS_RESPONSE = "HotCardListResponse";
  public static final String EFT_DATASET_RESPONSE = "EFTDatasetResponse";
  public static final String EFT_DATASET_STATUS_RESPONSE = "EFTDatasetStatusResponse";
   public static final String EMV_CONFIGURATION_RESPONSE = "EMVConfigurationResponse";
  public static final String TERMINAL_SOFTWARE_RESPONSE = "TerminalSoftwareResponse";
  public static final String PED_SOFTWARE_RESPONSE = "PEDSoftwareResponse";
 
  
  
  
  
  //********************MPED EFT DATASET API*****************************************
  public static final String EFT_DATASET_STATUS_KEY_REQUEST = "EFTDatasetStatusKeyRequest";
  public static final String GET_DATASET_KEY_STATUS = "getEFTDatasetStatusKey";
  public static final String EFT_DATASET_STATUS_KEY_RESPONSE = "EFTDatasetStatusKeyResponse";
  /**
   * The key change request and response pair with GET_KEY_CHANGE, and EFTKeyStatusRequest and
   * EFTKeyStatusResponse pair with GET_KEY_STATUS. EFT_KEY_CHANGE_REQUEST_EX below holds a
   * different value, so the two change requests are not interchangeable.
   */
  public static final String EFT_KEY_CHANGE_REQUEST = "EFTKeyChangeRequest";
  public static final String GET_KEY_STATUS = "getKeyStatus";
  public static final String GET_KEY_CHANGE = "getKeyChange";
  public static final String EFT_KEY_STATUS_REQUEST = "EFTKeyStatusRequest";
  public static final String EFT_KEY_STATUS_RESPONSE = "EFTKeyStatusResponse";
  public static final String EFT_KEY_CHANGE_RESPONSE = "EFTKeyChangeResponse";
  /**
   * These Ex status names are separate strings from EFT_DATASET_STATUS_REQUEST and
   * EFT_DATASET_STATUS_RESPONSE. They go with getEFTDatasetStatusEx, not getEFTDatasetStatus.
   */
  public static final String EFT_DATASET_STATUS_EX_REQUEST  = "EFTDatasetStatusExRequest"; 
  public static final String EFT_DATASET_STATUS_EX_RESPONSE  = "EFTDatasetStatusExResponse"; 
  public static final String GET_DATASET_STATUS_EX  = "getEFTDatasetStatusEx";
  public static final String EFT_KEY_CHANGE_REQUEST_EX  = "EFTKeyChangeRequestEx";
  public static final String EFT_RECEIPT_UPLOAD_REQUEST  = "EFTReceiptUploadRequest";
  /**
   * The method value is uploadReceiptLogo, although the constant reads RECEIPT_UPLOAD. Its
   * parameter is EFTReceiptUploadRequest on the line before.
   */
  public static final String RECEIPT_UPLOAD  = "uploadReceiptLogo";
  /**
   * This value has no get prefix. receiptConfiguration, paired with
   * EFTReceiptConfigurationRequest, and getReceiptConfiguration, paired with
   * EFTGetReceiptConfigurationRequest and its response, are two different method names.
   */
  public static final String RECEIPT_CONFIGURATION  = "receiptConfiguration"; 
  public static final String EFT_RECEIPT_CONFIGURATION_REQUEST  = "EFTReceiptConfigurationRequest";
  public static final String GET_MERCHANT_LOGO = "getMerchantLogo";
  public static final String EFT_MERCHANT_LOGO_RESPONSE = "EFTMerchantLogoResponse";
  /**
   * EFTMerchantLogoRequest and EFTGetMerchantLogoRequest (EFT_GET_MERCHANT_LOGO_REQUEST below) are
   * distinct values, so pick by value rather than by the similar constant names.
   */
  public static final String EFT_MERCHANT_LOGO_REQUEST =  "EFTMerchantLogoRequest";
  public static final String EFT_GET_RECEIPT_CONFIGURATION_RESPONSE = "EFTGetReceiptConfigurationResponse";
  public static final String GET_RECEIPT_CONFIGURATION = "getReceiptConfiguration";
  public static final String EFT_GET_RECEIPT_CONFIGURATION_REQUEST = "EFTGetReceiptConfigurationRequest";
  public static final String EFT_GET_MERCHANT_LOGO_REQUEST = "EFTGetMerchantLogoRequest";
  public static final String EFT_GET_CARDHOLDER_SIGNATURE_RESPONSE = "EFTGetCardHolderSignatureResponse";
  public static final String EFT_GET_CARDHOLDER_SIGNATURE_REQUEST = "EFTGetCardHolderSignatureRequest";
  public static final String GET_CARDHOLDER_SIGNATURE = "getCardHolderSignature";
  /**
   * The Ex EMV request and response are different strings from EMV_CONFIGURATION_REQUEST and
   * EMV_CONFIGURATION_RESPONSE. A match against one pair never matches the other.
   */
  public static final String EMV_CONFIGURATION_REQUEST_EX = "EMVConfigurationRequestEx";
  public static final String EMV_CONFIGURATION_RESPONSE_EX = "EMVConfigurationResponseEx";
  public static final String EFT_GET_LOCATION_RESPONSE = "EFTGetLocationResponse";
  public static final String EFT_GET_LOCATION_REQUEST = "EFTGetLocationRequest";
  public static final String GET_LOCATION = "getLocation";
  
  //******************SOFTWARE VERSION ********************//
  public static final String EFT_GET_SOFTWARE_VER_REQUEST = "EFTGetSoftwareVerRequest";
  public static final String EFT_GET_SOFTWARE_VER_RESPONSE  = "EFTGetSoftwareVerResponse";
  public static final String GET_SOFTWARE_VERSION = "getSoftwareVersion";
  
   //******************CONTACLESS EMV CONFIG********* ********//
  public static final String GET_CTLS_EMV_CONFIGURATION="getCtlsEMVConfiguration";
  /**
   * Contactless EMV configuration uses its own Ctls-prefixed method and parameter names, distinct
   * from the getEMVConfiguration group.
   */
  public static final String CTLS_EMV_CONFIGURATION_REQUEST="CtlsEMVConfigurationRequest";
  public static final String CTLS_EMV_CONFIGURATION_RESPONSE  = "CtlsEMVConfigurationResponse";

  
  
}
