/*
 * Turns an EJB-faceted project into an ADF Maven model project. It adds a fixed set of library
 * dependencies and an adfmsrc resource folder to its Maven model. Two static lists hold the same
 * five libraries, one using the 11g group and default version constants, the other the 12c ones.
 * convert picks a list from the project's ADF version and passes each entry to addLibrary in list
 * order. accept adds the ADF wizard's session flag to the inherited check.
 */
package oracle.eclipse.tools.maven.adf.project.conversion;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.model.Model;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;

/**
 * This class converts the JSF-JPA-EJB Project to an ADF Maven conformant Model Project
 */
public class ADFEJBProjectConversionParticipant extends AbstractFacetedProjectConversionParticipant
{

    /**
     * The list is filled once by the static block below when the class loads, and it is shared by
     * every instance. Entries use the 11g group id and default 11g version.
     */
    protected static final List<LibraryDescriptor> libraries11g = new ArrayList<LibraryDescriptor>();
    static
    {
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "TopLink", LIBRARY_DEFAULT_VERSION_11g ) ); //$NON-NLS-1$
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "Java-EE", LIBRARY_DEFAULT_VERSION_11g ) ); //$NON-NLS-1$
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-Model-Runtime", LIBRARY_DEFAULT_VERSION_11g ) ); //$NON-NLS-1$
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "ADF-Model-Generic-Runtime", LIBRARY_DEFAULT_VERSION_11g ) ); //$NON-NLS-1$
        libraries11g.add( new LibraryDescriptor( LIBRARY_GROUP_ID_11g, "Oracle-XML-Parser-v2", LIBRARY_DEFAULT_VERSION_11g ) ); //$NON-NLS-1$
    }

    /**
     * This list has the same five library names in the same order as the 11g list, differing only
     * in group id and version constants.
     */
    protected static final List<LibraryDescriptor> libraries12c = new ArrayList<LibraryDescriptor>();
    static
    {
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "TopLink", LIBRARY_DEFAULT_VERSION_12c ) ); //$NON-NLS-1$
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "Java-EE", LIBRARY_DEFAULT_VERSION_12c ) ); //$NON-NLS-1$
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-Model-Runtime", LIBRARY_DEFAULT_VERSION_12c ) ); //$NON-NLS-1$
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "ADF-Model-Generic-Runtime", LIBRARY_DEFAULT_VERSION_12c ) ); //$NON-NLS-1$
        libraries12c.add( new LibraryDescriptor( LIBRARY_GROUP_ID_12c, "Oracle-XML-Parser-v2", LIBRARY_DEFAULT_VERSION_12c ) ); //$NON-NLS-1$
    }


    /*
     * (non-Javadoc)
     * @see oracle.eclipse.tools.maven.adf.project.conversion.AbstractFacetedProjectConversionParticipant#getApplicableFacet()
     */
    @Override
    protected IProjectFacet getApplicableFacet()
    {
        // The EJB facet is the facet this participant is tied to.
        return IJ2EEFacetConstants.EJB_FACET;
    }
    
    
    @Override
    public boolean accept( IProject project ) throws CoreException
    {
        boolean accept = super.accept( project );
        // Restrict ADF conversion only to ADF projects created in Eclipse
        if ( accept )
        {
            QualifiedName isProjectInADFApp =
                new QualifiedName( "oracle.eclipse.tools.maven.adf.ui.mavenpage", "isProjectInADFApp" ); //$NON-NLS-1$ //$NON-NLS-2$
            Object inADFApp = project.getSessionProperty( isProjectInADFApp );
            // Only a Boolean.TRUE isProjectInADFApp session property accepts. An absent or
            // non-Boolean value rejects the project even when the inherited check passed.
            accept = inADFApp instanceof Boolean && (Boolean) inADFApp;
        }
        return accept;
    }


    public void convert( IProject project, Model model, IProgressMonitor monitor ) throws CoreException
    {
        // Returning early on a null project or model leaves no partial edits.
        if ( project == null || model == null )
        {
            return;
        }

        // Configure the libraries in pom.xml
        List<LibraryDescriptor> libraries = libraries11g;
        String adfVersion = getADFVersion( project );
        // Only an exact match with ADF_VERSION_12c switches to the 12c list. Any other value,
        // including null, keeps the 11g default.
        if ( ADF_VERSION_12c.equals( adfVersion ) ) {
            libraries = libraries12c;
        }

        for ( LibraryDescriptor library : libraries )
        {
            // Libraries are added one at a time in list order, so the dependency order in the
            // model follows the static block.
            addLibrary( model, library );
        }

        // Configure the resources folder
        addResourceFolder( model, "adfmsrc" ); //$NON-NLS-1$
    }
}
