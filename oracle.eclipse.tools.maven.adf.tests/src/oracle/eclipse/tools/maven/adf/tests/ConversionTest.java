/*
 * Runs m2e's project conversion on faceted workspace projects and checks the Maven model that the
 * registered conversion participants fill in. Each test builds a project through Fixtures on one
 * of the two runtimes named in the settings. It sets the session properties that decide the
 * outcome: whether the project belongs to an ADF application, and which WebLogic server it
 * targets. It then converts the project into a fresh Model and inspects the build plugins, plugin
 * management and dependencies. The settings are written once before any project is made, because
 * the fixture runtimes and servers are named only in those files.
 */
package oracle.eclipse.tools.maven.adf.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import oracle.eclipse.tools.weblogic.server.IWeblogicServer;

import org.apache.maven.model.Build;
import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.Plugin;
import org.apache.maven.model.PluginContainer;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.m2e.core.MavenPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The participants, run through m2e's conversion on faceted workspace projects. */
class ConversionTest {

	/**
	 * Session property keys under the Maven page's qualifier, set on the project before convert.
	 * IN_ADF_APP holds a Boolean and SERVER holds an IWeblogicServer adapter. An EAR or EJB whose
	 * IN_ADF_APP is missing or FALSE comes out with no build section.
	 */
	private static final QualifiedName IN_ADF_APP = new QualifiedName("oracle.eclipse.tools.maven.adf.ui.mavenpage", "isProjectInADFApp");
	private static final QualifiedName SERVER = new QualifiedName("oracle.eclipse.tools.maven.adf.ui.mavenpage", "weblogicServer");

	@BeforeAll
	static void settings() throws Exception {
		Fixtures.writeSettings();
	}

	/**
	 * Converts into an empty Model, so anything present afterwards was added by the participants
	 * that accepted the project.
	 */
	private static Model convert(IProject project) throws Exception {
		Model model = new Model();
		MavenPlugin.getProjectConversionManager().convert(project, model, new NullProgressMonitor());
		return model;
	}

	/**
	 * Plugin configuration is typed Object in the Maven model; the plugins checked here carry an
	 * Xpp3Dom, so the cast holds for them.
	 */
	private static Xpp3Dom configuration(Plugin plugin) {
		return (Xpp3Dom) plugin.getConfiguration();
	}

	/** Looks the plugin up in the list: a map that getPluginsAsMap() gave before an addPlugin is stale. */
	static Plugin plugin(PluginContainer container, String key) {
		// Returns the first plugin whose groupId:artifactId key matches, or null when none does. A
		// missing plugin therefore shows up as a NullPointerException in the caller's next
		// assertion.
		return container.getPlugins().stream().filter(p -> p.getKey().equals(key)).findFirst().orElse(null);
	}

	private static Plugin managedWeblogicPlugin(Model model) {
		return plugin(model.getBuild().getPluginManagement(), "com.oracle.weblogic:weblogic-maven-plugin");
	}

	/**
	 * Flattens each dependency to group:artifact:version:type:scope in model order, so tests can
	 * compare sizes and positions, e.g. com.oracle.adf.library:TopLink:12.1.2-0-0:pom:provided.
	 */
	private static List<String> libraries(Model model) {
		return model.getDependencies().stream()
				.map(d -> d.getGroupId() + ":" + d.getArtifactId() + ":" + d.getVersion() + ":" + d.getType() + ":" + d.getScope())
				.collect(Collectors.toList());
	}

	/** build-helper's add-resource for adfmsrc, and m2e's lifecycle mapping that ignores it. */
	private static void assertAdfmsrc(Build build) {
		// Only the first execution is checked: its id must be add-resource and its configuration
		// must name adfmsrc as the resource directory.
		Plugin helper = plugin(build, "org.codehaus.mojo:build-helper-maven-plugin");
		assertEquals("add-resource", helper.getExecutions().get(0).getId());
		Xpp3Dom execution = (Xpp3Dom) helper.getExecutions().get(0).getConfiguration();
		assertEquals("adfmsrc", execution.getChild("resources").getChild("resource").getChild("directory").getValue());
		// The lifecycle mapping lives in plugin management, not in the build plugins; getChild
		// takes the first child of each name, so only the first pluginExecution is inspected.
		Xpp3Dom mapping = configuration(plugin(build.getPluginManagement(), "org.eclipse.m2e:lifecycle-mapping"))
				.getChild("lifecycleMappingMetadata").getChild("pluginExecutions").getChild("pluginExecution");
		assertEquals("add-resource", mapping.getChild("pluginExecutionFilter").getChild("goals").getChild("goal").getValue());
		assertNotNull(mapping.getChild("action").getChild("ignore"));
	}

