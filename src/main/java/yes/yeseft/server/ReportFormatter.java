/*
 * Turns an XML batch report into a fixed-width text receipt and sends it to the printer.
 * GenerateResult first parses the input into the shared dom field through parseXmlString. It then
 * builds a BatchReport from the ReportDate, FCR and Report elements, using getReport(Element) and
 * the text and integer helpers for each Report. Next it writes a header, one block of sale and
 * refund lines per card scheme, and a summary of grand totals, aligning each label and value to
 * the configured receipt width with MakePrintString. The setters must supply config, yeseft,
 * logger and the transaction manager before GenerateResult runs, since it uses all four.
 */
package yes.yeseft.server;

import java.io.StringReader;
import java.text.DecimalFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jpos.YESEFT;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import yes.yeseft.server.plugins.objects.Configuration;
import yes.yeseft.services.objects.BatchReport;
import yes.yeseft.services.objects.Report;

public class ReportFormatter {
    Configuration config;
    private int instance;
    private Logger logger;
    YESEFT yeseft;
    EVTTransactionManager EVTManager;
    RequestResponseParser  requestParser;
    String lng="";
    /**
     * DOM of the last successful parse. parseXmlString writes it and GenerateResult reads it, so a
     * failed parse leaves the previous document, or null, in place.
     */
    Document dom;
    String newline="\n";
    String oldpas="";
    String newpas="";
    String confirmpas="";
    String requestString="";
    boolean flag;
    String confirmationRequest;
    /**
     * Value returned by getReport(); GenerateResult sets it to an empty string when there are no
     * results or no report date.
     */
    String XMLreport1 ="";
    /**
     * Expects XML with a ReportDate element, an FCR element and zero or more Report elements. A
     * missing ReportDate sends control to the else branch, which prints nothing.
     */
    public void GenerateResult(String Report1)
    {
        parseXmlString(Report1);
        BatchReport MainBatch =new  BatchReport();
        
        // Receipt width in characters. It sets the length of each dashed separator and the column
        // at which MakePrintString right-aligns values.
        int Width =config.getReceiptWidth(40);
        boolean AvsDetailsMandatoryForCNP=config.getAvsDetailsMandatory(true);
        boolean AvsDetailsMandatoryForCP=config.getAvsDetailsMandatory(false);
        boolean PINByPass=config.getPINByPass(true);
        	
        
         Element docEle = dom.getDocumentElement();
         DecimalFormat Amount =new DecimalFormat("0.00");
         NodeList dateNodes =docEle.getElementsByTagName("ReportDate");

        Element dateElement = (Element)dateNodes.item(0);
        // Once a date is found, FCR and its text child must be present, since they are read
        // without a null check.
        if(dateElement!= null && !dateElement.equals("")) {
             String val= dateElement.getNodeName();
             String val1=dateElement.getFirstChild().getNodeValue();
        
             NodeList fcrNodes =docEle.getElementsByTagName("FCR");
             Element fcrElement = (Element)fcrNodes.item(0);
             String val2= fcrElement.getNodeName();
             String val3=fcrElement.getFirstChild().getNodeValue();
            
             MainBatch.setFCR(val3);
             MainBatch.setReportDate(val1);
              Report r = new Report();
              // Each Report element, at any depth, becomes one Report object in document order;
              // setReport is called only when at least one exists.
              NodeList nl = docEle.getElementsByTagName("Report");
              int relengtn =nl.getLength();
             Report[] report =new Report[relengtn];
            
            if(nl != null && nl.getLength() > 0) {
		for(int i = 0 ; i < nl.getLength();i++) {
			Element el = (Element)nl.item(i);
			Report parsed =getReport(el);
                        report[i]=parsed;
			MainBatch.setReport(report);
		}
	     }
            String reportString="";
            String name="taylor";
            Report[] Result= new Report [relengtn];
            Result= MainBatch.getReport();
            
            Long grandTotalCreditAmount=0L;
            Long grandTotalCreditCount =0L;
            Long grandTotalDebitAmount=0L;
            Long grandTotalDebitCount=0L;
         
           // Report type 0 gives the X-REPORT heading; any other value gives Z-REPORT.
           int type =yeseft.getReportType();
          if(type==0)
          {
              reportString=reportString+MessageResource.getMessage("R_X-Report", "X-REPORT") + newline;
          }
          else{
              reportString=reportString + MessageResource.getMessage("R_Z-Report", "Z-REPORT") + newline;
          }
          if(MainBatch.getFCR()!=null)
          {
              reportString=reportString + MessageResource.getMessage("R_Batch", "BATCH")+" "+MainBatch.getFCR()+newline;
          }
          if(MainBatch.getReportDate()!= null)
          {
              // The date must have at least eight characters. Characters 0-1, 2-3 and 4-7 are
              // joined with slashes, so an eight-character value abcdefgh becomes ab/cd/efgh.
              String date=MainBatch.getReportDate();
              String datenew=date.substring(0, 2);            
                    datenew=datenew+"/";
                    datenew=datenew+date.substring(2,4);
                     datenew=datenew+"/";
                    datenew=datenew+date.substring(4,8);
                 reportString=reportString+ MessageResource.getMessage("R_Date", "DATE")+" "+datenew+newline;
          }
            for( int j=0;j<Width;j++)
             {
                
                reportString=reportString+"-";
              
                 
             }
            reportString=reportString+newline;
            // Result is null when the batch holds no report array. In that case the
            // no-transactions text replaces the scheme blocks, and the summary still follows with
            // zero totals.
            if(Result==null)
            {
                 reportString=reportString+ MessageResource.getMessage("R_NoTransactionsincurrentbatch", "No OF TRANSACTIONS IN CURRENT BATCH") +
                         MessageResource.getMessage("R_NoTransactionsincurrentbatch1", "TOTAL NO OF TRANSACTION IN CURRENT BATCH 1")+
                         newline ;
                XMLreport1="";
            }
          for( int i=0;Result!=null && i<Result.length;i++)
            {

                        reportString=reportString+newline;
                         
                                  reportString =reportString+Result[i].getCardScheme()+ newline;
                                 // Amounts arrive in minor units and are divided by 100 before
                                 // formatting with two decimals, so 1250 prints as 12.50.
                                 double Totaldebit=Result[i].getDebitTotals()/100.0;
                                 String totaldebit=Amount.format(Totaldebit);
                    
                                reportString=reportString+MakePrintString(Width, MessageResource.getMessage
                                ("R_TotalSaleAmount", "TOTAL SALE AMOUNT"), totaldebit) + newline;
                                int Debitcount=Result[i].getDebitCount();
                                String DebitCount1=""+Debitcount;
                              
                                   
                                 reportString=reportString+MakePrintString(Width, MessageResource.getMessage
                                ("R_TotalSaleCount", "TOTAL SALE COUNT"), DebitCount1) + newline;
                                 double Totalcredit=Result[i].getCreditTotals()/100.0;
                                 
                                  String totalcreidt=Amount.format(Totalcredit);
                
                                 reportString=reportString+MakePrintString(Width, MessageResource.getMessage
                                ("R_TotalRefundAmount", "TOTAL REFUND AMOUNT"), totalcreidt) + newline;
                                 int Creditcount=Result[i].getCreditCount();
                                 String Creditcount1=""+Creditcount;
                                
                                 reportString=reportString+MakePrintString(Width, MessageResource.getMessage
                                ("R_TotalRefundCount", "TOTAL REFUND COUNT"), Creditcount1) + newline;

                     // Grand totals are summed across all schemes in minor units and converted to
                     // decimal amounts only once, in the summary.
                     grandTotalCreditAmount += Result[i].getCreditTotals();
                     grandTotalCreditCount += Result[i].getCreditCount();
                     grandTotalDebitAmount += Result[i].getDebitTotals();
                     grandTotalDebitCount += Result[i].getDebitCount();
             
            }
                  for( int j=0;j<Width;j++)
             {
                reportString=reportString+"-";
             }           
               
                   reportString=reportString+newline;
                   reportString=reportString+newline;

              reportString=reportString+MessageResource.getMessage("R_Summary", "SUMMARY")+newline;
              double grandTotalDeaount =(grandTotalDebitAmount)/(100.0);
              String totaldebitamount=Amount.format(grandTotalDeaount);
              
              double grandTotalCredaount =(grandTotalCreditAmount)/(100.0);
              String totalcreditamount=Amount.format(grandTotalCredaount);
                
              reportString=reportString+ MakePrintString(Width,MessageResource.getMessage("R_TotalSaleAmount", "TOTAL SALE AMOUNT"), totaldebitamount)+newline;
              String GrandtotalDebitCount=""+grandTotalDebitCount;
              
              reportString=reportString+MakePrintString(Width,MessageResource.getMessage("R_TotalSaleCount", "TOTAL SALE COUNT"), GrandtotalDebitCount)+newline;
              
               reportString=reportString+ MakePrintString(Width,MessageResource.getMessage("R_TotalRefundAmount", "TOTAL REFUND AMOUNT"),totalcreditamount)+newline;
              String GrandtotalCreditCount=""+grandTotalCreditCount;
              
              reportString=reportString+MakePrintString(Width,MessageResource.getMessage("R_TotalRefundCount", "TOTAL REFUND COUNT"), GrandtotalCreditCount)+newline;
              
              // The full receipt text is logged before printing. Print failures are only reported
              // as a stack trace, and the method returns normally either way.
              try {
                    logger.error("reportString::" + reportString);
                    
                      EVTManager.printerCommand.printData(reportString);
                    
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

    }
        else{
            
            // With no report date, the result is cleared and the thread pauses for three seconds;
            // an interrupted sleep is ignored.
            XMLreport1="";
             try{
                                    Thread.sleep(3000);

                                        }
                                        catch (Exception ex){
                                            
                                        }
           
                    
    
    }
              
    }
    
    
      /**
       * Builds the DOM with secure processing on and DOCTYPE declarations refused, so input that
       * declares a DTD fails to parse and no external entities are resolved. Any parse or
       * configuration error is printed and swallowed, leaving dom unchanged.
       */
      private void parseXmlString(String Xmlstring){
	//get the factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
		try {
			
			dbf.setFeature("http://javax.xml.XMLConstants/feature/secure-processing",true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
			//Using factory get an instance of document builder
			DocumentBuilder db = dbf.newDocumentBuilder();
			//parse using builder to get DOM representation of the XML file
			dom = db.parse(new InputSource(new StringReader(Xmlstring)));

		}catch(Exception pce) {
                    
			pce.printStackTrace();
		}

    }
      
      /**
       * Puts str1 at the left and str2 at the right of a line exactly width characters long,
       * padding with spaces between them. Example: width 40, a 17-character label and the value
       * 12.50 give 40-22=18 spaces. When the two texts together fill or exceed width, the value
       * goes on the next line with no padding.
       */
      private String MakePrintString(int width,String str1, String str2)
      {
          
          int Spaceno = 0;
          String space=" ";
          Spaceno=width-(str1.length()+str2.length());
          String Result;
          if(width<=str1.length()+str2.length())
          {
              Result=str1+newline+str2;
               
          }
          else{
             Result=str1;
             
                for(int i=0;i<Spaceno;i++)
                {
                    Result=Result+space;
                }
                Result=Result+str2;
                
                   
              	
          }
          return Result;
      }
      
      /**
       * Reads one Report element's card scheme and four counters. A missing or non-numeric counter
       * makes Integer.parseInt throw NumberFormatException, which propagates out of
       * GenerateResult.
       */
      private Report getReport(Element empEl) {

		String CradSchema = getTextValue(empEl,"CardScheme");
		
                int Creditcount = getIntValue(empEl,"CreditCount");
                
		int CreditTotals = getIntValue(empEl,"CreditTotals");
                int DebitCount = getIntValue(empEl,"DebitCount");
                int DebitTotals=getIntValue(empEl,"DebitTotals");
                
                 Report object =new Report();
		
		object.setCardScheme(CradSchema);
		object.setCreditCount(Creditcount);
                object.setCreditTotals(CreditTotals);
                object.setDebitCount(DebitCount);
                object.setDebitTotals(DebitTotals);
                
    		return object;
      }
      
     public void setYeseft(YESEFT yeseft){
        this.yeseft = yeseft;
     
     }
      public void setLogger(Logger logger) {
        this.logger = logger;
    }
      
      public void setConfig(Configuration config){
          this.config=config;
      }
      public String getReport(){
          return XMLreport1;
      }

      public void setEVTManager(EVTTransactionManager EVTManager)
      {
          this.EVTManager=EVTManager;

      }   
       /**
        * Returns the text of the first descendant with the given tag name, or null when none
        * exists. An element with no child node makes getFirstChild return null and the call throw.
        */
       private String getTextValue(Element ele, String tagName) {
			String textVal = null;
			NodeList nl = ele.getElementsByTagName(tagName);
			if(nl != null && nl.getLength() > 0) {
				Element el = (Element)nl.item(0);
				textVal = el.getFirstChild().getNodeValue();
			}

			return textVal;
		}

		private int getIntValue(Element ele, String tagName) {
			return Integer.parseInt(getTextValue(ele,tagName));
		}
}
