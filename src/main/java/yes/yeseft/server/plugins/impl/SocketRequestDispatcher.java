/*
 * Accepts TCP connections on a port and serves each one on its own thread. Each thread parses raw
 * bytes into a transaction request, passes it to the registered handler and writes the prepared
 * response back. startListeningForRequest starts a listener thread, which publishes its
 * ServerSocket in activeListener so that stopListeningForRequest can close it from another thread.
 * keepListening and activeListener are volatile because one thread writes them and another reads
 * them.
 */
package yes.yeseft.server.plugins.impl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import yes.yeseft.server.ParseException;
import yes.yeseft.server.RequestResponseParser;
import yes.yeseft.server.TransactionProcessingException;
import yes.yeseft.server.TransactionRequest;
import yes.yeseft.server.TransactionRequestHandler;
import yes.yeseft.server.TransactionResponse;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.RequestDispatcher;

public class SocketRequestDispatcher implements RequestDispatcher
{
    TransactionRequestHandler txnHandler=null;
    
    private YeseftContext yeseftContext;
    /**
     * Used when the no-argument constructor is chosen; the other constructor replaces it.
     */
    private int port = 10000;
    
    private volatile boolean keepListening = false;
    
    /**
     * Stays null until the listener thread has opened its socket, so a stop issued before then has
     * nothing to close.
     */
    private volatile ServerSocket activeListener = null;
    
    public SocketRequestDispatcher()
    {
        
    }
    
    public SocketRequestDispatcher(int port)
    {
        this.port = port;
    }
 
        
    public void setTransactionHandler(TransactionRequestHandler txnHandler)
    {
        this.txnHandler=txnHandler;
    }

    public void startListeningForRequest()
    {
        Thread requestProcessor=new Thread(new SocketRequestDispatcher.RequestProcesserThread());
        // Set before start so the new thread cannot read the old false value and leave its accept
        // loop at once.
        this.keepListening = true;
        requestProcessor.start();
    }
    
    public void stopListeningForRequest()
    {
        this.keepListening = false;
        // A local copy makes the null check and the close act on the same socket even if the
        // listener thread reassigns the field meanwhile.
        ServerSocket s = activeListener;
        if(s != null)
        {
            try
            {
                // Closing makes a blocked accept throw a SocketException, which ends the listener
                // loop through its IOException handler.
                s.close();
            }
            catch(IOException e)
            {
                System.out.println("IOException on socket close: " + e);
            }
        }
    }
  
    public void setYeseftContext(YeseftContext yeseftContext)
    {
        this.yeseftContext = yeseftContext;
    }
    
    
    class RequestProcesserThread implements Runnable
    {
        
        
        public void run()
        {
            int i = 0;
            ServerSocket listener  = null;
            try
            {
                
                // Kept in a local as well as the shared field so the finally block closes the
                // socket this thread opened.
                listener = activeListener = new ServerSocket(port);
                while (keepListening) {
                    // accept blocks, so keepListening is only rechecked after a connection
                    // arrives; stopping relies on the socket being closed.
                    Socket server = listener.accept();
                    i++;
                    doComms conn_c = new doComms(server);
                    Thread t = new Thread(conn_c);
                    // i counts accepted connections, so threads are named "Connection 1",
                    // "Connection 2" and so on.
                    t.setName("Connection "+i);
                    t.start();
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
        
    class doComms implements Runnable
    {
        private  Socket server;
        private String line,input;
        
        doComms(Socket server) {
            this.server=server;
        }
        
        public void run () {
            input="";
            RequestResponseParser requestParser=new RequestResponseParser();
            boolean done=false;
            try
            {
                // With a 100 ms timeout an idle read throws SocketTimeoutException, an
                // InterruptedIOException caught below, and the loop reads again.
                server.setSoTimeout(100);
                BufferedInputStream in = new BufferedInputStream(server.getInputStream());
                PrintStream out = new PrintStream(server.getOutputStream());
                
                while (! done) {
                   byte b[] = new byte[4096];
                    try {
                        int len=0;
                        // Each chunk read, up to 4096 bytes, is parsed on its own as one whole
                        // request.
                        len=in.read(b,0,b.length);
                        if(len > 0)
                        {
                            input=new String(b,0,len);
                            TransactionRequest request=requestParser.parseRequest(input);
                            // When the parser returns null nothing is written and the connection
                            // stays open for the next read.
                            if(request != null)
                            {
                                TransactionResponse response=txnHandler.handleTransactionRequest(request);
                                RequestResponseParser requestResponseParser=new RequestResponseParser();
                                
                                String responseMsg=requestResponseParser.prepareResponse(response);
                                
                                out.write(responseMsg.getBytes(),0,responseMsg.getBytes().length);
                             }
                        }
                        else if(len == -1)
                        {
                            // A length of -1 means the peer closed its side, so the loop ends and
                            // the socket is closed.
                            done= true ;
                            server.close();
                        }
                    }
                    catch(InterruptedIOException e)
                    {
                        // read timed out; poll again
                    }
                    catch(ParseException rpe)
                    {
                        rpe.printStackTrace();
                        // A parse error closes the connection, while a processing error below is
                        // only logged and the connection keeps reading.
                        done = true;
                        server.close();
                    }
                    catch(TransactionProcessingException tpe)
                    {
                        tpe.printStackTrace();
                    }
                }
             
            } catch (IOException ioe) {
                // Any other I/O failure, including one from a close inside the loop, ends this
                // connection's thread.
                System.out.println("IOException " + ioe +" on socket in thread: "+Thread.currentThread().getName());
                ioe.printStackTrace();
                done=true;
            }
        }
    }

    public void setFlag(boolean f) {
    }

    /**
     * Returns 0 no matter what any connection has received.
     */
    public int getCashBackAmountResult() {
        return 0;
    }

    public int getSignatureVerificationResult() {
       return 0;
    }
    class ConnectionParserPair
    {
        public Socket s;
        public RequestResponseParser parser;
        
        public ConnectionParserPair()
        {
            
        }
        public ConnectionParserPair(Socket s,RequestResponseParser parser)
        {
            this.s=s;
            this.parser=parser;
        }
    }    

    
}
