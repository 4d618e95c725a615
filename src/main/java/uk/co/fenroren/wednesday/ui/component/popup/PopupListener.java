/*
 * Callback taking a title and a result; TextFieldPopup calls it with its title and the entered
 * text when OK is pressed.
 */
package uk.co.fenroren.wednesday.ui.component.popup;

public interface PopupListener {
	void onClick(CharSequence title, CharSequence result);
}
