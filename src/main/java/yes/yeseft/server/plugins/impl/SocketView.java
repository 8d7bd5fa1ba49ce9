/*
 * Listens on a message port read from the context configuration and, on each update call, pushes
 * the current instruction and information text to the most recently connected client.
 * setYeseftContext must be called first: it reads the port and starts the listener thread that
 * fills connectedSocket. The interactive queries answer with fixed values instead of asking the
 * client. close stops the listener and closes the current connection.
 */
package yes.yeseft.server.plugins.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.JVTView;

/***
 * A view that sends instructions to the client connected on the message port.
 */
public class SocketView implements JVTView
{
    /**
     * Stays 0 until setYeseftContext reads the configured message port.
     */
    int  viewPort ;
    /**
     * Each new accept replaces this socket, so only the latest client receives updates.
     */
    Socket connectedSocket=null;
    /**
     * Starts true; the accept loop runs until close or finalize clears it.
     */
    volatile boolean keepListening=true;
    /**
     * Published by the listener thread so close can shut it from another thread.
     */
    private volatile ServerSocket listenerSocket=null;
    /**
     * Together with information, forms the first line of the next update message.
     */
    String instruction;
    String information;
    private YeseftContext yeseftContext;
    private Logger logger = Logger.getLogger(SocketView.class);
    
    public SocketView()
    {
        viewPort = 0;
    }
    
   
    public void setlogger(Logger logger)
    {
        this.logger=logger;
    }
    
    public void openIntraMessagePort(int msgPort)
    {
    }
    
    
    public void setInstruction(String instruction)
    {
        this.instruction=instruction;
        System.out.println("HI Socket ::: " + instruction);
        // Each instruction is printed and logged at error level here, but it reaches the client
        // only when update runs.
        logger.error("Message Sent on Socket (IntraPort Message) :: "+instruction);
    }
    
    public void setInformation(String information)
    {
        this.information=information;
    }
    
    public void update()
    {
        try
        {
            // While no client has connected, the update is dropped without notice.
            if(connectedSocket != null)
            {
                OutputStream os = connectedSocket.getOutputStream();
                // The message is "1=" plus instruction, a space and information, followed by fixed
                // lines "2=0" and "99=0". For example, instruction INSERT and information CARD
                // give "1=INSERT CARD\n2=0\n99=0\n". A null field appears as the text null.
                String updateStr="1="+instruction+" "+information+"\n2=0\n99=0\n";
                os.write(updateStr.getBytes(),0,updateStr.getBytes().length);
            }    
        }
        catch(IOException ioe)
        {
            // Write failures are printed, not rethrown.
            ioe.printStackTrace();
        }
    }
    
    /***
     * Socket view always returns a default response
     */
    public boolean getCancelConfirmation()
    {
        return false;
    }

    public String getSecurityCode()
    {
        return "";
    }

    public int getSignatureVerification()
    {
        // Fixed 1, as are callBank and getFallBackVerification; the other queries return false, 0
        // or an empty string.
        return 1;
    }

    public boolean getDCCConfirmation(String msg)
    {
        return false;
    }

    public int askCashBackAmount(String msg)
    {
        return 0;
    }

    public int getGratuityAmount(int maxAmount)
    {
        return 0;
    }

    public int callBank()
    {
        return 1;
    }

    public boolean getCNPConfirmation(StringBuffer cvv, StringBuffer address, StringBuffer zip)
    {
        return false;
    }

    public void setYeseftContext(YeseftContext yeseftContext)
    {
        this.yeseftContext = yeseftContext;
        // Uses message port index 0. A null context throws here, before any thread starts.
        viewPort =  yeseftContext.getConfig().getMessagePort(0);
        // Each call starts another listener thread.
        Thread t= new Thread(new SocketView.ViewConnectionListenerThread());
        t.start();
    }

    
    class ViewConnectionListenerThread implements Runnable
    {
        
        
        public void run()
        {
            ServerSocket listener  = null;
            try
            {
                
                // A configured port of 0 lets the system choose any free port.
                listener = new ServerSocket(viewPort);
                listenerSocket = listener;
                while (keepListening) 
                {
                    // Blocks until a client connects; close() on the listener makes this throw and
                    // ends the loop.
                    connectedSocket = listener.accept();
                }
            } catch (IOException ioe) {
                System.out.println("IOException on socket listen: " + ioe);
                ioe.printStackTrace();
            }
            finally
            {
                try
                {
                    if(listener != null)
                    {
                        listener.close();
                    }
                }
                catch(IOException e)
                {
                    System.out.println("IOException on socket listen: " + e);
                }
            }
        }
        
    }


    protected void finalize() throws Throwable
    {
        // Clearing the flag ends the loop only after the next accept returns; the ServerSocket is
        // not closed here.
        keepListening=false;
    }


    public int getFallBackVerification()
    {
        return 1;
    }


    public boolean getFallBackConfirmation()
    {
        return false;
    }

    /**
     * Printer is always available...
     */
    public int getPaperOutMessage()
    {
        return 0;
    }


    public int getCNPDetails(String AVSRulesFields)
    {
        return 0;
    }

	public void close() {
		// Cleared first, so if accept returns a client before the close lands, the loop still
		// exits on its next check.
		keepListening=false;
		try
		{
			if(listenerSocket != null)
			{
				// Makes the listener thread's pending accept throw, ending that thread.
				listenerSocket.close();
			}
		}
		catch(IOException e)
		{
			System.out.println("IOException on socket close: " + e);
		}
		// Closed in a separate try, so a failure closing the listener does not stop this close.
		try
		{
			if(connectedSocket != null)
			{
				connectedSocket.close();
			}
		}
		catch(IOException e)
		{
			System.out.println("IOException on socket close: " + e);
		}
	}


    public void setPrintReceiptAvailable(boolean printReceiptAvailable)
    {
    }


    public void setAcceptRejectAvailable(boolean acceptRejectAvailable)
    {
    }


    public void setCancelAvailable(boolean cancelAvailable)
    {
    }

    public void setInstanceId(int instanceId) {
        // This view does not support instance ids; every call throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
