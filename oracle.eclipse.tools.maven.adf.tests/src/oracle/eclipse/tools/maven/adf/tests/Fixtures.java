/*
 * Sets up what the conversion and wizard tests share. writeSettings puts the WebLogic runtime list
 * and the server list into the state folders of the bundles that own them. The other methods find
 * servers and runtimes by name and create faceted projects targeting one runtime. writeSettings
 * must run before any server or project lookup, since those names exist only in the written files.
 */
package oracle.eclipse.tools.maven.adf.tests;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.common.project.facet.core.runtime.RuntimeManager;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

/** The user's WebLogic settings and faceted workspace projects, as the tests need them. */
final class Fixtures {

	/**
	 * Runtime names written to runtimes.properties, each mapped to a WebLogic version; callers
	 * compare them by reference, as the same constants.
	 */
	static final String WLS_12C = "WLS_12.1.2";
	static final String WLS_11G = "WLS_10.3.6";

	static void writeSettings() throws IOException {
		write("oracle.eclipse.tools.weblogic", "runtimes.properties", WLS_12C + " = 12.1.2\n" + WLS_11G + " = 10.3.6\n");
		// Three servers: zeta on port 7101 and Alpha on 7001 share one server type, and old on
		// 7002 has another, which the Maven page rejects as unsupported.
		write("org.eclipse.wst.server.core", "servers.properties", "zeta = com.bea.weblogic1212.server, localhost, 7101\n"
				+ "Alpha = com.bea.weblogic1212.server, localhost, 7001\n"
				+ "old = com.bea.weblogic1036.server, localhost, 7002\n");
	}

	private static void write(String bundle, String file, String text) throws IOException {
		// FileWriter truncates the file, so repeated writeSettings calls from several test classes
		// leave the same content.
		try (Writer writer = new FileWriter(Platform.getStateLocation(Platform.getBundle(bundle)).append(file).toFile())) {
			writer.write(text);
		}
	}

	/**
	 * Linear scan by display name; returns null when no server matches, for instance before the
	 * settings are written.
	 */
	static IServer server(String name) {
		for (IServer server : ServerCore.getServers()) {
			if (server.getName().equals(name)) {
				return server;
			}
		}
		return null;
	}

	static IRuntime runtime(String name) {
		return RuntimeManager.getRuntime(name);
	}

	/**
	 * IProject.create throws on an existing project, so each name may be used once per workspace.
	 * The method installs the facet's default version, then targets the runtime and makes it
	 * primary. runtime(runtimeName) is null for a name not written to runtimes.properties.
	 */
	static IProject project(String name, String facetId, String runtimeName) throws CoreException {
		NullProgressMonitor monitor = new NullProgressMonitor();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(monitor);
		project.open(monitor);
		IFacetedProject facetedProject = ProjectFacetsManager.create(project, true, monitor);
		facetedProject.installProjectFacet(ProjectFacetsManager.getProjectFacet(facetId).getDefaultVersion(), null, monitor);
		facetedProject.addTargetedRuntime(runtime(runtimeName), monitor);
		facetedProject.setPrimaryRuntime(runtime(runtimeName), monitor);
		return project;
	}
}
