/*
 * Sends formatted receipts as text to whichever client most recently connected on the configured
 * receipt port. setYeseftContext reads the port and starts a listener thread; each connection that
 * thread accepts replaces connectedSocket. handleReceipt formats the receipt 40 columns wide with
 * CRLF line ends and writes it to that socket. Void receipts, and any receipt handled before a
 * client connects, are dropped.
 */
package yes.yeseft.server.plugins.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import yes.yeseft.server.ReceiptDetails;
import yes.yeseft.server.SimpleReceiptFormatter;
import yes.yeseft.server.YeseftContext;
import yes.yeseft.server.plugins.interfaces.ReceiptHandler;

public class SocketReceiptHandler implements ReceiptHandler
{
	int receiptPort;
	/**
	 * Written by the listener thread and read by handleReceipt; it stays null until the first
	 * client connects.
	 */
	Socket connectedSocket = null;
	boolean keepListening = true;

	private YeseftContext yeseftContext;


	public SocketReceiptHandler()
	{
		receiptPort = 0;
	}

	public void handleVoidReceipt(ReceiptDetails receipt, int receiptType)
	{
		// no void receipt is printed.
	}

	public void handleReceipt(ReceiptDetails receipt, int receiptType)
	{
		SimpleReceiptFormatter receiptFormatter = new SimpleReceiptFormatter();
		receiptFormatter.setWidth(40);
		receiptFormatter.setEndOfLineChar("\r\n");

		try
		{
			if(connectedSocket != null)
			{
				OutputStream os = connectedSocket.getOutputStream();

				String receiptdata = receiptFormatter.formatReceipt(receipt, receiptType);

				// getBytes encodes the text with the platform default charset.
				os.write(receiptdata.getBytes(), 0, receiptdata.getBytes().length);
			}
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	// Separate thread that accepts receipt connections; the latest one receives the receipts.
	class ReceiptConnectionListenerThread implements Runnable
	{
		public void run()
		{
			ServerSocket listener = null;

			try
			{
				listener = new ServerSocket(receiptPort);

				// The flag is checked only after accept returns, so clearing it ends the loop at
				// the next connection rather than at once.
				while(keepListening)
				{
					connectedSocket = listener.accept();
				}
			}
			catch(IOException ioe)
			{
				System.out.println("IOException on socket listen: " + ioe);
				ioe.printStackTrace();
			}
			finally
			{
				if(listener != null)
				{
					try
					{
						listener.close();
					}
					catch(IOException ioe)
					{
						System.out.println("IOException on socket listen: " + ioe);
					}
				}
			}
		}
	}

	public void setYeseftContext(YeseftContext yeseftContext)
	{
		this.yeseftContext = yeseftContext;
		// A port of 0 makes ServerSocket bind to a free port chosen by the system.
		this.receiptPort = yeseftContext.getConfig().getReceiptPort(0);

		Thread t = new Thread(new ReceiptConnectionListenerThread());

		// Each call starts another listener thread.
		t.start();
	}

	protected void finalize() throws Throwable
	{
		// Stop the listener loop.
		keepListening = false;
	}
}
