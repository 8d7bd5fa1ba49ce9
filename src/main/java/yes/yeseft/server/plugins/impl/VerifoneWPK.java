/*
 * Drives a card payment terminal through a payment kernel library for the rest of the application,
 * with every device call going through the shared yeseft object (helper commands, kernel
 * integration, EVT manager and instance id). Display methods turn caller text into
 * DisplayMessageParam arrays or HTML variable maps, confirmation methods wait for a key choice,
 * and input methods read keyed data from the pad. initializePed pushes default web assets to the
 * device and then sends one DeviceConfiguration built from instance-directory property files and
 * the application's HTML pages. startTransaction stores the PaymentLogic in the EVT manager, and
 * performEMVCompleteTransaction and endTransaction read it back from there, so they depend on a
 * transaction having been started first. Many interface methods are not supported here and throw
 * UnsupportedOperationException.
 */
package yes.yeseft.server.plugins.impl;

import MelviRo.Ingenico.PropertiesBean;

import com.worldpay.wpk.common.ConfirmationSelection;
import com.worldpay.wpk.common.KeyedInputMode;
import com.worldpay.wpk.common.MenuStyle;
import com.worldpay.wpk.common.wpkenum.CountryCode;
import com.worldpay.wpk.common.wpkenum.ResponseCodes;
import com.worldpay.wpk.logic.helpercmd.objects.DeviceInfo;
import com.worldpay.wpk.logic.helpercmd.objects.DisplayHtmlResult;
import com.worldpay.wpk.logic.helpercmd.objects.DisplayMenuLogicResult;
import com.worldpay.wpk.logic.helpercmd.objects.DisplayMenuParam;
import com.worldpay.wpk.logic.helpercmd.objects.DisplayMessageParam;
import com.worldpay.wpk.logic.helpercmd.objects.KeyedInputParam;
import com.worldpay.wpk.logic.helpercmd.objects.KeyedInputResult;
import com.worldpay.wpk.logic.integration.KernelInterface;
import com.worldpay.wpk.logic.paymentlogic.PaymentLogic;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionParam;
import com.worldpay.wpk.logic.paymentlogic.objects.ContinueTransactionResult;
import com.worldpay.wpk.logic.paymentlogic.objects.InitTransactionResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionEndParam;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionEndResult;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartParam;
import com.worldpay.wpk.logic.paymentlogic.objects.TransactionStartResult;
import com.worldpay.wpk.logic.ped.configuration.PedConfiguration;
import com.worldpay.wpk.logic.ped.configuration.objects.ApplicationSetting;
import com.worldpay.wpk.logic.ped.configuration.objects.DeviceConfiguration;
import com.worldpay.wpk.logic.ped.configuration.objects.DeviceConfigurationResult;
import com.worldpay.wpk.logic.ped.configuration.objects.DeviceMessageIndexFiles;
import com.worldpay.wpk.logic.ped.configuration.objects.EmvConfigurationLogic;
import com.worldpay.wpk.logic.ped.configuration.objects.HtmlFiles;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import jpos.JposException;
import jpos.YESEFT;
import jpos.YESEFTConst;

import org.apache.log4j.Logger;

import yes.util.DateTimeUtils;
import yes.yeseft.Version;
import yes.yeseft.server.MessageCallbackImpl;
import yes.yeseft.server.MessageResource;
import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.interfaces.PinPadInterface;
import yes.yeseft.util.CommonUtil;

public class VerifoneWPK implements PinPadInterface
{

  /**
   * A one-element message array whose only line is a single space.
   */
  final String[] arrBlankMsg = { " " };

  /**
   * Gateway to all device access: helper commands, kernel interfaces, the EVT manager and the
   * instance id used in logs and headings.
   */
  private YESEFT yeseft;

  private Logger logger;

  private JVTView view;

  /**
   * Supplies the application-selection and PIN verification timeouts read in initializePed and
   * startTransaction.
   */
  private PropertiesBean InstancePropertiesBean;

  public VerifoneWPK(YESEFT yeseft, Logger logger, PropertiesBean ObjInstancePropertiesBean)
  {
    this.yeseft = yeseft;
    this.logger = logger;
    InstancePropertiesBean = ObjInstancePropertiesBean;
  }

