/*
 * Base for m2e project conversion participants that accept a project only when it has the facet a
 * subclass names, and that give subclasses static helpers for editing the Maven model being built.
 * Dependencies and libraries are appended to the model's dependency list. A resource folder is
 * added in two steps: a build-helper plugin execution bound to generate-resources, then an m2e
 * lifecycle-mapping entry in plugin management that ignores that goal. The helpers reuse any
 * plugin, execution, configuration or XML element already present, matched by key or name, and
 * create it only when missing. The ADF version is read from the project's primary runtime and
 * falls back to the 11g value.
 */
package oracle.eclipse.tools.maven.adf.project.conversion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.weblogic.JRFRuntimeUtil;

import org.apache.maven.model.Build;
import org.apache.maven.model.ConfigurationContainer;
import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.Plugin;
import org.apache.maven.model.PluginContainer;
import org.apache.maven.model.PluginExecution;
import org.apache.maven.model.PluginManagement;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.m2e.core.project.conversion.AbstractProjectConversionParticipant;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponent;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntimeComponentVersion;

/**
 * Abstract Faceted Project Conversion Participant
 * 
 */
public abstract class AbstractFacetedProjectConversionParticipant extends
		AbstractProjectConversionParticipant {

	/**
	 * ADF version strings; the 11g value is what getADFVersion returns when no WebLogic runtime
	 * component decides otherwise.
	 */
	protected static final String ADF_VERSION_11g = "11.1.1";
	protected static final String ADF_VERSION_12c = "12.1.2";

	protected static final String LIBRARY_GROUP_ID_11g = "oracle.jdeveloper.library";
	protected static final String LIBRARY_GROUP_ID_12c = "com.oracle.adf.library";

	protected static final String LIBRARY_DEFAULT_VERSION_11g = "12.1.2.0.0";
	protected static final String LIBRARY_DEFAULT_VERSION_12c = "12.1.2-0-0";

	/**
	 * Libraries added through addLibrary are always given this pom type and provided scope.
	 */
	private static final String LIBRARY_TYPE = "pom";

	private static final String LIBRARY_SCOPE = "provided";

	/**
	 * Build-helper plugin coordinates; the version also forms the lower bound of the
	 * lifecycle-mapping range, giving "[1.7,)".
	 */
	private static final String BUILD_HELPER_GROUP_ID = "org.codehaus.mojo";
	private static final String BUILD_HELPER_ARTIFACT_ID = "build-helper-maven-plugin";
	private static final String BUILD_HELPER_VERSION = "1.7";

	/**
	 * Supplies the facet that accept tests for.
	 */
	protected abstract IProjectFacet getApplicableFacet();

	/**
	 * Returns true only when the project is non-null, ProjectFacetsManager yields a faceted
	 * project, and that project has the subclass's facet; otherwise false. A CoreException from
	 * create is passed to the caller.
	 */
	public boolean accept(IProject project) throws CoreException {
		boolean accept = false;

		if (project != null) {
			IFacetedProject fProject = ProjectFacetsManager.create(project);

			if (fProject != null) {
				if (fProject.hasProjectFacet(this.getApplicableFacet())) {
					accept = true;
				}
			}
		}

		return accept;
	}

	/**
	 * 
	 * Add a dependency to the given 'model'
	 * 
	 * @param model
	 *            : The model to add the dependency
	 * @param groupId
	 *            : The dependency group Id
	 * @param artifactId
	 *            : The dependency artifact Id
	 * @param version
	 *            : The dependency version
	 * @param type
	 *            : The dependency type
	 * @param scope
	 *            : The dependency scope ('null' will omit the scope)
	 */
	protected static void addDependency(Model model, String groupId,
			String artifactId, String version, String type, String scope) {
		// A null model makes the call a no-op. Each call appends a new Dependency with no
		// duplicate check, so two calls with the same coordinates leave two entries.
		if (model != null) {
			Dependency dependency = new Dependency();
			dependency.setGroupId(groupId);
			dependency.setArtifactId(artifactId);
			dependency.setVersion(version);
			dependency.setType(type);

			if (scope != null) {
				dependency.setScope(scope);
			}

			model.addDependency(dependency);
		}
	}

	/**
	 * 
	 * Add a library to the given 'model'
	 * 
	 * @param model
	 *            : The model to add the library
	 * @param descriptor
	 *            : The library descriptor
	 */
	protected static void addLibrary(Model model, LibraryDescriptor descriptor) {
		// The descriptor is dereferenced before addDependency checks the model, so it must be
		// non-null even when the model is null.
		addDependency(model, descriptor.groupId, descriptor.artifactId,
				descriptor.version, LIBRARY_TYPE, LIBRARY_SCOPE);
	}

	/**
	 * 
	 * Add an 'additional' resource location to the given 'model'
	 * 
	 * @param model
	 *            : The model to add the resource folder
	 * @param folderName
	 *            : The resource folder name
	 */
	protected static void addResourceFolder(Model model, String folderName) {
		// A null model, or a null or empty folder name, leaves the model untouched; a missing
		// Build is created first so the helpers below always get one.
		if (model != null && folderName != null && folderName.length() > 0) {
			Build build = model.getBuild();
			if (build == null) {
				build = new Build();
				model.setBuild(build);
			}

			// The lifecycle-mapping entry is added only when the build-helper execution was
			// configured.
			if (addBuildHelperResourceFolder(build, folderName)) {
				ignoreBuildHelperLifecycleMapping(build);
			}
		}
	}

	/**
	 * 
	 * Return the ADF version of this project
	 * 
	 * @param project
	 *            : The project used to read the ADF version
	 */
	protected static String getADFVersion(IProject project) {
		// The 11.1.1 default survives when the project is null, not faceted, has no primary
		// runtime, has no WebLogic component, or when a CoreException is swallowed below.
		String adfVersion = ADF_VERSION_11g;

		if (project != null) {
			try {
				IFacetedProject fProject = ProjectFacetsManager.create(project);
				if (fProject != null) {
					IRuntime runtime = fProject.getPrimaryRuntime();
					if (runtime != null) {
						List<IRuntimeComponent> components = runtime
								.getRuntimeComponents();
						if (components != null) {
							for (IRuntimeComponent component : components) {
								IRuntimeComponentVersion componentVersion = component
										.getRuntimeComponentVersion();
								if (componentVersion != null) {
									// The first component whose type id is "com.bea.weblogic"
									// decides: its version string is mapped through JRFRuntimeUtil
									// and the loop stops.
									if ("com.bea.weblogic"
											.equals(componentVersion
													.getRuntimeComponentType()
													.getId())) {
										adfVersion = JRFRuntimeUtil
												.getAdfVersionForWls(componentVersion
														.getVersionString());
										break;
									}
								}
							}
						}
					}
				}
			} catch (CoreException ce) {
			}
		}

		return adfVersion;
	}

	/**
	 * Sets the plugin version to 1.7 even if an existing plugin had another version, reuses or
	 * creates the "add-resource" execution, forces its phase, and adds the goal only if it is
	 * absent. Because getOrCreateElement never returns null, the result is true whenever the
	 * plugin and execution exist.
	 */
	private static boolean addBuildHelperResourceFolder(Build build,
			String folderName) {
		boolean success = false;

		Plugin plugin = getOrCreatePlugin(build, BUILD_HELPER_GROUP_ID,
				BUILD_HELPER_ARTIFACT_ID);

		if (plugin != null) {
			plugin.setVersion(BUILD_HELPER_VERSION);

			PluginExecution pluginExecution = getOrCreatePluginExecution(
					plugin, "add-resource");

			if (pluginExecution != null) {
				pluginExecution.setPhase("generate-resources");

				List<String> goals = pluginExecution.getGoals();

				if (goals == null || !goals.contains("add-resource")) {
					pluginExecution.addGoal("add-resource");
				}

				// The cast assumes any configuration already on the execution is an Xpp3Dom.
				Xpp3Dom configuration = (Xpp3Dom) getOrCreateConfiguration(pluginExecution);

				Xpp3Dom resources = getOrCreateElement(configuration,
						"resources");

				// A fresh resource element is added on every call, so several folders collect
				// under one resources element, and adding the same folder twice gives two entries.
				Xpp3Dom resource = new Xpp3Dom("resource");
				resources.addChild(resource);

				Xpp3Dom directory = getOrCreateElement(resource, "directory",
						folderName);
				success = (directory != null);
			}
		}

		return success;
	}

	/**
	 * Builds the filter groupId, artifactId, versionRange "[1.7,)" and goal add-resource, with
	 * action ignore, under the m2e lifecycle-mapping plugin. Each level reuses the first child
	 * with that name, so repeated calls update the same single pluginExecution entry rather than
	 * adding another.
	 */
	private static boolean ignoreBuildHelperLifecycleMapping(Build build) {
		boolean success = false;

		PluginManagement pluginManagement = build.getPluginManagement();
		if (pluginManagement == null) {
			pluginManagement = new PluginManagement();
			build.setPluginManagement(pluginManagement);
		}

		Plugin plugin = getOrCreatePlugin(pluginManagement, "org.eclipse.m2e",
				"lifecycle-mapping");

		if (plugin != null) {
			plugin.setVersion("1.0.0");

			Xpp3Dom configuration = (Xpp3Dom) getOrCreateConfiguration(plugin);

			Xpp3Dom lifecycleMappingMetadata = getOrCreateElement(
					configuration, "lifecycleMappingMetadata");

			Xpp3Dom pluginExecutions = getOrCreateElement(
					lifecycleMappingMetadata, "pluginExecutions");

			Xpp3Dom pluginExecution = getOrCreateElement(pluginExecutions,
					"pluginExecution");

			Xpp3Dom pluginExecutionFilter = getOrCreateElement(pluginExecution,
					"pluginExecutionFilter");

			success = (getOrCreateElement(pluginExecutionFilter, "groupId",
					BUILD_HELPER_GROUP_ID) != null);

			success &= (getOrCreateElement(pluginExecutionFilter, "artifactId",
					BUILD_HELPER_ARTIFACT_ID) != null);

			success &= (getOrCreateElement(pluginExecutionFilter,
					"versionRange", "[" + BUILD_HELPER_VERSION + ",)") != null);

			Xpp3Dom goals = getOrCreateElement(pluginExecutionFilter, "goals");

			success &= (getOrCreateElement(goals, "goal", "add-resource") != null);

			Xpp3Dom action = getOrCreateElement(pluginExecution, "action");

			success &= (getOrCreateElement(action, "ignore") != null);
		}

		return success;
	}

	/**
	 * Looks the plugin up by the "groupId:artifactId" key of the container's plugin map. It first
	 * sets an empty list when the map is null, then appends a new plugin on a miss.
	 */
	private static Plugin getOrCreatePlugin(PluginContainer container,
			String groupId, String artifactId) {
		Map<String, Plugin> pluginsMap = container.getPluginsAsMap();
		if (pluginsMap == null) {
			container.setPlugins(new ArrayList<Plugin>());
			pluginsMap = container.getPluginsAsMap();
		}

		Plugin plugin = pluginsMap.get(groupId + ":" + artifactId);

		if (plugin == null) {
			plugin = new Plugin();
			plugin.setGroupId(groupId);
			plugin.setArtifactId(artifactId);
			container.addPlugin(plugin);
		}

		return plugin;
	}

	/**
	 * Same get-or-create pattern as getOrCreatePlugin, keyed by execution id.
	 */
	private static PluginExecution getOrCreatePluginExecution(Plugin plugin,
			String id) {
		Map<String, PluginExecution> executionsMap = plugin
				.getExecutionsAsMap();
		if (executionsMap == null) {
			plugin.setExecutions(new ArrayList<PluginExecution>());
			executionsMap = plugin.getExecutionsAsMap();
		}

		PluginExecution pluginExecution = executionsMap.get(id);
		if (pluginExecution == null) {
			pluginExecution = new PluginExecution();
			pluginExecution.setId(id);
			plugin.addExecution(pluginExecution);
		}

		return pluginExecution;
	}

	/**
	 * An existing configuration object is returned unchanged; only a missing one is replaced with
	 * an empty "configuration" Xpp3Dom.
	 */
	private static Object getOrCreateConfiguration(ConfigurationContainer container) {
		Object configuration = container.getConfiguration();
		if (configuration == null) {
			configuration = new Xpp3Dom("configuration");
			container.setConfiguration(configuration);
		}

		return configuration;
	}
	
	private static Xpp3Dom getOrCreateElement(Xpp3Dom parent, String name) {
		return getOrCreateElement(parent, name, null);
	}

	/**
	 * Reuses the first child with this name. The text is overwritten only when the given value is
	 * non-empty and differs, so a null or empty value keeps any existing text. For example,
	 * ("groupId", "org.codehaus.mojo") on an element already holding that value changes nothing.
	 */
	private static Xpp3Dom getOrCreateElement(Xpp3Dom parent, String name,
			String value) {
		Xpp3Dom element = parent.getChild(name);
		if (element == null) {
			element = new Xpp3Dom(name);
			parent.addChild(element);
		}

		if (value != null && value.length() > 0) {
			String oldValue = element.getValue();

			if (!value.equals(oldValue)) {
				element.setValue(value);
			}
		}

		return element;
	}
	
	/**
	 * Coordinates consumed by addLibrary; the fields are public and mutable.
	 */
	protected static class LibraryDescriptor {
		public String groupId;
		public String artifactId;
		public String version;

		public LibraryDescriptor(String groupId, String artifactId,
				String version) {
			this.groupId = groupId;
			this.artifactId = artifactId;
			this.version = version;
		}
	}
}
