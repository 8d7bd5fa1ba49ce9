/*
 * Gives the GUI two ways into configuration. loadConfig parses a named XML file into a DOM and
 * reports whether that worked. getSettingFromXmlConfig rereads the configuration file under the
 * home directory through YESEFTConfiguration and passes the requested setting name to getValue.
 * loadConfig sets loadedOk_g, which a caller can then pass as the loadok flag so settings are
 * looked up only after a good load. The port read by getValue lives in a static field shared by
 * every instance, and setPort and getPort act on that same field.
 */
package yes.yeseft.server.gui;

import java.io.File;
import java.io.FileReader;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import yes.yeseft.server.plugins.objects.YESEFTConfiguration;
import yes.yeseft.util.CommonUtil;

public class xmlConfig {

    public static String confFile_g = null;
    Document objDom_g = null;
    Node rootNode_g = null;
    Node instanceListNode_g = null;
    NodeList instanceConfigurationList_g = null;
    /**
     * loadConfig sets loadedOk_g and the loadConfig field to the same outcome, and also returns
     * that outcome.
     */
    public boolean loadedOk_g;
    public boolean loadConfig;
    String yesPayhome = null;
    /**
     * Static, so whichever instance last ran getValue or setPort decides what every instance's
     * getPort returns.
     */
    public static String  Port;
    /**
     * Static as well; it holds the instance count from the most recent getSettingFromXmlConfig
     * call on any object.
     */
    public static int countinstance;
    /**
     * Starts as an empty configuration and is replaced on each successful unmarshal; if a read
     * fails, the previous object stays in use.
     */
    YESEFTConfiguration config1 = new YESEFTConfiguration();
    /**
     * Holds the tokens of the fallback error message; tokens 0 to 5 are joined with single spaces
     * for the dialog.
     */
    String []xmlToken = new String[20];

    /**
     * To load configuration from the file
     *
     * @param fileName
     */
    public boolean loadConfig(String fileName) {
        String xmlString = null;
        // Any parse failure arrives here as a null document rather than an exception.
        objDom_g = createXmlDocument(fileName);
        try {
            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();
            trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            trans.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            DOMSource source = new DOMSource(objDom_g);
            trans.transform(source, result);
            xmlString = sw.toString();
        } catch (TransformerException ex) {
            ex.printStackTrace();
        }
        // Serializing the DOM back to text serves only as the success test: null covers a
        // TransformerException, and an empty string covers a document that produced no text.
        if (xmlString == null || xmlString.equals("")) {
            loadedOk_g = false;
            String ret_Value = null;
            String Ret_msg = null;
            Globals newGlobalObj = new Globals();
            // A display value from Globals takes priority; an empty string or NO_VALUE means none
            // is set, so the resource message is used instead.
            ret_Value = newGlobalObj.getDisPlayValue("msgLoadFile");

            if (!ret_Value.equals(null) && !ret_Value.equals("") && !ret_Value.equals("NO_VALUE")) {
                Ret_msg = ret_Value;
            } else {
                xmlToken = MessageBreak.getString(MessageResource.getMessage("msgConfigFile", "Unable to load configuration from file"));
                Ret_msg = xmlToken[0] + " " + xmlToken[1] + " " + xmlToken[2] + " " + xmlToken[3] + " " + xmlToken[4] + " " + xmlToken[5];
            }
            // The message dialog is modal and has no parent window, so this call blocks until the
            // user dismisses it.
            JOptionPane.showMessageDialog(null, Ret_msg);
            loadConfig = false;
        } else {
            loadedOk_g = true;
            loadConfig = true;
        }
        return loadConfig;
    }

