/*
 * Stand-in for the WebLogic tools' runtimes: makes a facet runtime of each WebLogic install that
 * the user lists in <workspace>/.metadata/.plugins/oracle.eclipse.tools.weblogic/runtimes.properties,
 * one line each in the form "runtime name = WebLogic version" (10.3.6 or 12.1.2).
 */
package oracle.eclipse.tools.weblogic;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeBridge;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponent;
import org.eclipse.wst.common.project.facet.core.runtime.RuntimeManager;
import org.osgi.framework.FrameworkUtil;

public class WeblogicRuntimeBridge implements IRuntimeBridge {

	private static Properties readRuntimes() throws CoreException {
		Properties runtimes = new Properties();
		File file = Platform.getStateLocation(FrameworkUtil.getBundle(WeblogicRuntimeBridge.class))
				.append("runtimes.properties").toFile();
		if (file.isFile()) {
			try (Reader reader = new FileReader(file)) {
				runtimes.load(reader);
			} catch (IOException e) {
				throw new CoreException(Status.error("Could not read " + file, e));
			}
		}
		return runtimes;
	}

	public Set<String> getExportedRuntimeNames() throws CoreException {
		return readRuntimes().stringPropertyNames();
	}

	public IStub bridge(String name) throws CoreException {
		String version = readRuntimes().getProperty(name).trim();
		return new IStub() {
			public List<IRuntimeComponent> getRuntimeComponents() {
				return List.of(RuntimeManager.createRuntimeComponent(
						RuntimeManager.getRuntimeComponentType("com.bea.weblogic").getVersion(version), Map.of()));
			}

			public Map<String, String> getProperties() {
				return Map.of();
			}
		};
	}
}
