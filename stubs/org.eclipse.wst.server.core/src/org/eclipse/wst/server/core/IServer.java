/*
 * Stand-in for WTP server core's IServer: a server the user defined.
 */
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IServer {

	String getName();

	IServerType getServerType();

	String getHost();

	int getAttribute(String attributeName, int defaultValue);

	Object loadAdapter(Class adapter, IProgressMonitor monitor);
}
