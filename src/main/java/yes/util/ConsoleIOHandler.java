/*
 * Reads trimmed lines from standard input after an optional prompt printed without a newline,
 * parses them as ints when asked, and prints output lines.
 */
package yes.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ConsoleIOHandler {
	
	/**
	 * Static, so every instance shares one buffer and no read-ahead input is lost.
	 */
	private static final BufferedReader stdinReader = new BufferedReader(new InputStreamReader(System.in));
	
	public String readString(String promtMessage){
		System.out.print(promtMessage);
		return this.readString();
	}
	
	public String readString(){
		String input = null;
		try{
			input = stdinReader.readLine();  
			// At end of input readLine gives null, trim throws, and null is returned.
			input = input.trim();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return input;
	}
	
	public int readInteger(String promtMessage)throws NumberFormatException{
		System.out.print(promtMessage);
		return readInteger();
	}
	
	public int readInteger()throws NumberFormatException{
		int intValue = 0;
		String intStr = readString();
		if(intStr!=null){
			intValue = Integer.parseInt(intStr);
		}else{
			// End of input or a read failure is reported like non-numeric text.
			throw (new NumberFormatException("Not a valid numeric value."));
		}
		return intValue;
	}
	
	public void write(String str){
		System.out.println(str);
	}
}
