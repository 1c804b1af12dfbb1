/*
 * Stand-in for WTP server core's IServerType: the type of a server.
 */
package org.eclipse.wst.server.core;

public interface IServerType {

	String getId();
}
