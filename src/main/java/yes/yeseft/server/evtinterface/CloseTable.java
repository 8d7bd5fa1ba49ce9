/*
 * Mutable holder pairing a table status with a timestamp, both plain strings that start empty
 * rather than null.
 */
package yes.yeseft.server.evtinterface;

public class CloseTable
{
	private String tableStatus = "";
	private String timeStamp = "";

	public String getTableStatus()
	{
		return tableStatus;
	}

	public void setTableStatus(String tableStatus)
	{
		this.tableStatus = tableStatus;
	}

	public String getTimeStamp()
	{
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp)
	{
		this.timeStamp = timeStamp;
	}

}
