/*
 * Splits a message into whitespace-separated words for building button captions, always returning
 * an array of at least 20 entries padded with empty strings.
 */
package yes.yeseft.server.gui;

import java.util.StringTokenizer;

public class MessageBreak
{
  private static String defaulttokenvalue[]=new String[20];

  MessageBreak()
  {
  }

  public static String[] getString(String value)
  {
    StringTokenizer tokenmessage=null;
    String token[]=null;
    int i=0;

    try
    {

    if(value !=null)
    {
    	tokenmessage=new StringTokenizer(value);

        token=new String[Math.max(20,tokenmessage.countTokens())];

        for(int ii=0;ii<=19;ii++)
        	token[ii]="";

        i=0;

        while(tokenmessage.hasMoreTokens())
        {
          token[i]=tokenmessage.nextToken();
          i++;

        }

        return token;
            }

    // A null message gets the shared static array reset to 20 empty strings, so every such caller
    // receives the same instance.
    for(i=0;i<=19;i++)
     defaulttokenvalue[i]="";

    return defaulttokenvalue;
    }

    catch(Exception e)
    {
     return defaulttokenvalue;
     }

  }

}
