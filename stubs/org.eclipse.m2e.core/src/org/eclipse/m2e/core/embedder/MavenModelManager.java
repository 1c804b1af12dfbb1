/*
 * Stand-in for m2e core's MavenModelManager: writes a POM model into a workspace file and reads
 * the effective Maven project of a workspace POM.
 */
package org.eclipse.m2e.core.embedder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.maven.model.Model;
import org.apache.maven.project.MavenProject;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.m2e.core.MavenPlugin;

public class MavenModelManager {

	public void createMavenModel(IFile pomFile, Model model) throws CoreException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MavenPlugin.getMaven().writeModel(model, out);
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		if (pomFile.exists()) {
			pomFile.setContents(in, true, true, null);
		} else {
			pomFile.create(in, true, null);
		}
	}

	public MavenProject readMavenProject(IFile pomFile, IProgressMonitor monitor) throws CoreException {
		return MavenPlugin.getMaven().readProject(pomFile.getLocation().toFile(), monitor);
	}
}
