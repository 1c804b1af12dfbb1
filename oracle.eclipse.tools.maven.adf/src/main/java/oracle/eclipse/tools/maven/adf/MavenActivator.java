/*
 * Keeps the running plug-in instance in a static field from start to stop, so getDefault returns
 * it while the bundle is active and null otherwise.
 */
package oracle.eclipse.tools.maven.adf;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the ADF Maven plug-in.
 */
public class MavenActivator extends AbstractUIPlugin {

	private static MavenActivator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static MavenActivator getDefault() {
		return plugin;
	}
}
