package yes.yeseft.server.plugins.objects;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * XML binding for one instance's configuration, read and written with Castor. Every primitive
 * setting is paired with a _has_ flag, because an int or boolean cannot be null, so "never set"
 * has to be tracked apart from the value. String settings mostly carry no flag; for them null is
 * the only sign of "unset". The fields are not transient, so a Java-serialized copy keeps both
 * each value and whether it was set. No method is synchronized. A setter writes the value and the
 * flag as two separate steps, so a thread reading without outside locking can see one change
 * without the other.
 */
public class InstanceConfiguration implements Serializable {
	
	/**
	 * String settings without a _has_ partner. Their getters return null until a setter runs, and
	 * passing null to the setter is the only way to clear them.
	 */
	private String _classPath;
    private String _propertiesDir;
    private boolean _printReceiptFlag;
    /**
     * Pattern for every _has_ field below: it starts false, is set to true by the matching setter
     * and back to false by the matching delete method. No other method touches it, and neither the
     * value nor the getter ever reads it.
     */
    private boolean _has_printReceiptFlag;
    private boolean _usePropDir;
    private boolean _has_usePropDir;
    private String _printer;
    private boolean _transactionResultMandatory;
    private boolean _has_transactionResultMandatory;
    private int _EVTPort;
    private boolean _has_EVTPort;
    private int _deleteTransAfterMin;
    private boolean _has_deleteTransAfterMin;
    private String _EVTHost;
    private int _instanceId;
    private boolean _has_instanceId;
    private String _instanceName;
    private int _environment;
    private boolean _has_environment;
    private boolean _UPTTerminal;
    private boolean _has_UPTTerminal;
    private int _timeout;
    private boolean _has_timeout;
    private int _checkCardTimeout;
    private boolean _has_checkCardTimeout;
    private String _language;
    private String _country;
    private boolean _askGratuity;
    private boolean _has_askGratuity;
    private boolean _preConfigGratuity;
    private boolean _has_preConfigGratuity;
    private String _gratuityOption1;
    private String _gratuityOption2;
    private String _gratuityOption3;
    /**
     * This flag covers only _gratuityOption1. It becomes true even when setGratuityOption1 is
     * given null, so hasGratuityOption1() returning true does not promise a non-null string.
     */
    private boolean _has_gratuityOption1;
    private boolean _PINByPass;
    private boolean _has_PINByPass;
    private boolean _disableCancel;
    private boolean _has_disableCancel;
    private String _logoFile;
    private boolean _combiReader;
    private boolean _has_combiReader;
    private boolean _referralWarning;
    private boolean _has_referralWarning;
    private boolean _debug;
    private boolean _has_debug;
    private boolean _extendedDebug;
    private boolean _has_extendedDebug;
    private String _receiptDir;
    private int _receiptWidth;
    private boolean _has_receiptWidth;
    private boolean _sendReceipt;
    private boolean _has_sendReceipt;
    private int _receiptPort;
    private boolean _has_receiptPort;
    private boolean _fullScreen;
    private boolean _has_fullScreen;
    private boolean _alwaysOnTop;
    private boolean _has_alwaysOnTop;
    private String _top;
    private String _left;
    private String _backGroundColor;
    private String _fontName;
    private String _watermark;
    private int _interfaceMethod;
    private boolean _has_interfaceMethod;
    private String _inputDir;
    private String _outputDir;
    private int _port;
    private boolean _has_port;
    private int _messagePort;
    private boolean _has_messagePort;
    private boolean _useAvsRules;
    private boolean _has_useAvsRules;
    private boolean _avsDetailsMandatory;
    private boolean _has_avsDetailsMandatory;
    private int _avsRuleIndex;
    private boolean _has_avsRuleIndex;
    private int _nextReceiptNumber;
    private boolean _has_nextReceiptNumber;
    private boolean _checkUpgrade;
    private boolean _has_checkUpgrade;
    private boolean _autoUpgrade;
    private boolean _has_autoUpgrade;
    private int _referralMode;
    private boolean _has_referralMode;
    private boolean _extendedPinMessage;
    private boolean _has_extendedPinMessage;
    private boolean _allowSplit;
    private boolean _allowEqualSplit;
    private boolean _has_allowSplit;
    private boolean _has_allowEqualSplit;
    private boolean _showConfirmTxnScreen;
    private boolean _has_showConfirmTxnScreen;
    private int _pinPadPort;
    private boolean _has_pinPadPort;
    private int _windowsSize;
    private boolean _has_windowsSize;
    private boolean _cardNoHashValue;
    private boolean _has_cardNoHashValue;
    private boolean _OPOSPrinterFlag;
    private boolean _has_OPOSPrinterFlag;
    private String _LDN;
    private boolean _USACreditDebit;
    private boolean _has_USACreditDebit;
    private boolean _amountConfirmRequired;
    private boolean _has_amountConfirmRequired;
    private boolean _askCashBack;
    private boolean _has_askCashBack;
    private boolean _creditOnly;
    private boolean _has_creditOnly;
    private boolean _merchantID;
    private boolean _has_merchantID;
    private boolean _printMerchantReceipt;
    private boolean _has_printMerchantReceipt;
    private boolean _intraMessageFlag;
    private boolean _enableEvtScreen;
    private boolean _has_intraMessageFlag;
    private boolean _has_enableEvtScreen;
    private int _intraMessagePort;
    private boolean _has_intraMessagePort;
    private int _amountUnit;
    private boolean _has_amountUnit;
    /**
     * Starts at 1 while _has_cashbackAndGratuity stays false. Before any setter call,
     * getCashbackAndGratuity() returns 1 and hasCashbackAndGratuity() returns false, so callers
     * must check the flag to tell this default from a configured 1.
     */
    private int _cashbackAndGratuity = 1;
    private boolean _has_cashbackAndGratuity;
    /**
     * The explicit 0 matches the JVM default. Presence is still reported only through
     * _has_uploadStoredTxnNumber, which stays false here.
     */
    private int _uploadStoredTxnNumber = 0;
    private boolean _has_uploadStoredTxnNumber;
    /**
     * Starts at 20 with _has_numberOfLogFiles false. An unconfigured instance therefore reports 20
     * from getNumberOfLogFiles() while hasNumberOfLogFiles() says nothing was set.
     */
    private int _numberOfLogFiles = 20;
    private boolean _has_numberOfLogFiles;
    private boolean _remoteTableClosure;
    private boolean _has_remoteTableClosure;
    private boolean _cashAtTable;
    private boolean _has_cashAtTable;
    private boolean _optWaiterId;
    private boolean _has_optWaiterId;
    private boolean _waiterId;
    private boolean _has_WaiterId;
    /**
     * Unlike most String settings, _comport and _ip below carry their own presence flags. Those
     * flags are raised by the setter even for a null argument.
     */
    private String _comport;
    private boolean _has_Comport;
    private String _ip;
    private boolean _has_ip;
    /**
     * _readReceiptFile is another String with a presence flag. Its delete method lowers the flag
     * but keeps the string.
     */
    private String _readReceiptFile;
    private boolean _has_readReceiptFile;
    private boolean _readReceipt;
    private boolean _has_ReadReceipt;
    private int _readReceiptPort;
    private boolean _has_readReceiptPort;
    private boolean _has_checkReadReceipt;
    private boolean _checkReadReceipt;

      /**
       * Delete methods only lower the presence flag; the stored value stays. After
       * setAllowSplit(true) then deleteAllowSplit(), getAllowSplit() still returns true while
       * hasAllowSplit() returns false. Callers that need "unset" semantics must test the has
       * method first.
       */
      public void deleteAllowSplit()
    {
        this._has_allowSplit= false;
    } //-- void deleteAllowSplit() 

    /**
     * Method deleteAllowEqualSplit
     */
    public void deleteAllowEqualSplit(){
        this._has_allowEqualSplit= false;
    } //-- void deleteAllowEqualSplit() 

    /**
     * Method deleteAlwaysOnTop
     */
    public void deleteAlwaysOnTop()
    {
        this._has_alwaysOnTop= false;
    } //-- void deleteAlwaysOnTop() 

    /**
     * Method deleteAmountConfirmRequired
     */
    public void deleteAmountConfirmRequired()
    {
        this._has_amountConfirmRequired= false;
    } //-- void deleteAmountConfirmRequired() 

    /**
     * Method deleteAskCashBack
     */
    public void deleteAskCashBack()
    {
        this._has_askCashBack= false;
    } //-- void deleteAskCashBack() 

    /**
     * Method deleteAskGratuity
     */
    public void deleteAskGratuity()
    {
        this._has_askGratuity= false;
    } //-- void deleteAskGratuity() 
    /**
     * Method deletePreConfigGratuity
     */
    public void deletePreConfigGratuity()
    {
        this._has_preConfigGratuity= false;
    } //-- void deletePreConfigGratuity() 
    
    /**
     * Method deleteGratuityOption1
     */
    public void deleteGratuityOption1()
    {
        // Lowers the flag only. getGratuityOption1() keeps returning the last string stored.
        this._has_gratuityOption1= false;
    } //-- void deleteGratuityOption1() 

    /**
     * Method deleteAutoUpgrade
     */
    public void deleteAutoUpgrade()
    {
        this._has_autoUpgrade= false;
    } //-- void deleteAutoUpgrade() 

    /**
     * Method deleteAvsDetailsMandatory
     */
    public void deleteAvsDetailsMandatory()
    {
        this._has_avsDetailsMandatory= false;
    } //-- void deleteAvsDetailsMandatory() 

