/*
 * Stand-in for the WebLogic tools' JRFRuntimeUtil: the ADF version that a WebLogic version runs.
 */
package oracle.eclipse.tools.weblogic;

public final class JRFRuntimeUtil {

	private JRFRuntimeUtil() {
	}

	/**
	 * WebLogic 12.1.2 runs ADF 12.1.2, WebLogic 10.3.x runs ADF 11.1.1; other versions give null.
	 */
	public static String getAdfVersionForWls(String wlsVersion) {
		if ("12.1.2".equals(wlsVersion)) {
			return "12.1.2";
		}
		if (wlsVersion != null && wlsVersion.startsWith("10.3")) {
			return "11.1.1";
		}
		return null;
	}
}
