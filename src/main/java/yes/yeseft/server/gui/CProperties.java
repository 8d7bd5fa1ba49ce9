/*
 * Keeps up to 100 key/value pairs in a fixed array of CProperty slots, read from and written to a
 * key=value text file. load turns each usable line into a call to add, which asks getProperty for
 * a match and then either overwrites that entry's value or appends at index size. getValue and
 * getUserExistCheck look entries up, and setDeleteUserPassword blanks a slot in place. An empty
 * key marks an unused or deleted slot, and size counts slots appended since the last load rather
 * than live entries, because deletion leaves it unchanged.
 */
package yes.yeseft.server.gui;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class CProperties
{
    /**
     * Next index add writes to; load resets it to 0 and deletion never lowers it.
     */
    public int size;
    public CProperty[] properties = null;
    String NO_VALUE;

    public CProperties()
    {
        // Every slot is pre-filled with an empty CProperty so the loops below can read .key
        // without null checks.
        this.properties = new CProperty[100];
        int i = 0;
        while ( i < 100)
        {
            this.properties[i] = new CProperty();
            ++i;
        }
        this.size = 0;
        this.NO_VALUE = "ZZZ_NO_VALUE_ZZZ";
    }

    /**
     * Returns true when a scanned slot's key equals key; with size 0 it returns false without
     * scanning.
     */
    public boolean getUserExistCheck(final String key)
    {
    	boolean getUserExistCheck=false;
        if (this.size == 0)
        {
            getUserExistCheck = false;
        }
        else
        {
            int propLen=this.properties.length;
    	    for(int i=0;i<propLen-1;i++)
    	    {
	    	    if(this.properties[i].key.equals(key))
	    	    {
	    				getUserExistCheck=true;
	    				break;
	    		}
    	    }
        }
		return getUserExistCheck;
    }

    /**
     * A missing file leaves the store with size 0. Lines starting with '#' are skipped, and each
     * other line is split at the first '=', so "a=b=c" gives key "a" and value "b=c". Lines
     * without '=' are ignored, and an empty line makes charAt(0) throw, which the inner catch
     * skips. A repeated key keeps its last value through add.
     */
    public void load(final String fileName)
    {
        this.size = 0;
        final File file = new File(fileName);
        if (file.exists()) {
            try (final FileInputStream fstream = new FileInputStream(fileName)) {
                try (final DataInputStream in = new DataInputStream(fstream)) {
                    try (final BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
                        String strData;
                        while ((strData = br.readLine()) != null) {
                            try {
                                if (strData.charAt(0) != '#') {
                                    final String[] nameValue = strData.split("=", 2);
                                    if (nameValue.length == 2) {
                                        final String name = nameValue[0];
                                        final String value = nameValue[1];
                                        final CProperty prop = new CProperty();
                                        prop.key = name;
                                        prop.value = value;
                                        this.add(prop);
                                    }
                                }
                            }
                            catch (Exception ex2) {}
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * getProperty hands back a fresh CProperty with key "" when nothing matches, which is how add
     * tells a new key from an existing one. Once all 100 slots are used, writing properties[size]
     * throws and the catch drops the entry.
     */
    public void add(final CProperty prop)
    {
        final CProperty property = this.getProperty(prop.key);
        try {
            if (property.key.equals("")) {
                this.properties[this.size] = prop;
                ++this.size;
            }
            else {
                property.value = prop.value;
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Returns the stored object itself, so changing its value changes the store. The loop reaches
     * index size, which holds an unused slot, and the catch absorbs the out-of-range read when
     * size is 100.
     */
    public CProperty getProperty(final String key) {
        CProperty getProperty=new CProperty();
        if (this.size != 0)
        {

        	for (int i = 0; i < this.size + 1; ++i)
        	{

        		try {
        			if (this.properties[i].key.equals(key)) {

        				getProperty=this.properties[i];
        				break;
        			}
        		}
        		catch (Exception ex) {

        		}
        	}

        }
		return getProperty;
	}


    /**
     * Returns the literal text NO_VALUE when the store is empty or no key matches.
     */
    public String getValue(final String key) {
        String getValue="NO_VALUE";
        if (this.size != 0)
        {
        	for (int i = 0; i < this.size + 1; ++i)
        	{
        		try {
        			if (this.properties[i].key.equals(key)) {
        				getValue=this.properties[i].value;
        				break;
        			}
        		}
        		catch (Exception ex) {}
        	}
        }
		return getValue;
	}

	
    /**
     * Does nothing when size is 0, which leaves any existing file untouched. Otherwise it
     * overwrites the file with one key=value line per slot whose key is non-empty, so deleted
     * entries drop out. Write errors are swallowed.
     */
    public void save(final String fileName) {
        if (this.size == 0) {
            return;
        }
        FileWriter outwriter = null;
        try {
            final File outFile = new File(fileName);
            outwriter = new FileWriter(outFile);
            int propLen=this.properties.length;
            for (int i = 0; i <= propLen-1; ++i) {
                if (!this.properties[i].key.equals("")) {
                    final String tempWrite = this.properties[i].key + "=" + this.properties[i].value + "\n";
                    outwriter.write(tempWrite);
                }
            }
            outwriter.close();
        }
        catch (Exception ex) {}
        finally {
            if (outwriter != null) {
                try {
                    outwriter.close();
                }
                catch (IOException e) {
                }
            }
        }
    }


   
    /**
     * Blanks the key and value of the first matching slot and returns true. size is not lowered,
     * so add keeps appending after that slot and save leaves it out. Returns false when size is 0
     * or no slot matches.
     */
    public boolean setDeleteUserPassword(final String key) {
    	boolean setDeleteUserPassword=false;
    	int propLen;
    	if (this.size == 0)  
        {
          setDeleteUserPassword= false;
        }
        else
        {
	    	propLen=this.properties.length;
	    	for(int i=0;i<propLen-1;i++)
	    	{
		    	if(this.properties[i].key.equals("") )
		    	{
		    			setDeleteUserPassword = false;
                        continue;
		    	}
		    	else if(this.properties[i].key.equals(key))
		    	{
		    			this.properties[i].key = "";
		    			this.properties[i].value = "";
		    			setDeleteUserPassword = true;
                        break;
		    	}
	    	}
        }
		return setDeleteUserPassword;
		
}
}