  /**
   * Like the other methods that only throw, this feature has no implementation for this device, so
   * a caller that reaches it gets UnsupportedOperationException.
   */
  @Override
  public String getAnswerToReset() {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getTableNumberFromTerminal() throws JposException {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getAmountFromTerminal() {
    throw new UnsupportedOperationException();
  }

  /**
   * Prompts for a tip in numeric mode (1 to 7 characters, two decimals, timeout argument 6000) and
   * returns it in minor units, or 0 on timeout, failure or any exception.
   */
  @Override
  public int getGratuityAmountFromTerminal()
  {
    int value = 0;
    try {
      KeyedInputParam keyedInputParam = new KeyedInputParam();
      keyedInputParam.setLanguageFileMessageKey("enter_gratuity_tip");
      keyedInputParam.setMaximumInputLength(7);
      keyedInputParam.setMinimumInputLength(1);
      keyedInputParam.setDigitsAfterDecimal(2);
      KeyedInputResult keyedInputResult = yeseft.getHelperCommands().getKeyedInput(keyedInputParam,
        KeyedInputMode.NUMERIC, 6000L);
      logger.error("keyedInputResult :: " + keyedInputResult);
      if ((keyedInputResult != null) && (keyedInputResult.isSuccessful())) {
        // Fixing the scale at two makes the unscaled value the amount in minor units; for example,
        // input "12.5" becomes 12.50, whose unscaled value 1250 is returned.
        BigDecimal bigDecimal = new BigDecimal(keyedInputResult.getData()).setScale(2);
        value = Integer.parseInt(bigDecimal.unscaledValue().toString());
        logger.error(" getData " + keyedInputResult.getData() + " ,getResponseCode " + keyedInputResult.getResponseCode() + " ,getResponseCodeDescription " + keyedInputResult.getResponseCodeDescription() + " ,isSuccessful " + keyedInputResult.isSuccessful());
      }
    } catch (Exception e) {
      // The exception is only logged, so the caller cannot tell an error from a tip of 0. That
      // includes input with more than two decimals, where setScale without a rounding mode throws.
      logger.error("Error in getting gratuity from Pad " + e.getMessage());
    }
    return value;
  }

  @Override
  public String getInputFromTerminal(String min, String max) throws JposException {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getAuthCodeFromTerminal() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void sendStringToPrinter(String printString) throws JposException {
    throw new UnsupportedOperationException();
  }

  @Override
  public int displayListMenuOnTerminal(String menu, int timeout) throws JposException {
    throw new UnsupportedOperationException();
  }

  @Override
  public int displayMenuOnTerminal(String menu, int timeout) throws JposException {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getNumberOfDisplayLines() {
    throw new UnsupportedOperationException();
  }

  /**
   * Shows each line with the flag set to true, adds a fixed cancel/enter hint as the last line,
   * then blocks in getConfirmationWPK. It returns true only when the user picks YES. An empty line
   * array shows just the hint.
   */
  @Override
  public boolean displayMessageBoxOnTerminal(String[] line, int timeout) {
    // One extra slot is reserved so the footer always sits after the caller's lines.
    DisplayMessageParam[] varArgs_ = new DisplayMessageParam[line.length + 1];
    int i = 0;
    for (String msg : line) {
      varArgs_[i] = new DisplayMessageParam(msg, 1, true);
      i++;
    }
    String CanOrOk = "Cnl=NO                     Ent=OK";
    // After the loop, i equals line.length, so the footer lands in the reserved last slot, passed
    // with false unlike the message lines.
    varArgs_[i] = new DisplayMessageParam(CanOrOk, 1, false);
    yeseft.getHelperCommands().displayMessages(varArgs_);
    boolean userEntry = getConfirmationWPK(timeout);
    return userEntry;
  }

  @Override
  public void displayMessageOnTerminal(String[] line)
  {
    // The display result is only logged here; the overload that takes isCentralized returns it to
    // the caller.
    DisplayMessageParam[] varArgs = new DisplayMessageParam[line.length];

    int i = 0;
    for (String msg : line)
    {
      varArgs[i] = new DisplayMessageParam(msg, 1, true);
      i++;
    }
    boolean isDisplayed = yeseft.getHelperCommands().displayMessages(varArgs);
    logger.error("Result of text display on ped : " + isDisplayed);
  }

  /**
   * Builds two forms of the same text: an HTML variable map for loading_message.html and a plain
   * message array used only if the HTML screen fails. headerTitle must not be null, because trim
   * is called on it.
   */
  @Override
  public void displayMessageOnHtml(String[] line, String headerTitle)
  {
    logger.error("Inside displayMessageOnHtml");
    boolean wait = false;
    DisplayMessageParam[] varArgs = new DisplayMessageParam[line.length];
    Map<String, String> displayTest = new HashMap<>();
    // The title variable is sent only when the header has non-blank text, so the page gets no
    // titlemsg key otherwise.
    if (!"".equals(headerTitle.trim()))
      displayTest.put("titlemsg", headerTitle);
    int i = 0;
    for (String msg : line) {
      varArgs[i] = new DisplayMessageParam(msg, 1, true);
      // i is incremented before the key is built, so keys are 1-based and follow each line's
      // position, blank lines included. For example, {"", "APPROVED"} yields only displayMessage2.
      i++;
      if (!"".equals(msg.trim())) {
        logger.error("displayMessage" + i + " - " + msg);
        displayTest.put("displayMessage" + i, msg);

        msg = msg.trim();
        // Approval and decline texts always overwrite imageName, while loading.gif is set only
        // when no image is chosen yet. So {"Processing", "DECLINED"} ends with cancel.png, and a
        // later result line overrides an earlier one. Only "Cancel Approved" is matched ignoring
        // case.
        if ((msg.equals("APPROVED")) || (msg.equals("Transaction Approved")) || (msg.equalsIgnoreCase("Cancel Approved"))) {
          wait = true;
          displayTest.put("imageName", "approve.png");
        }
        else if ((msg.equals("DECLINED")) || (msg.equals("CANCELLED")) || (msg.equals("Transaction Declined")) || (msg.equals("Transaction Cancelled")) || (msg.equals("Cancel Declined"))) {
          wait = true;
          displayTest.put("imageName", "cancel.png");
        } else if (displayTest.get("imageName") == null)
          displayTest.put("imageName", "loading.gif");
      }
    }
    try {
      // Goes through the pin pad interface held by yeseft with a timeout of 1000 and no OK button,
      // and this object does not wait for a reply.
      yeseft.getPinPadInterface().displayHTMLScreen("loading_message.html", displayTest, 1000L, false);
    } catch (Exception e) {
      logger.error("Error in displaying loading screen " + e.getMessage());
      // Any failure of the HTML screen falls back to the plain text lines built in the loop.
      yeseft.getHelperCommands().displayMessages(varArgs);
    }
  }

  /**
   * Same two-form pattern as displayMessageOnHtml, but for hosp_message.html with displaymsgN keys
   * and no image selection. headerTitle must be non-null here too.
   */
  @Override
  public void displayHospMessageOnHtml(String[] line, String headerTitle)
  {
    logger.error("Inside displayHospMessageOnHtml");
    DisplayMessageParam[] varArgs = new DisplayMessageParam[line.length];
    Map<String, String> displayTest = new HashMap<>();
    int i = 0;
    if (!"".equals(headerTitle.trim()))
      displayTest.put("titlemsg", headerTitle);
    for (String msg : line) {
      varArgs[i] = new DisplayMessageParam(msg, 1, true);
      i++;
      if (!"".equals(msg.trim())) {
        logger.error("displaymsg" + i + " - " + msg);
        // Keys use the line's 1-based position, so blank lines leave gaps in the numbering, just
        // as in displayMessageOnHtml.
        displayTest.put("displaymsg" + i, msg);
      }
    }
    try
    {
      yeseft.getPinPadInterface().displayHTMLScreen("hosp_message.html", displayTest, 1000L, false);
    } catch (Exception e) {
      logger.error("Error in displaying message screen " + e.getMessage());
      yeseft.getHelperCommands().displayMessages(varArgs);
    }
  }

  /**
   * Same flow as the two-argument message box, except the caller supplies the footer text, which
   * may differ from the fixed cancel/enter hint.
   */
  @Override
  public boolean displayMessageBoxOnTerminal(String[] line, String inputFooter, int timeout)
  {
    logger.info("displayMessageBoxOnTerminal() started with timeout : " + timeout);
    DisplayMessageParam[] varArgs_ = new DisplayMessageParam[line.length + 1];
    int i = 0;
    for (String msg : line) {
      varArgs_[i] = new DisplayMessageParam(msg, 1, true);
      i++;
    }
    varArgs_[i] = new DisplayMessageParam(inputFooter, 1, false);
    yeseft.getHelperCommands().displayMessages(varArgs_);
    boolean userEntry = getConfirmationWPK(timeout);
    logger.info("displayMessageBoxOnTerminal() completed with userEntry : " + userEntry);
    return userEntry;
  }

  /**
   * Maps the pad's confirmation to a boolean. It is true only for YES, while a null selection, any
   * other selection or an exception all give false. The logs compare the requested timeout with
   * the measured wait.
   */
  @Override
  public boolean getConfirmationWPK(int timeout)
  {
    logger.info("getConfirmation() started with timeout : " + timeout);
    ConfirmationSelection confirmationSelection = null;
    long start_time = System.currentTimeMillis();
    try {
      confirmationSelection = yeseft.getHelperCommands().getDisplayConfirmation(timeout);
      logger.error("In case of no exception Expected wait time : " + timeout + " , Actual wait time : " + (System.currentTimeMillis() - start_time));
    } catch (Exception e) {
      logger.error("Expected wait time : " + timeout + " , Actual wait time : " + (System.currentTimeMillis() - start_time));
      logger.error("Exception in  getConfirmation", e);
      // Returning here skips the completion log, so an exception shows up only in the error log
      // lines above.
      return false;
    }
    boolean result = false;
    if (confirmationSelection != null)
    {
      result = confirmationSelection.compareTo(ConfirmationSelection.YES) == 0;
    }
    logger.info("getConfirmation() completed with result : " + result);
    return result;
  }

  /**
   * Unlike getConfirmationWPK, this returns the raw selection so callers can tell NO from TIMEOUT.
   * TIMEOUT is kept only if the call throws; a null returned by the helper is passed on as null.
   */
  @Override
  public ConfirmationSelection getConfirmationResponseWPK(int timeout)
  {
    ConfirmationSelection confirmationSelection = ConfirmationSelection.TIMEOUT;
    logger.info("getConfirmation() started with timeout : " + timeout);

    long start_time = System.currentTimeMillis();
    try {
      confirmationSelection = yeseft.getHelperCommands().getDisplayConfirmation(timeout);
      logger.error("In case of no exception Expected wait time : " + timeout + " , Actual wait time : " + (System.currentTimeMillis() - start_time));
    } catch (Exception e) {
      logger.error("Expected wait time : " + timeout + " , Actual wait time : " + (System.currentTimeMillis() - start_time));
      logger.error("Exception in  getConfirmation", e);
    }

    return confirmationSelection;
  }

  /**
   * Returns the display result and lets the caller choose the third DisplayMessageParam flag,
   * which the single-argument overload fixes at true.
   */
  @Override
  public boolean displayMessageOnTerminal(String[] line, boolean isCentralized) {
    DisplayMessageParam[] varArgs = new DisplayMessageParam[line.length];
    int i = 0;
    for (String msg : line)
    {
      // The post-increment stores at index i and then advances it, filling the array in line
      // order.
      varArgs[(i++)] = new DisplayMessageParam(msg, 1, isCentralized);
    }
    boolean isDisplayed = yeseft.getHelperCommands().displayMessages(varArgs);
    logger.error("Result of text display on ped : " + isDisplayed);
    return isDisplayed;
  }

  @Override
  public int readKeyStrokeFromTerminal(int timeout) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void displayFintraxOfferMessageBoxOnTerminal(String[] displayMessage)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void sendStringToPrinterForEPOS(String printString, int nRecLineChars)
    throws JposException
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void sendStringToPrinter(String printString, int nRecLineChars) throws JposException {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getAmountFromTerminal(int amountType) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getInputFromTerminal(String prompt, String defaultValue, int isPasswordCharacter)
    throws JposException
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String displayMessageBoxOnTerminalForReferral(String[] referralScreen, int interval)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Reads a table number of 1 to 11 alphanumeric characters (timeout argument 3000) and returns it
   * as typed, or null on failure or timeout. Unlike the gratuity prompt, exceptions from the
   * helper are not caught and reach the caller.
   */
  @Override
  public String getTableNumberInStringFromTerminal()
  {
    String value = null;
    KeyedInputParam keyedInputParam = new KeyedInputParam();
    keyedInputParam.setLanguageFileMessageKey("table_no");
    keyedInputParam.setMaximumInputLength(11);
    keyedInputParam.setMinimumInputLength(1);
    KeyedInputResult keyedInputResult = yeseft.getHelperCommands().getKeyedInput(keyedInputParam,
      KeyedInputMode.ALPHANUMERIC, 3000L);
    logger.error("keyedInputResult :: " + keyedInputResult);
    if ((keyedInputResult != null) && (keyedInputResult.isSuccessful())) {
      value = keyedInputResult.getData();
      logger.error(" getData " + keyedInputResult.getData() + " ,getResponseCode " + keyedInputResult.getResponseCode() + " ,getResponseCodeDescription " + keyedInputResult.getResponseCodeDescription() + " ,isSuccessful " + keyedInputResult.isSuccessful());
    }
    return value;
  }

  @Override
  public String getWaiterIdFromTerminal() {
    throw new UnsupportedOperationException();
  }

  /**
   * Assembles one DeviceConfiguration from six files in instaceDir (message definition and
   * mapping, language, terminal EMV, contactless EMV and terminal properties) plus timeouts from
   * the properties bean. It pushes the default assets, then configures the device only if the HTML
   * page set is complete, and returns the kernel's result.
   */
  @Override
  public boolean initializePed(String instaceDir, CountryCode countryCode, ResourceBundle messages)
  {
    logger.error("instance directory passed in initializePed method :" + instaceDir + " for instance id : " + yeseft.getinstanceId());
    System.out.println("instance directory passed in initializePed method :" + instaceDir + " for instance id : " + yeseft.getinstanceId());
    DeviceConfiguration deviceConfig = new DeviceConfiguration();
    ApplicationSetting appsetting = new ApplicationSetting();
    DeviceMessageIndexFiles deviceMessageIndexFiles = new DeviceMessageIndexFiles();
    deviceMessageIndexFiles.setMessageDefinitionFile(new File(instaceDir + "/message-definition.properties"));
    deviceMessageIndexFiles.setMessageMappingFile(new File(instaceDir + "/message-mapping.properties"));
    deviceConfig.setDeviceMessageIndexFiles(deviceMessageIndexFiles);

    appsetting.setBundle(messages);
    appsetting.setApplicationTimeOut(InstancePropertiesBean.getApplicationSeleTimeout());
    appsetting.setPinTimeOut(InstancePropertiesBean.getPinVerificationTimeout());
    // PIN bypass is turned off and the keypad sound on for every instance; only the timeouts and
    // country vary.
    appsetting.setPinByPass(false);

    appsetting.setPinpadSound(true);
    appsetting.setCountry(countryCode);
    deviceConfig.setAppsetting(appsetting);

    EmvConfigurationLogic emvConfig = new EmvConfigurationLogic();
    emvConfig.setLanguageFile(new File(instaceDir + "/language.properties"));
    emvConfig.setTerminalEmvProerpties(new File(instaceDir + "/terminal.emv.properties"));
    emvConfig.setTerminalCtlsProperties(new File(instaceDir + "/terminal.ctls.emv.properties"));
    emvConfig.setTerminalProperties(new File(instaceDir + "/terminal.properties"));

    logger.error("emvConfig : emv file =  " + emvConfig.getTerminalEmvProerpties() + "  : ctls emv file =  " + emvConfig.getTerminalCtlsProperties() + " for instance id : " + yeseft.getinstanceId());

    // These seven assets are written straight to the device with updateFile before configureDevice
    // is called, and a missing one is only logged.
    injectDefaltHTMLPages("vipa.css");
    injectDefaltHTMLPages("alphanumeric_entry.html");
    injectDefaltHTMLPages("present_card.html");
    injectDefaltHTMLPages("mainmenu.html");
    injectDefaltHTMLPages("message.html");
    injectDefaltHTMLPages("wait.gif");
    injectDefaltHTMLPages("eng");

    deviceConfig.setEmvConfig(emvConfig);

    List<HtmlFiles> htmlFilesList = new ArrayList<>();
    htmlFilesList = injectHTMLPages();
    // An empty list means a supporting file or page was missing (or none are listed), so
    // configuration is skipped and false is returned.
    if (!(htmlFilesList.isEmpty())) {
      deviceConfig.setHtmlFiles(htmlFilesList);

      logger.error(" *************** Loading Configuration Please Wait  *************** ");
      logger.error(" *************** Ped will restart after loading configuration  *************** ");

      System.out.println("Please Wait Loading Configuration and Ped will restart after loading configuration for INST " + yeseft.getinstanceId());
      // The PED configuration interface is fetched from the kernel integration only after the page
      // set is known to be complete.
      PedConfiguration pedConfiguration = this.yeseft.getPaymentKernalIntegration().getPaymentKernelInterface(KernelInterface.PEDCONFIGURATION).getPedConfiguration();
      DeviceConfigurationResult dr = new DeviceConfigurationResult();
      try {
        dr = pedConfiguration.configureDevice(deviceConfig);
        logger.error("  ***************  Loading Configuration completed with result  ***************  " + dr.isResult());
      } catch (Exception e) {
        this.yeseft.getHelperCommands().displayMessages(new DisplayMessageParam[] { new DisplayMessageParam(MessageResource.getMessage("Worldpay", "Worldpay Total"), 1, true) });
        logger.error("  ***************  Error in loading configuration   *************** ", e);
        System.out.println("  ***************  Error in loading configuration   *************** for INST " + yeseft.getinstanceId());
        // The rethrow compiles without a throws clause, so whatever escapes here is an unchecked
        // exception and propagates after the message is shown.
        throw e;
      }
      return dr.isResult();
    }
    logger.error("No HTML Pages Found");

    return false;
  }

  /**
   * Copies one file from the home directory's images/html/default folder to a device folder chosen
   * by name: vipa.css goes to www/, wait.gif to www/img/, mainmenu.html to www/cardapp/, eng to
   * www/mapp/langs/, and any other name to www/mapp/.
   */
  private void injectDefaltHTMLPages(String defaultFileName)
  {
    File file = new File(CommonUtil.getYesPayhome() + "/images/html/default/" + defaultFileName);
    byte[] fileData = null;
    if (file.exists()) {
      try {
        fileData = Files.readAllBytes(new File(CommonUtil.getYesPayhome() + "/images/html/default/" + defaultFileName).toPath());
      } catch (IOException e) {
        logger.error("Error while injecting " + defaultFileName + " " + e);
      }
      if (defaultFileName.equals("vipa.css")) {
        yeseft.getHelperCommands().updateFile("www/", defaultFileName, fileData);
      } else if (defaultFileName.equals("wait.gif")) {
        yeseft.getHelperCommands().updateFile("www/img/", defaultFileName, fileData);
      } else if (defaultFileName.equals("mainmenu.html")) {
        yeseft.getHelperCommands().updateFile("www/cardapp/", defaultFileName, fileData);
      } else if (defaultFileName.equals("eng")) {
        yeseft.getHelperCommands().updateFile("www/mapp/langs/", defaultFileName, fileData);
      } else {
        yeseft.getHelperCommands().updateFile("www/mapp/", defaultFileName, fileData);
      }
    } else
      logger.error(defaultFileName + " not found");
  }

  /**
   * Picks the pay-at-counter or pay-at-table page list from the EVT manager and returns one
   * HtmlFiles per page. It returns an empty list if any supporting file or any page is missing.
   */
  private List<HtmlFiles> injectHTMLPages()
  {
    HtmlFiles htmlFile = new HtmlFiles();
    String[] htmlPages;
    if (yeseft.getEVTManager().isPayAtCounterEnabled()) {
      htmlPages = YESEFTConst.WPK_HTML_PAY_AT_COUNTER;
      logger.error(" *************** Uploading HTML pages for Pay At Counter  *************** ");
    } else {
      htmlPages = YESEFTConst.WPK_HTML_PAY_AT_TABLE;
      logger.error(" *************** Uploading HTML pages for Pay At Table  *************** ");
    }
    List<HtmlFiles> htmlFilesList = new ArrayList<>();
    // The supporting files are attached to this first holder, which becomes the first list entry,
    // so only the first page carries them. For pages {A, B} the result is [A with supporting
    // files, B].
    if (!(getHTMLSupporvtiveFiles(htmlFile))) {
      htmlFilesList = new ArrayList<>();
      return htmlFilesList;
    }
    // With an empty page list, nothing is added and an empty list is returned, which initializePed
    // treats as failure.
    if (htmlPages.length > 0) {
      for (String htmlFileName : htmlPages) {
        File htmlFIle = new File(CommonUtil.getYesPayhome() + "/images/html/" + htmlFileName);
        if (!(htmlFIle.exists())) {
          logger.error("HTML file " + htmlFileName + " not exists at " + CommonUtil.getYesPayhome() + "/images/html/");
          // One missing page discards the pages already collected, so the device is never
          // configured with a partial set.
          htmlFilesList = new ArrayList<>();
          return htmlFilesList;
        }
        htmlFile.setHtmlFile(htmlFIle);
        htmlFilesList.add(htmlFile);
        // A fresh holder is made for every page after the current one, so each list entry is a
        // distinct object.
        if (htmlFileName != htmlPages[(htmlPages.length - 1)])
          htmlFile = new HtmlFiles();
      }
    }
    return htmlFilesList;
  }

  /**
   * Returns true with no supporting files attached when the constant list is empty. Otherwise
   * every listed file must exist.
   */
  private boolean getHTMLSupporvtiveFiles(HtmlFiles htmlFile) {
    String[] htmlSupportImages = YESEFTConst.WPK_HTML_SUPPORTED_FILES_NAME;
    if (htmlSupportImages.length > 0) {
      List<File> imgList = getHTMLImgList(htmlSupportImages);
      if (imgList.isEmpty())
        return false;
      htmlFile.setSupportedFiles(imgList);
      return true;
    }
    return true;
  }

  /**
   * All-or-nothing: it stops at the first missing file and returns an empty list, which the caller
   * reads as failure.
   */
  private List<File> getHTMLImgList(String[] htmlSupportImages) {
    List<File> imgList = new ArrayList<>();
    for (String image : htmlSupportImages) {
      File imgFile = new File(CommonUtil.getYesPayhome() + "/images/html/" + image);
      if (!(imgFile.exists())) {
        logger.error("Image file not found : " + image);
        imgList = new ArrayList<>();
        return imgList;
      }
      imgList.add(imgFile);
    }
    return imgList;
  }

  /**
   * Fills fixed start parameters (PIN timeout from properties, card inactivity "30", no swipe
   * fallback, current date and time), runs initTransaction, then starts the transaction. It
   * returns null if the pad is flagged as swapped or anything throws.
   */
  @Override
  public TransactionStartResult startTransaction(TransactionStartParam transactionStartParam)
  {
    transactionStartParam.setPinVerificationTimeOut(InstancePropertiesBean.getPinVerificationTimeout());
    transactionStartParam.setCardInactivityTimeOut("30");
    TransactionStartResult transactionStartResult = null;
    try {
      String TxnDate = DateTimeUtils.getCurrentDate();
      String TxnTime = DateTimeUtils.getTodaysTime();

      transactionStartParam.setSwipeFallBackNotAllowed(true);
      transactionStartParam.setTransactionDate(TxnDate);
      transactionStartParam.setTransactionTime(TxnTime);

      PaymentLogic paymentLogic = this.yeseft.getPaymentKernalIntegration().getPaymentKernelInterface(KernelInterface.PAYMENTLOGIC).getPaymentLogic();

      // Stored before initTransaction, so even a start that fails later leaves this PaymentLogic
      // in place for performEMVCompleteTransaction and endTransaction.
      yeseft.getEVTManager().setPaymentLogic(paymentLogic);
      logger.error("Going to start Txn/initTransaction");
      InitTransactionResult initTransactionResult = paymentLogic.initTransaction();
      logger.error("InitTransactionResult [getVerifonePtid()=" + initTransactionResult.getVerifonePtid() + ", getFirmwareVersion()=" + initTransactionResult.getFirmwareVersion() + ", getSerialNumber()=" + initTransactionResult.getSerialNumber() + ", isSredEnable()=" + initTransactionResult.isSredEnable() + ", getErrorCode()=" + initTransactionResult.getErrorCode() + "]");

      // A serial number mismatch raises the swapped flag, which makes the check below skip
      // startTransaction. This method only ever sets the flag, so once raised it also blocks later
      // starts.
      if ((initTransactionResult != null) && (ResponseCodes.SERIAL_NUMBER_MISMATCH.equals(initTransactionResult.getErrorCode()))) {
        yeseft.getEVTManager().setPinpadSwapped(true);
      }
      logger.error("transactionStartParam [isContactlessMod()=" + transactionStartParam.isContactlessMode() + ", getPinVerificationTimeOut()=" + transactionStartParam.getPinVerificationTimeOut() + ", getCardInactivityTimeOut()=" + transactionStartParam.getCardInactivityTimeOut() + ", getDefaultCountry()=" + transactionStartParam.getDefaultCountry() + ", getTransactionDate()=" + transactionStartParam.getTransactionDate() + ", getTransactionTime()=" + transactionStartParam.getTransactionTime() + ", getTransactionType()=" + transactionStartParam.getTransactionType() + ", getTotalTransactionAmount()=" + transactionStartParam.getTotalTransactionAmount() + ", getTransactionSequenceCounter()=" + transactionStartParam.getTransactionSequenceCounter() + ", getPinEntryTimeOut()=" + transactionStartParam.getPinEntryTimeOut() + ", getPinEntryLimit()=" + transactionStartParam.getPinEntryLimit() + ", getOverAllContactLessTxnLimit()=" + transactionStartParam.getOverAllContactLessTxnLimit() + ", getTransactionCurrency()=" + transactionStartParam.getTransactionCurrencyCode() + ", getAmountAthorisedBinary()=" + transactionStartParam.getAmountAthorisedBinary() + ", getAmountOtherNumeric()=" + transactionStartParam.getAmountOtherNumeric() + ", getAmountOtherBinary()=" + transactionStartParam.getAmountOtherBinary() + ", getTxnCurrencyExponent()=" + transactionStartParam.getTxnCurrencyExponent() + ", getTerminalCountryCode()=" + transactionStartParam.getTerminalCountryCode() + ", getTerminalIdentification()=" + transactionStartParam.getTerminalIdentification() + ", getTerminalType()=" + transactionStartParam.getTerminalType() + ", getPem()=" + transactionStartParam.getPem() + ", getAdditionalTerminalCapability()=" + transactionStartParam.getAdditionalTerminalCapability() + ", getAuthResponseCodeList()=" + transactionStartParam.getAuthResponseCodeList() + ", getTerminalRiskMgmtData()=" + transactionStartParam.getTerminalRiskMgmtData() + ", getDefaultDynamicDataObjectList()=" + transactionStartParam.getDefaultDynamicDataObjectList() + ", getProgressMessage()=" + transactionStartParam.getProgressMessage() + ", getOnlinePinBlockFormat()=" + transactionStartParam.getOnlinePinBlockFormat() + ", isPemContactOnly()=" + transactionStartParam.isPemContactOnly() + ", getClass()=" + transactionStartParam.getClass() + ", hashCode()=" + transactionStartParam.hashCode() + ", toString()=" + super.toString() + "]");
      if (!(yeseft.getEVTManager().isPinpadSwapped())) {
        // The callback receives the logger and yeseft, giving it access to the same shared state
        // as this object.
        transactionStartResult = paymentLogic.startTransaction(transactionStartParam, new MessageCallbackImpl(logger, this.yeseft));
        logger.error(" transactionStartResult [getTxnresult()=" + transactionStartResult.getTxnresult() + ", getTerminalDecision()=" + transactionStartResult.getTerminalDecision() + ", getCashBackIndicator()=" + transactionStartResult.getCashBackIndicator() + ", getPosEntryMode()=" + transactionStartResult.getPosEntryMode() + ", getSuccessfulResponse()=" + transactionStartResult.getSuccessfulResponse() + ", getErrorCode()=" + transactionStartResult.getErrorCode() + ", getTotalTransactionAmount()=" + transactionStartResult.getTotalTransactionAmount() + ", getAmountOtherNumeric()=" + transactionStartResult.getAmountOtherNumeric() + ", isCashBackOfferAccepted()=" + transactionStartResult.isCashBackOfferAccepted() + ", isDccOfferAccepted()=" + transactionStartResult.isDccOfferAccepted() + ", getLuhnCheckResult()=" + transactionStartResult.getLuhnCheckResult() + "]");
      }
    }
    catch (Exception e) {
      logger.error("Error in startTransaction ", e);
    }
    return transactionStartResult;
  }

  /**
   * Shows a menu built from menuData and returns the selected value, or null when there is no
   * result, the selection failed or it is blank. Entry order follows HashMap iteration, not
   * insertion order.
   */
  @Override
  public String displayMenuWPK(String heading, MenuStyle style, HashMap<String, String> menuData)
  {
    DisplayMenuParam[] displayMenuParams = new DisplayMenuParam[menuData.keySet().size()];
    int i = 0;
    for (Map.Entry<String, String> entry : menuData.entrySet()) {
      // Each map entry becomes one menu parameter built from its value and then its key.
      DisplayMenuParam m = new DisplayMenuParam(entry.getValue(), entry.getKey());
      displayMenuParams[(i++)] = m;
    }
    // A null heading is replaced by one built from the EVT version and instance id. A longer
    // heading is cut to its first 21 characters, so a 25-character heading keeps only characters 0
    // to 20.
    if (heading == null) {
      heading = "HOSP-V" + Version.getEVTVersion() + " INST" + yeseft.getinstanceId();
    } else if (heading.length() > 21) {
      heading = heading.substring(0, 21);
    }
    DisplayMenuLogicResult displayMenuLogicResult = yeseft.getHelperCommands().showAndGetMenuSelection(heading, style, 60000L, displayMenuParams);
    if (displayMenuLogicResult != null) {
      logger.error("displayMenu -> ResponseCode :: " + displayMenuLogicResult.getResponseCode() + " , SelectedMenu :: " + displayMenuLogicResult.getValue() + " , ResponseCodeDescription :: " + displayMenuLogicResult.getResponseCodeDescription());
    }
    if ((displayMenuLogicResult != null) && (displayMenuLogicResult.isSuccessful()) && (displayMenuLogicResult.getValue() != null) && (!("".equals(displayMenuLogicResult.getValue())))) {
      return displayMenuLogicResult.getValue();
    }
    return null;
  }

  /**
   * Continues an EMV transaction with the PaymentLogic stored by startTransaction, which must have
   * run first. When the auth response code stored in the EVT manager is exactly "06", "05" is sent
   * to the card instead.
   */
  @Override
  public ContinueTransactionResult performEMVCompleteTransaction(ContinueTransactionParam continueTransactionParams)
  {
    if ((yeseft.getEVTManager().terminalTxnCommandsiPP350.getAuthResponseCode() != null) && (!("".equals(yeseft.getEVTManager().terminalTxnCommandsiPP350.getAuthResponseCode()))) && (yeseft.getEVTManager().terminalTxnCommandsiPP350.getAuthResponseCode().equals("06")))
    {
      continueTransactionParams.setAuthorisationResponseCode("05");
    }

    logger.error("ContinueTransactionParams [getAuthorisationResponseCode()=" + continueTransactionParams.getAuthorisationResponseCode() + ", getIssuerAuthenticationData()=" + continueTransactionParams.getIssuerAuthenticationData() + ", getIssuerScriptTemplate1()=" + continueTransactionParams.getIssuerScriptTemplate1() + ", getIssuerScriptTemplate2()=" + continueTransactionParams.getIssuerScriptTemplate2() + ", getIssuerScriptProcessingResult()=" + continueTransactionParams.getIssuerScriptProcessingResult() + ", getResultOfOnlineProcess()=" + continueTransactionParams.getResultOfOnlineProcess() + ", getAuthorisationResponseCodeList()=" + continueTransactionParams.getAuthorisationResponseCodeList() + ", isContactlessMode()=" + continueTransactionParams.isContactlessMode() + ", getAuthorisationCode()=" + continueTransactionParams.getAuthorisationCode() + ", getAuthorisationDecision()=" + continueTransactionParams.getAuthorisationDecision() + ", getClass()=" + continueTransactionParams.getClass() + ", hashCode()=" + continueTransactionParams.hashCode() + ", toString()=" + super.toString() + "]");
    // With no PaymentLogic stored, getPaymentLogic returns null and this call fails; unlike
    // endTransaction, there is no guard here.
    ContinueTransactionResult continueTransactionResult = yeseft.getEVTManager().getPaymentLogic().continueTransaction(continueTransactionParams);
    logger.error("ContinueTransactionResult [getTxnResult()=" + continueTransactionResult.getTxnResult() + ", getTerminalDecision()=" + continueTransactionResult.getTerminalDecision() + ", getSuccessfulResponse()=" + continueTransactionResult.getSuccessfulResponse() + ", getErrorCode()=" + continueTransactionResult.getErrorCode() + "]");
    return continueTransactionResult;
  }

  /**
   * Ends the transaction and always returns a non-null result. When no PaymentLogic is stored, the
   * kernel returns null or an exception occurs, it builds a result with cardRemoved false.
   */
  @Override
  public TransactionEndResult endTransaction()
  {
    logger.error("endTransaction api");
    TransactionEndParam transactionEndParam = new TransactionEndParam();
    String msgRemoveCard = yeseft.getEVTManager().terminalTxnCommandsiPP350.terminalTxnProcessingData.getRemoveCardMsg();

    // The remove-card text is passed to the device only when it is non-blank; otherwise the param
    // keeps its default display message.
    if ((msgRemoveCard != null) && !("".equals(msgRemoveCard))) {
      transactionEndParam.setDisplayMessage(msgRemoveCard);
    }
    // The card status information sent with every end request is the fixed value "0300".
    transactionEndParam.setCardStatusInformation("0300");
    TransactionEndResult transactionEndResult = null;
    if (yeseft.getEVTManager().getPaymentLogic() == null) {
      logger.error("txn was not started so skip endtxn api call");
      transactionEndResult = new TransactionEndResult();
      transactionEndResult.setCardRemoved(false);
    } else {
      try {
        transactionEndResult = yeseft.getEVTManager().getPaymentLogic().endTransaction(transactionEndParam, new MessageCallbackImpl(logger, this.yeseft));
        if ((transactionEndResult != null) && (!(transactionEndResult.isCardRemoved())))
          logger.error("card is not removed/CTLS card after endTransaction");
        else if (transactionEndResult == null) {
          logger.error("endTransaction , transactionEndResult is null setting card as not removed :ignore for contacless");
          transactionEndResult = new TransactionEndResult();
          transactionEndResult.setCardRemoved(false);
        }
      } catch (Exception e) {
        this.logger.error("Error in end transaction api ", e);
        transactionEndResult = new TransactionEndResult();
        transactionEndResult.setCardRemoved(false);
      }
    }
    logger.error("endTransaction , is card removed :" + transactionEndResult.isCardRemoved());
    return transactionEndResult;
  }

  /**
   * Returns the device's info. If the helper call itself throws, the empty DeviceInfo created
   * first is returned instead.
   */
  @Override
  public DeviceInfo getDeviceInfo()
  {
    DeviceInfo pedInfo = new DeviceInfo();
    try {
      pedInfo = yeseft.getHelperCommands().getDeviceInfo();
      logger.error("pedInfo.isSredEnable() " + pedInfo.isSredEnable() + ", pedInfo.getFirmwareVersion() " + pedInfo.getFirmwareVersion() + ", pedInfo.getVerifonePtid() " + pedInfo.getVerifonePtid() + ", pedInfo.getSerialNumber() " + pedInfo.getSerialNumber());
    }
    catch (Exception e) {
      logger.error("Error in getting deviceinfo " + e.getMessage());
    }
    return pedInfo;
  }

  /**
   * Shows an HTML file on the device and flattens the outcome into a map. On success it holds the
   * page's response entries and the returned result under button_or_result, and response_code is
   * always present. A null or empty fileName gives an empty map.
   */
  @Override
  public Map<String, Object> displayHTMLScreen(String fileName, Map<String, String> htmlVariables, long timeout, boolean isOkRequried)
  {
    Map<String, Object> resultMap = new HashMap<>();
    if ((fileName != null) && (!(fileName.equals("")))) {
      logger.error("going to display : " + fileName);
      DisplayHtmlResult displayHtmlResult = yeseft.getHelperCommands().displayHtml(fileName, htmlVariables, timeout, isOkRequried);
      // Only for customer_receipt.html with a select-file error: it shows a wait message, pauses
      // 2000 ms and retries once.
      if (("customer_receipt.html".equals(fileName)) && (ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(displayHtmlResult.getResponse())))
      {
        try
        {
          String[] line = { MessageResource.getMessage("Worldpay", "Worldpay Total"), MessageResource.getMessage("loaderWait", "Please Wait...") };
          displayMessageOnTerminal(line);
          Thread.sleep(2000L);
        }
        catch (InterruptedException localInterruptedException)
        {
        }
        displayHtmlResult = yeseft.getHelperCommands().displayHtml(fileName, htmlVariables, timeout, isOkRequried);
        // If the retry fails the same way, the receipt is reported as SUCCESS with returned result
        // "1", so callers see it as shown.
        if (ResponseCodes.DISPLAY_HTML_SELECT_FILE_ERROR.equals(displayHtmlResult.getResponse())) {
          displayHtmlResult.setResponse(ResponseCodes.SUCCESS);
          displayHtmlResult.setReturnedResult("1");
        }
      }
      logger.error("displayHtmlResult response : " + displayHtmlResult.getResponse());
      if (displayHtmlResult.getResponse().equals(ResponseCodes.SUCCESS)) {
        if ((displayHtmlResult.getResponseMap() != null) && (!(displayHtmlResult.getResponseMap().isEmpty())))
          for (Map.Entry<String, String> responseMap : displayHtmlResult.getResponseMap().entrySet()) {
            resultMap.put(responseMap.getKey(), responseMap.getValue());
          }
        if ((displayHtmlResult.getReturnedResult() != null) && (!("".equals(displayHtmlResult.getReturnedResult()))))
        {
          // An empty or null returned result leaves button_or_result out, so callers must handle
          // the key being absent.
          resultMap.put("button_or_result", displayHtmlResult.getReturnedResult());
        }
      }
      resultMap.put("response_code", displayHtmlResult.getResponse());
    }
    return resultMap;
  }
}
