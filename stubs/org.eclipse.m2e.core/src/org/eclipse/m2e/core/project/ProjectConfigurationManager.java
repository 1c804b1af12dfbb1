/*
 * Stand-in for m2e core's project configuration manager: adds the Maven nature and refreshes
 * projects whose POM was written outside the workspace API.
 */
package org.eclipse.m2e.core.project;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ProjectConfigurationManager implements IProjectConfigurationManager {

	public static final String NATURE_ID = "org.eclipse.m2e.core.maven2Nature";

	/**
	 * Adds no builder and ignores configuration, unlike m2e.
	 */
	public void enableMavenNature(IProject project, ResolverConfiguration configuration, IProgressMonitor monitor)
			throws CoreException {
		IProjectDescription description = project.getDescription();
		if (!description.hasNature(NATURE_ID)) {
			String[] natures = description.getNatureIds();
			String[] newNatures = Arrays.copyOf(natures, natures.length + 1);
			newNatures[natures.length] = NATURE_ID;
			description.setNatureIds(newNatures);
			project.setDescription(description, monitor);
		}
	}

	/**
	 * Only refreshes from disk; m2e also reruns its project configurators.
	 */
	public void updateProjectConfiguration(IProject project, IProgressMonitor monitor) throws CoreException {
		project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
	}
}
