package oracle.eclipse.tools.maven.adf.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.adf.view.ui.wizard.internal.newadfapplication.INewADFApplicationWizardPage;
import oracle.eclipse.tools.maven.adf.MavenActivator;
import oracle.eclipse.tools.weblogic.JRFRuntimeUtil;
import oracle.eclipse.tools.weblogic.server.IWeblogicServer;

import org.apache.maven.model.Build;
import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.Plugin;
import org.apache.maven.model.PluginExecution;
import org.apache.maven.model.PluginManagement;
import org.apache.maven.model.Reporting;
import org.apache.maven.model.Resource;
import org.apache.maven.project.MavenProject;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.m2e.core.MavenPlugin;
import org.eclipse.m2e.core.project.IProjectConfigurationManager;
import org.eclipse.m2e.core.project.ResolverConfiguration;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;
import org.eclipse.wst.common.frameworks.internal.dialog.ui.MessageDialog;
import org.eclipse.wst.common.frameworks.internal.operations.IProjectCreationPropertiesNew;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponent;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponentVersion;
import org.eclipse.wst.server.core.IServer;

/**
 * UI for Maven integration. Renders checkbox "Use Maven to configure ADF support and generate build scripts".
 * Configures and triggers Maven integration: creates POMs, adds dependencies.
 * 
 */
