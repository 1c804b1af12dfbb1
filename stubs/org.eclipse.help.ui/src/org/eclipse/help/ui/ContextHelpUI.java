/*
 * Stand-in for the Eclipse help UI, which these machines don't have: the workbench shows a help
 * context ("?" and F1) through it. The context's title and text are shown in a plain dialog.
 */
package org.eclipse.help.ui;

import org.eclipse.help.IContext;
import org.eclipse.help.IContext2;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.help.AbstractHelpUI;

public class ContextHelpUI extends AbstractHelpUI {

	public void displayHelp() {
	}

	public void displayContext(IContext context, int x, int y) {
		String title = context instanceof IContext2 ? ((IContext2) context).getTitle() : null;
		MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(),
				title == null ? "Help" : title, null, context.getText(), MessageDialog.INFORMATION, 0,
				IDialogConstants.OK_LABEL);
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	public void displayHelpResource(String href) {
	}

	public boolean isContextHelpDisplayed() {
		return false;
	}
}
