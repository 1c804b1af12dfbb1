/*
 * Stand-in for the J2EE facet constants: the EAR and EJB facets declared in this bundle.
 */
package org.eclipse.jst.j2ee.project.facet;

import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public interface IJ2EEFacetConstants {

	IProjectFacet ENTERPRISE_APPLICATION_FACET = ProjectFacetsManager.getProjectFacet("jst.ear");

	IProjectFacet EJB_FACET = ProjectFacetsManager.getProjectFacet("jst.ejb");
}
