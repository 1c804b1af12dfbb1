/*
 * Stand-in for m2e core's MavenPlugin: the entry point to the m2e services this plug-in calls.
 */
package org.eclipse.m2e.core;

import org.eclipse.m2e.core.embedder.MavenImpl;
import org.eclipse.m2e.core.embedder.MavenModelManager;
import org.eclipse.m2e.core.project.IProjectConfigurationManager;
import org.eclipse.m2e.core.project.ProjectConfigurationManager;
import org.eclipse.m2e.core.project.conversion.ProjectConversionManager;

public final class MavenPlugin {

	private static final MavenImpl maven = new MavenImpl();

	private static final MavenModelManager modelManager = new MavenModelManager();

	private static final ProjectConversionManager conversionManager = new ProjectConversionManager();

	private static final IProjectConfigurationManager configurationManager = new ProjectConfigurationManager();

	private MavenPlugin() {
	}

	/**
	 * Returns the concrete MavenImpl here, whereas m2e's MavenPlugin.getMaven returns the IMaven
	 * interface.
	 */
	public static MavenImpl getMaven() {
		return maven;
	}

	public static MavenModelManager getMavenModelManager() {
		return modelManager;
	}

	public static ProjectConversionManager getProjectConversionManager() {
		return conversionManager;
	}

	public static IProjectConfigurationManager getProjectConfigurationManager() {
		return configurationManager;
	}
}
