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
     * These are the default web libraries, used unless the ADF version is exactly "12.1.2". The
     * list is filled once by the static block and shared by every instance. Unlike the 12c list, a
     * few entries here carry their own version instead of 12.1.2.0.0.
     */
    protected static final List<LibraryDescriptor> libraries11g = new ArrayList<LibraryDescriptor>();
    static
    {
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "JSP-Runtime", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "JSF", "2.1" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "JSTL", "1.2" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "ADF-Page-Flow-Runtime", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "ADF-Controller-Runtime", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "ADF-Controller-Schema", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "ADF-Faces-Runtime-11", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "ADF-Common-Runtime", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "ADF-Web-Runtime", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "MDS-Runtime", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "MDS-Runtime-Dependencies", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "Commons-Beanutils", "1.6" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "Commons-Logging", "1.0.4" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "Commons-Collections", "3.1" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "ADF-DVT-Faces-Runtime", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "ADF-DVT-Faces-Databinding-Runtime", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "ADF-DVT-Faces-Databinding-MDS-Runtime", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "Oracle-JEWT", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "ADF-Faces-Databinding-Runtime", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "ADF-Model-Runtime", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "Java-EE", "12.1.2.0.0" ) );
        libraries11g.add( new LibraryDescriptor( "oracle.jdeveloper.library", "TopLink", "12.1.2.0.0" ) );
    }

    /**
     * Used only when getADFVersion returns exactly "12.1.2". Every entry has version 12.1.2-0-0
     * under the com.oracle.adf.library group, and the artifact names match the default list one
     * for one.
     */
    protected static final List<LibraryDescriptor> libraries12c = new ArrayList<LibraryDescriptor>();
    static
    {
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "JSP-Runtime", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "JSF", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "JSTL", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "ADF-Page-Flow-Runtime", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "ADF-Controller-Runtime", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "ADF-Controller-Schema", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "ADF-Faces-Runtime-11", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "ADF-Common-Runtime", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "ADF-Web-Runtime", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "MDS-Runtime", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "MDS-Runtime-Dependencies", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "Commons-Beanutils", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "Commons-Logging", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "Commons-Collections", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "ADF-DVT-Faces-Runtime", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "ADF-DVT-Faces-Databinding-Runtime", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "ADF-DVT-Faces-Databinding-MDS-Runtime", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "Oracle-JEWT", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "ADF-Faces-Databinding-Runtime", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "ADF-Model-Runtime", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "Java-EE", "12.1.2-0-0" ) );
        libraries12c.add( new LibraryDescriptor( "com.oracle.adf.library", "TopLink", "12.1.2-0-0" ) );
    }


    /*
     * (non-Javadoc)
     * @see oracle.eclipse.tools.maven.adf.project.conversion.AbstractFacetedProjectConversionParticipant#getApplicableFacet()
     */
    @Override
    protected IProjectFacet getApplicableFacet()
    {
        // The facet is looked up by the id "oracle.adf.web" on every call.
        return ProjectFacetsManager.getProjectFacet( "oracle.adf.web" );
    }
    

    /**
     * This class does not override accept, so the base-class check alone decides whether it runs.
     * That differs from the EAR and EJB participants, which also require the session property. A
     * null project or model returns before anything changes.
     */
    public void convert( IProject project, Model model, IProgressMonitor monitor ) throws CoreException
    {
        if ( project == null || model == null )
        {
            return;
        }

        // Configure the libraries in pom.xml
        List<LibraryDescriptor> libraries = libraries11g;
        String adfVersion = getADFVersion( project );
        // Any other version string, including null, keeps libraries11g.
        if ( "12.1.2".equals( adfVersion ) ) { //$NON-NLS-1$
            libraries = libraries12c;
        }

        // Libraries are added in list order, once per descriptor, before the adfmsrc resource
        // folder is configured.
        for ( LibraryDescriptor library : libraries )
        {
            addLibrary( model, library );
        }

        // Configure the resources folder
        addResourceFolder( model, "adfmsrc" ); //$NON-NLS-1$
    }
}
