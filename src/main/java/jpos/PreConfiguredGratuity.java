/*
 * Turns a configured list of up to three gratuity percentages into values for a terminal menu, and
 * converts a chosen percentage into an amount in minor units. getGratuityListOptions reads the
 * comma-separated configuration into a sorted set. prepareGratuityOption maps that set to display
 * keys. preDefinedGratuitySelection turns a picked "N%" label back into a tip. The YESEFT instance
 * passed at construction supplies the currency code, the configuration and the logger used
 * throughout.
 */
package jpos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class PreConfiguredGratuity {
    private YESEFT yeseft;
    private Logger logger;
    public PreConfiguredGratuity(YESEFT yeseft) {
        this.yeseft=yeseft;
        logger=yeseft.getEVTManager().getLogger();
    }

    /**
     * Takes an option label such as "15%" and the sale amount in major units. The digits before
     * "%" become the percentage, and the tip is scaled by 100 and rounded, so "15%" of 20.00 gives
     * 3.0 and returns 300. Any failure, such as a label without "%" or non-numeric digits, is
     * logged and yields 0.
     */
    public int preDefinedGratuitySelection(String gratuityOption,double amount) throws Exception {
        logger.error("Inside preDefinedGratuitySelection");
        int gratuityAmount=0;
        try {
            String gratuityPer = gratuityOption.substring(0,
                    gratuityOption.indexOf("%"));
            gratuityAmount=(int)Math.round(gratuityPercentageCalculator(Integer.parseInt(gratuityPer),amount)*100);
        } catch (Exception e) {
            logger.error("Error while gratuity percentage calculation" + e);
        }
        return gratuityAmount;
    }
    /**
     * Returns the plain percentage of the amount in major units, so 12 percent of 50.0 is 6.0; a
     * zero percentage or a zero amount short-circuits to 0.
     */
    private double gratuityPercentageCalculator(int percentage,double amount) {
        double gratuityAmnt = 0;
        if (percentage != 0 && amount != 0) {
            gratuityAmnt = (amount * percentage) / 100;
        }
        return gratuityAmnt;
    }
    /**
     * Builds the key/value map that a gratuity screen is filled from: SaleAmnt, one option key per
     * percentage followed by a final "Amt" entry, the v3/v4 visibility flags and the keyVal2-4 key
     * codes. Percentages are taken in the set's iteration order, which is ascending for the
     * TreeSet from getGratuityListOptions. An empty set, or one with more than three entries,
     * returns an empty map.
     */
    public HashMap prepareGratuityOption(Set gratuitySet, double totalSaleAmount){

        logger.trace("Start of messageParser ");
        String currencySymbol="";
        // Only GBP and EUR get a symbol; any other currency leaves it empty, so SaleAmnt then
        // starts with a space.
        if("GBP".equals(yeseft.getCurrencyAbbr())){
            currencySymbol="£";
        }else if("EUR".equals(yeseft.getCurrencyAbbr())){
            currencySymbol="€";
        }
        // Scale 2 fixes two decimals for display, so 25.5 shows as 25.50.
        BigDecimal amountDisplay = BigDecimal.valueOf(totalSaleAmount).setScale(2,
                BigDecimal.ROUND_HALF_DOWN);
        HashMap<String, String> preConfig= new HashMap<String, String>();
        List<Integer> gratuityList = new ArrayList<Integer>();
        if (!gratuitySet.isEmpty()) {
            gratuityList.addAll(gratuitySet);
            // With {10, 15} and GBP 25.5, this yields SaleAmnt "£ 25.50", option1 "10%", option2
            // "15%", option3 "Amt", v3 "none" and v4 "hidden".
            switch (gratuityList.size()){

                case 1: logger.info("l1.size()1"+ gratuityList.size());
                        preConfig.put("SaleAmnt", currencySymbol+" "
                                          + String.valueOf(amountDisplay));
                        preConfig.put("option1", gratuityList.get(0).toString() + "%");
                        preConfig.put("option2", "Amt");
                        preConfig.put("v3","hidden");
                        preConfig.put("v4","hidden");
                        preConfig.put("keyVal2","2;");
                        preConfig.put("keyVal3"," ");
                        preConfig.put("keyVal4"," ");
                    return preConfig;
                case 2: logger.info("l1.size()2"+ gratuityList.size());
                    preConfig.put("SaleAmnt", currencySymbol+" "
                                                + String.valueOf(amountDisplay));
                    preConfig.put("option1", gratuityList.get(0).toString() + "%");
                    preConfig.put("option2", gratuityList.get(1).toString() + "%");
                    preConfig.put("option3", "Amt");
                    preConfig.put("v3","none");
                    preConfig.put("v4","hidden");
                    preConfig.put("keyVal2","2;");
                    preConfig.put("keyVal3","3;");
                    preConfig.put("keyVal4"," ");
                    return preConfig;

                case 3: preConfig.put("SaleAmnt", currencySymbol+" "
                                      + String.valueOf(amountDisplay));
                        preConfig.put("option1", gratuityList.get(0).toString() + "%");
                        preConfig.put("option2", gratuityList.get(1).toString() + "%");
                        preConfig.put("option3", gratuityList.get(2).toString() + "%");
                        preConfig.put("option4", "Amt");
                        preConfig.put("v3","none");
                        preConfig.put("v4","none");
                        preConfig.put("keyVal2","2;");
                        preConfig.put("keyVal3","3;");
                        preConfig.put("keyVal4","4;");
                        return preConfig;


            }
        }
        logger.trace("End of messageParser");
        return preConfig;
        }
    /**
     * Accepts only the fixed set of two-character codes listed below; null or any other string
     * gives false.
     */
    private boolean functionalKeyParser(String funcKeyResponse){
        boolean valid=false;
        if(funcKeyResponse!=null && (funcKeyResponse.equals("0D") ||
                                     funcKeyResponse.equals("1B") ||
                                     funcKeyResponse.equals("7F") ||
                                     funcKeyResponse.equals("23") ||
                                     funcKeyResponse.equals("2A") ||
                                     funcKeyResponse.equals("81") ||
                                     funcKeyResponse.equals("82") ||
                                     funcKeyResponse.equals("83") ||
                                     funcKeyResponse.equals("84") ||
                                     funcKeyResponse.equals("85") ||
                                     funcKeyResponse.equals("86") ||
                                     funcKeyResponse.equals("87") )){
            valid= true;
        }
        return valid;
    }

    /**
     * Maps a numeric key response to a configured percentage. Non-zero options are numbered from
     * 31 in configuration order, so "10,0,20" gives 31→10 and 32→20, and a response of "32"
     * returns 20. A null or empty response returns 0. The configuration must hold at least three
     * comma-separated integers, or the parsing throws.
     */
    private int preConfigGratuityOptions(String ConfirmResponse) {
        int percentage = 0;
        int i = 31;
        List<String> GratuityListOption = Arrays.asList(yeseft.getEVTManager().getGratuityOptions().split(","));
        int option1 = Integer.parseInt(GratuityListOption.get(0));
        int option2 = Integer.parseInt(GratuityListOption.get(1));
        int option3 = Integer.parseInt(GratuityListOption.get(2));
        LinkedHashMap<Integer, Integer> hm = new LinkedHashMap<Integer, Integer>();
        if (option1 != 0) {
            hm.put(Integer.valueOf(i), Integer.valueOf(option1));
            i++;

        }
        if (option2 != 0) {
            hm.put(Integer.valueOf(i), Integer.valueOf(option2));
            i++;

        }
        if (option3 != 0) {
            hm.put(Integer.valueOf(i), Integer.valueOf(option3));
            i++;
        }
        for (Map.Entry entry : hm.entrySet()) {
        }
        if ((ConfirmResponse != null) && (!ConfirmResponse.equals("")))
            percentage = ((Integer) hm.get(Integer.valueOf(Integer.parseInt(ConfirmResponse)))).intValue();
        return percentage;
    }

    /**
     * Reads the same three-entry configuration into a TreeSet, so zeros are dropped, duplicates
     * collapse and the result is ascending: "15,10,15" gives {10, 15}. A null or empty setting
     * returns null rather than an empty set.
     */
    public Set<Integer> getGratuityListOptions() {
        int option1 = 0;
        int option2 = 0;
        int option3 = 0;
        Set<Integer> gratuitySet = null;
        String gratuityOption_g = yeseft.getEVTManager().getGratuityOptions();
        if (!((gratuityOption_g == null) || (gratuityOption_g.equalsIgnoreCase("")))) {
            List<String> gratuityListOption = Arrays.asList(gratuityOption_g.split(","));
            gratuitySet = new TreeSet();
            option1 = Integer.parseInt(gratuityListOption.get(0));
            option2 = Integer.parseInt(gratuityListOption.get(1));
            option3 = Integer.parseInt(gratuityListOption.get(2));
        }
        if (option1 != 0)
            gratuitySet.add(Integer.valueOf(option1));
        if (option2 != 0)
            gratuitySet.add(Integer.valueOf(option2));
        if (option3 != 0) {
            gratuitySet.add(Integer.valueOf(option3));
        }
        return gratuitySet;
    }
}
