/*
 * Drives the New ADF Application wizard through its SWT widgets to check the Maven page it shows
 * second. The tests cover enabling, validation messages, server choices, help, and the poms that
 * Finish writes to disk. Every widget access goes through ui, which runs the access on the display
 * thread and hands the value back to the test thread for assertions. open fills the first page and
 * shows the Maven page, keeping dialog and page in fields that the helpers and close use. Controls
 * are found by type and position in the page's widget tree, so the tests depend on the page's
 * creation order.
 */
package oracle.eclipse.tools.maven.adf.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import oracle.eclipse.tools.adf.view.ui.wizard.internal.newadfapplication.NewADFApplicationWizard;
import oracle.eclipse.tools.maven.adf.ui.MavenPageDataModelProvider;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.Plugin;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Maven page in the New ADF Application wizard, and its Finish. */
class MavenPageTest {

	/**
	 * Set by open and closed after each test; it stays null when a test never opens the wizard, as
	 * in the data-model test.
	 */
	private WizardDialog dialog;
	private IWizardPage page;

	@BeforeAll
	static void settings() throws Exception {
		Fixtures.writeSettings();
	}

	@AfterEach
	void close() {
		// A Callable must return a value, so the short-circuit both skips a null dialog and yields
		// a Boolean.
		ui(() -> dialog == null || dialog.close());
	}

