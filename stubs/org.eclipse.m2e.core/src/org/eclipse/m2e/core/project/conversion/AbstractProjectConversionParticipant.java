/*
 * Stand-in for m2e core's AbstractProjectConversionParticipant: the base of the participants
 * registered under org.eclipse.m2e.core.projectConversionParticipants.
 */
package org.eclipse.m2e.core.project.conversion;

import org.apache.maven.model.Model;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractProjectConversionParticipant {

	public abstract boolean accept(IProject project) throws CoreException;

	public abstract void convert(IProject project, Model model, IProgressMonitor monitor) throws CoreException;
}
