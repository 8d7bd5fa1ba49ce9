/*
 * Declares file-level commands for a device's file store, such as selecting, creating, deleting,
 * updating and reading files, plus contactless reader setup and device restart.
 */
package yes.yeseft.terminal.dataloader;

public interface TerminalDataLoaderCommand {
	public boolean selectFile(String fileName);

	public boolean newSelectFile(String fileName);

	public boolean deleteFile(String fileName);

	public boolean updateFile(String fileName, byte[] testCase, int length);

	public boolean initilizeContactLessReader();

	public int readFileContent(String fileName);

	public byte[] readBinary(String fileName, int length);

	public void restartDevice();

	public void prepareFile(String fileName, StringBuilder contents);
}