	/**
	 * Runs the callable synchronously on the display thread. The one-element array carries the
	 * result out of the Runnable, and checked exceptions are wrapped in RuntimeException inside
	 * it.
	 */
	private static <T> T ui(Callable<T> callable) {
		Object[] result = new Object[1];
		Display.getDefault().syncExec(() -> {
			try {
				result[0] = callable.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/**
	 * Depth-first, parent-before-children walk, so found lists controls in creation order; the
	 * same list is filled and returned.
	 */
	private static <T extends Control> List<T> find(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				find(child, type, found);
			}
		}
		return found;
	}

	/**
	 * Takes the index-th control of a type on the page, e.g. Text 0, 1 and 2 are group id,
	 * artifact id and version, matching the messages in emptiedCoordinatesAreErrors. Throws
	 * IndexOutOfBoundsException if the page has fewer.
	 */
	private static <T extends Control> T control(IWizardPage page, Class<T> type, int index) {
		return find(page.getControl(), type, new ArrayList<T>()).get(index);
	}

	/** Opens the wizard, names the application, picks the runtime and goes to the Maven page. */
	private void open(String name, String runtime) {
		ui(() -> {
			NewADFApplicationWizard wizard = new NewADFApplicationWizard();
			dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			IWizardPage first = wizard.getPages()[0];
			control(first, Text.class, 0).setText(name);
			// Combo.select fires no event, so Modify is sent by hand to make the first page store
			// the runtime and complete; setText on the Text fires Modify by itself.
			Combo runtimes = control(first, Combo.class, 0);
			runtimes.select(runtimes.indexOf(runtime));
			runtimes.notifyListeners(SWT.Modify, new Event());
			// The Maven page is taken to be the second page, the first one contributed after the
			// application page.
			page = wizard.getPages()[1];
			dialog.showPage(page);
			return null;
		});
	}

	private Button useMaven() {
		// The first Button on the page is the Use Maven check box.
		return control(page, Button.class, 0);
	}

	private Text field(int index) {
		return control(page, Text.class, index);
	}

	private void check(boolean selected) {
		Button button = useMaven();
		// setSelection fires no Selection event, so one is sent to run the page's listener.
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void mavenIsOffOnAnAdf11gRuntimeAndTheMessageNamesIt() {
		open("Old", Fixtures.WLS_11G);
		assertFalse(ui(() -> useMaven().isEnabled()));
		assertTrue(ui(() -> page.getMessage()).contains(Fixtures.WLS_11G));
	}

	@Test
	void fieldsFollowTheUseMavenBoxOnAnAdf12cRuntime() {
		open("Fields", Fixtures.WLS_12C);
		assertTrue(ui(() -> useMaven().isEnabled()));
		// Before the box is checked, both the first Text field and the server combo must be
		// disabled.
		assertFalse(ui(() -> field(0).isEnabled() || control(page, Combo.class, 0).isEnabled()));
		ui(() -> {
			check(true);
			return null;
		});
		assertTrue(ui(() -> field(0).isEnabled() && field(1).isEnabled() && field(2).isEnabled()
				&& control(page, Combo.class, 0).isEnabled()));
	}

	@Test
	void emptiedCoordinatesAreErrors() {
		open("Errors", Fixtures.WLS_12C);
		String[] expected = { "Enter a Maven group id.", "Enter a Maven artifact id.", "Enter a Maven version." };
		for (int i = 0; i < 3; i++) {
			// A final copy of i for the lambda.
			int index = i;
			// Each field is emptied and restored within one ui call, so the error is read between
			// the two setText calls and the page ends valid, which the assertion after the loop
			// confirms.
			String error = ui(() -> {
				check(true);
				String text = field(index).getText();
				field(index).setText("");
				String message = page.getErrorMessage();
				field(index).setText(text);
				return message;
			});
			assertEquals(expected[i], error);
		}
		assertEquals(null, ui(() -> page.getErrorMessage()));
	}

	@Test
	void serverComboOffersNoServerThenTheSupportedServersByName() {
		open("Servers", Fixtures.WLS_12C);
		// Expected order: a no-server entry, then Alpha and zeta by name; old, whose server type
		// is unsupported, is left out.
		assertArrayEquals(new String[] { "<no server>", "Alpha", "zeta" }, ui(() -> control(page, Combo.class, 0).getItems()));
	}

	@Test
	void anUnsupportedServerIsAnErrorWhileMavenIsOn() {
		// Uses the page's data model with no UI: with USE_MAVEN on, server old fails validation
		// and Alpha passes.
		IDataModel model = DataModelFactory.createDataModel(new MavenPageDataModelProvider());
		model.setBooleanProperty(MavenPageDataModelProvider.USE_MAVEN, true);
		model.setProperty(MavenPageDataModelProvider.MAVEN_SERVER, Fixtures.server("old"));
		assertEquals("The selected server is not supported.", model.validateProperty(MavenPageDataModelProvider.MAVEN_SERVER).getMessage());
		model.setProperty(MavenPageDataModelProvider.MAVEN_SERVER, Fixtures.server("Alpha"));
		assertTrue(model.validateProperty(MavenPageDataModelProvider.MAVEN_SERVER).isOK());
	}

	@Test
	void artifactIdFollowsTheApplicationName() {
		open("Named", Fixtures.WLS_12C);
		// The artifact id field (Text 1) copies the application name.
		assertEquals("Named", ui(() -> field(1).getText()));
	}

	@Test
	void helpShowsTheWizardsHelpText() {
		open("Help", Fixtures.WLS_12C);
		String help = ui(() -> {
			// ContextHelpUI opens its dialog without blocking, so the help label is searched among
			// the open shells and that shell is closed before returning.
			page.performHelp();
			for (Shell shell : Display.getDefault().getShells()) {
				for (Label label : find(shell, Label.class, new ArrayList<Label>())) {
					String text = label.getText();
					if (text.startsWith("Creates an ADF application:")) {
						shell.close();
						return text;
					}
				}
			}
			return null;
		});
		assertEquals("Creates an ADF application: its EAR, web and model projects on a WebLogic runtime.", help);
	}

	@Test
	void aFailingConversionShowsAnErrorAndKeepsTheWizardOpen() throws Exception {
		// The name Failing makes FailingParticipant accept the new projects and throw a
		// NullPointerException during conversion.
		open("Failing", Fixtures.WLS_12C);
		// Starts true, so the last assertion passes only if performFinish returned false.
		boolean[] finished = { true };
		// Finish runs with asyncExec rather than ui, so the test thread stays free to poll for the
		// error dialog while Finish is under way.
		Display.getDefault().asyncExec(() -> {
			check(true);
			finished[0] = dialog.getCurrentPage().getWizard().performFinish();
		});
		String[] dialogTitle = new String[1];
		String[] details = { "" };
		// Polls up to 100 times at 100 ms, about 10 seconds, and stops once the dialog has been
		// seen.
		for (int i = 0; i < 100 && dialogTitle[0] == null; i++) {
			Thread.sleep(100);
			ui(() -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (shell.getText().equals("Maven Error")) {
						dialogTitle[0] = shell.getText();
						for (Button button : find(shell, Button.class, new ArrayList<Button>())) {
							// Show Details expands the dialog so that its Text controls hold the
							// exception, which the loop below collects.
							if (button.getText().equals(IDialogConstants.SHOW_DETAILS_LABEL)) {
								button.notifyListeners(SWT.Selection, new Event());
							}
						}
						for (Text text : find(shell, Text.class, new ArrayList<Text>())) {
							details[0] += text.getText();
						}
						shell.close();
					}
				}
				return null;
			});
		}
		assertEquals("Maven Error", dialogTitle[0]);
		assertTrue(details[0].contains("java.lang.NullPointerException"), details[0]);
		assertEquals("An error occurred while converting the project to Maven.", ui(() -> page.getErrorMessage()));
		assertFalse(finished[0]);
	}

	/**
	 * Reads a pom that Finish wrote, from the project's folder on disk, with the Maven model
	 * reader.
	 */
	private static Model pom(String project, String file) throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
		try (Reader reader = new FileReader(p.getLocation().append(file).toFile())) {
			return new MavenXpp3Reader().read(reader);
		}
	}

