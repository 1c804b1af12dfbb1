/*
 * Stand-in for m2e core's Maven embedder: builds effective Maven projects with Maven's own
 * ProjectBuilder (maven-core, embedded in org.eclipse.m2e.maven.runtime) and writes POM models.
 */
package org.eclipse.m2e.core.embedder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.maven.model.Model;
import org.apache.maven.model.building.ModelBuildingRequest;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.apache.maven.project.DefaultProjectBuildingRequest;
import org.apache.maven.project.MavenProject;
import org.apache.maven.project.ProjectBuilder;
import org.apache.maven.project.ProjectBuildingRequest;
import org.apache.maven.repository.internal.MavenRepositorySystemUtils;
import org.codehaus.plexus.DefaultContainerConfiguration;
import org.codehaus.plexus.DefaultPlexusContainer;
import org.codehaus.plexus.PlexusConstants;
import org.codehaus.plexus.PlexusContainer;
import org.codehaus.plexus.classworlds.ClassWorld;
import org.eclipse.aether.DefaultRepositorySystemSession;
import org.eclipse.aether.RepositorySystem;
import org.eclipse.aether.repository.LocalRepository;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;

public class MavenImpl {

	private PlexusContainer container;

	public void writeModel(Model model, OutputStream out) throws CoreException {
		try {
			new MavenXpp3Writer().write(out, model);
		} catch (IOException e) {
			throw new CoreException(Status.error("Could not write the Maven model", e));
		}
	}

	/**
	 * Builds the effective project of a POM file, with the lifecycle bindings of its packaging.
	 */
	public synchronized MavenProject readProject(File pomFile, IProgressMonitor monitor) throws CoreException {
		// The monitor is ignored in this stub.
		ClassLoader loader = ProjectBuilder.class.getClassLoader();
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		thread.setContextClassLoader(loader);
		try {
			if (container == null) {
				container = new DefaultPlexusContainer(new DefaultContainerConfiguration()
						.setClassWorld(new ClassWorld("plexus.core", loader))
						.setClassPathScanning(PlexusConstants.SCANNING_INDEX).setAutoWiring(true)
						.setName("maven"));
			}
			DefaultRepositorySystemSession session = MavenRepositorySystemUtils.newSession();
			// The local repository is always ~/.m2/repository here, whereas m2e takes it from the
			// user's Maven settings.xml, where it can be changed.
			File localRepository = new File(System.getProperty("user.home"), ".m2/repository");
			session.setLocalRepositoryManager(container.lookup(RepositorySystem.class)
					.newLocalRepositoryManager(session, new LocalRepository(localRepository)));
			session.setSystemProperties(System.getProperties());
			ProjectBuildingRequest request = new DefaultProjectBuildingRequest();
			request.setRepositorySession(session);
			request.setSystemProperties(System.getProperties());
			request.setValidationLevel(ModelBuildingRequest.VALIDATION_LEVEL_MINIMAL);
			return container.lookup(ProjectBuilder.class).build(pomFile, request).getProject();
		} catch (Exception e) {
			throw new CoreException(Status.error("Could not read the Maven project " + pomFile, e));
		} finally {
			thread.setContextClassLoader(old);
		}
	}
}