public class NewADFApplicationMavenPage extends DataModelWizardPage implements
		INewADFApplicationWizardPage {

	// page
	private static final String PAGE_NAME = "oracle.eclipse.tools.maven.adf.ui.maven_page"; //$NON-NLS-1$
	
	// navigation
	private static final String HELP_CONTEXT_ID = "oracle.eclipse.tools.adf.view.ui.NewADFApplicationWizard"; //$NON-NLS-1$
	
	// images
	private static final String IMAGE_PATH_WIZ_BAN = "icons/wizards/application-banner.png"; //$NON-NLS-1$
	
	// indent
	private static final int HORIZ_INDENT = 21;
	
	// properties to listen for changes
	private static final String[] validationPropertyNames;
	static {
		// A change to any of these properties re-runs validation. Their positions in this array
		// also fix STATUS_KEY_WLS_RUNTIME.
		validationPropertyNames = new String[]{
			MavenPageDataModelProvider.USE_MAVEN,
			MavenPageDataModelProvider.MAVEN_GROUP_ID,
			MavenPageDataModelProvider.MAVEN_ARTIFACT_ID,
			MavenPageDataModelProvider.MAVEN_VERSION,
			MavenPageDataModelProvider.MAVEN_SERVER};
	}
	
	// supported adapter classes for Maven integration
	protected static final List<String> SUPPORTED_SERVER_IDS = new ArrayList<String>();
	static {
		SUPPORTED_SERVER_IDS.add("com.bea.weblogic1212.server"); //$NON-NLS-1$
	}
	
	// supported ADF versions for Maven integration 
	protected static final List<String> SUPPORTED_ADF_VERSIONS = new ArrayList<String>();
	static {
		SUPPORTED_ADF_VERSIONS.add("12.1.2"); //$NON-NLS-1$
	}
	
	// status keys
	private static final Integer STATUS_KEY_WLS_RUNTIME;
	static {
		// The value is 5, one past the last index of validationPropertyNames, so this status key
		// cannot equal a key taken from a position in that array. If names are added there, this
		// key moves with them and stays distinct.
		STATUS_KEY_WLS_RUNTIME = new Integer(validationPropertyNames.length);
	}
	
	private IDataModel wizardDataModel;
	
	// components
	private Button btnUseMaven;
	private Label lblGroupID;
	private Text txtGroupID;
	private Label lblArtifactID;
	private Text txtArtifactID;
	private Label lblVersion;
	private Text txtVersion;
	private Label lblServer;
	private Combo cboServer;

	public NewADFApplicationMavenPage() {
		
		// The page owns its own data model, referred to as model, which holds the Maven
		// properties. The wizard's model arrives later through setWizardDataModel and is read for
		// the runtime and project name.
		super(DataModelFactory.createDataModel(new MavenPageDataModelProvider()), PAGE_NAME);

		setTitle(Resources.MAVEN_PAGE_TITLE);
		setDescription(Resources.MAVEN_PAGE_DESC);
		setImageDescriptor(MavenActivator.imageDescriptorFromPlugin("oracle.eclipse.tools.maven.adf", IMAGE_PATH_WIZ_BAN)); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage#createTopLevelComposite(org.eclipse.swt.widgets.Composite)
	 */
	protected Composite createTopLevelComposite(Composite parent) {
		
		// provide default font
		Font font = parent.getFont();

		// populate main container
		Composite top = new Composite(parent, SWT.NONE);
		// The layout has two columns: labels on the left and fields on the right. The checkbox
		// spans both columns, and the labels are indented under it by HORIZ_INDENT pixels.
		GridLayout layout = new GridLayout(2, false);
		top.setLayout(layout);
		top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		top.setFont(font);
		
		// provide help
		IWorkbenchHelpSystem help = PlatformUI.getWorkbench().getHelpSystem();
		help.setHelp(top, HELP_CONTEXT_ID);
		
		// checkbox: use maven
		btnUseMaven = new Button(top, SWT.CHECK | SWT.RIGHT);
		GridDataFactory.defaultsFor(btnUseMaven).span(2, 1).applyTo(btnUseMaven);
		btnUseMaven.setText(Resources.BTN_USE_MAVEN_TEXT);
		btnUseMaven.setFont(font);
		synchHelper.synchCheckbox(btnUseMaven, MavenPageDataModelProvider.USE_MAVEN, null);
				
		lblGroupID = new Label(top, SWT.NONE);
		lblGroupID.setText(Resources.LBL_GROUP_ID_TEXT);
		lblGroupID.setFont(font);
		GridDataFactory.defaultsFor(lblGroupID).indent(HORIZ_INDENT, 0).applyTo(lblGroupID);
		
		txtGroupID = new Text(top, SWT.BORDER);
		txtGroupID.setFont(font);
		GridDataFactory.defaultsFor(txtGroupID).grab(true, false).applyTo(txtGroupID);
		// Binding the field together with its label lets the helper treat both as one control for
		// the property.
		synchHelper.synchText(txtGroupID, MavenPageDataModelProvider.MAVEN_GROUP_ID, new Control[]{lblGroupID});
		
		lblArtifactID = new Label(top, SWT.NONE);
		lblArtifactID.setText(Resources.LBL_ARTIFACT_ID_TEXT);
		lblArtifactID.setFont(font);
		GridDataFactory.defaultsFor(lblArtifactID).indent(HORIZ_INDENT, 0).applyTo(lblArtifactID);
		
		txtArtifactID = new Text(top, SWT.BORDER);
		txtArtifactID.setFont(font);
		GridDataFactory.defaultsFor(txtArtifactID).grab(true, false).applyTo(txtArtifactID);
		synchHelper.synchText(txtArtifactID, MavenPageDataModelProvider.MAVEN_ARTIFACT_ID, new Control[]{lblArtifactID});
		
		lblVersion = new Label(top, SWT.NONE);
		lblVersion.setText(Resources.LBL_VERSION_TEXT);
		lblVersion.setFont(font);
		GridDataFactory.defaultsFor(lblVersion).indent(HORIZ_INDENT, 0).applyTo(lblVersion);
		
		txtVersion = new Text(top, SWT.BORDER);
		txtVersion.setFont(font);
		GridDataFactory.defaultsFor(txtVersion).grab(true, false).applyTo(txtVersion);
		synchHelper.synchText(txtVersion, MavenPageDataModelProvider.MAVEN_VERSION, new Control[]{lblVersion});
		
		lblServer = new Label(top, SWT.NONE);
		lblServer.setText(Resources.LBL_SERVER_TEXT);
		lblServer.setFont(font);
		GridDataFactory.defaultsFor(lblServer).indent(HORIZ_INDENT, 0).applyTo(lblServer);
		
		cboServer = new Combo(top, SWT.BORDER | SWT.READ_ONLY);
		cboServer.setFont(font);
		GridDataFactory.defaultsFor(cboServer).grab(true, false).applyTo(cboServer);
		synchHelper.synchCombo(cboServer, MavenPageDataModelProvider.MAVEN_SERVER, new Control[]{lblServer});
		
		// default selection
		if (cboServer.getSelectionIndex() == -1 && cboServer.getVisibleItemCount() != 0){ 
			// An empty server list leaves the combo with no selection.
			cboServer.select(0);
		}
		
		return top;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage#getValidationPropertyNames()
	 */
	protected String[] getValidationPropertyNames() {
		return validationPropertyNames;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage#updateControls()
	 */
	@Override
	protected void updateControls() {
		// The state of the checkbox drives every field. It is read from the widget, which
		// synchHelper keeps in step with USE_MAVEN.
		boolean useMaven = btnUseMaven.getSelection();
		lblGroupID.setEnabled(useMaven);
		txtGroupID.setEnabled(useMaven);
		lblArtifactID.setEnabled(useMaven);
		txtArtifactID.setEnabled(useMaven);
		lblVersion.setEnabled(useMaven);
		txtVersion.setEnabled(useMaven);
		lblServer.setEnabled(useMaven);
		cboServer.setEnabled(useMaven);
		
		super.updateControls();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage#performHelp()
	 */
	public final void performHelp() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelp(HELP_CONTEXT_ID);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage#getDialogSettings()
	 */
	protected IDialogSettings getDialogSettings() {
		// just get Maven plug-in dialog settings
		return MavenActivator.getDefault().getDialogSettings();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage#propertyChanged(org.eclipse.wst.common.frameworks.datamodel.DataModelEvent)
	 */
	@Override
	public void propertyChanged(DataModelEvent event) {
		
		// The artifact ID is overwritten on every project name change, so a value typed in earlier
		// is replaced.
		if (event.getPropertyName().equals(IProjectCreationPropertiesNew.PROJECT_NAME)){
			// Maven Artifact ID follows Web Project Name
			model.setProperty(MavenPageDataModelProvider.MAVEN_ARTIFACT_ID, event.getProperty());
			
		} else if (event.getPropertyName().equals("IFacetProjectCreationDataModelProperties.FACET_RUNTIME")) { //$NON-NLS-1$
			// refresh Server combo box when the WLS runtime was changed
			synchHelper.synchUIWithModel(MavenPageDataModelProvider.MAVEN_SERVER, DataModelEvent.VALID_VALUES_CHG);
		}
		
		super.propertyChanged(event);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage#dispose()
	 */
	@Override
	public void dispose() {
		
		if (wizardDataModel != null) {
			wizardDataModel.removeListener(this);
		}
		
		super.dispose();
	}
	
	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.adf.view.ui.wizard.internal.newadfapplication.INewADFApplicationWizardPage#setWizardDataModel(org.eclipse.wst.common.frameworks.datamodel.IDataModel)
	 */
	public void setWizardDataModel(IDataModel wizardDataModel) {		
		// The page listens to the wizard model so that project name and runtime changes reach
		// propertyChanged. dispose removes this listener.
		this.wizardDataModel = wizardDataModel;
		
		if (this.wizardDataModel != null) {
			this.wizardDataModel.addListener(this);
		}
	}

	/* (non-Javadoc)
	 * @see oracle.eclipse.tools.adf.view.ui.wizard.internal.newadfapplication.INewADFApplicationWizardPage#performFinish(org.eclipse.core.resources.IProject, org.eclipse.core.resources.IProject, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void performFinish(IProject webProject, IProject jpaProject, IProgressMonitor monitor) throws CoreException {
		if (isValidMavenState()) {
			// The monitor is used only to name the subtask. Every Maven call below gets its own
			// NullProgressMonitor.
			monitor.subTask(Resources.SUBTASK_MAVENIZE);			
			mavenizeADFApp(webProject, jpaProject);	
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage#validatePage(boolean)
	 */
	@Override
	protected void validatePage(boolean showMessage) {
		
		boolean valid = false;
		
		// retrieve the WLS server runtime version  
		Object objRuntime = wizardDataModel.getProperty("IFacetProjectCreationDataModelProperties.FACET_RUNTIME"); //$NON-NLS-1$
		IRuntime runtime = null;
		
		if (objRuntime instanceof IRuntime) {
			runtime = (IRuntime) objRuntime;
			List<IRuntimeComponent> runtimeComponents = runtime.getRuntimeComponents();
			if (runtimeComponents != null) {
				for (IRuntimeComponent runtimeComponent : runtimeComponents) {
					IRuntimeComponentVersion runtimeComponentVersion = runtimeComponent.getRuntimeComponentVersion();
					if (runtimeComponentVersion != null
							&& runtimeComponentVersion.getRuntimeComponentType().getId().equals(
									"com.bea.weblogic")) { //$NON-NLS-1$
						// The loop does not stop at the first match. If several WebLogic
						// components are present, the last one decides validity.
						valid = SUPPORTED_ADF_VERSIONS.contains(JRFRuntimeUtil
								.getAdfVersionForWls(runtimeComponentVersion.getVersionString()));
					}
				}
			}
		}
		
		if (valid) {
			setOKStatus(STATUS_KEY_WLS_RUNTIME);
			
			// Maven option
			btnUseMaven.setEnabled(true);
			
		} else {
			// no Maven option
			model.setProperty(MavenPageDataModelProvider.USE_MAVEN, Boolean.FALSE);
			btnUseMaven.setEnabled(false);
			
			// information
			String infoMessage;
			if (runtime != null) {
				infoMessage = NLS.bind(Resources.UNSUPPORTED_WLS_RUNTIME, runtime.getLocalizedName());
				
			} else {
				// No runtime of type IRuntime was selected, so the message names "UNKNOWN" instead
				// of a runtime.
				infoMessage = NLS.bind(Resources.UNSUPPORTED_WLS_RUNTIME, "UNKNOWN"); //$NON-NLS-1$
			}
			
			setInfoStatus(STATUS_KEY_WLS_RUNTIME, infoMessage);
		}
		
		super.validatePage(true);
	}

	/**
	 * Is it valid to proceed with Maven integration.
	 * 
	 * @return true if integration is valid
	 */
	private boolean isValidMavenState() {
		// Every coordinate and the EAR project name must be non-empty. A missing wizard model or
		// an unchecked box also yields false.
		boolean isValid = false;
		
		if (wizardDataModel != null) {
			boolean useMaven =
					model.getBooleanProperty(MavenPageDataModelProvider.USE_MAVEN);
			if (useMaven) {
				
				String facetProjectName =
						wizardDataModel.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME"); //$NON-NLS-1$
				if (facetProjectName != null
						&& facetProjectName.length() > 0) {
					
					String groupID =
							model.getStringProperty(MavenPageDataModelProvider.MAVEN_GROUP_ID);
					if (groupID != null
							&& groupID.length() > 0) {
						
						String artifactID =
								model.getStringProperty(MavenPageDataModelProvider.MAVEN_ARTIFACT_ID);
						if (artifactID != null
								&& artifactID.length() > 0) {
							
							String version =
									model.getStringProperty(MavenPageDataModelProvider.MAVEN_VERSION);
							if (version != null
									&& version.length() > 0) {
								
								isValid = true;			
							}
						}
					}
				}
			}
		}
		
		return isValid;
	}
	
	/**
	 * Create POMs for the EAR, WAR and EJB projects. Connect the generated POM files. Update related
	 * projects.
	 * 
	 * @param webProject the WAR project
	 * @param jpaProject the optional EJB project
	 * 
	 * @throws CoreException if the status is not OK
	 */
	private void mavenizeADFApp(IProject webProject, IProject jpaProject) throws CoreException {
		String earProjectName = wizardDataModel.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME"); //$NON-NLS-1$
		
		// The EAR project is looked up by name. The handle can be obtained even when the project
		// does not exist, and mavenizeProject then returns false for it because it is not open.
		if (earProjectName != null) {
			IProject earProject = ResourcesPlugin.getWorkspace().getRoot().getProject(earProjectName);
			
			String groupId = model.getStringProperty(MavenPageDataModelProvider.MAVEN_GROUP_ID);
			
			String artifactId = model.getStringProperty(MavenPageDataModelProvider.MAVEN_ARTIFACT_ID);
			
			String packaging = "ear"; //$NON-NLS-1$
			
			String version = model.getStringProperty(MavenPageDataModelProvider.MAVEN_VERSION);
			
			// Weblogic provides settings to Nexus Indexer job and Nexus Requester job
			// through a session property
			QualifiedName weblogicServerKey =
					new QualifiedName("oracle.eclipse.tools.maven.adf.ui.mavenpage", "weblogicServer"); //$NON-NLS-1$ //$NON-NLS-2$
			// The server is published on the EAR project only for the duration of the EAR
			// conversion, and it is cleared right after. Only a server whose type is listed in
			// SUPPORTED_SERVER_IDS and that adapts to IWeblogicServer is published. Otherwise
			// conversion runs without it.
			IServer server = (IServer) model.getProperty(MavenPageDataModelProvider.MAVEN_SERVER);
			if (server != null && SUPPORTED_SERVER_IDS.contains(server.getServerType().getId())) {
				Object objAdaptedServer = server.loadAdapter(IWeblogicServer.class, null);
				if (objAdaptedServer != null) {
					earProject.setSessionProperty(weblogicServerKey, objAdaptedServer);
				}
			}
			
			// Maven to be ready
			boolean success = mavenizeProject(getContainer().getShell(), earProject, groupId, artifactId, packaging, version, null, null);
			
			// clear out
			earProject.setSessionProperty(weblogicServerKey, null);			
			
			if (success) {
				// The WAR and EJB projects share one group ID, built from the EAR coordinates. For
				// example, group "com.example" and artifact "MyApp" give "com.example.MyApp". The
				// same value is also passed to writeMavenAppPOM.
				groupId =
						groupId.concat(".").concat(artifactId); //$NON-NLS-1$
				artifactId = webProject.getName();
				packaging = "war"; //$NON-NLS-1$
			
				success = mavenizeProject(getContainer().getShell(), webProject, groupId, artifactId, packaging, version, earProject, null);
				if (success) {
					// The EJB step runs only when a JPA project was given. EAR module wiring and
					// the app POM are written once the WAR step has returned true.
					if (jpaProject != null) {
						artifactId = jpaProject.getName();
						packaging = "ejb"; //$NON-NLS-1$
						
						// The EJB project gets the EAR as parent and the WAR as web project, so
						// both POMs receive a dependency on it.
						success = mavenizeProject(getContainer().getShell(), jpaProject, groupId, artifactId, packaging, version, earProject, webProject);
					}
					
					// connect modules (EJB and WAR) to EAR
					setMavenEARModules(earProject, webProject, jpaProject);
					
					// create POM for additional application level activities
					writeMavenAppPOM(earProject, webProject, jpaProject, groupId, version);
				}
			}
		}
	}
	
	/**
	 * Mavenize a generic project by creating the POM file, updating dependencies and paths, updating the project.
	 * 
	 * @param shell the host shell
	 * @param project the project
	 * @param groupId the group ID
	 * @param artifactId the artifact ID
	 * @param packaging the packaging
	 * @param version the version
	 * @param parentProject the optional parent project 
	 * @param webProject the optional web project in case the project is WAR or EJB 
	 * 
	 * @return true if the project was Mavenized
	 * 
	 * @throws CoreException if any step fails
	 */
	private static boolean mavenizeProject(Shell shell, IProject project, String groupId, String artifactId, String packaging, String version, IProject parentProject, IProject webProject) throws CoreException {
		boolean success = false;
		
		// A closed or null project, or any null or empty coordinate, returns false and leaves the
		// project untouched.
		if (project != null
				&& project.isOpen()
					&& groupId != null && groupId.length() > 0
						&& artifactId != null && artifactId.length() > 0
						&& packaging != null && packaging.length() > 0
						&& version != null && version.length() > 0) {
			
			// Creation, conversion and nature setup are skipped for a project that already has the
			// Maven nature. Dependency wiring to the parent and web projects below still runs for
			// it.
			if (!project.hasNature("org.eclipse.m2e.core.maven2Nature")) { //$NON-NLS-1$
				// create Maven model
				Model model = new Model();
				model.setModelVersion("4.0.0"); //$NON-NLS-1$
				model.setGroupId(groupId);
				model.setArtifactId(artifactId);
				model.setVersion(version);
				model.setPackaging(packaging);
				
				IFile pomFile = project.getFile(new Path("pom.xml")); //$NON-NLS-1$

				// pass in possible project occurrences
				QualifiedName isProjectInADFApp =
						new QualifiedName(
								"oracle.eclipse.tools.maven.adf.ui.mavenpage", //$NON-NLS-1$
								"isProjectInADFApp"); //$NON-NLS-1$
				// This marker is visible only while the conversion below runs. Code reached during
				// conversion can use it to tell that the project belongs to an ADF application.
				project.setSessionProperty(isProjectInADFApp, Boolean.TRUE);				
				
				// converting project to Maven can throw NPE
				try {
					// Indexing and Nexus can run during this operation
					MavenPlugin.getProjectConversionManager().convert(project, model, new NullProgressMonitor());
				} catch (NullPointerException npEx){
					// build status
					final IStatus status = new Status(
							IStatus.ERROR, 
							"oracle.eclipse.tools.maven.adf", //$NON-NLS-1$
							Resources.NEXUS_ERROR_STATUS_MESSAGE,
							npEx);
					// status can be used in non-wizard context
					Display.getDefault().syncExec(new Runnable() {
						
						@Override
						public void run() {
							// The dialog is opened through syncExec so it runs on the display
							// thread even when this method is called from a worker thread. The
							// throw below waits until the dialog is closed.
							MessageDialog.openError(
									shell, 
									Resources.NEXUS_ERROR_TITLE, 
									Resources.NEXUS_ERROR_MESSAGE, 
									status, 
									IStatus.ERROR);							
						}
					});					
					throw new CoreException(status);
				}
				
				project.setSessionProperty(isProjectInADFApp, null);
				
				// generate POM
				MavenPlugin.getMavenModelManager().createMavenModel(pomFile, model);
				
				// bind POM to the project
				ResolverConfiguration configuration = new ResolverConfiguration();
				// Resolving workspace projects allows the EAR, WAR and EJB POMs to resolve one
				// another from the workspace.
				configuration.setResolveWorkspaceProjects(true);
				configuration.setSelectedProfiles(""); //$NON-NLS-1$
				
				IProjectConfigurationManager configurationManager = MavenPlugin.getProjectConfigurationManager();
				configurationManager.enableMavenNature(project, configuration, new NullProgressMonitor());
				
				// Runs only when enabling did not leave the Maven nature on the project.
				if (!project.hasNature("org.eclipse.m2e.core.maven2Nature")) { //$NON-NLS-1$
					configurationManager.updateProjectConfiguration(project, new NullProgressMonitor());
				}
			}
			
			// The parent (the EAR) gets a dependency on this child whose type is the child's
			// packaging, such as "war" or "ejb". The new dependency reaches the file only through
			// writeMavenProject and is then picked up by the update.
			if (parentProject != null) {
				// connect project to the parent project (assuming the parent is itself a POM)
				MavenProject parentMavenProject = readMavenProject(parentProject);				
				if (parentMavenProject != null) {
					MavenProject childMavenProject = readMavenProject(project);
					if (childMavenProject != null) {
						List<Dependency> dependencies = parentMavenProject.getDependencies();
						
						Dependency dependency = new Dependency();
						dependency.setGroupId(childMavenProject.getGroupId());
						dependency.setArtifactId(childMavenProject.getArtifactId());
						dependency.setVersion(childMavenProject.getVersion());
						dependency.setType(childMavenProject.getPackaging());
						dependencies.add(dependency);
						
						// fix dependencies
						writeMavenProject(parentMavenProject);
						
						// update parent project
						updateMavenProject(parentProject);						
					}
				}
			}
			
			// Only the EJB call passes a web project. The web POM then depends on the EJB with
			// scope "provided", and its absolute paths are made relative before it is written.
			if (webProject != null) {
				// connect project to the web project (assuming the web project is itself a POM)
				MavenProject webMavenProject = readMavenProject(webProject);				
				if (webMavenProject != null) {
					MavenProject ejbMavenProject = readMavenProject(project);
					if (ejbMavenProject != null) {
						List<Dependency> dependencies = webMavenProject.getDependencies();
						
						Dependency dependency = new Dependency();
						dependency.setGroupId(ejbMavenProject.getGroupId());
						dependency.setArtifactId(ejbMavenProject.getArtifactId());
						dependency.setVersion(ejbMavenProject.getVersion());
						dependency.setType(ejbMavenProject.getPackaging());
						// in Weblogic EJB module must be provided as dependency to Web module
						dependency.setScope("provided"); //$NON-NLS-1$
						dependencies.add(dependency);

						// not sure if absolute path case may happen but 
						// in order to prevent unrooted Maven pom.xml and unresolved dependencies
						// icon for web project if you see it
						fixMavenAbsolutePaths(webMavenProject, webProject); 
						
						// fix dependencies
						writeMavenProject(webMavenProject);
						
						// update web project
						updateMavenProject(webProject);						
					}
				}
			}
			
			success = true;
		}
		
		return success;
	}
	
	/**
	 * Set required information for EJB and WAR modules in POM of EAR project by 
	 * complementing org.apache.maven.plugins:maven-ear-plugin plugin.
	 * 
	 * @param earProject the EAR project
	 * @param webProject the WAR project
	 * @param jpaProject the optional EJB project
	 * 
	 * @throws CoreException if the status is not OK
	 */
	private static void setMavenEARModules(IProject earProject, IProject webProject, IProject jpaProject) throws CoreException {
		MavenProject earMavenProject = readMavenProject(earProject);
		if (earMavenProject != null) {
			MavenProject webMavenProject = readMavenProject(webProject);
			if (webMavenProject != null) {
				// index module project coordinates for Maven plugins
				Build build = earMavenProject.getBuild();
				if (build != null) {
					Map<String, Plugin> pluginsMap = build.getPluginsAsMap();
					if (pluginsMap != null) {
						// Plugins are keyed "groupId:artifactId". The modules are added only when
						// the EAR POM declares maven-ear-plugin with a "default-ear" execution
						// whose configuration is an Xpp3Dom. In every other case the EAR POM is
						// left unwritten and unchanged.
						Plugin plugin = pluginsMap.get("org.apache.maven.plugins:maven-ear-plugin"); //$NON-NLS-1$
						if (plugin != null) {
							Map<String, PluginExecution> executionsMap = plugin.getExecutionsAsMap();
							if (executionsMap != null) {
								PluginExecution execution = executionsMap.get("default-ear"); //$NON-NLS-1$
								if (execution != null) {
									Object objConfiguration = execution.getConfiguration();
									if (objConfiguration instanceof Xpp3Dom) {
										Xpp3Dom configuration = (Xpp3Dom) objConfiguration;
										
										Xpp3Dom modules = new Xpp3Dom("modules"); //$NON-NLS-1$
										
										addMavenEARModule(modules, "webModule", webMavenProject); //$NON-NLS-1$
										
										// readMavenProject returns null for a null project, so
										// without a JPA project only the web module is listed.
										MavenProject jpaMavenProject = readMavenProject(jpaProject);
										if (jpaMavenProject != null) {
											addMavenEARModule(modules, "ejbModule", jpaMavenProject); //$NON-NLS-1$
										}
										
										configuration.addChild(modules);
										
										// not sure if absolute path case may happen but 
										// in order to prevent unrooted Maven pom.xml and unresolved dependencies
										// icon for web  project if you see it - this should be fixed before saving
										// project POM
										fixMavenAbsolutePaths(earMavenProject, earProject);
										
										// writing POM will trigger Maven update
										writeMavenProject(earMavenProject);
										
										// update project
										updateMavenProject(earProject);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Add module to the POM file for {@code org.apache.maven.plugins:maven-ear-plugin} plugin. 
	 * 
	 * @param modules the modules part of plugin configuration
	 * @param moduleType the module type (EJB or WAR)
	 * @param mavenProject the Maven projects configured for Weblogic
	 */
	private static void addMavenEARModule(Xpp3Dom modules, String moduleType, MavenProject mavenProject) {
		// POM sample:
		// 	<webModule>
		//   	<groupId>model_mavenadf</groupId>
		//   	<artifactId>MavenADFViewController</artifactId>
		//  </webModule>
		
		if (modules != null && moduleType != null && moduleType.trim().length() > 0
				&& mavenProject != null) {
			// A module element is written only for a non-blank type and a non-null project. It
			// carries just groupId and artifactId, taken from the module's own POM.
			Xpp3Dom module = new Xpp3Dom(moduleType);
			
			Xpp3Dom groupId = new Xpp3Dom("groupId"); //$NON-NLS-1$
			groupId.setValue(mavenProject.getGroupId());
			module.addChild(groupId);
			
			Xpp3Dom artifactId = new Xpp3Dom("artifactId"); //$NON-NLS-1$
			artifactId.setValue(mavenProject.getArtifactId());
			module.addChild(artifactId);
			
			// add module to configuration
			modules.addChild(module);
		}
	}
	
	/**
	 * Create Maven "App" POM file for EAR in order to perform some additional activities on application level 
	 * without enforcing some rules for POMs of EAR, EJB and WAR projects. 
	 * 
	 * @param earProject the EAR project
	 * @param webProject the WEB project
	 * @param jpaProject the optional EJB project
	 * @param groupId the parent group ID
	 * @param version the parent version
	 * 
	 * @throws CoreException if the status is not OK
	 */
	private static void writeMavenAppPOM(IProject earProject, IProject webProject, IProject jpaProject, String groupId, String version) throws CoreException {
		// POM sample:
		// <modules>
		//   <module>../model_mavenadf.jpr</module>
	    //   <module>../MavenADFViewController.jpr</module>
	    //   ... - optional
	    //   <module>.</module>
		// </modules>		
		
		if (earProject != null && groupId != null && groupId.trim().length() > 0
				&& version != null && version.trim().length() > 0) {
			Model model = new Model();
			model.setModelVersion("4.0.0"); //$NON-NLS-1$
			model.setGroupId(groupId);
			// The aggregator artifact is the EAR name plus "_app", so EAR "MyApp" gives
			// "MyApp_app". It is stored as app_pom.xml, which leaves the EAR's pom.xml untouched.
			model.setArtifactId(earProject.getName().concat("_app")); //$NON-NLS-1$
			model.setVersion(version);
			model.setPackaging("pom"); //$NON-NLS-1$
			
			if (jpaProject != null) {
				// Module paths assume the EJB and WAR projects are sibling directories of the EAR,
				// for example "../MyWeb". The order is EJB, then WAR, then the EAR itself as ".".
				model.addModule("../".concat(jpaProject.getName())); //$NON-NLS-1$
			}
			
			if (webProject != null) {
				model.addModule("../".concat(webProject.getName())); //$NON-NLS-1$
			}
			
			model.addModule("."); //$NON-NLS-1$
						
			IFile appPomFile = earProject.getFile(new Path("app_pom.xml")); //$NON-NLS-1$
			
			MavenPlugin.getMavenModelManager().createMavenModel(appPomFile, model);
		}
	}
	
	/**
	 * Read Maven project object (Maven project model) based on {@code pom.xml} file in the root of project.
	 * 
	 * @param project the project
	 * @return the Maven project object or {@code null} if it couldn't be found
	 * 
	 * @throws CoreException if the status is not OK
	 */
	private static MavenProject readMavenProject(IProject project) throws CoreException {
		MavenProject mavenProject = null;
		
		if (project != null) {
			IFile pomFile = project.getFile("pom.xml"); //$NON-NLS-1$
			if (pomFile != null) {
				mavenProject = MavenPlugin.getMavenModelManager().readMavenProject(pomFile, new NullProgressMonitor());
			}
		}
		
		return mavenProject;				
	}
	
	/**
	 * Fix absolute path properties in Maven projects.
	 * 
	 * @param mavenProject the Maven project
	 * @param project the project
	 */
	private static void fixMavenAbsolutePaths(MavenProject mavenProject, IProject project) {
		if (mavenProject != null && project != null) {
			Model model = mavenProject.getModel();
			if (model != null) {				
				// enforce relative path in Maven bindings to project
				Build build = model.getBuild();
				if (build != null) {		
					// build
					
					// source
					String srcDir = getProjectRelativePath(project, build.getSourceDirectory());
					if (srcDir != null) {
						build.setSourceDirectory(srcDir);
					}
					
					String scriptSrcDir = getProjectRelativePath(project, build.getScriptSourceDirectory());
					if (scriptSrcDir != null) {
						build.setScriptSourceDirectory(scriptSrcDir);
					}
					
					String testSrcDir = getProjectRelativePath(project, build.getTestSourceDirectory());
					if (testSrcDir != null) {
						build.setTestSourceDirectory(testSrcDir);
					}
					
					// output
					String outputDir = getProjectRelativePath(project, build.getOutputDirectory());
					if (outputDir != null) {
						build.setOutputDirectory(outputDir);
					}
					
					String testOutputDir = getProjectRelativePath(project, build.getTestOutputDirectory());
					if (testOutputDir != null) {
						build.setTestOutputDirectory(testOutputDir);
					}				
					
					// resources
					List<Resource> resources = build.getResources();
					if (resources != null) {
						for (Resource resource : resources) {
							String resDir = getProjectRelativePath(project, resource.getDirectory());
							if (resDir != null) {
								resource.setDirectory(resDir);
							}
						}
					}
					
					List<Resource> testResources = build.getTestResources();
					if (testResources != null) {
						for (Resource testResource : testResources) {
							String testResDir = getProjectRelativePath(project, testResource.getDirectory());
							if (testResDir != null) {
								testResource.setDirectory(testResDir);
							}
						}
					}
					
					String dir = getProjectRelativePath(project, build.getDirectory());
					if (dir != null) {
						build.setDirectory(dir);
					}
					
					// plug-ins
					Map<String, Plugin> pluginsMap = build.getPluginsAsMap();
					if (pluginsMap != null) {
						Plugin sitePlugin = pluginsMap.get("org.apache.maven.plugins:maven-site-plugin"); //$NON-NLS-1$
						if (sitePlugin != null) {
						    // Site output directories are fixed in the plugin-level configuration
						    // and in the "default-site" and "default-deploy" executions. The
						    // WebLogic plugin's "source" is fixed only under pluginManagement.
						    fixMavenConfigurationChildAbsolutePath(sitePlugin.getConfiguration(), "outputDirectory", project); //$NON-NLS-1$
							
						    Map<String, PluginExecution> executionsMap = sitePlugin.getExecutionsAsMap();
						    if (executionsMap != null) {
						    	PluginExecution defSiteExecution = executionsMap.get("default-site"); //$NON-NLS-1$
						    	if (defSiteExecution != null) {
						    		fixMavenConfigurationChildAbsolutePath(defSiteExecution.getConfiguration(), "outputDirectory", project); //$NON-NLS-1$
						    	}
						    	
						    	PluginExecution defDeployExecution = executionsMap.get("default-deploy"); //$NON-NLS-1$
						    	if (defDeployExecution != null) {
						    		fixMavenConfigurationChildAbsolutePath(defDeployExecution.getConfiguration(), "outputDirectory", project); //$NON-NLS-1$
						    	}
						    }
						}
					}
					
					PluginManagement pluginManagement = build.getPluginManagement();
					if (pluginManagement != null) {
						Map<String, Plugin> managedPluginsMap = pluginManagement.getPluginsAsMap();
						if (managedPluginsMap != null) {
							Plugin wlsPlugin = managedPluginsMap.get("com.oracle.weblogic:weblogic-maven-plugin"); //$NON-NLS-1$
							if (wlsPlugin != null) {
								fixMavenConfigurationChildAbsolutePath(wlsPlugin.getConfiguration(), "source", project); //$NON-NLS-1$
							}
						}
					}
					
					// reporting
					Reporting reporting = model.getReporting();
					if (reporting != null) {
						String reportingOutputDir = getProjectRelativePath(project, reporting.getOutputDirectory());
						if (reportingOutputDir != null) {
							reporting.setOutputDirectory(reportingOutputDir);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fix Maven configuration children where the value is absolute path by converting them to project-relative 
	 * paths.
	 * 
	 * @param configuration the configuration
	 * @param child the child
	 * @param project the project
	 */
	private static void fixMavenConfigurationChildAbsolutePath(Object configuration, String child, IProject project) {
		if (configuration instanceof Xpp3Dom) {
			Xpp3Dom childElement = ((Xpp3Dom) configuration).getChild(child);
			if (childElement != null) {
				String value = getProjectRelativePath(project, childElement.getValue());
				if (value != null) {
					childElement.setValue(value);
				}
			}
		}
	}
	
	/**
	 * Converts the absolute path into project-relative path.
	 * 
	 * @param project the project
	 * @param sPath the path text
	 * 
	 * @return relative path or {@code null} in case the path is not absolute or the project has no location
	 */
	private static String getProjectRelativePath(IProject project, String sPath) {
		String relPath = null;
		
		if (project != null && sPath != null && sPath.length() > 0) {
			IPath path = new Path(sPath);
			if (path.isAbsolute()) {
				IPath projectPath = project.getLocation();
				if (projectPath != null) {
					// Only an absolute path is rewritten. For example, "/ws/MyEar/target/classes"
					// with project location "/ws/MyEar" gives "target/classes". A relative path,
					// an empty path or a project with no location yields null, and callers then
					// keep the old value.
					relPath = path.makeRelativeTo(projectPath).toString();
				}
			}
		}
		return relPath;
	}
	
	/**
	 * Write Maven POM into file.
	 * 
	 * @param project the Maven project
	 * @exception CoreException when the status is not OK
	 */
	private static void writeMavenProject(MavenProject project) throws CoreException {			
		if (project != null) {
			File file = project.getFile();
			// When the POM file is missing or not writable, nothing is written and no error is
			// raised.
			if (file != null && file.canWrite()) {
				Model model = project.getModel();
				if (model != null) {
					FileOutputStream out = null;
					
					try {
						out = new FileOutputStream(file);
						
						MavenPlugin.getMaven().writeModel(model, out);
						
					} catch (FileNotFoundException fnfEx){
						throw new CoreException(new Status(
								IStatus.ERROR, 
								"oracle.eclipse.tools.maven.adf", //$NON-NLS-1$
								Resources.MAVEN_PROJECT_WRITE_ERROR,
								fnfEx));
						
					} finally {
						if (out != null) {
							try {
								out.close();
								
							} catch (IOException ioEx) {
								// A failure to close the stream is reported as the same write
								// error as a failure to open it.
								throw new CoreException(new Status(
										IStatus.ERROR, 
										"oracle.eclipse.tools.maven.adf", //$NON-NLS-1$
										Resources.MAVEN_PROJECT_WRITE_ERROR,
										ioEx));
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Update Maven project.
	 * 
	 * @param project the project
	 * @throws CoreException when the status is not OK
	 */
	private static void updateMavenProject(IProject project) throws CoreException {
		MavenPlugin.getProjectConfigurationManager().updateProjectConfiguration(project, new NullProgressMonitor());
	}	

	/**
	 * Resources.
	 */
	private static final class Resources extends NLS {

		public static String MAVEN_PAGE_TITLE;
		public static String MAVEN_PAGE_DESC;
		public static String BTN_USE_MAVEN_TEXT;
		public static String LBL_GROUP_ID_TEXT;
		public static String LBL_ARTIFACT_ID_TEXT;
		public static String LBL_VERSION_TEXT;
		public static String LBL_SERVER_TEXT;
		public static String SUBTASK_MAVENIZE;
		public static String MAVEN_PROJECT_WRITE_ERROR;
		public static String UNSUPPORTED_WLS_RUNTIME;
		public static String NEXUS_ERROR_TITLE;
		public static String NEXUS_ERROR_MESSAGE;
		public static String NEXUS_ERROR_STATUS_MESSAGE;
		
		static {
			// Eclipse NLS fills each public static field from the bundle named after this page
			// class, matching keys by field name.
			initializeMessages(NewADFApplicationMavenPage.class.getName(), Resources.class);
		}
	}
}
