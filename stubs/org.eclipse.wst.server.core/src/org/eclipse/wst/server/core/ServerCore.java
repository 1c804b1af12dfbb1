/*
 * Stand-in for WTP server core's ServerCore. The servers are the user's own: one line each in
 * <workspace>/.metadata/.plugins/org.eclipse.wst.server.core/servers.properties, in the form
 * "name = server type id, host, port".
 */
package org.eclipse.wst.server.core;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

public final class ServerCore {

	private ServerCore() {
	}

	/**
	 * Reads servers.properties rather than WTP's own server store; lines without three fields are
	 * skipped, and a non-numeric port throws NumberFormatException.
	 */
	public static IServer[] getServers() {
		Properties settings = new Properties();
		File file = Platform.getStateLocation(FrameworkUtil.getBundle(ServerCore.class)).append("servers.properties")
				.toFile();
		if (file.isFile()) {
			try (Reader reader = new FileReader(file)) {
				settings.load(reader);
			} catch (IOException e) {
				Platform.getLog(ServerCore.class).error("Could not read " + file, e);
			}
		}
		List<IServer> servers = new ArrayList<IServer>();
		for (String name : settings.stringPropertyNames()) {
			String[] fields = settings.getProperty(name).split(",");
			if (fields.length == 3) {
				servers.add(new Server(name, fields[0].trim(), fields[1].trim(), Integer.parseInt(fields[2].trim())));
			}
		}
		return servers.toArray(new IServer[servers.size()]);
	}

	private static final class Server implements IServer {

		private final String name;
		private final String typeId;
		private final String host;
		private final int port;

		Server(String name, String typeId, String host, int port) {
			this.name = name;
			this.typeId = typeId;
			this.host = host;
			this.port = port;
		}

		public String getName() {
			return name;
		}

		public IServerType getServerType() {
			return () -> typeId;
		}

		public String getHost() {
			return host;
		}

		/**
		 * Only "port" is known here; WTP returns any stored attribute, else the default.
		 */
		public int getAttribute(String attributeName, int defaultValue) {
			return "port".equals(attributeName) ? port : defaultValue;
		}

		public Object loadAdapter(Class adapter, IProgressMonitor monitor) {
			return Platform.getAdapterManager().loadAdapter(this, adapter.getName());
		}
	}
}
