package yes.yeseft.server;

/**
 * YES EFT upgrade handling
 */
public interface UpgradeProcessHandler {
    default void startUpgradeProcess() throws Exception {

    }

    /**
     * Start upgrade
     * @return upgrade result
     */
    int doUpgrade();

    /**
     * Get firmware download status
     * @return status
     */
    int getFirmwareDownloadStatus();
}
