/*
 * Stand-in for the ADF view UI's INewADFApplicationWizardPage: a page that another plug-in adds
 * to the New ADF Application wizard through the newADFApplicationWizardPages extension point.
 */
package oracle.eclipse.tools.adf.view.ui.wizard.internal.newadfapplication;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public interface INewADFApplicationWizardPage {

	void setWizardDataModel(IDataModel wizardDataModel);

	void performFinish(IProject webProject, IProject modelProject, IProgressMonitor monitor) throws CoreException;
}