    /**
     * Method deleteAvsRuleIndex
     */
    public void deleteAvsRuleIndex()
    {
        this._has_avsRuleIndex= false;
    } //-- void deleteAvsRuleIndex() 

    /**
     * Method deleteCardNoHashValue
     */
    public void deleteCardNoHashValue()
    {
        this._has_cardNoHashValue= false;
    } //-- void deleteCardNoHashValue() 

    /**
     * Method deleteCheckCardTimeout
     */
    public void deleteCheckCardTimeout()
    {
        this._has_checkCardTimeout= false;
    } //-- void deleteCheckCardTimeout() 

    /**
     * Method deleteCheckUpgrade
     */
    public void deleteCheckUpgrade()
    {
        this._has_checkUpgrade= false;
    } //-- void deleteCheckUpgrade() 

    /**
     * Method deleteCombiReader
     */
    public void deleteCombiReader()
    {
        this._has_combiReader= false;
    } //-- void deleteCombiReader() 

    /**
     * Method deleteCreditOnly
     */
    public void deleteCreditOnly()
    {
        this._has_creditOnly= false;
    } //-- void deleteCreditOnly() 

    /**
     * Method deleteDebug
     */
    public void deleteDebug()
    {
        this._has_debug= false;
    } //-- void deleteDebug() 

    /**
     * Method deleteDeleteTransAfterMin
     */
    public void deleteDeleteTransAfterMin()
    {
        // After setDeleteTransAfterMin(15) then this call, getDeleteTransAfterMin() still yields
        // 15 and hasDeleteTransAfterMin() yields false.
        this._has_deleteTransAfterMin= false;
    } //-- void deleteDeleteTransAfterMin() 

    /**
     * Method deleteDisableCancel
     */
    public void deleteDisableCancel()
    {
        this._has_disableCancel= false;
    } //-- void deleteDisableCancel() 

    /**
     * Method deleteEVTPort
     */
    public void deleteEVTPort()
    {
        this._has_EVTPort= false;
    } //-- void deleteEVTPort() 

    /**
     * Method deleteEnvironment
     */
    public void deleteEnvironment()
    {
        this._has_environment= false;
    } //-- void deleteEnvironment() 

    /**
     * Method deleteExtendedDebug
     */
    public void deleteExtendedDebug()
    {
        this._has_extendedDebug= false;
    } //-- void deleteExtendedDebug() 

    /**
     * Method deleteExtendedPinMessage
     */
    public void deleteExtendedPinMessage()
    {
        this._has_extendedPinMessage= false;
    } //-- void deleteExtendedPinMessage() 

    /**
     * Method deleteFullScreen
     */
    public void deleteFullScreen()
    {
        this._has_fullScreen= false;
    } //-- void deleteFullScreen() 

    /**
     * Method deleteInstanceId
     */
    public void deleteInstanceId()
    {
        this._has_instanceId= false;
    } //-- void deleteInstanceId() 

    /**
     * Method deleteInterfaceMethod
     */
    public void deleteInterfaceMethod()
    {
        this._has_interfaceMethod= false;
    } //-- void deleteInterfaceMethod() 

    /**
     * Method deleteMessagePort
     */
    public void deleteMessagePort()
    {
        this._has_messagePort= false;
    } //-- void deleteMessagePort() 

    /**
     * Method deleteNextReceiptNumber
     */
    public void deleteNextReceiptNumber()
    {
        this._has_nextReceiptNumber= false;
    } //-- void deleteNextReceiptNumber() 

    /**
     * Method deleteOPOSPrinterFlag
     */
    public void deleteOPOSPrinterFlag()
    {
        this._has_OPOSPrinterFlag= false;
    } //-- void deleteOPOSPrinterFlag() 

    /**
     * Method deletePINByPass
     */
    public void deletePINByPass()
    {
        this._has_PINByPass= false;
    } //-- void deletePINByPass() 

    /**
     * Method deletePinPadPort
     */
    public void deletePinPadPort()
    {
        this._has_pinPadPort= false;
    } //-- void deletePinPadPort() 

    /**
     * Method deletePort
     */
    public void deletePort()
    {
        this._has_port= false;
    } //-- void deletePort() 

    /**
     * Method deletePrintReceiptFlag
     */
    public void deletePrintReceiptFlag()
    {
        this._has_printReceiptFlag= false;
    } //-- void deletePrintReceiptFlag() 

    /**
     * Method deleteReceiptPort
     */
    public void deleteReceiptPort()
    {
        this._has_receiptPort= false;
    } //-- void deleteReceiptPort() 

    /**
     * Method deleteReceiptWidth
     */
    public void deleteReceiptWidth()
    {
        this._has_receiptWidth= false;
    } //-- void deleteReceiptWidth() 

    /**
     * Method deleteReferralMode
     */
    public void deleteReferralMode()
    {
        this._has_referralMode= false;
    } //-- void deleteReferralMode() 

    /**
     * Method deleteReferralWarning
     */
    public void deleteReferralWarning()
    {
        this._has_referralWarning= false;
    } //-- void deleteReferralWarning() 

    /**
     * Method deleteSendReceipt
     */
    public void deleteSendReceipt()
    {
        this._has_sendReceipt= false;
    } //-- void deleteSendReceipt() 

    /**
     * Method deleteShowConfirmTxnScreen
     */
    public void deleteShowConfirmTxnScreen()
    {
        this._has_showConfirmTxnScreen= false;
    } //-- void deleteShowConfirmTxnScreen() 

    /**
     * Method deleteTimeout
     */
    public void deleteTimeout()
    {
        this._has_timeout= false;
    } //-- void deleteTimeout() 

    /**
     * Method deleteTransactionResultMandatory
     */
    public void deleteTransactionResultMandatory()
    {
        this._has_transactionResultMandatory= false;
    } //-- void deleteTransactionResultMandatory() 

    /**
     * Method deleteUPTTerminal
     */
    public void deleteUPTTerminal()
    {
        this._has_UPTTerminal= false;
    } //-- void deleteUPTTerminal() 

    /**
     * Method deleteUSACreditDebit
     */
    public void deleteUSACreditDebit()
    {
        this._has_USACreditDebit= false;
    } //-- void deleteUSACreditDebit() 

    /**
     * Method deleteUseAvsRules
     */
    public void deleteUseAvsRules()
    {
        this._has_useAvsRules= false;
    } //-- void deleteUseAvsRules() 

    /**
     * Method deleteUsePropDir
     */
    public void deleteUsePropDir()
    {
        this._has_usePropDir= false;
    } //-- void deleteUsePropDir() 

    /**
     * Method deleteWindowsSize
     */
    public void deleteWindowsSize()
    {
        this._has_windowsSize= false;
    } //-- void deleteWindowsSize() 
    /**
     * Method deleteRemoteTableClosure
     */
    public void deleteRemoteTableClosure()
    {
        this._has_remoteTableClosure= false;
    } 
    /**
     * Same contract as the other delete methods: _cashAtTable keeps its last value.
     */
    public void deleteCashAtTable()
    {
        this._has_cashAtTable= false;
    } 
    /**
     * Method getAllowSplit
     */
    public boolean getAllowSplit()
    {
        // Getters return the stored field as is and never consult the presence flag. A never-set
        // boolean reads false and a never-set int reads 0, unless the field declaration gives
        // another starting value.
        return this._allowSplit;
    } //-- boolean getAllowSplit() 

    /**
     * Method getAllowEqualSplit
     */
    public boolean getAllowEqualSplit()
    {
        return this._allowEqualSplit;
    } //-- boolean getAllowEqualSplit() 

    /**
     * Method getAlwaysOnTop
     */
    public boolean getAlwaysOnTop()
    {
        return this._alwaysOnTop;
    } //-- boolean getAlwaysOnTop() 

    /**
     * Method getAmountConfirmRequired
     */
    public boolean getAmountConfirmRequired()
    {
        return this._amountConfirmRequired;
    } //-- boolean getAmountConfirmRequired() 

    /**
     * Method getAskCashBack
     */
    public boolean getAskCashBack()
    {
        return this._askCashBack;
    } //-- boolean getAskCashBack() 

    /**
     * Method getAskGratuity
     */
    public boolean getAskGratuity()
    {
        return this._askGratuity;
    } //-- boolean getAskGratuity() 
    /**
     * Method getPreConfigGratuity
     */
    public boolean getPreConfigGratuity()
    {
        // Returns false both when the setting is false and when it was never set.
        // hasPreConfigGratuity() separates the two.
        return this._preConfigGratuity;
    } 
    /**
     * Method getGratuityOption1
     */
    public String getGratuityOption1()
    {
        // May return null even while hasGratuityOption1() is true, because the setter accepts
        // null.
        return this._gratuityOption1;
    } //-- java.lang.String getGratuityOption1() 

    /**
     * Method getAutoUpgrade
     */
    public boolean getAutoUpgrade()
    {
        return this._autoUpgrade;
    } //-- boolean getAutoUpgrade() 

    /**
     * Method getAvsDetailsMandatory
     */
    public boolean getAvsDetailsMandatory()
    {
        return this._avsDetailsMandatory;
    } //-- boolean getAvsDetailsMandatory() 

    /**
     * Method getAvsRuleIndex
     */
    public int getAvsRuleIndex()
    {
        // 0 is both the unset result and a possible configured index. Use hasAvsRuleIndex() to
        // tell them apart.
        return this._avsRuleIndex;
    } //-- int getAvsRuleIndex() 

