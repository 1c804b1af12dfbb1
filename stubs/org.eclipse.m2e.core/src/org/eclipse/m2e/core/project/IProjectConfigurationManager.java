/*
 * Stand-in for m2e core's IProjectConfigurationManager: the calls this plug-in makes.
 */
package org.eclipse.m2e.core.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Declares only two of m2e's many methods.
 */
public interface IProjectConfigurationManager {

	void enableMavenNature(IProject project, ResolverConfiguration configuration, IProgressMonitor monitor)
			throws CoreException;

	void updateProjectConfiguration(IProject project, IProgressMonitor monitor) throws CoreException;
}
