/*
 * Converts the DCC figures for the current transaction into decimal amounts for display and
 * prompting. The offered amount is read from terminal data as a long in minor units and divided by
 * ten to the power of a stored exponent. The requested amount comes from the pending request, held
 * in hundredths. The EVT manager and logger are fetched once at construction, so a calculator
 * keeps the manager that was current when it was built.
 */
package yes.yeseft.server.dccvat;

import java.math.BigDecimal;

import jpos.YESEFT;

import org.apache.log4j.Logger;

import yes.yeseft.server.EVTTransactionManager;

public class DCCAmountCalculator {
   
    private EVTTransactionManager  evtmgr;

    private YESEFT yeseft;
    private Logger logger;

    public DCCAmountCalculator(YESEFT yeseft) {
        this.yeseft = yeseft;
        evtmgr = yeseft.getEVTManager();
        logger = yeseft.getEVTManager().getLogger();
    }

    /**
     * Returns 0.00 when no dccAmount is stored or when it is zero. Otherwise it divides by ten to
     * the power of DccExponent and also records that divisor string on yeseft.
     */
    public BigDecimal getOfferedAmount() {
        BigDecimal bdOfferedAmount=new BigDecimal("0.00");

        if(yeseft.terminal.terminalData.get("dccAmount")!= null )
        {
            // The value must have been stored as a Long; any other boxed type fails this cast with
            // ClassCastException.
            Long dccAmount = (Long) yeseft.terminal.terminalData.get("dccAmount");
            long cnvDccAmount = dccAmount;
            yeseft.terminal.logging.log(this, 0, 1, "cnvDccAmount:: " + cnvDccAmount );

            if( cnvDccAmount !=0 )
            {
                StringBuilder sb = new StringBuilder("1");

                // If DccExponent is missing, unboxing throws NullPointerException, which reaches
                // the caller. A zero or negative exponent leaves the divisor at "1", so the result
                // equals the raw amount.
                int exponent = (Integer)yeseft.terminal.terminalData.get("DccExponent");

                for( int i =0 ; i< exponent; i++ )
                {
                    sb.append("0");
                  
                }

                yeseft.setDCCAmountDivisor(sb.toString());
                
                // Scale equals the number of zeros appended. With dccAmount 12345 and exponent 2,
                // the divisor is "100", the scale is 2 and the result is 123.45.
                int scale = (sb.length()-1)< 0 ? 0 :(sb.length()-1) ;
                BigDecimal bd = new BigDecimal(cnvDccAmount).setScale( scale);

                // Dividing by a power of ten always gives a terminating decimal, so
                // BigDecimal.divide without a MathContext cannot throw here.
                bdOfferedAmount = bd.divide(new BigDecimal(sb.toString())).setScale(scale);

                logger.info("exponent : "+ exponent + " and AmountDivisor : "+sb +
                        "and OfferedAmount in long  " + cnvDccAmount +
                          " final OfferedAmount:: " + bdOfferedAmount);

            }

            yeseft.terminal.logging.log(this,0,1,"OfferedAmount:: " + bdOfferedAmount);
        }
        return bdOfferedAmount;
    }

 /**
  * Converts the request amount, an int in hundredths, to a double: 1234 becomes 12.34 and 0 stays
  * 0.0.
  */
 public double getReqAmount() {
         double reqAmount=0.0;

         int requestAmount = evtmgr.request.getAmount();
         double doubleReqAmount = requestAmount;

         if( doubleReqAmount !=0.00 )
         {
            reqAmount =(doubleReqAmount / 100.0);
         }

         return reqAmount;
     }

    
}
