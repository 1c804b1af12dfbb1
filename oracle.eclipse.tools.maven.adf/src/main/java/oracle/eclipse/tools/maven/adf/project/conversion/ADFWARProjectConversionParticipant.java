/*
 * Turns an ADF web-faceted project into an ADF Maven web project by adding the web-tier library
 * dependencies and an adfmsrc resource folder to its Maven model. Two static lists hold the same
 * twenty-two libraries in the same order, one for 11g and one for 12c. convert picks a list from
 * the project's ADF version and passes each entry to addLibrary in list order. Unlike the EAR and
 * EJB participants here, this class does not override accept, so it adds no session-property check
 * of its own.
 */
package oracle.eclipse.tools.maven.adf.project.conversion;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.model.Model;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * This class converts the JSF-JPA-WAR Project to an ADF Maven conformant Web Project
 */
public class ADFWARProjectConversionParticipant extends AbstractFacetedProjectConversionParticipant
{

    /**
     * Filled once at class load and shared by all instances. Most entries use the 11g default
     * version, but JSF, JSTL and the three Commons libraries carry fixed versions of their own.
     */
    protected static final List<LibraryDescriptor> libraries11g = new ArrayList<LibraryDescriptor>();
    static
    {
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "JSP-Runtime", LIBRARY_DEFAULT_VERSION_11g ) );
        // JSF is pinned to 2.1 and JSTL to 1.2 for 11g instead of taking the default version
        // constant.
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "JSF", "2.1" ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "JSTL", "1.2" ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-Page-Flow-Runtime", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-Controller-Runtime", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-Controller-Schema", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-Faces-Runtime-11", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-Common-Runtime", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-Web-Runtime", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "MDS-Runtime", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "MDS-Runtime-Dependencies", LIBRARY_DEFAULT_VERSION_11g ) );
        // The Commons-Beanutils, Commons-Logging and Commons-Collections entries likewise carry
        // fixed versions: 1.6, 1.0.4 and 3.1.
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "Commons-Beanutils", "1.6" ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "Commons-Logging", "1.0.4" ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "Commons-Collections", "3.1" ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-DVT-Faces-Runtime", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-DVT-Faces-Databinding-Runtime", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-DVT-Faces-Databinding-MDS-Runtime", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "Oracle-JEWT", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-Faces-Databinding-Runtime", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-Model-Runtime", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "Java-EE", LIBRARY_DEFAULT_VERSION_11g ) );
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "TopLink", LIBRARY_DEFAULT_VERSION_11g ) );
    }

    /**
     * The 12c list mirrors the 11g list name for name. Every entry, including JSF, JSTL and the
     * Commons libraries, uses the 12c default version constant.
     */
    protected static final List<LibraryDescriptor> libraries12c = new ArrayList<LibraryDescriptor>();
    static
    {
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "JSP-Runtime", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "JSF", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "JSTL", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-Page-Flow-Runtime", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-Controller-Runtime", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-Controller-Schema", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-Faces-Runtime-11", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-Common-Runtime", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-Web-Runtime", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "MDS-Runtime", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "MDS-Runtime-Dependencies", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "Commons-Beanutils", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "Commons-Logging", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "Commons-Collections", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-DVT-Faces-Runtime", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-DVT-Faces-Databinding-Runtime", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-DVT-Faces-Databinding-MDS-Runtime", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "Oracle-JEWT", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-Faces-Databinding-Runtime", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-Model-Runtime", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "Java-EE", LIBRARY_DEFAULT_VERSION_12c ) );
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "TopLink", LIBRARY_DEFAULT_VERSION_12c ) );
    }


    /*
     * (non-Javadoc)
     * @see oracle.eclipse.tools.maven.adf.project.conversion.AbstractFacetedProjectConversionParticipant#getApplicableFacet()
     */
    @Override
    protected IProjectFacet getApplicableFacet()
    {
        // The facet is looked up by its id, oracle.adf.web, through the facets manager rather than
        // taken from a constant.
        return ProjectFacetsManager.getProjectFacet( "oracle.adf.web" );
    }
    

    public void convert( IProject project, Model model, IProgressMonitor monitor ) throws CoreException
    {
        // A null project or model makes convert return before any library or folder is added.
        if ( project == null || model == null )
        {
            return;
        }

        // Configure the libraries in pom.xml
        List<LibraryDescriptor> libraries = libraries11g;
        String adfVersion = getADFVersion( project );
        // Only an exact match with ADF_VERSION_12c selects the 12c list. Anything else, including
        // null, leaves the 11g list chosen above.
        if ( ADF_VERSION_12c.equals( adfVersion ) ) {
            libraries = libraries12c;
        }

        for ( LibraryDescriptor library : libraries )
        {
            // Each of the twenty-two descriptors is passed to addLibrary in list order. The
            // resource folder is added only after all of them.
            addLibrary( model, library );
        }

        // Configure the resources folder
        addResourceFolder( model, "adfmsrc" ); //$NON-NLS-1$
    }
}