    /**
     * Returns null, after printing the stack trace, on any failure: a missing file, a factory that
     * rejects one of the features below, or malformed XML.
     */
    public Document createXmlDocument(String fileName)
    {
        // parse an XML document into a DOM
        Document document = null;
        try {

            // Get a DOM object
            DocumentBuilderFactory dbFac = DocumentBuilderFactory.newInstance();

            // Secure processing limits what the parser will do. Together with the DOCTYPE ban
            // below, it means any file carrying a DOCTYPE fails to parse and yields null.
            dbFac.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

            // reject documents that declare a DOCTYPE
            dbFac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            DocumentBuilder docBuilder = dbFac.newDocumentBuilder();

            // parse using builder to get DOM representation of the XML file
            document = docBuilder.parse(new File(fileName));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return document;
    }

    /**
     * To get setting from the Object of the configuration
     *
     */
    public String getSettingFromXmlConfig(boolean loadok, String name, int instance, String Default) {
        // When loadok is false, Default is returned unchanged, but the file below is still read.
        String value = Default;
        yesPayhome = CommonUtil.getYESEFTHomeFromEnv();
        if (yesPayhome == null) {
            // With no home directory set, the path resolves against the working directory as
            // ./conf/YESEFTConfiguration.xml.
            yesPayhome = ".";
        }

        try {

            String file = yesPayhome + "/conf/YESEFTConfiguration.xml";
            // If opening or unmarshalling throws, config1 keeps what it held before, so values may
            // come from an earlier read or from the initial empty object.
            FileReader reader = new FileReader(file);
            config1 = YESEFTConfiguration.unmarshal(reader);
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (loadok) {

            countinstance = config1.getInstanceConfigurationList().getInstanceConfigurationCount();
            // An index past the end of the list falls back to instance 0. For example, with two
            // instances configured, asking for instance 3 reads instance 0.
            if (instance < countinstance) {

                value = getValue(name, instance, Default);
            } else {
                value = getValue(name, 0, Default);
            }
        }

        return value;
    }

    /**
     * Reads every field of the chosen instance before matching name, so the instance must exist in
     * the list even when only one setting is wanted.
     */
    public String getValue(String name, int instance, String Default) {
        Boolean PrintReciept = config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getPrintReceiptFlag();
        String printer = config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getPrinter();
        int InterfaceMethod = config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getInterfaceMethod();
        // Any lookup, whatever the name, overwrites the shared static Port with this instance's
        // port.
        Port = "" + config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getPort();
        String InputDir = config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getInputDir();
        String OutputDir = config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getOutputDir();
        String Receiptdir = config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getReceiptDir();
        String RecieptWidth =""+ config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getReceiptWidth();
        // ReceiptPort, SendReceipt and LogoFile are always taken from instance 0, whatever
        // instance was requested.
        String RecieptPort="" + config1.getInstanceConfigurationList().getInstanceConfiguration(0).getReceiptPort();
        Boolean SendReciept=config1.getInstanceConfigurationList().getInstanceConfiguration(0).getSendReceipt();
        String Top="" + config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getTop();
        String Left="" + config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getLeft();
        String LogoFile = config1.getInstanceConfigurationList().getInstanceConfiguration(0).getLogoFile();
        String Backgroundcolor = config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getBackGroundColor();
        String language = config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getLanguage();
        String country = config1.getInstanceConfigurationList().getInstanceConfiguration(instance).getCountry();
        String getValue = null;
        // Only Top and Left treat an empty string as missing. For example, an empty Top with
        // Default "10" returns "10".
        if (name.equals("Top")) {
            if(Top.equals(""))
                getValue=Default;
            else                
                getValue = Top;
        }  else if (name.equals("Left")) {  
            if(Left.equals(""))
                getValue=Default;
            else               
                getValue = Left;
        }   else if (name.equals("LogoFile")) {
            getValue = LogoFile;
        } else if (name.equals("Printer")) {
            getValue = printer;
        } else if (name.equals("ReceiptDir")) {
            getValue = Receiptdir;
        } else if (name.equals("InterfaceMethod")) {
            getValue = Integer.toString(InterfaceMethod);
        } else if (name.equals("Port")) {
            getValue = Port;
        } else if (name.equals("OutputDir")) {
            getValue = OutputDir;
        } else if (name.equals("InputDir")) {
            getValue = InputDir;
        } else if (name.equals("BackGroundColor")) {
            getValue = Backgroundcolor;
        } else if (name.equals("PrintReceiptFlag")) {
            getValue = Boolean.toString(PrintReciept);
        }else if (name.equals("ReceiptWidth")){
            getValue=RecieptWidth;
        } else if (name.equals("Language")){
            getValue=language;
        } else if (name.equals("Country")){
            getValue=country;
        }else if(name.equals("SendReceipt")){
            getValue=Boolean.toString(SendReciept);
         }else if(name.equals("ReceiptPort")){
            getValue=RecieptPort;
          }else {
            getValue = Default;
        }
        // A null from a string getter, such as a missing printer or directory, also becomes
        // Default.
        return getValue == null ? Default : getValue;
    }

    /**
     * To set the port with value
     *
     * @param temPort
     */
    public void setPort(String temPort) {
        // The new value holds for all instances only until the next getValue call overwrites it.
        Port = temPort;
    }

    /**
     * To get the port
     *
     */
    public String getPort() {
        return Port;
    }
}
