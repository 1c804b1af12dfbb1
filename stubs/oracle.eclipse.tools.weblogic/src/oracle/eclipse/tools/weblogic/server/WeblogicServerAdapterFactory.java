/*
 * Stand-in for the WebLogic tools' server adapter: a server of a WebLogic server type
 * (com.bea.weblogic...) adapts to IWeblogicServer, with the host and port of the server.
 */
package oracle.eclipse.tools.weblogic.server;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.wst.server.core.IServer;

public class WeblogicServerAdapterFactory implements IAdapterFactory {

	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		IServer server = (IServer) adaptableObject;
		if (adapterType == IWeblogicServer.class && server.getServerType().getId().startsWith("com.bea.weblogic")) {
			ServerInfo serverInfo = new ServerInfo(server.getHost(), server.getAttribute("port", 7001));
			IWeblogicServer weblogicServer = () -> serverInfo;
			return adapterType.cast(weblogicServer);
		}
		return null;
	}

	public Class<?>[] getAdapterList() {
		return new Class<?>[] { IWeblogicServer.class };
	}
}
