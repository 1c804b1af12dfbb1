/*
 * Stand-in for the ADF view UI's New ADF Application wizard. Its first page takes the application
 * name and the target runtime; the pages contributed through newADFApplicationWizardPages follow.
 * On Finish it creates the EAR, web and model projects on that runtime, then lets each contributed
 * page finish.
 */
package oracle.eclipse.tools.adf.view.ui.wizard.internal.newadfapplication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.operations.IProjectCreationPropertiesNew;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.common.project.facet.core.runtime.RuntimeManager;

public class NewADFApplicationWizard extends Wizard implements INewWizard {

	// the values of IFacetDataModelProperties.FACET_PROJECT_NAME and
	// IFacetProjectCreationDataModelProperties.FACET_RUNTIME
	public static final String FACET_PROJECT_NAME = "IFacetDataModelProperties.FACET_PROJECT_NAME";

	public static final String FACET_RUNTIME = "IFacetProjectCreationDataModelProperties.FACET_RUNTIME";

	private final IDataModel model = DataModelFactory.createDataModel(new AbstractDataModelProvider() {
		public Set getPropertyNames() {
			Set names = super.getPropertyNames();
			names.add(IProjectCreationPropertiesNew.PROJECT_NAME);
			names.add(FACET_PROJECT_NAME);
			names.add(FACET_RUNTIME);
			return names;
		}
	});

	private final List<INewADFApplicationWizardPage> contributedPages = new ArrayList<INewADFApplicationWizardPage>();

	public NewADFApplicationWizard() {
		setWindowTitle("New ADF Application");
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public void addPages() {
		addPage(new ApplicationPage());
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("oracle.eclipse.tools.adf.view.ui.newADFApplicationWizardPages")) {
			try {
				INewADFApplicationWizardPage page = (INewADFApplicationWizardPage) element
						.createExecutableExtension("class");
				page.setWizardDataModel(model);
				contributedPages.add(page);
				addPage((IWizardPage) page);
			} catch (CoreException e) {
				Platform.getLog(getClass()).log(e.getStatus());
			}
		}
	}

	public boolean performFinish() {
		String name = model.getStringProperty(IProjectCreationPropertiesNew.PROJECT_NAME);
		IRuntime runtime = (IRuntime) model.getProperty(FACET_RUNTIME);
		IProgressMonitor monitor = new NullProgressMonitor();
		try {
			createProject(name, "jst.ear", runtime, monitor);
			IProject webProject = createProject(name + "ViewController", "oracle.adf.web", runtime, monitor);
			IProject modelProject = createProject(name + "Model", "jst.ejb", runtime, monitor);
			for (INewADFApplicationWizardPage page : contributedPages) {
				page.performFinish(webProject, modelProject, monitor);
			}
			return true;
		} catch (CoreException e) {
			((WizardPage) getContainer().getCurrentPage()).setErrorMessage(e.getStatus().getMessage());
			return false;
		}
	}

	private static IProject createProject(String name, String facetId, IRuntime runtime, IProgressMonitor monitor)
			throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(monitor);
		project.open(monitor);
		IFacetedProject facetedProject = ProjectFacetsManager.create(project, true, monitor);
		facetedProject.installProjectFacet(ProjectFacetsManager.getProjectFacet(facetId).getDefaultVersion(), null,
				monitor);
		facetedProject.addTargetedRuntime(runtime, monitor);
		facetedProject.setPrimaryRuntime(runtime, monitor);
		return project;
	}

	private final class ApplicationPage extends WizardPage {

		ApplicationPage() {
			super("oracle.eclipse.tools.adf.view.ui.application_page");
			setTitle("ADF Application");
			setDescription("Name the application and choose its target runtime.");
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			Composite top = new Composite(parent, SWT.NONE);
			top.setLayout(new GridLayout(2, false));
			new Label(top, SWT.NONE).setText("Application name:");
			Text name = new Text(top, SWT.BORDER);
			name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			new Label(top, SWT.NONE).setText("Target runtime:");
			Combo runtimeCombo = new Combo(top, SWT.READ_ONLY);
			runtimeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			List<IRuntime> runtimes = new ArrayList<IRuntime>(RuntimeManager.getRuntimes());
			runtimes.sort(Comparator.comparing(IRuntime::getLocalizedName));
			for (IRuntime runtime : runtimes) {
				runtimeCombo.add(runtime.getLocalizedName());
			}
			name.addModifyListener(e -> {
				model.setProperty(IProjectCreationPropertiesNew.PROJECT_NAME, name.getText());
				model.setProperty(FACET_PROJECT_NAME, name.getText());
				update();
			});
			runtimeCombo.addModifyListener(e -> {
				model.setProperty(FACET_RUNTIME, runtimes.get(runtimeCombo.getSelectionIndex()));
				update();
			});
			setControl(top);
		}

		private void update() {
			String name = model.getStringProperty(IProjectCreationPropertiesNew.PROJECT_NAME);
			setPageComplete(name.length() > 0 && model.getProperty(FACET_RUNTIME) != null);
		}
	}
}
