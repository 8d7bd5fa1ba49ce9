package yes.yeseft.server.verifyP2PE;

/**
 * P2PEdao hold the value of the Property whether 
 *it is SRED or P2PE or none of them is enabled for the device    
 * 
 */
public class P2PEdao {
    /**
     * Both flags start false until a setter changes them.
     */
    private boolean P2PE_Flag=false;
    private boolean SRED_Flag=false;
    /**
     * Static, so every P2PEdao shares one value. It starts empty.
     */
    private static String P2PE_Value="";
    
    public boolean isP2PE_Flag() {
        return P2PE_Flag;
    }
    public void setP2PE_Flag(boolean p2pe_Flag) {
        P2PE_Flag = p2pe_Flag;
    }
    public boolean isSRED_Flag() {
        return SRED_Flag;
    }
    public void setSRED_Flag(boolean sRED_Flag) {
        SRED_Flag = sRED_Flag;
    }
    public static String getP2PE_Value() {
        return P2PE_Value;
    }
    public static void setP2PE_Value(String p2pe_Value) {
        P2PE_Value = p2pe_Value;
    }
}
