package yes.yeseft.device;

/**
 * This interface provides the methods to interact with the Card terminal/Reader.
 */

public interface DeviceCommand {

	/**
	 * This method displays a message on the device
     * @param DisplaYESEFTView The content by YESEFT
     * @param message The user given message.
	 */
    public void displayMessage(String DisplaYESEFTView, String message);
    
     /**
     * This method displays a message on the device
     * @param DisplaYESEFTView The content by YESEFT
     * @param message The user given message.
     * @param time The timeout for the message to be displayed.
     */
    public void displayMessage(String DisplaYESEFTView,String message,String time);
    
     /**
     * This method displays a menu on the device for a menu based transactions.
     * @param menuItems The menu items for displaying as a menu.
     */
    public void displayMenu(String... menuItems);
   
     /**
     * This method displays a AcceptReject dialog box on the device. Through this option,Accept and Reject message dialog will be displayed through device.
     * @param message The user given message.
     */
    public void displayConfirmationBox(String message);
    
    /**
  *	This interface method indicates about the status of the Card,whether Card is inserted or not.
  */
    public void getCardStatus();

    /**
   *This is an interface method for Numeric accepter transactions where amount is required to be entered from the keypad.
   *@param msg The message.
   */
    public void getAmountFromTerminal(String msg);
    
    /**
   *This is an interface method for asking amount in cash back transaction from keypad on device.
   *@param message 
   *Message containing the Amount to be requested from terminal.
   */
   public void askCashBackAmount(String message);

   /**
   *This method is used to fetch the device data entered from an external devices like Mag Swiper, RFID , etc. 
   *@param timeOut The timeout between two packet transfer from the device.
   */
   public byte[] getDeviceData(int timeOut);

   /**
   *This method is used to Disable the ICCReader for the transaction(s).
   */
   public void disableIccReader();

   /**
   *Disables the Magnetic Reading Facility of the device for the user.
   */
   public void disableMagReader();
   
   /**
   *Disabled the enter,cancel and clear buttons of the device for the user.
   */
   public void disableEnterCancelClearButton();
   
   /**
   *This is in interface method which is used to check at removal of card
   */ 
   public void getStatusAtRemoveCard();
   
   /**
   *Enabled the Magnetic Reading Facility of the device for the user.
   */
   public void enableMagReader();
}