    /**
     * Method getBackGroundColor
     */
    public String getBackGroundColor()
    {
        return this._backGroundColor;
    } //-- java.lang.String getBackGroundColor() 

    /**
     * Method getCardNoHashValue
     */
    public boolean getCardNoHashValue()
    {
        return this._cardNoHashValue;
    } //-- boolean getCardNoHashValue() 

    /**
     * Method getCheckCardTimeout
     */
    public int getCheckCardTimeout()
    {
        return this._checkCardTimeout;
    } //-- int getCheckCardTimeout() 

    /**
     * Method getCheckUpgrade
     */
    public boolean getCheckUpgrade()
    {
        return this._checkUpgrade;
    } //-- boolean getCheckUpgrade() 

    /**
     * Method getClassPath
     */
    public String getClassPath()
    {
        return this._classPath;
    } //-- java.lang.String getClassPath() 

    /**
     * Method getCombiReader
     */
    public boolean getCombiReader()
    {
        return this._combiReader;
    } //-- boolean getCombiReader() 

    /**
     * Method getCountry
     */
    public String getCountry()
    {
        return this._country;
    } //-- java.lang.String getCountry() 

    /**
     * Method getCreditOnly
     */
    public boolean getCreditOnly()
    {
        return this._creditOnly;
    } //-- boolean getCreditOnly() 

    /**
     * Method getDebug
     */
    public boolean getDebug()
    {
        return this._debug;
    } //-- boolean getDebug() 

    /**
     * Method getDeleteTransAfterMin
     */
    public int getDeleteTransAfterMin()
    {
        return this._deleteTransAfterMin;
    } //-- int getDeleteTransAfterMin() 

    /**
     * Method getDisableCancel
     */
    public boolean getDisableCancel()
    {
        return this._disableCancel;
    } //-- boolean getDisableCancel() 

    /**
     * Method getEVTHost
     */
    public String getEVTHost()
    {
        return this._EVTHost;
    } //-- java.lang.String getEVTHost() 

    /**
     * Method getEVTPort
     */
    public int getEVTPort()
    {
        // Returns 0 when no port was ever set. The setter performs no range check, so any int can
        // come back here.
        return this._EVTPort;
    } //-- int getEVTPort() 

    /**
     * Method getEnvironment
     */
    public int getEnvironment()
    {
        return this._environment;
    } //-- int getEnvironment() 

    /**
     * Method getExtendedDebug
     */
    public boolean getExtendedDebug()
    {
        return this._extendedDebug;
    } //-- boolean getExtendedDebug() 

    /**
     * Method getExtendedPinMessage
     */
    public boolean getExtendedPinMessage()
    {
        return this._extendedPinMessage;
    } //-- boolean getExtendedPinMessage() 

    /**
     * Method getFontName
     */
    public String getFontName()
    {
        return this._fontName;
    } //-- java.lang.String getFontName() 

    /**
     * Method getFullScreen
     */
    public boolean getFullScreen()
    {
        return this._fullScreen;
    } //-- boolean getFullScreen() 

    /**
     * Method getInputDir
     */
    public String getInputDir()
    {
        return this._inputDir;
    } //-- java.lang.String getInputDir() 

    /**
     * Method getInstanceId
     */
    public int getInstanceId()
    {
        return this._instanceId;
    } //-- int getInstanceId() 

    /**
     * Method getInstanceName
     */
    public String getInstanceName()
    {
        return this._instanceName;
    } //-- java.lang.String getInstanceName() 

    /**
     * Method getInterfaceMethod
     */
    public int getInterfaceMethod()
    {
        return this._interfaceMethod;
    } //-- int getInterfaceMethod() 

    /**
     * Method getLDN
     */
    public String getLDN()
    {
        return this._LDN;
    } //-- java.lang.String getLDN() 

    /**
     * Method getLanguage
     */
    public String getLanguage()
    {
        return this._language;
    } //-- java.lang.String getLanguage() 

    /**
     * Method getLeft
     */
    public String getLeft()
    {
        return this._left;
    } //-- java.lang.String getLeft() 

    /**
     * Method getLogoFile
     */
    public String getLogoFile()
    {
        return this._logoFile;
    } //-- java.lang.String getLogoFile() 

    /**
     * Method getMessagePort
     */
    public int getMessagePort()
    {
        return this._messagePort;
    } //-- int getMessagePort() 

    /**
     * Method getNextReceiptNumber
     */
    public int getNextReceiptNumber()
    {
        // Reads the stored number only; nothing in this class advances it after a receipt.
        return this._nextReceiptNumber;
    } //-- int getNextReceiptNumber() 

    /**
     * Method getOPOSPrinterFlag
     */
    public boolean getOPOSPrinterFlag()
    {
        return this._OPOSPrinterFlag;
    } //-- boolean getOPOSPrinterFlag() 

    /**
     * Method getOutputDir
     */
    public String getOutputDir()
    {
        return this._outputDir;
    } //-- java.lang.String getOutputDir() 

    /**
     * Method getPINByPass
     */
    public boolean getPINByPass()
    {
        return this._PINByPass;
    } //-- boolean getPINByPass() 

    /**
     * Method getPinPadPort
     */
    public int getPinPadPort()
    {
        return this._pinPadPort;
    } //-- int getPinPadPort() 

    /**
     * Method getPort
     */
    public int getPort()
    {
        return this._port;
    } //-- int getPort() 

    /**
     * Method getPrintReceiptFlag
     */
    public boolean getPrintReceiptFlag()
    {
        return this._printReceiptFlag;
    } //-- boolean getPrintReceiptFlag() 

    /**
     * Method getPrinter
     */
    public String getPrinter()
    {
        return this._printer;
    } //-- java.lang.String getPrinter() 

    /**
     * Method getPropertiesDir
     */
    public String getPropertiesDir()
    {
        return this._propertiesDir;
    } //-- java.lang.String getPropertiesDir() 

    /**
     * Method getReceiptDir
     */
    public String getReceiptDir()
    {
        return this._receiptDir;
    } //-- java.lang.String getReceiptDir() 

    /**
     * Method getReceiptPort
     */
    public int getReceiptPort()
    {
        return this._receiptPort;
    } //-- int getReceiptPort() 

    /**
     * Method getReceiptWidth
     */
    public int getReceiptWidth()
    {
        return this._receiptWidth;
    } //-- int getReceiptWidth() 

    /**
     * Method getReferralMode
     */
    public int getReferralMode()
    {
        return this._referralMode;
    } //-- int getReferralMode() 

    /**
     * Method getReferralWarning
     */
    public boolean getReferralWarning()
    {
        return this._referralWarning;
    } //-- boolean getReferralWarning() 

    /**
     * Method getSendReceipt
     */
    public boolean getSendReceipt()
    {
        return this._sendReceipt;
    } //-- boolean getSendReceipt() 

    /**
     * Method getShowConfirmTxnScreen
     */
    public boolean getShowConfirmTxnScreen()
    {
        return this._showConfirmTxnScreen;
    } //-- boolean getShowConfirmTxnScreen() 

    /**
     * Method getTimeout
     */
    public int getTimeout()
    {
        return this._timeout;
    } //-- int getTimeout() 

    /**
     * Method getTop
     */
    public String getTop()
    {
        return this._top;
    } //-- java.lang.String getTop() 

    /**
     * Method getTransactionResultMandatory
     */
    public boolean getTransactionResultMandatory()
    {
        return this._transactionResultMandatory;
    } //-- boolean getTransactionResultMandatory() 

    /**
     * Method getUPTTerminal
     */
    public boolean getUPTTerminal()
    {
        return this._UPTTerminal;
    } //-- boolean getUPTTerminal() 

    /**
     * Method getUSACreditDebit
     */
    public boolean getUSACreditDebit()
    {
        return this._USACreditDebit;
    } //-- boolean getUSACreditDebit() 

    /**
     * Method getUseAvsRules
     */
    public boolean getUseAvsRules()
    {
        return this._useAvsRules;
    } //-- boolean getUseAvsRules() 

    /**
     * Method getUsePropDir
     */
    public boolean getUsePropDir()
    {
        return this._usePropDir;
    } //-- boolean getUsePropDir() 

    /**
     * Method getWatermark
     */
    public String getWatermark()
    {
        return this._watermark;
    } //-- java.lang.String getWatermark() 

    /**
     * Method getWindowsSize
     */
    public int getWindowsSize()
    {
        return this._windowsSize;
    } //-- int getWindowsSize() 
    /**
     * Same contract as the other getters: false when unset, and the last value kept after
     * deleteRemoteTableClosure().
     */
    public boolean getRemoteTableClosure()
    {
        return this._remoteTableClosure;
    }
    public boolean getCashAtTable()
    {
        return this._cashAtTable;
    }
    /**
     * Method hasAllowSplit
     */
    public boolean hasAllowSplit()
    {
        // Has methods report whether the setter ran since the last delete call, not whether the
        // value differs from its default.
        return this._has_allowSplit;
    } //-- boolean hasAllowSplit() 

    /**
     * Method hasAllowEqualSplit
     */
    public boolean hasAllowEqualSplit()
    {
        return this._has_allowEqualSplit;
    } //-- boolean hasAllowEqualSplit() 

