/*
 * Keeps table-closure notifications in a static, case-insensitive sorted map keyed by table
 * number, filled by closeTableStorage and read back by the polling methods. A single-table lookup
 * returns the stored entry without removing it. The two bulk polls build a bracketed
 * "table=status,..." string, then remove exactly the entries they reported, so entries stored
 * while a poll runs are kept for the next one. Expiry is separate: loadProperties sets a timeout
 * of 10 to 60 minutes, and tableClosureTimeout runs a caller-supplied task every 60 seconds.
 * clearTableClosureCache drops entries whose "dd/MM/yyyy HH:mm:ss" timestamp is at least the given
 * number of minutes old.
 */
package yes.yeseft.server.evtinterface;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import yes.util.DateTimeUtils;
import yes.yeseft.util.CommonUtil;

public class TableClosureCache
{
    /** Define LOGGER Object */
    private static Logger LOGGER   = Logger.getLogger((CommonUtil.getYesPayhome() != null) ? CommonUtil.getYesPayhome() : ".");
    
    /** Define notificationCache Object */
    private static ConcurrentSkipListMap<String, CloseTable> notificationCache = new ConcurrentSkipListMap<String, CloseTable>(String.CASE_INSENSITIVE_ORDER);
    
    /** Defines CLOSED_TABLE_STATUS Object */
    protected static final String CLOSED_TABLE_STATUS= "CLOSED";
    /** Defines CANCELLED_TABLE_STATUS Object */
    protected static final String CANCELLED_TABLE_STATUS= "CANCELLED";
    /** Defines ALREADY_CLOSED_TABLE_STATUS Object */
    protected static final String ALREADY_CLOSED_TABLE_STATUS= "ALREADYCLOSED";
    
    /** Defines TRANS_DATE Object */
    protected static final String TRANS_DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";
    /** Defines SimpleDateFormat format */
    protected static SimpleDateFormat sdf = new SimpleDateFormat(TRANS_DATE_PATTERN);
    
    /** Defines MAX_CACHE_TIMEOUT Object */
    private static final int MAX_CACHE_TIMEOUT = 60;    
    /** Defines MIN_CACHE_TIMEOUT Object */
    private static final int MIN_CACHE_TIMEOUT = 10;
    /** Defines default_CACHE_TIMEOUT Object */
    private static final int default_CACHE_TIMEOUT = 10;
        
    /*
     * Cache timeout in minutes for stored CloseTable objects
     */
    protected static int timeout = default_CACHE_TIMEOUT;
    
    /*
     * Remove the stored CloseTable object
     */
    public static void removeTablefromCloseTableCache(String tableNo)
    {
        // Removes whatever is stored under the table number, matched case-insensitively.
        notificationCache.remove(tableNo);
    }
    
    /*
     * Storing close Table message in local cache
     * 
     */
    protected static boolean closeTableStorage(String tableNumber, CloseTable closeTable)
    {
        LOGGER.trace("Start of closeTableStorage ");
        boolean flag = false;
        try
        {
            // A null or empty table number is rejected and false is returned. A later put for the
            // same table replaces the earlier notification. A null closeTable makes
            // ConcurrentSkipListMap.put throw NullPointerException; that is caught below and false
            // is returned.
            if (tableNumber != null && !tableNumber.equals(""))
            {
                notificationCache.put(tableNumber, closeTable);
                flag = true;
            }
        }
        catch (Exception e)
        {
            LOGGER.error("NumberFormatException", e);
        }

        LOGGER.trace("End of closeTableStorage ");
        return flag;
    }
    
