/*
 * Backs the Maven options page with five properties: a use-Maven flag, group id, artifact id,
 * version and target server, each with a default. Server choices are registered servers whose type
 * id is in SUPPORTED_SERVER_IDS and that adapt to IWeblogicServer; they follow a leading "no
 * server" entry and are sorted by label. The three text fields are checked only while USE_MAVEN is
 * true. A chosen server is checked against the same two tests, also only while that flag is true.
 * Labels and error texts come from the NLS Resources class.
 */
package oracle.eclipse.tools.maven.adf.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.weblogic.server.IWeblogicServer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelPropertyDescriptor;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

/**
 * The Data Model provider for the Maven options.
 */
public class MavenPageDataModelProvider extends AbstractDataModelProvider {

	/**
	 * Boolean property indicating if the Maven options are enabled
	 */
	public static final String USE_MAVEN = "NewADFApplicationDataModelProvider.USE_MAVEN";

	/**
	 * String property for the Maven group Id
	 * 
	 */
	public static final String MAVEN_GROUP_ID = "NewADFApplicationDataModelProvider.MAVEN_GROUP_ID";

	/**
	 * String property for the Maven artifact Id
	 * 
	 */
	public static final String MAVEN_ARTIFACT_ID = "NewADFApplicationDataModelProvider.MAVEN_ARTIFACT_ID";

	/**
	 * String property for the Maven version
	 * 
	 */
	public static final String MAVEN_VERSION = "NewADFApplicationDataModelProvider.MAVEN_VERSION";

	/**
	 * IServer property for the Maven Server instance
	 */
	public static final String MAVEN_SERVER = "NewADFApplicationDataModelProvider.MAVEN_SERVER";

	/**
	 * The list of WLS server IDs supported by the Maven options.
	 */
	protected static final List<String> SUPPORTED_SERVER_IDS = new ArrayList<String>();

	static {
		// The only server type id accepted, both when listing choices and when validating a chosen
		// server.
		SUPPORTED_SERVER_IDS.add("com.bea.weblogic1212.server");
	}

	/**
	 * @see org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider#getPropertyNames()
	 */
	@Override
	public Set getPropertyNames() {
		// Adds the five Maven properties to the names the superclass already reports.
		Set names = super.getPropertyNames();

		names.add(USE_MAVEN);
		names.add(MAVEN_GROUP_ID);
		names.add(MAVEN_ARTIFACT_ID);
		names.add(MAVEN_VERSION);
		names.add(MAVEN_SERVER);

		return names;
	}

	/**
	 * @see org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider#getDefaultProperty(java.lang.String)
	 */
	@Override
	public Object getDefaultProperty(String propertyName) {
		// Maven starts off, with sample coordinates filled in; a null server stands for the "no
		// server" choice.
		if (USE_MAVEN.equals(propertyName)) {
			return Boolean.FALSE;
		}
		if (MAVEN_GROUP_ID.equals(propertyName)) {
			return "com.oracle.oepe";
		}
		if (MAVEN_ARTIFACT_ID.equals(propertyName)) {
			return "ADFApp";
		}
		if (MAVEN_VERSION.equals(propertyName)) {
			return "0.0.1-SNAPSHOT";
		}
		if (MAVEN_SERVER.equals(propertyName)) {
			return null;
		}

		return super.getDefaultProperty(propertyName);
	}

	@Override
	/**
	 * @see org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider#getPropertyDescriptor(java.lang.String)
	 */
	public DataModelPropertyDescriptor getPropertyDescriptor(String propertyName) {
		// A set server is labelled with its name. A null value gets the same no-server label as
		// the first entry of getValidPropertyDescriptors, so the current value matches one of the
		// choices.
		if (MAVEN_SERVER.equals(propertyName)) {
			IServer server = (IServer) getProperty(MAVEN_SERVER);

			if (server != null) {
				return new DataModelPropertyDescriptor(server,
						server.getName());
			}

			return new DataModelPropertyDescriptor(null,
					Resources.NO_MAVEN_SERVER_LABEL);
		}

		return super.getPropertyDescriptor(propertyName);
	}