    /**
     * Method hasAlwaysOnTop
     */
    public boolean hasAlwaysOnTop()
    {
        return this._has_alwaysOnTop;
    } //-- boolean hasAlwaysOnTop() 

    /**
     * Method hasAmountConfirmRequired
     */
    public boolean hasAmountConfirmRequired()
    {
        return this._has_amountConfirmRequired;
    } //-- boolean hasAmountConfirmRequired() 

    /**
     * Method hasAskCashBack
     */
    public boolean hasAskCashBack()
    {
        return this._has_askCashBack;
    } //-- boolean hasAskCashBack() 

    /**
     * Method hasAskGratuity
     */
    public boolean hasAskGratuity()
    {
        return this._has_askGratuity;
    } //-- boolean hasAskGratuity() 
    /**
     * Method hasPreConfigGratuity
     */
    public boolean hasPreConfigGratuity()
    {
        return this._has_preConfigGratuity;
    } //-- boolean hasPreConfigGratuity() 

    /**
     * Method hasGratuityOption1
     */
    public boolean hasGratuityOption1()
    {
        return this._has_gratuityOption1;
    } //-- boolean hasGratuityOption1() 

    /**
     * Method hasAutoUpgrade
     */
    public boolean hasAutoUpgrade()
    {
        return this._has_autoUpgrade;
    } //-- boolean hasAutoUpgrade() 

    /**
     * Method hasAvsDetailsMandatory
     */
    public boolean hasAvsDetailsMandatory()
    {
        return this._has_avsDetailsMandatory;
    } //-- boolean hasAvsDetailsMandatory() 

    /**
     * Method hasAvsRuleIndex
     */
    public boolean hasAvsRuleIndex()
    {
        return this._has_avsRuleIndex;
    } //-- boolean hasAvsRuleIndex() 

    /**
     * Method hasCardNoHashValue
     */
    public boolean hasCardNoHashValue()
    {
        return this._has_cardNoHashValue;
    } //-- boolean hasCardNoHashValue() 

    /**
     * Method hasCheckCardTimeout
     */
    public boolean hasCheckCardTimeout()
    {
        return this._has_checkCardTimeout;
    } //-- boolean hasCheckCardTimeout() 

    /**
     * Method hasCheckUpgrade
     */
    public boolean hasCheckUpgrade()
    {
        return this._has_checkUpgrade;
    } //-- boolean hasCheckUpgrade() 

    /**
     * Method hasCombiReader
     */
    public boolean hasCombiReader()
    {
        return this._has_combiReader;
    } //-- boolean hasCombiReader() 

    /**
     * Method hasCreditOnly
     */
    public boolean hasCreditOnly()
    {
        return this._has_creditOnly;
    } //-- boolean hasCreditOnly() 

    /**
     * Method hasDebug
     */
    public boolean hasDebug()
    {
        return this._has_debug;
    } //-- boolean hasDebug() 

    /**
     * Method hasDeleteTransAfterMin
     */
    public boolean hasDeleteTransAfterMin()
    {
        return this._has_deleteTransAfterMin;
    } //-- boolean hasDeleteTransAfterMin() 

    /**
     * Method hasDisableCancel
     */
    public boolean hasDisableCancel()
    {
        return this._has_disableCancel;
    } //-- boolean hasDisableCancel() 

    /**
     * Method hasEVTPort
     */
    public boolean hasEVTPort()
    {
        return this._has_EVTPort;
    } //-- boolean hasEVTPort() 

    /**
     * Method hasEnvironment
     */
    public boolean hasEnvironment()
    {
        return this._has_environment;
    } //-- boolean hasEnvironment() 

    /**
     * Method hasExtendedDebug
     */
    public boolean hasExtendedDebug()
    {
        return this._has_extendedDebug;
    } //-- boolean hasExtendedDebug() 

    /**
     * Method hasExtendedPinMessage
     */
    public boolean hasExtendedPinMessage()
    {
        return this._has_extendedPinMessage;
    } //-- boolean hasExtendedPinMessage() 

    /**
     * Method hasFullScreen
     */
    public boolean hasFullScreen()
    {
        return this._has_fullScreen;
    } //-- boolean hasFullScreen() 

    /**
     * Method hasInstanceId
     */
    public boolean hasInstanceId()
    {
        return this._has_instanceId;
    } //-- boolean hasInstanceId() 

    /**
     * Method hasInterfaceMethod
     */
    public boolean hasInterfaceMethod()
    {
        return this._has_interfaceMethod;
    } //-- boolean hasInterfaceMethod() 

    /**
     * Method hasMessagePort
     */
    public boolean hasMessagePort()
    {
        return this._has_messagePort;
    } //-- boolean hasMessagePort() 

    /**
     * Method hasNextReceiptNumber
     */
    public boolean hasNextReceiptNumber()
    {
        return this._has_nextReceiptNumber;
    } //-- boolean hasNextReceiptNumber() 

    /**
     * Method hasOPOSPrinterFlag
     */
    public boolean hasOPOSPrinterFlag()
    {
        return this._has_OPOSPrinterFlag;
    } //-- boolean hasOPOSPrinterFlag() 

    /**
     * Method hasPINByPass
     */
    public boolean hasPINByPass()
    {
        return this._has_PINByPass;
    } //-- boolean hasPINByPass() 

    /**
     * Method hasPinPadPort
     */
    public boolean hasPinPadPort()
    {
        return this._has_pinPadPort;
    } //-- boolean hasPinPadPort() 

    /**
     * Method hasPort
     */
    public boolean hasPort()
    {
        return this._has_port;
    } //-- boolean hasPort() 

    /**
     * Method hasPrintReceiptFlag
     */
    public boolean hasPrintReceiptFlag()
    {
        return this._has_printReceiptFlag;
    } //-- boolean hasPrintReceiptFlag() 

    /**
     * Method hasReceiptPort
     */
    public boolean hasReceiptPort()
    {
        return this._has_receiptPort;
    } //-- boolean hasReceiptPort() 

    /**
     * Method hasReceiptWidth
     */
    public boolean hasReceiptWidth()
    {
        return this._has_receiptWidth;
    } //-- boolean hasReceiptWidth() 

    /**
     * Method hasReferralMode
     */
    public boolean hasReferralMode()
    {
        return this._has_referralMode;
    } //-- boolean hasReferralMode() 

    /**
     * Method hasReferralWarning
     */
    public boolean hasReferralWarning()
    {
        return this._has_referralWarning;
    } //-- boolean hasReferralWarning() 

    /**
     * Method hasSendReceipt
     */
    public boolean hasSendReceipt()
    {
        return this._has_sendReceipt;
    } //-- boolean hasSendReceipt() 

    /**
     * Method hasShowConfirmTxnScreen
     */
    public boolean hasShowConfirmTxnScreen()
    {
        return this._has_showConfirmTxnScreen;
    } //-- boolean hasShowConfirmTxnScreen() 

    /**
     * Method hasTimeout
     */
    public boolean hasTimeout()
    {
        return this._has_timeout;
    } //-- boolean hasTimeout() 

    /**
     * Method hasTransactionResultMandatory
     */
    public boolean hasTransactionResultMandatory()
    {
        return this._has_transactionResultMandatory;
    } //-- boolean hasTransactionResultMandatory() 

    /**
     * Method hasUPTTerminal
     */
    public boolean hasUPTTerminal()
    {
        return this._has_UPTTerminal;
    } //-- boolean hasUPTTerminal() 

    /**
     * Method hasUSACreditDebit
     */
    public boolean hasUSACreditDebit()
    {
        return this._has_USACreditDebit;
    } //-- boolean hasUSACreditDebit() 

    /**
     * Method hasUseAvsRules
     */
    public boolean hasUseAvsRules()
    {
        return this._has_useAvsRules;
    } //-- boolean hasUseAvsRules() 

    /**
     * Method hasUsePropDir
     */
    public boolean hasUsePropDir()
    {
        return this._has_usePropDir;
    } //-- boolean hasUsePropDir() 

    /**
     * Method hasWindowsSize
     */
    public boolean hasWindowsSize()
    {
        return this._has_windowsSize;
    } //-- boolean hasWindowsSize() 
    /**
     * True only after setRemoteTableClosure and before deleteRemoteTableClosure.
     */
    public boolean hasRemoteTableClosure()
    {
        return this._has_remoteTableClosure;
    } //-- boolean hasRemoteTableClosure() 

