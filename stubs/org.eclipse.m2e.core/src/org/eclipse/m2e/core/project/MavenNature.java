/*
 * Stand-in for m2e core's Maven project nature (org.eclipse.m2e.core.maven2Nature). It marks a
 * project as a Maven project; it configures no builder.
 */
package org.eclipse.m2e.core.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class MavenNature implements IProjectNature {

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