	/**
	 * Group:artifact:type:scope without the version, unlike ConversionTest's libraries.
	 */
	private static List<String> coordinates(List<Dependency> dependencies) {
		List<String> result = new ArrayList<String>();
		for (Dependency d : dependencies) {
			result.add(d.getGroupId() + ":" + d.getArtifactId() + ":" + d.getType() + ":" + d.getScope());
		}
		return result;
	}

	@Test
	void finishWritesTheConnectedPomsOfTheApplication() throws Exception {
		// Finishes with group id com.example and server zeta, then reads each written pom back
		// from disk.
		open("Shop", Fixtures.WLS_12C);
		assertTrue(ui(() -> {
			check(true);
			field(0).setText("com.example");
			Combo servers = control(page, Combo.class, 0);
			servers.select(servers.indexOf("zeta"));
			servers.notifyListeners(SWT.Selection, new Event());
			return dialog.getCurrentPage().getWizard().performFinish();
		}));

		Model ear = pom("Shop", "pom.xml");
		Plugin earPlugin = ear.getBuild().getPluginsAsMap().get("org.apache.maven.plugins:maven-ear-plugin");
		assertEquals("no-version", ((Xpp3Dom) earPlugin.getConfiguration()).getChild("fileNameMapping").getValue());
		Xpp3Dom modules = ((Xpp3Dom) earPlugin.getExecutionsAsMap().get("default-ear").getConfiguration()).getChild("modules");
		// default-ear lists the web and model modules by artifact id, derived from the application
		// name: Shop gives ShopViewController and ShopModel.
		assertEquals("ShopViewController", modules.getChild("webModule").getChild("artifactId").getValue());
		assertEquals("ShopModel", modules.getChild("ejbModule").getChild("artifactId").getValue());
		Plugin weblogic = ear.getBuild().getPluginManagement().getPluginsAsMap().get("com.oracle.weblogic:weblogic-maven-plugin");
		assertEquals("12.1.2.0", weblogic.getVersion());
		assertEquals("t3://localhost:7101", ((Xpp3Dom) weblogic.getConfiguration()).getChild("adminurl").getValue());
		// The application's group is the entered group id plus the application name: com.example
		// and Shop give com.example.Shop.
		assertEquals(List.of("com.example.Shop:ShopViewController:war:compile", "com.example.Shop:ShopModel:ejb:compile"),
				coordinates(ear.getDependencies()));

		Model web = pom("ShopViewController", "pom.xml");
		assertEquals("com.example.Shop", web.getGroupId());
		List<String> webDependencies = coordinates(web.getDependencies());
		// One more than the 22 libraries ConversionTest expects for a web project; the extra entry
		// is the model project at index 22, with scope provided.
		assertEquals(23, webDependencies.size());
		assertEquals("com.oracle.adf.library:JSP-Runtime:pom:provided", webDependencies.get(0));
		assertEquals("com.example.Shop:ShopModel:ejb:provided", webDependencies.get(22));

		assertEquals(5, pom("ShopModel", "pom.xml").getDependencies().size());
		// app_pom.xml in the EAR project aggregates the model project, the web project and the EAR
		// itself by relative path.
		assertEquals(List.of("../ShopModel", "../ShopViewController", "."), pom("Shop", "app_pom.xml").getModules());
		for (String name : new String[] { "Shop", "ShopViewController", "ShopModel" }) {
			assertTrue(ResourcesPlugin.getWorkspace().getRoot().getProject(name).hasNature("org.eclipse.m2e.core.maven2Nature"));
		}
	}
}
