/*
 * Tells a running server to exit by one of two channels picked from the default instance config: a
 * text message sent to its port on localhost, tried up to three times, or a marker file created in
 * its input directory.
 */
package yes.yeseft.server;

import java.io.File;
import java.net.Socket;

import yes.yeseft.server.plugins.objects.Configuration;

public class CloseServer {
	
	public CloseServer(){
		
	}

	/**
	 * Returns true once the message is written and false on any exception; the socket is closed in
	 * finally, with close errors ignored.
	 */
	public boolean writeToSocket(int port){
		Socket client = null;
		try{
			System.out.println("Trying Socket: "+port);
			client = new Socket("localhost",port);
			String message="Exiting EVTInterfaceServer";
			byte[] reqMsg = message.getBytes();
			client.getOutputStream().write(reqMsg);
			return true;
		}catch(Exception ex){
			System.out.println("Exception while writing on socket "+ex);
			return false;
		}finally{
			try{
				if(client!=null)
					client.close();
			}catch(Exception e){
				
			}
		}
	}

	public void writeToFile(String inputDir){
		try{
			System.out.println("Trying on file: "+inputDir);
			File reqFile = new File(inputDir+"/inputUpgradeIsAvailable.txt");
			// createNewFile returns false when the file already exists; that is printed, not
			// treated as an error.
			boolean createNewFile = reqFile.createNewFile();
			System.out.println("createNewFile : "+createNewFile);
		}catch(Exception ex){
			System.out.println("Exception while writing on file "+ex);
		}
	}
	
	public void commandToCloseServer(Configuration config){
		int count = 1;
		boolean makeConnection=false;
		// 0 means socket, anything else uses the input directory
		int interfaceMode = config.getDefaultInstanceConfig().getInterfaceMethod();
		if(interfaceMode==0){
			int reqPort = config.getDefaultInstanceConfig().getPort();
			// Up to three attempts with no pause between them, e.g. failing twice then succeeding
			// leaves count at 4.
			while(makeConnection==false && count<=3){
				makeConnection = writeToSocket(reqPort);
				count++;
			}
		}else{
			String inputDir = config.getDefaultInstanceConfig().getInputDir();
			writeToFile(inputDir);
		}
		
		// Printed whether or not the signal got through.
		System.out.println("Exiting JVTServer");
	}
}
