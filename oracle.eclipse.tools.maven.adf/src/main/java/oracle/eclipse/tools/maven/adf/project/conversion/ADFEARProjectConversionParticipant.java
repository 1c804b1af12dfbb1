/*
 * Turns an enterprise-application project into an ADF Maven EAR project by editing its Maven model
 * in memory. accept first defers to the inherited check, then also requires the ADF wizard's
 * session flag. convert then makes two edits to the model. The first sets the maven-ear-plugin's
 * fileNameMapping to no-version. The second adds a managed weblogic-maven-plugin entry whose admin
 * URL comes from the WebLogic server stored on the project, and whose version follows the
 * project's ADF version. Both helpers create a missing build or plugin-management section rather
 * than failing.
 */
package oracle.eclipse.tools.maven.adf.project.conversion;

import java.util.ArrayList;
import java.util.Map;

import oracle.eclipse.tools.weblogic.server.IWeblogicServer;
import oracle.eclipse.tools.weblogic.server.ServerInfo;

import org.apache.maven.model.Build;
import org.apache.maven.model.Model;
import org.apache.maven.model.Plugin;
import org.apache.maven.model.PluginManagement;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;

/**
 * The ADF EAR Project Conversion Participant
 */
@SuppressWarnings( "restriction" )
public class ADFEARProjectConversionParticipant extends AbstractFacetedProjectConversionParticipant
{

    /*
     * (non-Javadoc)
     * @see oracle.eclipse.tools.maven.adf.project.conversion.AbstractFacetedProjectConversionParticipant#getApplicableFacet()
     */
    @Override
    protected IProjectFacet getApplicableFacet()
    {
        // The enterprise-application facet is the facet this participant is tied to.
        return IJ2EEFacetConstants.ENTERPRISE_APPLICATION_FACET;
    }

    @Override
    public boolean accept( IProject project ) throws CoreException
    {
        // The session-property check runs only when the inherited check passes, so a project
        // rejected there is never read.
        boolean accept = super.accept( project );
        // Restrict ADF conversion only to ADF projects created in Eclipse
        if ( accept )
        {
            QualifiedName isProjectInADFApp =
                new QualifiedName( "oracle.eclipse.tools.maven.adf.ui.mavenpage", "isProjectInADFApp" ); //$NON-NLS-1$ //$NON-NLS-2$
            Object inADFApp = project.getSessionProperty( isProjectInADFApp );
            // A project passes only when the property holds Boolean.TRUE. A missing property
            // (null), Boolean.FALSE or a value of any other type rejects it.
            accept = inADFApp instanceof Boolean && (Boolean) inADFApp;
        }
        return accept;
    }

    public void convert( IProject project, Model model, IProgressMonitor monitor ) throws CoreException
    {
        // A null project or model makes the call do nothing. The monitor is not passed on to
        // either step.
        if ( project != null && model != null )
        {
            // First set the EAR file name mapping in the maven model
            setFileNameMapping( model );

            // Configure the weblogic deployment parameters in model
            configureWeblogicDeployment( project, model );
        }
    }

    /**
     * Sets the fileNameMapping of the maven-ear-plugin to no-version in the maven model
     * 
     * @param model
     */
    private static void setFileNameMapping( Model model )
    {
        if ( model != null )
        {
            // A model without a build section gets an empty one, so both helpers can run on a bare
            // model.
            Build build = model.getBuild();
            if ( build == null )
            {
                build = new Build();
                model.setBuild( build );
            }

            Map<String, Plugin> pluginsMap = build.getPluginsAsMap();
            if ( pluginsMap == null )
            {
                build.setPlugins( new ArrayList<Plugin>() );
                pluginsMap = build.getPluginsAsMap();
            }

            // Plugins in this map are keyed as groupId:artifactId. An EAR plugin the model already
            // declares is reused, and only a missing one is created and added.
            Plugin plugin = pluginsMap.get( "org.apache.maven.plugins:maven-ear-plugin" ); //$NON-NLS-1$
            if ( plugin == null )
            {
                plugin = new Plugin();
                plugin.setGroupId( "org.apache.maven.plugins" ); //$NON-NLS-1$
                plugin.setArtifactId( "maven-ear-plugin" ); //$NON-NLS-1$
                build.addPlugin( plugin );
            }

            // Existing configuration is kept, and the new element is appended to it. A fresh
            // configuration root is made only when none exists.
            Object configuration = plugin.getConfiguration();
            if ( configuration == null )
            {
                configuration = new Xpp3Dom( "configuration" ); //$NON-NLS-1$
                plugin.setConfiguration( configuration );
            }

            // When the configuration is not an Xpp3Dom, no mapping is added and the method returns
            // silently.
            if ( configuration instanceof Xpp3Dom )
            {
                Xpp3Dom fileNameMapping = new Xpp3Dom( "fileNameMapping" ); //$NON-NLS-1$
                fileNameMapping.setValue( "no-version" ); //$NON-NLS-1$
                ( (Xpp3Dom) configuration ).addChild( fileNameMapping );
            }
        }
    }

