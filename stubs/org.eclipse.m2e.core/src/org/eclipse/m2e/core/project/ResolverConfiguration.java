/*
 * Stand-in for m2e core's ResolverConfiguration: the resolver settings of a Maven project.
 */
package org.eclipse.m2e.core.project;

public class ResolverConfiguration {

	private boolean resolveWorkspaceProjects;

	private String selectedProfiles = "";

	public void setResolveWorkspaceProjects(boolean resolveWorkspaceProjects) {
		this.resolveWorkspaceProjects = resolveWorkspaceProjects;
	}

	public void setSelectedProfiles(String selectedProfiles) {
		this.selectedProfiles = selectedProfiles;
	}
}
