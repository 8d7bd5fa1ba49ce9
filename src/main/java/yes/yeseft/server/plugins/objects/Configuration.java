/*
 * Holds settings in two InstanceConfiguration holders and exposes them as getter/setter pairs,
 * where each setting is read from and written to one fixed holder. Most settings go to
 * instanceConfig, while class path, properties directory, EVT host and port, transaction deletion
 * delay, split, table, confirm-screen, upgrade and optional waiter id settings go to
 * defaultInstanceConfig. Most getters take a caller fallback and return it when the holder reports
 * the value absent, when a string value is null, or when the read throws any Exception. Setters
 * write straight through with no try block. The two whole-object setters swap a holder out, after
 * which earlier writes to the replaced object are no longer seen here. A few getters add logic:
 * the card inactivity timeouts clamp the shared timeout, the interfacing method collapses to 0 or
 * 1, and the response timer is fixed at 120.
 */
package yes.yeseft.server.plugins.objects;

public class Configuration {

    /**
     * Per-instance holder, read by most getters and written by most setters; it starts as a fresh
     * empty object so reads before any setter call fall back to their defaults rather than
     * failing.
     */
    protected InstanceConfiguration instanceConfig = new InstanceConfiguration();
    /**
     * Second holder, used only by the settings routed to it (class path, properties directory,
     * EVT, split, upgrade and similar), so a value set on instanceConfig under a similar name is
     * not seen by these getters.
     */
    protected InstanceConfiguration defaultInstanceConfig = new InstanceConfiguration();
    /**
     * Keeps the last comma-joined string built by setGratuityOption1; nothing else in this class
     * reads it back, since gratuityOption1 reads from instanceConfig instead.
     */
    private String gratuityOption;

    /**
     * Returns the live holder rather than a copy-producing call in this code, so changes a caller
     * makes to it show up in every instanceConfig-based getter here.
     */
    public InstanceConfiguration getInstanceConfig()
    {
        return instanceConfig;
    }

    /**
     * Replaces the whole default holder; values written earlier through setClassPath, setEVTPort
     * and the other default-holder setters stay on the old object. Passing null makes the
     * default-holder getters return their fallbacks (the resulting NullPointerException is caught)
     * and makes those setters throw.
     */
    public void setDefaultInstanceConfig(InstanceConfiguration instanceConfig)
    {
        defaultInstanceConfig = instanceConfig;
    }

    /**
     * Returns the live default holder, so writes through it and through this class's setters
     * affect the same object.
     */
    public InstanceConfiguration getDefaultInstanceConfig()
    {
        return defaultInstanceConfig;
    }
    
    /**
     * Replaces the per-instance holder; with null, every instanceConfig getter returns its
     * fallback via the caught NullPointerException, while the instanceConfig setters throw because
     * they have no try block.
     */
    public void setInstanceConfig(InstanceConfiguration instanceConfig)
    {
        this.instanceConfig = instanceConfig;
    }
    
