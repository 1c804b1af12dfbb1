package oracle.eclipse.tools.maven.adf.tests;

import org.apache.maven.model.Model;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.m2e.core.project.conversion.AbstractProjectConversionParticipant;

/** Fails the conversion of projects named "Failing..." the way a broken participant does. */
public class FailingParticipant extends AbstractProjectConversionParticipant {

	public boolean accept(IProject project) {
		return project.getName().startsWith("Failing");
	}

	public void convert(IProject project, Model model, IProgressMonitor monitor) {
		throw new NullPointerException();
	}
}
