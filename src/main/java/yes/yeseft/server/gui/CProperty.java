/*
 * Key/value pair whose empty-string defaults mark unused or not-found entries.
 */
package yes.yeseft.server.gui;

public class CProperty
{
    public String key;
    public String value;

    public CProperty()
    {
        this.key = "";
        this.value = "";
    }
}
