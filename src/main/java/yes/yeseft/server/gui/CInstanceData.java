/*
 * Holds one set of configuration values in package-private fields and has no behaviour, so other
 * code reads and writes the fields directly. String fields start null, and numeric and boolean
 * fields start at zero or false until assigned.
 */
package yes.yeseft.server.gui;

public class CInstanceData
{		
	int instance;										
	String applName=null;									
	int envoirnment;
	String timeout=null;
	String checkCardTimeout=null;
	String language=null;
	String country=null;
	boolean askGratuity;
	boolean pinByPass;
	String logoFile=null;
	boolean combiReader;
	boolean debugOn;
	String receiptDir=null;
	String receiptWidth=null;
	boolean sendReciept;
	String receiptPort=null;
	boolean fullScreen;
	boolean alwaysOnTop;
	String top=null;
	String left=null;
	long backgroundColor;
	String fontName=null;
	String watermarkImage=null;
	int interfaceMethod;
	String inputDir=null;
	String outputDir=null;
	String port=null;
	boolean useAvsRules;
	int avsRuleIndex;
	boolean disableCancel;
	String nextReceiptNumber=null;
	boolean avsDetailsMandatory;
	String printerName=null;
	String mainReceiptFile=null;
	String customerReceiptFile=null;
	boolean printReceiptFlag;


	
}