    /*
     * Clearing close Table message in local cache after timeout
     *  
     */
    protected static void clearTableClosureCache(int timeout)
    {
        LOGGER.trace("Start of clearTableClosureCache ");
        String key = "";
        CloseTable value = null;
        try
        {
            Date fetchTime = null;
            int timeElapsedSinceFetch;
            if (notificationCache!= null && !notificationCache.isEmpty())
            {
                for (Map.Entry<String, CloseTable> entry : notificationCache.entrySet())
                {
                    key = entry.getKey();
                    value = entry.getValue();
                    // Entries with no timestamp are never expired by this sweep.
                    if (value.getTimeStamp() != null)
                    {
                        // A timestamp that does not fit the pattern throws here; the catch below
                        // then ends the whole sweep, and the remaining entries wait for the next
                        // run.
                        fetchTime = sdf.parse(value.getTimeStamp());
                        timeElapsedSinceFetch = DateTimeUtils.getNumberOfMins(fetchTime, new Date());
                        // The check is inclusive, so with timeout 10 an entry that is exactly 10
                        // minutes old is removed.
                        if (timeElapsedSinceFetch >= timeout)
                        {
                            LOGGER.error("timeElapsedSinceFetch:: " + timeElapsedSinceFetch + " timeout::  " + timeout);
                            LOGGER.error("Remove Element as timeout occurs:: " + key + " value::" + value);
                            // The two-argument remove deletes only if the key still maps to this
                            // same object, so a newer notification stored for the table during the
                            // sweep survives.
                            notificationCache.remove(key, value);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            key = "";
            value = null;
            LOGGER.error("NumberFormatException", e);
        }
        
        LOGGER.trace("End of closeTableStorage ");
    }
    
    /*
     * Provide the close Table message for the requested table
     *  
     */
    protected static CloseTable clearTableClosureCachePolling(String tableNumber, CloseTable closeTable)
    {
        LOGGER.trace("Start of clearTableClosureCachePolling ");
        // The caller's closeTable argument is discarded; when no entry matches, a new empty
        // CloseTable is returned.
        closeTable = new CloseTable();
        try
        {
            if (tableNumber != null && !tableNumber.equals("") && notificationCache!= null && !notificationCache.isEmpty() && notificationCache.containsKey(tableNumber))
            {
                // The entry stays in the cache; only the bulk polls and the timeout sweep remove
                // it.
                closeTable = notificationCache.get(tableNumber);
            }
            // On the normal path the method returns here, so the closing trace below is logged
            // only after an exception.
            return closeTable;
        }
        catch (Exception ex)
        {
            LOGGER.error("NumberFormatException", ex);
        }
        LOGGER.trace("End of clearTableClosureCachePolling ");
        return closeTable;
    }
            
    /*
     * Provide all the close Table message from cache and clear it
     *  
     */
    protected static String clearTableClosureCachePollingResponse()
    {
        LOGGER.trace("Start of clearTableClosureCachePollingResponse ");
        
        String pollingResponse = "";
        String key = "";
        CloseTable value = null;
        StringBuffer notificationsResponse = new StringBuffer();
        // Records exactly what went into the response, so the finally block removes only those
        // entries.
        Map<String, CloseTable> reported = new HashMap<String, CloseTable>();
        try
        {
            if (notificationCache!= null && !notificationCache.isEmpty())
            {
                notificationsResponse.append("[");
                for (Map.Entry<String, CloseTable> entry : notificationCache.entrySet())
                {
                    key = entry.getKey();
                    value = entry.getValue();
                    // For entries T1 CLOSED and T2 CANCELLED, the buffer becomes
                    // "[T1=CLOSED,T2=CANCELLED,".
                    notificationsResponse = notificationsResponse.append(key).append("=").append(value.getTableStatus()).append(",");
                    reported.put(key, value);
                }
                pollingResponse = String.valueOf(notificationsResponse);
                int len = pollingResponse.length();
                // The trailing comma is replaced by "]", giving "[T1=CLOSED,T2=CANCELLED]". An
                // empty cache leaves the response as "".
                pollingResponse = pollingResponse.substring(0, len - 1) + "]";
            }
            
        }
        catch (Exception ex)
        {
            LOGGER.error("NumberFormatException", ex);
        }
        finally
        {
            // Removal runs only when a response was produced; if an exception struck before that,
            // every entry stays for the next poll.
            if (pollingResponse != null && !pollingResponse.isEmpty())
            {
                for (Map.Entry<String, CloseTable> entry : reported.entrySet())
                {
                    // The value-matched remove keeps a notification replaced after it was
                    // reported.
                    notificationCache.remove(entry.getKey(), entry.getValue());
                }
            }
            LOGGER.trace("End of clearTableClosureCachePollingResponse ");
        }
        return pollingResponse;
    }
     
    /*
     * Provide the close Table messages from cache for the requested tables and remove them.  
     */
    protected static String clearTableClosureCachePollingFilterResponse(List<String> filterTableList)
    {
        LOGGER.trace("Start of clearTableClosureCachePollingFilterResponse ");
        String filterResponse = "";
        CloseTable value = null;
        StringBuffer notificationsResponse = new StringBuffer();
        Map<String, CloseTable> reported = new HashMap<String, CloseTable>();
        try
        {
            if (filterTableList != null && !filterTableList.isEmpty() && notificationCache!= null && !notificationCache.isEmpty())
            {
                notificationsResponse.append("[");      
                for(String key :filterTableList)
                {
                    // Only requested tables that are present are reported, matched
                    // case-insensitively; null names are skipped.
                    if(key != null && notificationCache.containsKey(key))
                    {
                        value = notificationCache.get(key);
                        notificationsResponse = notificationsResponse.append(key).append("=").append(value.getTableStatus()).append(",");
                        reported.put(key, value);
                    }
                }
                filterResponse = String.valueOf(notificationsResponse);
                // With no match the buffer is just "[", which has no "=", so the response becomes
                // "" and nothing is removed.
                if (filterResponse != null && !filterResponse.equals("") && filterResponse.contains("="))
                {
                    int len = filterResponse.length();
                    filterResponse = filterResponse.substring(0, len - 1) + "]";
                }
                else
                {
                    filterResponse = "";
                    LOGGER.error("returning null");
                }
            }
        }
        catch (Exception ex)
        {
            LOGGER.error("Exception", ex);
        }
        finally
        {
            if (filterResponse != null && !filterResponse.isEmpty() && notificationCache!= null && !notificationCache.isEmpty()&& filterTableList != null && !filterTableList.isEmpty())
            {
                for (Map.Entry<String, CloseTable> entry : reported.entrySet())
                {
                    notificationCache.remove(entry.getKey(), entry.getValue());
                }
            }
            LOGGER.trace("End of clearTableClosureCachePollingFilterResponse ");
        }
        return filterResponse;
    }   
      
    /*
     * Start Thread for auto Clearing timeout values. 
     */
    protected void tableClosureTimeout(TableClosureTimeout tableClosureTimeout)
    {
        LOGGER.trace("Start of tableClosureTimeout ");
        // Each call creates a new single-thread executor, so calling this twice runs two
        // schedules.
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        // The first run starts immediately, with no initial delay; later runs follow every 60
        // seconds.
        service.scheduleAtFixedRate(tableClosureTimeout, 0L, 60L, TimeUnit.SECONDS);
        LOGGER.trace("End of tableClosureTimeout "); 
    }
    
    /*
     * Loading melviro-cps-interface.properties values. 
     *  
     */
    protected int loadProperties()
    {
        LOGGER.trace("Start of loadProperties ");
           Properties properties = new Properties();
           String path = CommonUtil.getYesPayhome();
           // A null or empty home path falls back to the current directory.
           if (path == null || path.equals(""))
           {
               path = ".";
           }
           try
           {
               String fileName = path + "/properties/melviro-cps-interface.properties";
               File melviroInterfaceFile = new File(fileName);
               try (FileInputStream melviroInfInputStream = new FileInputStream(melviroInterfaceFile))
               {
                   properties.load(melviroInfInputStream);
               }
               String timeoutString = properties.getProperty("TableClosureCacheTimeout");
               LOGGER.info("timeoutString : " + timeoutString);
               if (timeoutString == null || timeoutString.equals(""))
               {
                   timeout = default_CACHE_TIMEOUT;
               }
               else
               {
                   // Values are clamped: "5" becomes 10, "90" becomes 60 and "30" stays 30. A
                   // non-numeric value throws NumberFormatException and falls to the default of 10
                   // in the catch, as does a missing file.
                   timeout = Integer.parseInt(timeoutString);
                   if (timeout < MIN_CACHE_TIMEOUT)
                   {
                       timeout = MIN_CACHE_TIMEOUT;
                   }
                   if (timeout > MAX_CACHE_TIMEOUT)
                   {
                       timeout = MAX_CACHE_TIMEOUT;
                   }
               }
           }
           catch (Exception ex)
           {
               LOGGER.error("Exception", ex);
               timeout = default_CACHE_TIMEOUT;
           }
           LOGGER.trace("End of loadProperties ");
           // The result is also kept in the static timeout field.
           return timeout;
   }
}