	/**
	 * @see org.eclipse.wst.common.frameworks.datamodel.AbstractDataModelProvider#getValidPropertyDescriptors(java.lang.String)
	 */
	@Override
	public DataModelPropertyDescriptor[] getValidPropertyDescriptors(
			String propertyName) {
		if (MAVEN_SERVER.equals(propertyName)) {
			List<IServer> list = new ArrayList<IServer>();

			IServer[] servers = ServerCore.getServers();
			if (servers != null) {
				for (IServer server : servers) {
					// A server is offered only if both tests pass: its type id is supported and
					// loadAdapter returns an IWeblogicServer adapter.
					if (SUPPORTED_SERVER_IDS.contains(server.getServerType()
							.getId())) {
						Object objAdaptedServer = server.loadAdapter(
								IWeblogicServer.class, null);
						if (objAdaptedServer != null) {
							list.add(server);
						}
					}
				}
			}

			// Create a list of descriptors for the servers
			DataModelPropertyDescriptor[] descriptors = new DataModelPropertyDescriptor[list
					.size() + 1];
			// Slot 0 holds the null "no server" choice, so the array is one longer than the server
			// list; for example, two matching servers give three entries.
			descriptors[0] = new DataModelPropertyDescriptor(null,
					Resources.NO_MAVEN_SERVER_LABEL);

			Iterator<IServer> iterator = list.iterator();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				IServer server = iterator.next();

				descriptors[i + 1] = new DataModelPropertyDescriptor(server,
						server.getName());
			}

			// Sort the array by display label. But exclude the first element
			// which is actually specifying that none should be used.
			if (descriptors.length > 2) {
				// Sorting runs only with at least two servers and covers indices 1 to the end,
				// keeping the no-server entry first. Labels are compared with String.compareTo,
				// which is case-sensitive.
				Arrays.sort(descriptors, 1, descriptors.length,
						new Comparator<DataModelPropertyDescriptor>() {
							public int compare(DataModelPropertyDescriptor d1, DataModelPropertyDescriptor d2) {
								return d1.getPropertyDescription().compareTo(
										d2.getPropertyDescription());
							}
						});
			}

			return descriptors;
		}

		return super.getValidPropertyDescriptors(propertyName);
	}

	@Override
	public IStatus validate(String propertyName) {
		// A null or empty group id is an error only while USE_MAVEN is true; the artifact id and
		// version checks below follow the same rule.
		if (MAVEN_GROUP_ID.equals(propertyName)) {
			String groupID = getStringProperty(MAVEN_GROUP_ID);
			if (getBooleanProperty(USE_MAVEN)
					&& (groupID == null || groupID.length() < 1)) {
				return new Status(IStatus.ERROR,
						"oracle.eclipse.tools.maven.adf", Resources.EMPTY_MAVEN_GROUP_ID);
			}
			return Status.OK_STATUS;
		}

		if (MAVEN_ARTIFACT_ID.equals(propertyName)) {
			String artifactID = getStringProperty(MAVEN_ARTIFACT_ID);
			if (getBooleanProperty(USE_MAVEN)
					&& (artifactID == null || artifactID.length() < 1)) {
				return new Status(IStatus.ERROR,
						"oracle.eclipse.tools.maven.adf", Resources.EMPTY_MAVEN_ARTIFACT_ID);
			}
			return Status.OK_STATUS;
		}

		if (MAVEN_VERSION.equals(propertyName)) {
			String version = getStringProperty(MAVEN_VERSION);
			if (getBooleanProperty(USE_MAVEN)
					&& (version == null || version.length() < 1)) {
				return new Status(IStatus.ERROR,
						"oracle.eclipse.tools.maven.adf", Resources.EMPTY_MAVEN_VERSION);
			}
			return Status.OK_STATUS;
		}

		if (MAVEN_SERVER.equals(propertyName)) {
			IServer server = (IServer) getProperty(MAVEN_SERVER);
			// A null server is always accepted. A non-null one must pass the same type-id and
			// adapter tests used to build the choice list, so a value set directly on the model
			// follows that rule too.
			if (getBooleanProperty(USE_MAVEN) && server != null) {
				// Make sure we're checking against something supported.
				boolean isValid = SUPPORTED_SERVER_IDS.contains(server
						.getServerType().getId());

				Object objAdaptedServer = server.loadAdapter(
						IWeblogicServer.class, null);
				isValid &= (objAdaptedServer != null);

				if (!isValid) {
					return new Status(IStatus.ERROR,
							"oracle.eclipse.tools.maven.adf", Resources.INVALID_MAVEN_SERVER);
				}
			}

			return Status.OK_STATUS;
		}

		return super.validate(propertyName);
	}

	/**
	 * The NLS Resources class.
	 */
	private static final class Resources extends NLS {
		/**
		 * Filled by initializeMessages, which binds each message key to the static field of the
		 * same name.
		 */
		public static String NO_MAVEN_SERVER_LABEL;
		public static String EMPTY_MAVEN_GROUP_ID;
		public static String EMPTY_MAVEN_ARTIFACT_ID;
		public static String EMPTY_MAVEN_VERSION;
		public static String INVALID_MAVEN_SERVER;

		static {
			// The bundle name is the provider's fully qualified class name, so the message file
			// must sit beside that class under the same base name.
			initializeMessages(MavenPageDataModelProvider.class.getName(),
					Resources.class);
		}
	}
}