    /**
     * Reads the class path from the default holder, using a null check rather than a presence
     * flag, so an empty string is returned as is and only null yields defaultValue.
     */
    public String getClassPath(final String defaultValue)
    {
        try
        {
            if (defaultInstanceConfig.getClassPath() == null)
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getClassPath();
            }
        }
        catch (final Exception ex)
        {
            // Any Exception, including a NullPointerException from a null default holder, is
            // turned into the caller's fallback.
            return defaultValue;
        }
    }
    
    /**
     * Reads the properties directory from the default holder; setBaseDirectory and setBaseDir both
     * write this same value, so whichever ran last wins.
     */
    public String getBaseDirectory(final String defaultValue)
    {
        try
        {
            if (defaultInstanceConfig.getPropertiesDir() == null)
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getPropertiesDir();
            }
        }
        catch (final Exception ex)
        {
            return defaultValue;
        }
    }

    /**
     * Writes into the default holder, not instanceConfig, so getBaseDirectory sees it but no
     * instanceConfig getter does.
     */
    public void setBaseDirectory(String propertiesDir)
    {
        defaultInstanceConfig.setPropertiesDir(propertiesDir);
    }

    /**
     * Presence is checked with hasPrintReceiptFlag before reading, so an unset flag yields
     * defaultValue rather than whatever the holder reports for an absent boolean.
     */
    public boolean getPrintReceiptFlag(final boolean defaultValue){
        try
        {
            if (!instanceConfig.hasPrintReceiptFlag())
            {
                return defaultValue;
            }
            return instanceConfig.getPrintReceiptFlag();
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }


    /**
     * String settings like this one use a null check in place of a has-flag; a stored empty string
     * is returned, not the fallback.
     */
    public String getPrinter(final String defaultValue)
    {
        try
        {
            if(instanceConfig.getPrinter() == null){
                return defaultValue;
            }
            return instanceConfig.getPrinter();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Reads the EVT port from the default holder; pairs with setEVTPort, which writes the same
     * holder.
     */
    public int getEVTPort(final int defaultValue)
    {
        try
        {
            if (!defaultInstanceConfig.hasEVTPort())
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getEVTPort();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Returns the stored delay in its raw form from the default holder with no range check; zero
     * or negative values pass through unchanged.
     */
    public int getDeleteTransAfterMin(final int defaultValue)
    {
        try
        {
            if (!defaultInstanceConfig.hasDeleteTransAfterMin())
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getDeleteTransAfterMin();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Reads from the default holder and falls back only when the stored host is null.
     */
    public String getEVTHost(String defaultValue)
    {
        try
        {
            if (defaultInstanceConfig.getEVTHost() == null)
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getEVTHost();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Default-holder flag; an unset flag or any read failure yields defaultValue.
     */
    public boolean getTransactionResultMandatory(boolean defaultValue){
        try
        {
            if (!defaultInstanceConfig.hasTransactionResultMandatory())
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getTransactionResultMandatory();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Per-instance id with a presence check; setInstanceId writes the value read here.
     */
    public int getInstanceId(final int defaultValue)
    {
        try
        {
            if (!instanceConfig.hasInstanceId())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getInstanceId();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * Only a null name falls back; an empty or blank name is returned unchanged.
     */
    public String getInstanceName(final String defaultValue){
        try
        {
            if(instanceConfig.getInstanceName() == null){
                return defaultValue;
            }
            return instanceConfig.getInstanceName();
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * Returns the stored environment number as is; no mapping or range check is applied here.
     */
    public int getEnvironment(final int defaultValue)
    {
        try
        {
            if (!instanceConfig.hasEnvironment())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getEnvironment();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Reads the UPT terminal flag from instanceConfig; setUPTTerminal is the matching writer.
     */
    public boolean isUptTerminal(boolean defaultValue)
    {
        try
        {
            if (!instanceConfig.hasUPTTerminal())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getUPTTerminal();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Returns the raw shared timeout with no clamping; the same stored value also feeds both card
     * inactivity getters, which clamp it.
     */
    public int getTimeout(final int defaultValue)
    {
        try
        {
            if (!instanceConfig.hasTimeout())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getTimeout();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * Clamps the shared timeout (or defaultValue when unset) into 10..60 seconds: 75 gives 60, 30
     * gives 30, 5 gives 10. The fallback is clamped too, so a defaultValue of 90 with no stored
     * timeout still yields 60.
     */
    public int getCardInactivityTimeout(final int defaultValue)
    {
        try
        {
            // Holds either the stored timeout or the fallback so a single clamp handles both
            // sources.
            int timeout;
            
            if (!instanceConfig.hasTimeout())
            {
                timeout = defaultValue;
            }
            else
            {
                timeout = instanceConfig.getTimeout();
            }

            if (timeout > 60) // Timeout greater than allowed 60 seconds
            {
                return 60;
            }
            else if (timeout >= 10) // Timeout greater or equal to allowed minimum 10 seconds
            {
                return timeout;
            }
            else // Timeout less than allowed 10 seconds
            {
                // Make sure value is within range
                return 10;
            }
        }
        catch (final Exception e)
        {
            // Set to default 30 sec
            return 30;
        }
    }
    
    public int getCardInactivityTimeout_UK(final int defaultValue)
    {
        try
        {
            int timeout;
            
            if(!instanceConfig.hasTimeout())
            {
                timeout = defaultValue;
            }
            else
            {
                timeout = instanceConfig.getTimeout();
            }

            // Prints the unclamped value to standard output on every call before clamping.
            System.out.println("timeout in getCardInactivityTimeout_UK:::::::::::::"+timeout);
            // Same clamp pattern with a 10..120 range: 150 gives 120, 45 gives 45, 3 gives 10; 120
            // itself takes this branch and returns the same number. On any exception the method
            // returns 30, not defaultValue.
            if(timeout >= 120)              //Timeout at or above allowed maximum 120 seconds
            {
                return 120;
            }
            else if (timeout >= 10)              //Timeout greater or equal to allowed minimum 10 seconds
            {
                return timeout;
            }
            else                                //Timeout less than allowed 10 seconds
            {
                //Make sure value is within range
                return 10;
            }
        }
        catch (final Exception e)
        {
            //Set to default 30 sec
            return 30;
        }
    }
    
    /**
     * Returns the stored check-card timeout without any clamping, unlike the card inactivity
     * getters.
     */
    public int getCheckCardTimeout(final int defaultValue){
        try
        {
            if(!instanceConfig.hasCheckCardTimeout()){
                return defaultValue;
            }
            return instanceConfig.getCheckCardTimeout();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns 120 on the normal path whatever is stored or passed; defaultValue is only reachable
     * through the catch branch, which a plain return of a local cannot trigger.
     */
    public int getResponseTimerTimeout(int defaultValue)
    {
        int timeout = 120;
        
        try
        {
            return timeout;
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Null-checked language string; setLanguage writes the value read here.
     */
    public String getLanguage(final String defaultValue)
    {
        try
        {
            if (instanceConfig.getLanguage() == null)
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getLanguage();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Null-checked country string; an empty string is returned, not the fallback.
     */
    public String getCountry(final String defaultValue)
    {
        try
        {
            if (instanceConfig.getCountry() == null)
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getCountry();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Per-instance gratuity prompt flag with presence check; setAskGratuity writes it.
     */
    public boolean askGratuity(final boolean defaultValue)
    {
        try
        {
            if (!instanceConfig.hasAskGratuity())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getAskGratuity();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Per-instance flag; unset or failing reads give defaultValue.
     */
    public boolean preConfigGratuity(final boolean defaultValue)
    {
        try
        {
            if (!instanceConfig.hasPreConfigGratuity())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getPreConfigGratuity();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Returns the comma-joined string stored by setGratuityOption1, for example "5,0,0", not a
     * single option; callers split it themselves.
     */
    public String gratuityOption1(final String defaultValue)
    {
        try
        {
            if (!instanceConfig.hasGratuityOption1())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getGratuityOption1();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Read from the default holder; setRemoteTableClosure is the matching writer.
     */
    public boolean getRemoteTableClosure(final boolean defaultValue)
    {
        try
        {
            if (!defaultInstanceConfig.hasRemoteTableClosure())
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getRemoteTableClosure();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Default-holder flag for cash at table; note the lowercase getter name pairs with
     * setCashAtTable.
     */
    public boolean getcashAtTable(final boolean defaultValue)
    {
        try
        {
            if (!defaultInstanceConfig.hasCashAtTable())
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getCashAtTable();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Per-instance cancel-disable flag with presence check.
     */
    public boolean getDisableCancel(final boolean defaultValue)
    {
        try
        {
            if(!instanceConfig.hasDisableCancel()){
                return defaultValue;
            }
            return instanceConfig.getDisableCancel();
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * Per-instance flag; unset gives defaultValue.
     */
    public boolean getPINByPass(final boolean defaultValue)
    {
        try
        {
            if (!instanceConfig.hasPINByPass())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getPINByPass();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * Returns the stored logo file path, or defaultValue when it is null or the read throws.
     */
    public String getLogoFile(final String defaultValue)
    {
        try
        {
            if (instanceConfig.getLogoFile() == null)
            {
                return defaultValue;
            }
            else if (instanceConfig.getLogoFile() == null)
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getLogoFile();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * Per-instance flag read after a presence check.
     */
    public boolean isCombiReader(final boolean defaultValue)
    {
        try
        {
            if (!instanceConfig.hasCombiReader())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getCombiReader();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Debug flag from instanceConfig; independent of getExtendedDebug, which has its own stored
     * flag.
     */
    public boolean getDebug(final boolean defaultValue)
    {
        try
        {
            if (!instanceConfig.hasDebug())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getDebug();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Separate from getDebug; enabling one does not enable the other.
     */
    public boolean getExtendedDebug(final boolean defaultValue){
        try
        {
            if(!instanceConfig.hasExtendedDebug()){
                return defaultValue;
            }
            return instanceConfig.getExtendedDebug();
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * Returns the stored receipt directory, or defaultValue when it is null or reading fails.
     */
    public String getReceiptDir(final String defaultValue)
    {
        try
        {
            if (instanceConfig.getReceiptDir() == null)
            {
                return defaultValue;
            }
            else if (instanceConfig.getReceiptDir() == null)
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getReceiptDir();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * Returns the raw stored width with no bounds check; zero or negative values are passed back
     * as is.
     */
    public int getReceiptWidth(final int defaultValue)
    {
        try
        {
            if (!instanceConfig.hasReceiptWidth())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getReceiptWidth();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Per-instance referral warning flag with presence check.
     */
    public boolean getReferralWarning(final boolean defaultValue){
        try
        {
            if(!instanceConfig.hasReferralWarning()){
                return defaultValue;
            }
            return instanceConfig.getReferralWarning();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Per-instance AVS rules flag; setUseAvsRules writes it.
     */
    public boolean getUseAvsRules(final boolean defaultValue){
        try
        {
            if(!instanceConfig.hasUseAvsRules()){
                return defaultValue;
            }
            return instanceConfig.getUseAvsRules();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Per-instance flag; unset gives defaultValue.
     */
    public boolean getAvsDetailsMandatory(final boolean defaultValue){
        try
        {
            if(!instanceConfig.hasAvsDetailsMandatory()){
                return defaultValue;
            }
            return instanceConfig.getAvsDetailsMandatory();
        } catch (Exception e) {
            return defaultValue;
        }
    }
    /**
     * Returns the stored index unchecked; any range check is left to the caller.
     */
    public int getAvsRuleIndex(final int defaultValue){
        try
        {
            if(!instanceConfig.hasAvsRuleIndex()){
                return defaultValue;
            }
            return instanceConfig.getAvsRuleIndex();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Per-instance send-receipt flag with presence check.
     */
    public boolean getSendReceipt(final boolean defaultValue)
    {
        try
        {
            if (!instanceConfig.hasSendReceipt())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getSendReceipt();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * Port number returned as stored; no validation of the 0..65535 range happens here.
     */
    public int getReceiptPort(final int defaultValue)
    {
        try
        {
            if (!instanceConfig.hasReceiptPort())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getReceiptPort();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * Port number returned as stored without range validation.
     */
    public int getPinPadPort(final int defaultValue)
    {
        try
        {
            if (!instanceConfig.hasPinPadPort())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getPinPadPort();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }
        
    /**
     * Per-instance integer with presence check; setWindowsSize writes it.
     */
    public int getWindowsSize(final int defaultValue)
    {
        try
        {
            if (!instanceConfig.hasWindowsSize())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getWindowsSize();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * Reads the stored next receipt number; this class never increments it, so callers must write
     * back a new value with setNextrecieptno.
     */
    public int getNextrecieptno(final int defaultValue){
        try
        {
            if (!instanceConfig.hasNextReceiptNumber())
            {
                return defaultValue;
            }
            return instanceConfig.getNextReceiptNumber();
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * Port returned as stored; distinct from getIntraMessagePort, which has its own stored value.
     */
    public int getMessagePort(final int defaultValue)
    {
        try
        {
            if (!instanceConfig.hasMessagePort())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getMessagePort();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }
    
    /**
     * Per-instance flag with presence check.
     */
    public boolean getFullScreen(final boolean defaultValue){
        try
        {
            if(!instanceConfig.hasFullScreen()){
                return defaultValue;
            }
            return instanceConfig.getFullScreen();
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * Per-instance flag with presence check.
     */
    public boolean getAlwaysOnTop(final boolean defaultValue){
        try
        {
            if(!instanceConfig.hasAlwaysOnTop()){
                return defaultValue;
            }
            return instanceConfig.getAlwaysOnTop();
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * Window position kept as a string; any numeric parsing is up to the caller, and only null
     * falls back.
     */
    public String getTop(String defaultValue){
        try
        {
            if(instanceConfig.getTop() == null){
                return defaultValue;
            }
            return instanceConfig.getTop();
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    
    /**
     * Stored as a string like getTop; an empty value is returned unchanged.
     */
    public String getLeft(String defaultValue){
        try
        {
            if(instanceConfig.getLeft() == null){
                return defaultValue;
            }
            return instanceConfig.getLeft();
        } catch (Exception ex) {
            return defaultValue;
        }
    }    

    /**
     * Null-checked string; no format validation of the colour value.
     */
    public String getBackGroundColor(final String defaultValue){
        try
        {
            if(instanceConfig.getBackGroundColor() == null){
                return defaultValue;
            }
            return instanceConfig.getBackGroundColor();
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * Null-checked string passed back as stored.
     */
    public String getFontName(final String defaultValue){
        try
        {
            if(instanceConfig.getFontName() == null){
                return defaultValue;
            }
            return instanceConfig.getFontName();
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * Null-checked string passed back as stored.
     */
    public String getWatermark(final String defaultValue){
        try
        {
            if(instanceConfig.getWatermark() == null){
                return defaultValue;
            }
            return instanceConfig.getWatermark();
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    /**
     * Normalises the stored method (or defaultValue when unset) to 0 or 1: 0 stays 0, while 2 or
     * -1 both become 1. On an exception it returns 1 regardless of defaultValue.
     */
    public int getInterfacingMethod(final int defaultValue)
    {
        int method;
        
        try
        {
            if(!instanceConfig.hasInterfaceMethod())
            {
                method = defaultValue;
            }
            else
            {
                method = instanceConfig.getInterfaceMethod();
            }
            
            // Any value other than 0 is treated as 1
            if (method != 0)
            {
                method = 1;
            }
            else
            {
                method = 0;
            }
            
            return method;
        }
        catch (final Exception e)
        {
            // Any failure maps to 1, the same value any non-zero setting produces.
            return 1;
        }
    }
    
    /**
     * Null-checked input directory; unlike most getters, a failure is logged with a stack trace
     * before falling back.
     */
    public String getInputDir(final String defaultValue)
    {
        try
        {
            if (instanceConfig.getInputDir() == null)
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getInputDir();
            }
        }
        catch (Exception ex)
        {
            // Writes the stack trace to standard error, then the fallback is still returned.
            ex.printStackTrace();
            return defaultValue;
        }
    }
    /**
     * Null-checked output directory; failures fall back silently.
     */
    public String getOutputDir(final String defaultValue)
    {
        try
        {
            if (instanceConfig.getOutputDir() == null)
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getOutputDir();
            }
        }
        catch (final Exception ex)
        {
            return defaultValue;
        }
    }

    /**
     * Reads the stored port written by setPort; the names differ but they share one value.
     */
    public int getRequestPort(final int defaultValue){
        try
        {
            if(!instanceConfig.hasPort()){
                return defaultValue;
            }
            return instanceConfig.getPort();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Default-holder flag; setAllowSplit writes it.
     */
    public boolean getAllowSplit(final boolean defaultValue)
    {
        try
        {
            if (!defaultInstanceConfig.hasAllowSplit())
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getAllowSplit();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Default-holder flag kept separately from getAllowSplit; both can be read independently.
     */
    public boolean getAllowEqualSplit(final boolean defaultValue)
    {
        try
        {
            if (!defaultInstanceConfig.hasAllowEqualSplit())
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getAllowEqualSplit();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Default-holder flag with presence check.
     */
    public boolean getShowConfirmTxnScreen(final boolean defaultValue)
    {
        try
        {
            if (!defaultInstanceConfig.hasShowConfirmTxnScreen())
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getShowConfirmTxnScreen();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Returns the stored mode integer unchanged; no mapping is applied.
     */
    public int getReferralMode(final int defaultValue){
         try
        {
            if (!instanceConfig.hasReferralMode())
            {
                return defaultValue;
            }
            return instanceConfig.getReferralMode();
        } catch (Exception e){
            return defaultValue;
        }
    }
    
    
    /**
     * Reads the stored extended PIN message flag; setExtendPinMessage is its writer.
     */
    public boolean getExtendPinMessage(final boolean defaultValue){
         try
        {
            if (!instanceConfig.hasExtendedPinMessage())
            {
                return defaultValue;
            }
            return instanceConfig.getExtendedPinMessage();
        } catch (Exception e){
            return defaultValue;
        }
    }
    
    /**
     * Default-holder flag with presence check.
     */
    public boolean getAutoUpgrade(final boolean defaultValue)
    {
        try
        {
            if (!defaultInstanceConfig.hasAutoUpgrade())
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getAutoUpgrade();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Default-holder flag, stored separately from getAutoUpgrade.
     */
    public boolean getCheckUpgrade(final boolean defaultValue)
    {
        try
        {
            if (!defaultInstanceConfig.hasCheckUpgrade())
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getCheckUpgrade();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Writes to the default holder, read back by getClassPath.
     */
    public void setClassPath(String classPath)
    {
         defaultInstanceConfig.setClassPath(classPath);
    }

    /**
     * Stored in the default holder without range checks; getDeleteTransAfterMin returns it as
     * given.
     */
    public void setDeleteTransAfterMin(int deleteTransAfterMin)
    {
        defaultInstanceConfig.setDeleteTransAfterMin(deleteTransAfterMin);
    }

    /**
     * Default-holder write, read by getEVTPort.
     */
    public void setEVTPort(int EVTPort)
    {
        defaultInstanceConfig.setEVTPort(EVTPort);
    }

    /**
     * Default-holder write, read by getEVTHost.
     */
    public void setEVTHost(String posIntegratorHost)
    {
        defaultInstanceConfig.setEVTHost(posIntegratorHost);
    }
    /**
     * Per-instance write; getPrintReceiptFlag reads it back.
     */
    public void setPrintReceiptFlag(boolean printReceiptFlag){
        instanceConfig.setPrintReceiptFlag(printReceiptFlag);
    }
    
    /**
     * Writes the same properties directory as setBaseDirectory, so either can be used and the last
     * call wins.
     */
    public void setBaseDir(String baseDir)
    {
        defaultInstanceConfig.setPropertiesDir(baseDir);
    }

    /**
     * Per-instance write; a null here makes getPrinter return its fallback.
     */
    public void setPrinter(String Printer)
    {
        instanceConfig.setPrinter(Printer);
    }
    
    /**
     * Per-instance write read by getInstanceId.
     */
    public void setInstanceId(int instanceId)
    {
        instanceConfig.setInstanceId(instanceId);
    }
    
    public void setInstanceName(String instanceName)
    {
        instanceConfig.setInstanceName(instanceName);
    }
    
    /**
     * Per-instance write read by getEnvironment.
     */
    public void setEnvironment(int environment)
    {
        instanceConfig.setEnvironment(environment);
    }
    
    /**
     * Stored as given; getCheckCardTimeout applies no clamp on read.
     */
    public void setCheckCardTimeout(int checkCardTimeout)
    {
        instanceConfig.setCheckCardTimeout(checkCardTimeout);
    }

    public void setCountry(String country)
    {
        instanceConfig.setCountry(country);
    }
    
    public void setLanguage(String language)
    {   
        instanceConfig.setLanguage(language);
    }
    
    /**
     * Stores the timeout shared by getTimeout and both card inactivity getters; any value is
     * accepted here and clamping happens only on read.
     */
    public void setTimeout(int timeout)
    {
        instanceConfig.setTimeout(timeout);
    }

    /**
     * Per-instance write read by isUptTerminal.
     */
    public void setUPTTerminal(boolean UPTTerminal)
    {
         instanceConfig.setUPTTerminal(UPTTerminal);
    }

    /**
     * Per-instance write read by askGratuity.
     */
    public void setAskGratuity(boolean askGratuity)
    {
        instanceConfig.setAskGratuity(askGratuity);
    }

    public void setPreConfigGratuity(boolean preConfigGratuity)
    {
        instanceConfig.setPreConfigGratuity(preConfigGratuity);
    }

    /**
     * Joins three options into one comma string, turning null or blank entries into "0": ("5",
     * null, " ") stores "5,0,0". Non-blank values are kept untrimmed, so " 5" stays " 5".
     */
    public void setGratuityOption1(String gratuityOption1, String gratuityOption2, String gratuityOption3)
    {
        // The trim only drives the blank test; it does not change the stored value.
        if (gratuityOption1 == null || gratuityOption1.trim().equals("")) gratuityOption1="0";
        if (gratuityOption2 == null || gratuityOption2.trim().equals("")) gratuityOption2="0";
        if (gratuityOption3 == null || gratuityOption3.trim().equals("")) gratuityOption3="0";
        // Cached on this object as well as stored in instanceConfig on the next step.
        this.gratuityOption=gratuityOption1+","+gratuityOption2+","+gratuityOption3;
        // The whole joined string goes into the single gratuity option 1 slot; gratuityOption1
        // returns it as is.
        instanceConfig.setGratuityOption1(gratuityOption);
    }

    /**
     * Default-holder write, read by getRemoteTableClosure.
     */
    public void setRemoteTableClosure(boolean remoteTableClosure)
    {
        defaultInstanceConfig.setRemoteTableClosure(remoteTableClosure);
    }

    /**
     * Default-holder write, read by getcashAtTable.
     */
    public void setCashAtTable(boolean cashAtTable)
    {
        defaultInstanceConfig.setCashAtTable(cashAtTable);
    }
    
    /**
     * Per-instance write read by getAlwaysOnTop.
     */
    public void setAlwaysOnTop(boolean alwaysOnTop)
    {
        instanceConfig.setAlwaysOnTop(alwaysOnTop);
    }
    
    public void setBackGroundColor(String backGroundColor)
    {
        instanceConfig.setBackGroundColor(backGroundColor);
    }
       
    public void setCombiReader(boolean combiReader)
    {
        instanceConfig.setCombiReader(combiReader);
    }
      
    /**
     * Per-instance write; leaves the extended debug flag untouched.
     */
    public void setDebug(boolean debug)
    {
        instanceConfig.setDebug(debug);
    }

    public void setExtendedDebug(boolean extendedDebug)
    {
        instanceConfig.setExtendedDebug(extendedDebug);
    }
    
    public void setFontName(String fontName)
    {
        instanceConfig.setFontName(fontName);
    }
    
    public void setFullScreen(boolean fullScreen)
    {
        instanceConfig.setFullScreen(fullScreen);
    }
   
    /**
     * A null stored here makes getInputDir return its fallback.
     */
    public void setInputDir(String inputDir)
    {
        instanceConfig.setInputDir(inputDir);
    }
    
    /**
     * Stored raw; getInterfacingMethod collapses it to 0 or 1 only when read.
     */
    public void setInterfaceMethod(int interfaceMethod)
    {
        instanceConfig.setInterfaceMethod(interfaceMethod);
    }
   
    /**
     * Overwrites the next receipt number that getNextrecieptno returns.
     */
    public void setNextrecieptno(int Nextrecieptno)
    {
        instanceConfig.setNextReceiptNumber(Nextrecieptno);
    }
    
    public void setLeft(String left)
    {
        instanceConfig.setLeft(left);
    }
    
    public void setLogoFile(String logoFile)
    {
        instanceConfig.setLogoFile(logoFile);
    }
     
    public void setOutputDir(String outputDir)
    {
        instanceConfig.setOutputDir(outputDir);
    }
    
    public void setPINByPass(boolean PINByPass)
    {
        instanceConfig.setPINByPass(PINByPass);
    }
    
    /**
     * Writes the value read by getRequestPort.
     */
    public void setPort(int port)
    {
        instanceConfig.setPort(port);
    }


    public void setMessagePort(int messagePort)
    {
        instanceConfig.setMessagePort(messagePort);
    }
    
    public void setReceiptDir(String receiptDir)
    {
        instanceConfig.setReceiptDir(receiptDir);
    }
    
    public void setReceiptPort(int receiptPort)
    {
        instanceConfig.setReceiptPort(receiptPort);
    }
    
    public void setPinPadPort(int pinpadPort)
    {
        instanceConfig.setPinPadPort(pinpadPort);
    }           
 
    public void setReceiptWidth(int receiptWidth)
    {
        instanceConfig.setReceiptWidth(receiptWidth);
    }
    
    public void setReferralWarning(boolean referralWarning)
    {
        instanceConfig.setReferralWarning(referralWarning);
    }
     
    public void setSendReceipt(boolean sendReceipt)
    {
        instanceConfig.setSendReceipt(sendReceipt);
    }

    public void setTop(String top)
    {
        instanceConfig.setTop(top);
    }  
   
    public void setWatermark(String watermark)
    {
        instanceConfig.setWatermark(watermark);
    }

    /**
     * Default-holder write, read by getTransactionResultMandatory.
     */
    public void setTransactionResultMandatory(boolean transactionResultMandatory){
        defaultInstanceConfig.setTransactionResultMandatory(transactionResultMandatory);
    }
    
    /**
     * Writes the same shared timeout as setTimeout, so calling both leaves only the later value;
     * clamping applies only in the card inactivity getters.
     */
    public void setCardInactivityTimeout(int cardInactivityTimeout)
    {
        this.instanceConfig.setTimeout(cardInactivityTimeout);
    }
     
    public void setDisableCancel(boolean disableCancel)
    {
        instanceConfig.setDisableCancel(disableCancel);
    }
   
    public void setUseAvsRules(boolean UseAvsRules)
    {
        instanceConfig.setUseAvsRules(UseAvsRules);
    }
      
    public void setWindowsSize(int windowsSize)
    {
        instanceConfig.setWindowsSize(windowsSize);
    }
    
    public void setAvsDetailsMandatory(boolean AvsDetailsMandatory)
    {
        instanceConfig.setAvsDetailsMandatory(AvsDetailsMandatory);
    }
    
    public void setAvsRuleIndex(int AvsRuleIndex)
    {
        instanceConfig.setAvsRuleIndex(AvsRuleIndex);
    }  

    /**
     * Default-holder write read by getAllowSplit.
     */
    public void setAllowSplit(boolean allowSplit)
    {
        defaultInstanceConfig.setAllowSplit(allowSplit);
    }

    /**
     * Default-holder write read by getAllowEqualSplit.
     */
    public void setAllowEqualSplit(boolean allowEqualSplit)
    {
        defaultInstanceConfig.setAllowEqualSplit(allowEqualSplit);
    }

    /**
     * Default-holder write read by getShowConfirmTxnScreen.
     */
    public void setShowConfirmTxnScreen(boolean showConfirmTxnScreen)
    {
        defaultInstanceConfig.setShowConfirmTxnScreen(showConfirmTxnScreen);
    }
               
    /**
     * Per-instance write read by getReferralMode.
     */
    public void setReferralMode(int ReferralMode)
    {
        instanceConfig.setReferralMode(ReferralMode);
    }
    
    public void setExtendPinMessage(boolean ExtendPinMessage)
    {
        instanceConfig.setExtendedPinMessage(ExtendPinMessage);
    }
    
    /**
     * Default-holder write read by getAutoUpgrade.
     */
    public void setAutoUpgrade(boolean AutoUpgrade)
    {
        defaultInstanceConfig.setAutoUpgrade(AutoUpgrade);
    }

    /**
     * Default-holder write read by getCheckUpgrade.
     */
    public void setCheckUpgrade(boolean CheckUpgrade)
    {
        defaultInstanceConfig.setCheckUpgrade(CheckUpgrade);
    }

    /**
     * Per-instance flag with presence check; setCardNoHashValue writes it.
     */
    public boolean getCardNoHashValue(final boolean defaultValue)
    {
        try
        {
            if (!instanceConfig.hasCardNoHashValue())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getCardNoHashValue();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    public void setCardNoHashValue(boolean cardNoHashValue)
    {
        instanceConfig.setCardNoHashValue(cardNoHashValue);
    }

    public void setUSACreditDebit(boolean usaCreditDebit) {
        instanceConfig.setUSACreditDebit(usaCreditDebit);
    }

    /**
     * Per-instance flag; unset or failing reads return defaultValue.
     */
    public boolean getUSACreditDebit(boolean defaultValue) {
        try {
            if (!instanceConfig.hasUSACreditDebit()) {
                return defaultValue;
            } else {
                return instanceConfig.getUSACreditDebit();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    public void setCreditOnly(boolean creditOnly) {
        instanceConfig.setCreditOnly(creditOnly);
    }

    /**
     * Per-instance flag with presence check; setCreditOnly writes it.
     */
    public boolean getCreditOnly(boolean defaultValue) {
        try
        {
            if (!instanceConfig.hasCreditOnly()) {
                return defaultValue;
            } else {
                return instanceConfig.getCreditOnly();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    public void setAskCashBack(boolean askCashBack) {
        instanceConfig.setAskCashBack(askCashBack);
    }

    /**
     * Per-instance flag with presence check.
     */
    public boolean getAskCashBack(boolean defaultValue) {
        try {
            if (!instanceConfig.hasAskCashBack()) {
                return defaultValue;
            } else {
                return instanceConfig.getAskCashBack();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    public void setAmountConfirmRequired(boolean amountConfirmRequired) {
        instanceConfig.setAmountConfirmRequired(amountConfirmRequired);
    }

    /**
     * Per-instance flag with presence check.
     */
    public boolean getAmountConfirmRequired(boolean defaultValue)
    {
        try
        {
            if (!instanceConfig.hasAmountConfirmRequired()) {
                return defaultValue;
            } else {
                return instanceConfig.getAmountConfirmRequired();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    public void setIntraMessagePort(int intraMessagePort)
    {
        instanceConfig.setIntraMessagePort(intraMessagePort);
    }

    /**
     * Port returned as stored, separate from getMessagePort.
     */
    public int getIntraMessagePort(final int defaultValue)
    {
        try
        {
            if (!instanceConfig.hasIntraMessagePort())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getIntraMessagePort();
            }
        }
        catch (final Exception e)
        {
            return defaultValue;
        }
    }

    public void setMerchantID(boolean merchantID)
    {
        instanceConfig.setMerchantID(merchantID);
    }

    /**
     * Despite the name, this is a boolean flag read after a presence check.
     */
    public boolean getMerchantID(boolean defaultValue)
    {
        try
        {
            if (!instanceConfig.hasMerchantID())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getMerchantID();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }

    }

    public void setPrintMerchantReceipt(boolean printMerchantReceipt)
    {
        instanceConfig.setPrintMerchantReceipt(printMerchantReceipt);
    }

    /**
     * Per-instance flag, separate from getPrintReceiptFlag.
     */
    public boolean getPrintMerchantReceipt(final boolean defaultValue)
    {
        try
        {
            if(!instanceConfig.hasPrintMerchantReceipt())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getPrintMerchantReceipt();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Returns the stored unit integer unchanged; when unset, defaultValue is returned.
     */
    public int getAmountUnit(final int defaultValue)
    {
        try
        {
            if(!instanceConfig.hasAmountUnit())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getAmountUnit();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setCashbackAndGratuity(int cashbackAndGratuity)
    {
        instanceConfig.setCashbackAndGratuity(cashbackAndGratuity);
    }

    /**
     * Returns the stored integer as is; its values are not interpreted here.
     */
    public int getCashbackAndGratuity(final int defaultValue)
    {
        try
        {
            if (!instanceConfig.hasCashbackAndGratuity())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getCashbackAndGratuity();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setUploadStoredTxnNumber(int uploadStoredTxnNumber)
    {
        instanceConfig.setUploadStoredTxnNumber(uploadStoredTxnNumber);
    }

    /**
     * Stored integer returned unchanged, or defaultValue when unset.
     */
    public int getUploadStoredTxnNumber(final int defaultValue)
    {
        try
        {
            if (!instanceConfig.hasUploadStoredTxnNumber())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getUploadStoredTxnNumber();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setIntraMessageFlag(boolean intraMessageFlag)
    {
        instanceConfig.setIntraMessageFlag(intraMessageFlag);
    }

    /**
     * Per-instance flag with presence check.
     */
    public boolean getIntraMessageFlag(final boolean defaultValue)
    {
        try
        {
            if(!instanceConfig.hasIntraMessageFlag())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getIntraMessageFlag();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setEnableEvtScreen(boolean enableEvtScreen)
    {
        instanceConfig.setEnableEvtScreen(enableEvtScreen);
    }

    /**
     * Per-instance flag with presence check.
     */
    public boolean getEnableEvtScreen(final boolean defaultValue)
    {
        try
        {
            if(!instanceConfig.hasEnableEvtScreen())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getEnableEvtScreen();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setReadReceipt(boolean readReceipt)
    {
        instanceConfig.setReadReceipt(readReceipt);
    }

    /**
     * Per-instance flag; the read-receipt file and port are stored separately.
     */
    public boolean getReadReceipt(final boolean defaultValue)
    {
        try
        {
            if(!instanceConfig.hasReadReceipt())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getReadReceipt();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setReadReceiptFile(String readReceiptFile)
    {
        instanceConfig.setReadReceiptFile(readReceiptFile);
    }

    /**
     * Unlike most string getters, this one uses a presence flag, not a null check, to decide on
     * the fallback.
     */
    public String getReadReceiptFile(final String defaultValue)
    {
        try
        {
            if(!instanceConfig.hasReadReceiptFile())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getReadReceiptFile();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setReadReceiptPort(int readReceiptPort)
    {
        instanceConfig.setReadReceiptPort(readReceiptPort);
    }

    /**
     * Port returned as stored or defaultValue when unset.
     */
    public int getReadReceiptPort(final int defaultValue)
    {
        try
        {
            if(!instanceConfig.hasReadReceiptPort())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getReadReceiptPort();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setCheckReadReceipt(boolean checkReadReceipt)
    {
        instanceConfig.setCheckReadReceipt(checkReadReceipt);
    }

    /**
     * Per-instance flag with presence check.
     */
    public boolean getCheckReadReceipt(final boolean defaultValue)
    {
        try
        {
            if(!instanceConfig.hasCheckReadReceipt())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getCheckReadReceipt();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setPresetNoFlag(boolean PresetNoFlag)
    {
         instanceConfig.setPresetNoFlag(PresetNoFlag);
    }

    /**
     * Per-instance flag with presence check.
     */
    public boolean getPresetNoFlag(final boolean defaultValue)
    {
        try
        {
            if (!instanceConfig.hasPresetNoFlag())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getPresetNoFlag();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setPrintDuplicateReceipt(boolean printDuplicateReceipt)
    {
        instanceConfig.setPrintDuplicateReceipt(printDuplicateReceipt);
    }

    /**
     * Per-instance flag with presence check.
     */
    public boolean getPrintDuplicateReceipt(boolean defaultValue)
    {
        try
        {
            if(!instanceConfig.hasPrintDuplicateReceipt())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getPrintDuplicateReceipt();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setCustRecepitPrompt(boolean custReceiptPrompt)
    {
        instanceConfig.setCustRecepitPrompt(custReceiptPrompt);
    }

    /**
     * Per-instance flag; setCustRecepitPrompt writes it under the same spelling.
     */
    public boolean getCustRecepitPrompt(boolean defaultValue)
    {
        try
        {
            if(!instanceConfig.hasCustRecepitPrompt())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getCustRecepitPrompt();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setEposReceiptTimeOut(int eposReceiptTimeOut)
    {
    	// Prints the incoming value to standard output on every call before storing it.
    	System.out.println("8   EposReceiptTimeOut configuration plugin"+eposReceiptTimeOut);
        instanceConfig.setEposReceiptTimeOut(eposReceiptTimeOut);
    }

    /**
     * Stored integer returned unchanged, or defaultValue when unset.
     */
    public int getEposReceiptTimeOut(int defaultValue)
    {
        try
        {
            if(!instanceConfig.hasEposReceiptTimeOut())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getEposReceiptTimeOut();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setNumberOfLogFiles(int numberOfLogFiles)
    {
        instanceConfig.setNumberOfLogFiles(numberOfLogFiles);
    }

    /**
     * Stored count returned without bounds checks; zero or negative values pass through.
     */
    public int getNumberOfLogFiles(int defaultValue)
    {
        try
        {
            if(!instanceConfig.hasNumberOfLogFiles()){
                return defaultValue;
            }
            else
            {
                return instanceConfig.getNumberOfLogFiles();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Read from the default holder, while getWaiterId reads instanceConfig; the two flags are
     * stored separately.
     */
    public boolean getOptWaiterId(boolean defaultValue)
    {
        try
        {
            if(!defaultInstanceConfig.hasOptWaiterId())
            {
                return defaultValue;
            }
            else
            {
                return defaultInstanceConfig.getOptWaiterId();
            }
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setOptWaiterId(boolean OptWaiterId){
        defaultInstanceConfig.setOptWaiterId(OptWaiterId);
    }

    /**
     * Reads the flag with no presence check, so defaultValue is returned only when the read
     * throws, not when the value was never set.
     */
    public boolean getWaiterId(boolean defaultValue)
    {
        try
        {
            return instanceConfig.getWaiterId();
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setWaiterId(boolean waiterId)
    {
        instanceConfig.setWaiterId(waiterId);
    }

    /**
     * String setting decided by a presence flag rather than a null check.
     */
    public String getComport(String defaultValue)
    {
        try
        {
            if(!instanceConfig.hasComport())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getComport();
            }
        }
        catch (Exception ex)
        {
            return defaultValue;
        }
    }

    public void setComport(String comport)
    {
        instanceConfig.setComport(comport);
    }

    /**
     * Presence-checked string read; setIp writes the value returned here.
     */
    public String getIP(String defaultValue)
    {
        try
        {
            if(!instanceConfig.hasIp())
            {
                return defaultValue;
            }
            else
            {
                return instanceConfig.getIp();
            }
        }
        catch (Exception ex)
        {
            return defaultValue;
        }
    }

    public void setIp(String ip)
    {
       instanceConfig.setIp(ip);
    }

}