    /**
     * Configures the weblogic-maven-plugin deployment parameters
     * 
     * @param project
     * @param model
     * @throws CoreException
     */
    private static void configureWeblogicDeployment( IProject project, Model model ) throws CoreException
    {
        if ( project != null && model != null )
        {
            // Get the adminurl from Weblogic server selected in the ADF Maven Project wizard
            String adminurl = "SET_ADMINURL"; //$NON-NLS-1$
            QualifiedName weblogicServerKey =
                new QualifiedName( "oracle.eclipse.tools.maven.adf.ui.mavenpage", "weblogicServer" ); //$NON-NLS-1$ //$NON-NLS-2$
            // The weblogicServer session property is only used when it is an IWeblogicServer.
            // Otherwise adminurl keeps its placeholder value, which the user must edit in the
            // generated POM.
            Object objWeblogicServer = project.getSessionProperty( weblogicServerKey );
            if ( objWeblogicServer instanceof IWeblogicServer )
            {
                IWeblogicServer weblogicServer = (IWeblogicServer) objWeblogicServer;
                ServerInfo serverInfo = weblogicServer.getServerInfo();
                adminurl =
                    new StringBuilder( "t3://" ).append( serverInfo.getHostName() ).append( ":" ).append( //$NON-NLS-1$ //$NON-NLS-2$
                        serverInfo.getPortNumber() ).toString();
            }

            Build build = model.getBuild();
            if ( build == null )
            {
                build = new Build();
                model.setBuild( build );
            }

            // The plugin goes under pluginManagement rather than the build's plugin list. Maven
            // applies such an entry only to builds that also declare the plugin.
            PluginManagement pluginManagement = build.getPluginManagement();
            if ( pluginManagement == null )
            {
                pluginManagement = new PluginManagement();
                build.setPluginManagement( pluginManagement );
            }

            // A new Plugin is always created here, without looking up an existing
            // weblogic-maven-plugin entry.
            Plugin plugin = new Plugin();
            plugin.setGroupId( "com.oracle.weblogic" ); //$NON-NLS-1$
            plugin.setArtifactId( "weblogic-maven-plugin" ); //$NON-NLS-1$
            // Only an exact match with ADF_VERSION_12c selects 12.1.2.0. Any other result,
            // including null, falls to 10.3.6.0.
            String adfVersion = getADFVersion( project );
            if ( ADF_VERSION_12c.equals( adfVersion ) ) {
                plugin.setVersion( "12.1.2.0" ); //$NON-NLS-1$
            }
            else
            {
                plugin.setVersion( "10.3.6.0" ); //$NON-NLS-1$
            }

            Xpp3Dom configuration = new Xpp3Dom( "configuration" ); //$NON-NLS-1$
            addChildElement( configuration, "adminurl", adminurl ); //$NON-NLS-1$
            // User and password are written as ${wls.user} and ${wls.password}, which Maven
            // resolves from properties at build time, so no credentials are stored in the model.
            addChildElement( configuration, "user", "${wls.user}" ); //$NON-NLS-1$ //$NON-NLS-2$
            addChildElement( configuration, "password", "${wls.password}" ); //$NON-NLS-1$ //$NON-NLS-2$
            addChildElement( configuration, "upload", "true" ); //$NON-NLS-1$ //$NON-NLS-2$
            addChildElement( configuration, "remote", "false" ); //$NON-NLS-1$ //$NON-NLS-2$
            addChildElement( configuration, "verbose", "true" ); //$NON-NLS-1$ //$NON-NLS-2$
            // The source path is built from Maven build properties at build time. For example,
            // finalName app-1.0 and packaging ear in the default target directory give
            // target/app-1.0.ear.
            addChildElement( configuration, "source", "${project.build.directory}/${project.build.finalName}.${project.packaging}" ); //$NON-NLS-1$ //$NON-NLS-2$
            addChildElement( configuration, "name", "${project.build.finalName}" ); //$NON-NLS-1$ //$NON-NLS-2$

            plugin.setConfiguration( configuration );

            pluginManagement.addPlugin( plugin );
        }
    }

    /**
     * Adds a child only when parent, name and value are all non-null and both strings have
     * non-blank text. For example, a value of "   " adds nothing. Every call in this class passes
     * non-blank literals or a built adminurl, so each element is added.
     */
    private static void addChildElement( Xpp3Dom parent, String name, String value )
    {
        if ( parent != null && name != null && name.trim().length() > 0 && value != null && value.trim().length() > 0 )
        {
            Xpp3Dom child = new Xpp3Dom( name );
            child.setValue( value );
            parent.addChild( child );
        }
    }
}