	@Test
	void earOn12cGetsFileNameMappingAndWeblogicPluginForTheServer() throws Exception {
		IProject ear = Fixtures.project("Ear12c", "jst.ear", Fixtures.WLS_12C);
		ear.setSessionProperty(IN_ADF_APP, Boolean.TRUE);
		ear.setSessionProperty(SERVER, Fixtures.server("zeta").loadAdapter(IWeblogicServer.class, null));
		Model model = convert(ear);
		Plugin earPlugin = plugin(model.getBuild(), "org.apache.maven.plugins:maven-ear-plugin");
		assertEquals("no-version", configuration(earPlugin).getChild("fileNameMapping").getValue());
		Plugin weblogic = managedWeblogicPlugin(model);
		// A WebLogic 12.1.2 runtime yields weblogic-maven-plugin version 12.1.2.0.
		assertEquals("12.1.2.0", weblogic.getVersion());
		assertEquals("t3://localhost:7101", configuration(weblogic).getChild("adminurl").getValue());
	}

	@Test
	void earOn11gWithoutServerKeepsThePlaceholderUrl() throws Exception {
		IProject ear = Fixtures.project("Ear11g", "jst.ear", Fixtures.WLS_11G);
		ear.setSessionProperty(IN_ADF_APP, Boolean.TRUE);
		// No SERVER property is set, so the admin URL stays the SET_ADMINURL placeholder; the
		// 10.3.6 runtime gives plugin version 10.3.6.0.
		Plugin weblogic = managedWeblogicPlugin(convert(ear));
		assertEquals("10.3.6.0", weblogic.getVersion());
		assertEquals("SET_ADMINURL", configuration(weblogic).getChild("adminurl").getValue());
	}

	@Test
	void earAndEjbOutsideAnAdfApplicationAreLeftUntouched() throws Exception {
		// PlainEar never gets IN_ADF_APP and FalseEjb gets FALSE; both must leave getBuild() null.
		assertNull(convert(Fixtures.project("PlainEar", "jst.ear", Fixtures.WLS_12C)).getBuild());
		IProject ejb = Fixtures.project("FalseEjb", "jst.ejb", Fixtures.WLS_12C);
		ejb.setSessionProperty(IN_ADF_APP, Boolean.FALSE);
		assertNull(convert(ejb).getBuild());
	}

	@Test
	void ejbGetsTheModelLibrariesOfItsAdfVersionAndAdfmsrc() throws Exception {
		// Both ADF versions run in one test, with one project name per runtime, since
		// Fixtures.project creates a new workspace project each time.
		for (String runtime : new String[] { Fixtures.WLS_12C, Fixtures.WLS_11G }) {
			IProject ejb = Fixtures.project("Ejb" + runtime, "jst.ejb", runtime);
			ejb.setSessionProperty(IN_ADF_APP, Boolean.TRUE);
			Model model = convert(ejb);
			// The == compares the very constant being iterated, so only WLS_12C picks the
			// com.oracle.adf.library entry. Each version gives five libraries whose first entry
			// differs in group and version format.
			String library = runtime == Fixtures.WLS_12C ? "com.oracle.adf.library:TopLink:12.1.2-0-0:pom:provided"
					: "oracle.jdeveloper.library:TopLink:12.1.2.0.0:pom:provided";
			assertEquals(5, libraries(model).size());
			assertEquals(library, libraries(model).get(0));
			assertAdfmsrc(model.getBuild());
		}
	}

	@Test
	void webNeedsOnlyTheAdfWebFacet() throws Exception {
		// No IN_ADF_APP property is set here: the oracle.adf.web facet alone is enough for the web
		// project to get its libraries and adfmsrc.
		Model model = convert(Fixtures.project("Web12c", "oracle.adf.web", Fixtures.WLS_12C));
		List<String> libraries = libraries(model);
		// 22 libraries, with TopLink last at index 21, and the loop below requires every one to be
		// in group com.oracle.adf.library.
		assertEquals(22, libraries.size());
		assertEquals("com.oracle.adf.library:TopLink:12.1.2-0-0:pom:provided", libraries.get(21));
		assertAdfmsrc(model.getBuild());
		for (Dependency dependency : model.getDependencies()) {
			assertEquals("com.oracle.adf.library", dependency.getGroupId());
		}
	}
}
