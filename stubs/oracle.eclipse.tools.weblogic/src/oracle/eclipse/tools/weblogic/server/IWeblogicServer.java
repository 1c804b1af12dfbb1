/*
 * Stand-in for the WebLogic tools' IWeblogicServer: a WebLogic server, adapted from an IServer.
 */
package oracle.eclipse.tools.weblogic.server;

public interface IWeblogicServer {

	ServerInfo getServerInfo();
}
