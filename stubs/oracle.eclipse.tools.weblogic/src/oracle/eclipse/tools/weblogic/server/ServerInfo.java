/*
 * Stand-in for the WebLogic tools' ServerInfo: where a WebLogic server listens.
 */
package oracle.eclipse.tools.weblogic.server;

public class ServerInfo {

	private final String hostName;

	private final int portNumber;

	public ServerInfo(String hostName, int portNumber) {
		this.hostName = hostName;
		this.portNumber = portNumber;
	}

	public String getHostName() {
		return hostName;
	}

	public int getPortNumber() {
		return portNumber;
	}
}