    public boolean hasCashAtTable()
    {
        return this._has_cashAtTable;
    } 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // Turns a validation failure into a boolean so callers can test without handling the
        // exception.
        try {
            this.validate();
        }
        catch (ValidationException vex) {
            // The ValidationException and its message are dropped here. Call validate() directly
            // to learn what failed.
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(Writer out)
        throws MarshalException, ValidationException
    {
        // Castor's static Marshaller writes this object as XML to the given Writer. Marshalling
        // and validation failures reach the caller as the declared exceptions.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(ContentHandler handler)
        throws IOException, MarshalException, ValidationException
    {
        // Same as the Writer overload, but the output is delivered as SAX events to the handler
        // instead of text. This is why IOException is declared as well.
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method setAllowSplit
     * 
     * @param allowSplit
     */
    public void setAllowSplit(boolean allowSplit)
    {
        // The value is stored first and the flag raised second. Dropping either line would leave
        // hasAllowSplit() and getAllowSplit() out of step.
        this._allowSplit = allowSplit;
        this._has_allowSplit = true;
    } //-- void setAllowSplit(boolean) 

    /**
     * Method setAllowEqualSplit
     * 
     * @param allowEqualSplit
     */
    public void setAllowEqualSplit(boolean allowEqualSplit)
    {
        this._allowEqualSplit = allowEqualSplit;
        this._has_allowEqualSplit = true;
    } //-- void setAllowEqualSplit(boolean) 

    /**
     * Method setAlwaysOnTop
     * 
     * @param alwaysOnTop
     */
    public void setAlwaysOnTop(boolean alwaysOnTop)
    {
        this._alwaysOnTop = alwaysOnTop;
        this._has_alwaysOnTop = true;
    } //-- void setAlwaysOnTop(boolean) 

    /**
     * Method setAmountConfirmRequired
     * 
     * @param amountConfirmRequired
     */
    public void setAmountConfirmRequired(boolean amountConfirmRequired)
    {
        this._amountConfirmRequired = amountConfirmRequired;
        this._has_amountConfirmRequired = true;
    } //-- void setAmountConfirmRequired(boolean) 

    /**
     * Method setAskCashBack
     * 
     * @param askCashBack
     */
    public void setAskCashBack(boolean askCashBack)
    {
        this._askCashBack = askCashBack;
        this._has_askCashBack = true;
    } //-- void setAskCashBack(boolean) 

    /**
     * Method setAskGratuity
     * 
     * @param askGratuity
     */
    public void setAskGratuity(boolean askGratuity)
    {
        this._askGratuity = askGratuity;
        this._has_askGratuity = true;
    } //-- void setAskGratuity(boolean) 
    /**
     * Method setPreConfigGratuity
     * 
     * @param preConfigGratuity
     */
    public void setPreConfigGratuity(boolean preConfigGratuity)
    {
        this._preConfigGratuity = preConfigGratuity;
        this._has_preConfigGratuity = true;
    }
    /**
     * Method setGratuityOption1
     * 
     * @param gratuityOption1
     */
    public void setGratuityOption1(String gratuityOption1)
    {
        // Null is accepted and still marks the option as present.
        this._gratuityOption1 = gratuityOption1;
        this._has_gratuityOption1 = true;
    } //-- void setGratuityOption1(String) 

    /**
     * Method setAutoUpgrade
     * 
     * @param autoUpgrade
     */
    public void setAutoUpgrade(boolean autoUpgrade)
    {
        this._autoUpgrade = autoUpgrade;
        this._has_autoUpgrade = true;
    } //-- void setAutoUpgrade(boolean) 

    /**
     * Method setAvsDetailsMandatory
     * 
     * @param avsDetailsMandatory
     */
    public void setAvsDetailsMandatory(boolean avsDetailsMandatory)
    {
        this._avsDetailsMandatory = avsDetailsMandatory;
        this._has_avsDetailsMandatory = true;
    } //-- void setAvsDetailsMandatory(boolean) 

    /**
     * Method setAvsRuleIndex
     * 
     * @param avsRuleIndex
     */
    public void setAvsRuleIndex(int avsRuleIndex)
    {
        this._avsRuleIndex = avsRuleIndex;
        this._has_avsRuleIndex = true;
    } //-- void setAvsRuleIndex(int) 

    /**
     * Method setBackGroundColor
     * 
     * @param backGroundColor
     */
    public void setBackGroundColor(String backGroundColor)
    {
        // No presence flag exists for this setting. Storing null is the only way to make it read
        // as unset again.
        this._backGroundColor = backGroundColor;
    } //-- void setBackGroundColor(String) 

    /**
     * Method setCardNoHashValue
     * 
     * @param cardNoHashValue
     */
    public void setCardNoHashValue(boolean cardNoHashValue)
    {
        this._cardNoHashValue = cardNoHashValue;
        this._has_cardNoHashValue = true;
    } //-- void setCardNoHashValue(boolean) 

    /**
     * Method setCheckCardTimeout
     * 
     * @param checkCardTimeout
     */
    public void setCheckCardTimeout(int checkCardTimeout)
    {
        this._checkCardTimeout = checkCardTimeout;
        this._has_checkCardTimeout = true;
    } //-- void setCheckCardTimeout(int) 

    /**
     * Method setCheckUpgrade
     * 
     * @param checkUpgrade
     */
    public void setCheckUpgrade(boolean checkUpgrade)
    {
        this._checkUpgrade = checkUpgrade;
        this._has_checkUpgrade = true;
    } //-- void setCheckUpgrade(boolean) 

    /**
     * Method setClassPath
     * 
     * @param classPath
     */
    public void setClassPath(String classPath)
    {
        // Stored as given; the string is not checked or split here.
        this._classPath = classPath;
    } //-- void setClassPath(String) 

    /**
     * Method setCombiReader
     * 
     * @param combiReader
     */
    public void setCombiReader(boolean combiReader)
    {
        this._combiReader = combiReader;
        this._has_combiReader = true;
    } //-- void setCombiReader(boolean) 

    /**
     * Method setCountry
     * 
     * @param country
     */
    public void setCountry(String country)
    {
        this._country = country;
    } //-- void setCountry(String) 

    /**
     * Method setCreditOnly
     * 
     * @param creditOnly
     */
    public void setCreditOnly(boolean creditOnly)
    {
        this._creditOnly = creditOnly;
        this._has_creditOnly = true;
    } //-- void setCreditOnly(boolean) 

    /**
     * Method setDebug
     * 
     * @param debug
     */
    public void setDebug(boolean debug)
    {
        this._debug = debug;
        this._has_debug = true;
    } //-- void setDebug(boolean) 

    /**
     * Method setDeleteTransAfterMin
     * 
     * @param deleteTransAfterMin
     */
    public void setDeleteTransAfterMin(int deleteTransAfterMin)
    {
        this._deleteTransAfterMin = deleteTransAfterMin;
        this._has_deleteTransAfterMin = true;
    } //-- void setDeleteTransAfterMin(int) 

    /**
     * Method setDisableCancel
     * 
     * @param disableCancel
     */
    public void setDisableCancel(boolean disableCancel)
    {
        this._disableCancel = disableCancel;
        this._has_disableCancel = true;
    } //-- void setDisableCancel(boolean) 

    /**
     * Method setEVTHost
     * 
     * @param EVTHost
     */
    public void setEVTHost(String EVTHost)
    {
        this._EVTHost = EVTHost;
    } //-- void setEVTHost(String) 

    /**
     * Method setEVTPort
     * 
     * @param EVTPort
     */
    public void setEVTPort(int EVTPort)
    {
        // Any int is accepted, including negatives or values above 65535. The flag is raised
        // regardless.
        this._EVTPort = EVTPort;
        this._has_EVTPort = true;
    } //-- void setEVTPort(int) 

    /**
     * Method setEnvironment
     * 
     * @param environment
     */
    public void setEnvironment(int environment)
    {
        this._environment = environment;
        this._has_environment = true;
    } //-- void setEnvironment(int) 

    /**
     * Method setExtendedDebug
     * 
     * @param extendedDebug
     */
    public void setExtendedDebug(boolean extendedDebug)
    {
        this._extendedDebug = extendedDebug;
        this._has_extendedDebug = true;
    } //-- void setExtendedDebug(boolean) 

    /**
     * Method setExtendedPinMessage
     * 
     * @param extendedPinMessage
     */
    public void setExtendedPinMessage(boolean extendedPinMessage)
    {
        this._extendedPinMessage = extendedPinMessage;
        this._has_extendedPinMessage = true;
    } //-- void setExtendedPinMessage(boolean) 

    /**
     * Method setFontName
     * 
     * @param fontName
     */
    public void setFontName(String fontName)
    {
        this._fontName = fontName;
    } //-- void setFontName(String) 

    /**
     * Method setFullScreen
     * 
     * @param fullScreen
     */
    public void setFullScreen(boolean fullScreen)
    {
        this._fullScreen = fullScreen;
        this._has_fullScreen = true;
    } //-- void setFullScreen(boolean) 

    /**
     * Method setInputDir
     * 
     * @param inputDir
     */
    public void setInputDir(String inputDir)
    {
        this._inputDir = inputDir;
    } //-- void setInputDir(String) 

    /**
     * Method setInstanceId
     * 
     * @param instanceId
     */
    public void setInstanceId(int instanceId)
    {
        this._instanceId = instanceId;
        // The flag is raised even for 0, so hasInstanceId() is what separates an explicit 0 from
        // "unset".
        this._has_instanceId = true;
    } //-- void setInstanceId(int) 

    /**
     * Method setInstanceName
     * 
     * @param instanceName
     */
    public void setInstanceName(String instanceName)
    {
        this._instanceName = instanceName;
    } //-- void setInstanceName(String) 

    /**
     * Method setInterfaceMethod
     * 
     * @param interfaceMethod
     */
    public void setInterfaceMethod(int interfaceMethod)
    {
        this._interfaceMethod = interfaceMethod;
        this._has_interfaceMethod = true;
    } //-- void setInterfaceMethod(int) 

    /**
     * Method setLDN
     * 
     * @param LDN
     */
    public void setLDN(String LDN)
    {
        this._LDN = LDN;
    } //-- void setLDN(String) 

    /**
     * Method setLanguage
     * 
     * @param language
     */
    public void setLanguage(String language)
    {
        this._language = language;
    } //-- void setLanguage(String) 

    /**
     * Method setLeft
     * 
     * @param left
     */
    public void setLeft(String left)
    {
        this._left = left;
    } //-- void setLeft(String) 

    /**
     * Method setLogoFile
     * 
     * @param logoFile
     */
    public void setLogoFile(String logoFile)
    {
        this._logoFile = logoFile;
    } //-- void setLogoFile(String) 

    /**
     * Method setMessagePort
     * 
     * @param messagePort
     */
    public void setMessagePort(int messagePort)
    {
        this._messagePort = messagePort;
        this._has_messagePort = true;
    } //-- void setMessagePort(int) 

    /**
     * Method setNextReceiptNumber
     * 
     * @param nextReceiptNumber
     */
    public void setNextReceiptNumber(int nextReceiptNumber)
    {
        // Stored as given, with no lower bound, so a negative number is kept as is.
        this._nextReceiptNumber = nextReceiptNumber;
        this._has_nextReceiptNumber = true;
    } //-- void setNextReceiptNumber(int) 

    /**
     * Method setOPOSPrinterFlag
     * 
     * @param OPOSPrinterFlag
     */
    public void setOPOSPrinterFlag(boolean OPOSPrinterFlag)
    {
        this._OPOSPrinterFlag = OPOSPrinterFlag;
        this._has_OPOSPrinterFlag = true;
    } //-- void setOPOSPrinterFlag(boolean) 

    /**
     * Method setOutputDir
     * 
     * @param outputDir
     */
    public void setOutputDir(String outputDir)
    {
        this._outputDir = outputDir;
    } //-- void setOutputDir(String) 

    /**
     * Method setPINByPass
     * 
     * @param PINByPass
     */
    public void setPINByPass(boolean PINByPass)
    {
        this._PINByPass = PINByPass;
        this._has_PINByPass = true;
    } //-- void setPINByPass(boolean) 

    /**
     * Method setPinPadPort
     * 
     * @param pinPadPort
     */
    public void setPinPadPort(int pinPadPort)
    {
        this._pinPadPort = pinPadPort;
        this._has_pinPadPort = true;
    } //-- void setPinPadPort(int) 

    /**
     * Method setPort
     * 
     * @param port
     */
    public void setPort(int port)
    {
        // No range check; the flag marks it present whatever the int is.
        this._port = port;
        this._has_port = true;
    } //-- void setPort(int) 

    /**
     * Method setPrintReceiptFlag
     * 
     * @param printReceiptFlag
     */
    public void setPrintReceiptFlag(boolean printReceiptFlag)
    {
        this._printReceiptFlag = printReceiptFlag;
        this._has_printReceiptFlag = true;
    } //-- void setPrintReceiptFlag(boolean) 

    /**
     * Method setPrinter
     * 
     * @param printer
     */
    public void setPrinter(String printer)
    {
        this._printer = printer;
    } //-- void setPrinter(String) 

    /**
     * Method setPropertiesDir
     * 
     * @param propertiesDir
     */
    public void setPropertiesDir(String propertiesDir)
    {
        this._propertiesDir = propertiesDir;
    } //-- void setPropertiesDir(String) 

    /**
     * Method setReceiptDir
     * 
     * @param receiptDir
     */
    public void setReceiptDir(String receiptDir)
    {
        this._receiptDir = receiptDir;
    } //-- void setReceiptDir(String) 

    /**
     * Method setReceiptPort
     * 
     * @param receiptPort
     */
    public void setReceiptPort(int receiptPort)
    {
        this._receiptPort = receiptPort;
        this._has_receiptPort = true;
    } //-- void setReceiptPort(int) 

    /**
     * Method setReceiptWidth
     * 
     * @param receiptWidth
     */
    public void setReceiptWidth(int receiptWidth)
    {
        this._receiptWidth = receiptWidth;
        this._has_receiptWidth = true;
    } //-- void setReceiptWidth(int) 

    /**
     * Method setReferralMode
     * 
     * @param referralMode
     */
    public void setReferralMode(int referralMode)
    {
        this._referralMode = referralMode;
        this._has_referralMode = true;
    } //-- void setReferralMode(int) 

    /**
     * Method setReferralWarning
     * 
     * @param referralWarning
     */
    public void setReferralWarning(boolean referralWarning)
    {
        this._referralWarning = referralWarning;
        this._has_referralWarning = true;
    } //-- void setReferralWarning(boolean) 

    /**
     * Method setSendReceipt
     * 
     * @param sendReceipt
     */
    public void setSendReceipt(boolean sendReceipt)
    {
        this._sendReceipt = sendReceipt;
        this._has_sendReceipt = true;
    } //-- void setSendReceipt(boolean) 

    /**
     * Method setShowConfirmTxnScreen
     * 
     * @param showConfirmTxnScreen
     */
    public void setShowConfirmTxnScreen(boolean showConfirmTxnScreen)
    {
        this._showConfirmTxnScreen = showConfirmTxnScreen;
        this._has_showConfirmTxnScreen = true;
    } //-- void setShowConfirmTxnScreen(boolean) 

    /**
     * Method setTimeout
     * 
     * @param timeout
     */
    public void setTimeout(int timeout)
    {
        // Units are not fixed by this class; the int is stored unchanged.
        this._timeout = timeout;
        this._has_timeout = true;
    } //-- void setTimeout(int) 

    /**
     * Method setTop
     * 
     * @param top
     */
    public void setTop(String top)
    {
        this._top = top;
    } //-- void setTop(String) 

    /**
     * Method setTransactionResultMandatory
     * 
     * @param transactionResultMandatory
     */
    public void setTransactionResultMandatory(boolean transactionResultMandatory)
    {
        this._transactionResultMandatory = transactionResultMandatory;
        this._has_transactionResultMandatory = true;
    } //-- void setTransactionResultMandatory(boolean) 

    /**
     * Method setUPTTerminal
     * 
     * @param UPTTerminal
     */
    public void setUPTTerminal(boolean UPTTerminal)
    {
        this._UPTTerminal = UPTTerminal;
        this._has_UPTTerminal = true;
    } //-- void setUPTTerminal(boolean) 

    /**
     * Method setUSACreditDebit
     * 
     * @param USACreditDebit
     */
    public void setUSACreditDebit(boolean USACreditDebit)
    {
        this._USACreditDebit = USACreditDebit;
        this._has_USACreditDebit = true;
    } //-- void setUSACreditDebit(boolean) 

    /**
     * Method setUseAvsRules
     * 
     * @param useAvsRules
     */
    public void setUseAvsRules(boolean useAvsRules)
    {
        this._useAvsRules = useAvsRules;
        this._has_useAvsRules = true;
    } //-- void setUseAvsRules(boolean) 

    /**
     * Method setUsePropDir
     * 
     * @param usePropDir
     */
    public void setUsePropDir(boolean usePropDir)
    {
        this._usePropDir = usePropDir;
        this._has_usePropDir = true;
    } //-- void setUsePropDir(boolean) 

    /**
     * Method setWatermark
     * 
     * @param watermark
     */
    public void setWatermark(String watermark)
    {
        this._watermark = watermark;
    } //-- void setWatermark(String) 

    /**
     * Method setWindowsSize
     * 
     * @param windowsSize
     */
    public void setWindowsSize(int windowsSize)
    {
        this._windowsSize = windowsSize;
        this._has_windowsSize = true;
    } //-- void setWindowsSize(int) 

    /**
     * Method setMerchantID
     * 
     * @param merchantID
     */
    public void setMerchantID(boolean merchantID)
    {
        // This setting is a boolean, not an identifier string. It follows the usual
        // value-plus-flag pattern.
        this._merchantID = merchantID;
        this._has_merchantID = true;
    } //-- void setMerchantID(boolean) 

    /**
     * Method getMerchantID
     */
    public boolean getMerchantID()
    {
        // False both when unset and when set to false; see hasMerchantID().
        return this._merchantID;
    } //-- boolean getMerchantID() 

    /**
     * Method hasMerchantID
     */
    public boolean hasMerchantID()
    {
        return this._has_merchantID;
    } //-- boolean hasMerchantID() 

    /**
     * Method deleteMerchantID
     */
    public void deleteMerchantID()
    {
        // Lowers the flag only; getMerchantID() keeps the last value.
        this._has_merchantID= false;
    } //-- void deleteMerchantID() 

    /**
     * Method setPrintMerchantReceipt
     * 
     * @param printMerchantReceipt
     */
    public void setPrintMerchantReceipt(boolean printMerchantReceipt)
    {
        this._printMerchantReceipt = printMerchantReceipt;
        this._has_printMerchantReceipt = true;
    } //-- void setPrintMerchantReceipt(boolean) 

    /**
     * Method getPrintMerchantReceipt
     */
    public boolean getPrintMerchantReceipt()
    {
        return this._printMerchantReceipt;
    } //-- boolean getPrintMerchantReceipt() 

    /**
     * Method hasPrintMerchantReceipt
     */
    public boolean hasPrintMerchantReceipt()
    {
        return this._has_printMerchantReceipt;
    } //-- boolean hasPrintMerchantReceipt() 

    /**
     * Method deletePrintMerchantReceipt
     */
    public void deletePrintMerchantReceipt()
    {
        this._has_printMerchantReceipt= false;
    } //-- void deletePrintMerchantReceipt() 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static InstanceConfiguration unmarshal(Reader reader)
        throws MarshalException, ValidationException
    {
        // Castor builds the object from the XML by class. The cast holds because the target class
        // passed in is this one. Parse and validation failures surface as the declared exceptions,
        // and no partially filled instance is returned.
        return (InstanceConfiguration) Unmarshaller.unmarshal(InstanceConfiguration.class, reader);
    } //-- InstanceConfiguration unmarshal(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws ValidationException
    {
        // A fresh Validator is made on every call, so no validation state carries over between
        // calls.
        Validator validator = new Validator();
        // Throws ValidationException on the first rule this object breaks. isValid() relies on
        // that exception to return false.
        validator.validate(this);
    } //-- void validate() 

    /**
     * Method deleteAmountUnit
     */
    public void deleteAmountUnit()
    {
        this._has_amountUnit= false;
    } //-- void deleteAmountUnit() 

    /**
     * Method deleteCashbackAndGratuity
     */
    public void deleteCashbackAndGratuity()
    {
        this._has_cashbackAndGratuity= false;
    } //-- void deleteCashbackAndGratuity() 

    /**
     * Returns 0 when never set; hasAmountUnit() separates that from a configured 0.
     */
    public int getAmountUnit()
    {
        return this._amountUnit;
    } //-- int getAmountUnit() 

    /**
     * Method getCashbackAndGratuity
     */
    public int getCashbackAndGratuity()
    {
        // Returns the field's starting value of 1 until a setter runs, even though
        // hasCashbackAndGratuity() is false then.
        return this._cashbackAndGratuity;
    } //-- int getCashbackAndGratuity() 

    /**
     * Method hasAmountUnit
     */
    public boolean hasAmountUnit()
    {
        return this._has_amountUnit;
    } //-- boolean hasAmountUnit() 

    /**
     * Method hasCashbackAndGratuity
     */
    public boolean hasCashbackAndGratuity()
    {
        return this._has_cashbackAndGratuity;
    } //-- boolean hasCashbackAndGratuity() 

    public void setAmountUnit(int amountUnit)
    {
        this._amountUnit = amountUnit;
        this._has_amountUnit = true;
    } //-- void setAmountUnit(int) 

    /**
     * Method setCashbackAndGratuity
     * 
     * @param cashbackAndGratuity
     */
    public void setCashbackAndGratuity(int cashbackAndGratuity)
    {
        // After this call, hasCashbackAndGratuity() is true even if the value passed is the
        // default 1.
        this._cashbackAndGratuity = cashbackAndGratuity;
        this._has_cashbackAndGratuity = true;
    } //-- void setCashbackAndGratuity(int) 

    
    /**
     * Method setEnableEvtScreen
     * 
     * @param printMerchantReceipt
     */
    public void setEnableEvtScreen(boolean printMerchantReceipt)
    {
        // The parameter, whatever its name, is stored into _enableEvtScreen, and the
        // enableEvtScreen presence flag is raised.
        this._enableEvtScreen = printMerchantReceipt;
        this._has_enableEvtScreen = true;
    } //-- void setEnableEvtScreen(boolean) 

    /**
     * Method getEnableEvtScreen
     */
    public boolean getEnableEvtScreen()
    {
        // False when unset; check hasEnableEvtScreen() first if the difference matters.
        return this._enableEvtScreen;
    } //-- boolean getEnableEvtScreen() 

    /**
     * Method hasEnableEvtScreen
     */
    public boolean hasEnableEvtScreen()
    {
        return this._has_enableEvtScreen;
    } //-- boolean hasEnableEvtScreen() 

    /**
     * Method deleteEnableEvtScreen
     */
    public void deleteEnableEvtScreen()
    {
        this._has_enableEvtScreen= false;
    } //-- void deleteEnableEvtScreen() 

    /**
     * Method setIntraMessageFlag
     * 
     * @param printMerchantReceipt
     */
    public void setIntraMessageFlag(boolean printMerchantReceipt)
    {
        // The argument lands in _intraMessageFlag and raises its presence flag; the
        // merchant-receipt fields are untouched.
        this._intraMessageFlag = printMerchantReceipt;
        this._has_intraMessageFlag = true;
    } //-- void setIntraMessageFlag(boolean) 

    /**
     * Method getIntraMessageFlag
     */
    public boolean getIntraMessageFlag()
    {
        return this._intraMessageFlag;
    } //-- boolean getIntraMessageFlag() 

    /**
     * Method hasIntraMessageFlag
     */
    public boolean hasIntraMessageFlag()
    {
        return this._has_intraMessageFlag;
    } //-- boolean hasIntraMessageFlag() 

    /**
     * Method deleteIntraMessageFlag
     */
    public void deleteIntraMessageFlag()
    {
        this._has_intraMessageFlag= false;
    } //-- void deleteIntraMessageFlag() 


    /**
     * Method deleteUploadStoredTxnNumber
     */
    public void deleteUploadStoredTxnNumber()
    {
        // Lowers the flag only; the stored count stays readable.
        this._has_uploadStoredTxnNumber= false;
    } //-- void deleteUploadStoredTxnNumber() 

    /**
     * Method getUploadStoredTxnNumber
     */
    public int getUploadStoredTxnNumber()
    {
        // Returns 0 both when never set and when configured as 0.
        return this._uploadStoredTxnNumber;
    } //-- int getUploadStoredTxnNumber() 

    /**
     * Method hasUploadStoredTxnNumber
     */
    public boolean hasUploadStoredTxnNumber()
    {
        return this._has_uploadStoredTxnNumber;
    } //-- boolean hasUploadStoredTxnNumber() 

    /**
     * Method setUploadStoredTxnNumber
     * 
     * @param uploadStoredTxnNumber
     */
    public void setUploadStoredTxnNumber(int uploadStoredTxnNumber)
    {
        // No range check; negative counts are stored unchanged.
        this._uploadStoredTxnNumber = uploadStoredTxnNumber;
        this._has_uploadStoredTxnNumber = true;
    } //-- void setUploadStoredTxnNumber(int) 

    /**
     * These fields are declared here, after many methods. Java still creates and initializes them
     * with every instance before any method can run. The explicit false equals the default.
     */
    private boolean _presetNoFlag=false;
    private boolean _has_presetNoFlag;
    private boolean _printDuplicateReceipt;
    private boolean _has_printDuplicateReceipt;
    private boolean _custRecepitPrompt;
    private boolean _has_custRecepitPrompt;
    /**
     * Paired with _eposReceiptTimeOut below. Its delete method uses a different capitalisation
     * ("Timeout") than the setter, getter and has method ("TimeOut").
     */
    private boolean _has_eposReceiptTimeOut;
    private int _eposReceiptTimeOut;


    /**
     * Returns null until set, and the last string after deleterReadReceiptFile().
     */
    public String getReadReceiptFile()
    {
        return this._readReceiptFile;
    } //-- java.lang.String getReadReceiptFile() 

    /**
     * Method setReadReceiptFile
     * 
     * @param readReceiptFile
     */
    public void setReadReceiptFile(String readReceiptFile)
    {
        this._readReceiptFile = readReceiptFile;
        // Raised even when the file name given is null.
        this._has_readReceiptFile= true;
    } //-- void setReadReceiptFile(String) 

    /**
     * Method hasReadReceiptFile
     */
    public boolean hasReadReceiptFile()
    {
        return this._has_readReceiptFile;
    } //-- boolean hasReadReceiptFile() 

    /**
     * Method deleterReadReceiptFile
     */
    public void deleterReadReceiptFile()
    {
        // Lowers the flag only; getReadReceiptFile() still returns the old string.
        this._has_readReceiptFile= false;
    } //-- void deleterReadReceiptFile() 

    /**
     * Method setReadReceipt
     * 
     * @param readReceipt
     */
    public void setReadReceipt(boolean readReceipt)
    {
        this._readReceipt = readReceipt;
        // This flag is spelled _has_ReadReceipt with a capital R. hasReadReceipt() and
        // deleterReadReceipt() use the same field.
        this._has_ReadReceipt = true;
    }
    
    public void deleterReadReceipt()
    {
        // The value stays; only hasReadReceipt() changes to false.
        this._has_ReadReceipt= false;
    } //-- void deleterReadReceipt() 

    public boolean getReadReceipt()
    {
        return this._readReceipt;
    } //-- boolean getReadReceipt() 

    public boolean hasReadReceipt()
    {
        return this._has_ReadReceipt;
    } //-- boolean hasReadReceipt() 


    /**
     * Any int is accepted and the flag raised.
     */
    public void setReadReceiptPort(int readReceiptPort)
    {
        this._readReceiptPort = readReceiptPort;
        this._has_readReceiptPort = true;
    } //-- void setReadReceiptPort(int) 

    /**
     * Method hasReadReceiptPort
     */
    public boolean hasReadReceiptPort()
    {
        return this._has_readReceiptPort;
    } //-- boolean hasReadReceiptPort() 

     /**
     * Method getReadReceiptPort
     */
    public int getReadReceiptPort()
    {
        // 0 when unset; hasReadReceiptPort() tells whether a port was configured.
        return this._readReceiptPort;
    } //-- int getReadReceiptPort() 


    public void deleterReadReceiptPort()
    {
        // Keeps the stored port; only the presence flag is cleared.
        this._has_readReceiptPort=false;
    } //-- void deleterReadReceiptPort() 
    /**
     * Spelled with a lowercase c. It lowers _has_checkReadReceipt and leaves _checkReadReceipt as
     * it was.
     */
    public void deletecheckReadReceipt()
    {
        this._has_checkReadReceipt=false;
    } //-- void deletecheckReadReceipt() 

    /**
     * False both when unset and when configured false.
     */
    public boolean getCheckReadReceipt()
    {
        return this._checkReadReceipt;
    } //-- boolean getCheckReadReceipt() 

    public void setCheckReadReceipt(boolean checkReadReceipt)
    {
        this._checkReadReceipt = checkReadReceipt;
        this._has_checkReadReceipt = true;
    } //-- void setCheckReadReceipt(boolean) 

    

    public boolean hasCheckReadReceipt()
    {
        return this._has_checkReadReceipt;
    } //-- boolean hasCheckReadReceipt() 

    

    /**
     * Spelled with a lowercase i. It lowers _has_intraMessagePort only.
     */
    public void deleteintraMessagePort()
    {
        this._has_intraMessagePort = false;
    } //-- void deleteintraMessagePort() 

    /**
     * 0 when unset; the value survives deleteintraMessagePort().
     */
    public int getIntraMessagePort()
    {
        return this._intraMessagePort;
    } //-- int getIntraMessagePort() 

    public boolean hasIntraMessagePort()
    {
        return this._has_intraMessagePort;
    } //-- boolean hasIntraMessagePort() 

    /**
     * Stored without a range check; the flag is raised regardless.
     */
    public void setIntraMessagePort(int intraMesagePort)
    {
        this._intraMessagePort = intraMesagePort;
        this._has_intraMessagePort = true;
    }
    
    /**
     * Method deletePresetNoFlag
     */
    public void deletePresetNoFlag()
    {
        this._has_presetNoFlag= false;
    } //-- void deletePresetNoFlag() 

    /**
     * Method getPresetNoFlag
     */
    public boolean getPresetNoFlag()
    {
        // False both by default and when explicitly set false; hasPresetNoFlag() distinguishes
        // them.
        return this._presetNoFlag;
    } //-- boolean getPresetNoFlag() 

    /**
     * Method hasPresetNoFlag
     */
    public boolean hasPresetNoFlag()
    {
        return this._has_presetNoFlag;
    } //-- boolean hasPresetNoFlag() 

    /**
     * Method setPresetNoFlag
     * 
     * @param presetNoFlag
     */
    public void setPresetNoFlag(boolean presetNoFlag)
    {
        this._presetNoFlag = presetNoFlag;
        this._has_presetNoFlag = true;
    } //-- void setPresetNoFlag(boolean) 

    /**
     * Method deletePrintDuplicateReceipt
     */
    public void deletePrintDuplicateReceipt()
    {
        this._has_printDuplicateReceipt= false;
    } //-- void deletePrintDuplicateReceipt() 

    /**
     * Method getPrintDuplicateReceipt
     */
    public boolean getPrintDuplicateReceipt()
    {
        return this._printDuplicateReceipt;
    } //-- boolean getPrintDuplicateReceipt() 

    /**
     * Method hasPrintDuplicateReceipt
     */
    public boolean hasPrintDuplicateReceipt()
    {
        return this._has_printDuplicateReceipt;
    } //-- boolean hasPrintDuplicateReceipt() 

    /**
     * Method setPrintDuplicateReceipt
     * 
     * @param printDuplicateReceipt
     */
    public void setPrintDuplicateReceipt(boolean printDuplicateReceipt)
    {
        // Value first, flag second, as in every other setter.
        this._printDuplicateReceipt = printDuplicateReceipt;
        this._has_printDuplicateReceipt = true;
    } //-- void setPrintDuplicateReceipt(boolean) 

    /**
     * Method deleteCustRecepitPrompt
     */
    public void deleteCustRecepitPrompt()
    {
        this._has_custRecepitPrompt= false;
    } //-- void deleteCustRecepitPrompt() 

    /**
     * Method getCustRecepitPrompt
     */
    public boolean getCustRecepitPrompt()
    {
        return this._custRecepitPrompt;
    } //-- boolean getCustRecepitPrompt() 

    /**
     * Method hasCustRecepitPrompt
     */
    public boolean hasCustRecepitPrompt()
    {
        return this._has_custRecepitPrompt;
    } //-- boolean hasCustRecepitPrompt() 

    /**
     * Method setCustRecepitPrompt
     * 
     * @param custRecepitPrompt
     */
    public void setCustRecepitPrompt(boolean custRecepitPrompt)
    {
        this._custRecepitPrompt = custRecepitPrompt;
        this._has_custRecepitPrompt = true;
    } //-- void setCustRecepitPrompt(boolean) 

    /**
     * Method setEposReceiptTimeOut
     * 
     * @param eposReceiptTimeOut
     */
    public void setEposReceiptTimeOut(int eposReceiptTimeOut)
    {
        // Any int is accepted. The matching delete method is deleteEposReceiptTimeout, with a
        // lowercase "out".
        this._eposReceiptTimeOut = eposReceiptTimeOut;
        this._has_eposReceiptTimeOut = true;
    } //-- void setEposReceiptTimeOut(int) 

    /**
     * Method getEposReceiptTimeOut
     */
    public int getEposReceiptTimeOut()
    {
        return this._eposReceiptTimeOut;
    } //-- int getEposReceiptTimeOut() 

    /**
     * Method hasEposReceiptTimeOut
     */
    public boolean hasEposReceiptTimeOut()
    {
        return this._has_eposReceiptTimeOut;
    } //-- boolean hasEposReceiptTimeOut() 

    /**
     * Method deleteEposReceiptTimeout
     */
    public void deleteEposReceiptTimeout()
    {
        // Lowers _has_eposReceiptTimeOut only; getEposReceiptTimeOut() keeps the last value.
        this._has_eposReceiptTimeOut= false;
    } //-- void deleteEposReceiptTimeout() 

    /**
     * Lowers the flag only. getNumberOfLogFiles() then returns the last value set, or 20 if none
     * was ever set.
     */
    public void deleteNumberOfLogFiles()
    {
        this._has_numberOfLogFiles= false;
    } //-- void deleteNumberOfLogFiles() 

    /**
     * Method getNumberOfLogFiles
     */
    public int getNumberOfLogFiles()
    {
        // Returns 20 until configured, because of the field's starting value.
        return this._numberOfLogFiles;
    } //-- int getNumberOfLogFiles() 

    /**
     * Method hasNumberOfLogFiles
     */
    public boolean hasNumberOfLogFiles()
    {
        return this._has_numberOfLogFiles;
    } //-- boolean hasNumberOfLogFiles() 

    /**
     * Method setNumberOfLogFiles
     * 
     * @param numberOfLogFiles
     */
    public void setNumberOfLogFiles(int numberOfLogFiles)
    {
        // No lower bound is enforced; 0 or a negative count is stored as given.
        this._numberOfLogFiles = numberOfLogFiles;
        this._has_numberOfLogFiles = true;
    } //-- void setNumberOfLogFiles(int) 

    /**
     * Declared after the getter and has method for the same setting, but it follows the same
     * value-plus-flag contract.
     */
    public void setRemoteTableClosure(boolean remoteTableClosure)
    {
        this._remoteTableClosure = remoteTableClosure;
        this._has_remoteTableClosure = true;
    }
    /**
     * Raises _has_cashAtTable; deleteCashAtTable() lowers it again and leaves the value.
     */
    public void setCashAtTable(boolean cashAtTable)
    {
        this._cashAtTable= cashAtTable;
        this._has_cashAtTable = true;
    }
	/**
	 * No presence check; false when unset.
	 */
	public boolean getOptWaiterId() {
		return _optWaiterId;
	}
	public void setOptWaiterId(boolean optWaiterId) {
		this._optWaiterId = optWaiterId;
		this._has_optWaiterId = true;
	}
	public boolean hasOptWaiterId() {
		return this._has_optWaiterId;
	}
	/**
	 * Lowers _has_optWaiterId only; the stored boolean stays.
	 */
	public void deleteOptWaiterId() {
		this._has_optWaiterId= false;
	}
	/**
	 * Returns false both when unset and when set false; hasWaiterId() separates the two.
	 */
	public boolean getWaiterId() {
		return _waiterId;
	}
	public void setWaiterId(boolean _waiterId) {
		// The parameter has the same name as the field. Without the this. qualifier the assignment
		// would only rewrite the parameter and the setting would never change.
		this._waiterId = _waiterId;
		// The flag field is spelled _has_WaiterId with a capital W. hasWaiterId() and
		// deleteWaiterId() use the same spelling.
		this._has_WaiterId = true;
	}
	public boolean hasWaiterId() {
		return this._has_WaiterId;
	}
	public void deleteWaiterId() {
		this._has_WaiterId= false;
	}
	/**
	 * Lowers the flag only; getComport() keeps returning the old string.
	 */
	public void deleteComport() {
		this._has_Comport= false;
	}
	public boolean hasComport() {
		return this._has_Comport;
	}
	/**
	 * May be null even while hasComport() is true, since the setter accepts null.
	 */
	public String getComport() {
		return _comport;
	}
	public void setComport(String _comport) {
		// The parameter shadows the field, so the this. qualifier is what makes the store reach
		// the field.
		this._comport = _comport;
		this._has_Comport = true;
	}
	/**
	 * No delete method exists for this setting, so once setIp has run, this stays true for the
	 * life of the object.
	 */
	public boolean hasIp() {
		return this._has_ip;
	}
	public String getIp() {
		return _ip;
	}
	public void setIp(String _ip) {
		// The parameter shadows the field; this. is required for the store to take effect. The
		// flag is raised even for null.
		this._ip = _ip;
		this._has_ip = true;
	}
     
}
