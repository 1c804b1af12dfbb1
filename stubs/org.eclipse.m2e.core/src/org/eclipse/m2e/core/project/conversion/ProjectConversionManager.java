/*
 * Stand-in for m2e core's project conversion manager: runs every registered conversion
 * participant that accepts the project on the project's new Maven model.
 */
package org.eclipse.m2e.core.project.conversion;

import org.apache.maven.model.Model;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;

public class ProjectConversionManager {

	public void convert(IProject project, Model model, IProgressMonitor monitor) throws CoreException {
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.m2e.core.projectConversionParticipants")) {
			AbstractProjectConversionParticipant participant = (AbstractProjectConversionParticipant) element
					.createExecutableExtension("class");
			if (participant.accept(project)) {
				participant.convert(project, model, monitor);
			}
		}
	}
}
