/*
 * Shows an implicit list of five font sizes, preselects the entry matching the size held in
 * AppState, and on a select command stores the chosen size and saves client state. In both show
 * and handleCommand, list positions 0 to 4 map to sizes 7, 8, 10, 12 and 14. The two switches and
 * the appended labels must therefore stay in the same order.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class FontSizeScreen
	implements UiNode
{
	private List fontSizeList;
	private UiController navigator;

	public FontSizeScreen( final UiController midlet )
	{
		navigator = midlet;
		fontSizeList = new List( LocalizedStrings.translate( "shdd.settings.font_size" ),
		                         Choice.IMPLICIT );
		fontSizeList.append( LocalizedStrings.translate( "shdd.fontSize_7" ) , null );
		fontSizeList.append( LocalizedStrings.translate( "shdd.fontSize_8" ), null );
		fontSizeList.append( LocalizedStrings.translate( "shdd.fontSize_10" ), null );
		fontSizeList.append( LocalizedStrings.translate( "shdd.fontSize_12" ), null );
		fontSizeList.append( LocalizedStrings.translate( "shdd.fontSize_14" ), null );
		fontSizeList.setCommandListener( midlet );
	}

	public final void addCommand( final Command command )
	{
		fontSizeList.addCommand( command );
	}

	public final void show()
	{
		// A stored size outside the five listed values leaves the first entry, size 7, selected.
		int selected = 0;
		switch ( AppState.getFontSize() )
		{
			case 7:
				selected = 0;
				break;
			case 8:
				selected = 1;
				break;
			case 10:
				selected = 2;
				break;
			case 12:
				selected = 3;
				break;
			case 14:
				selected = 4;
				break;
		}
		fontSizeList.setSelectedIndex( selected, true );
		navigator.getDisplay().setCurrent( fontSizeList );
	}

	public final boolean handleCommand( final int retCode )
	{
		if ( UiController.CMD_SELECT == retCode )
		{
			// 10 is kept when the selected index is outside 0 to 4, such as -1 when nothing is
			// selected.
			int fontSize = 10;
			switch ( fontSizeList.getSelectedIndex() )
			{
				case 0:
					fontSize = 7;
					break;
				case 1:
					fontSize = 8;
					break;
				case 2:
					fontSize = 10;
					break;
				case 3:
					fontSize = 12;
					break;
				case 4:
					fontSize = 14;
					break;
			}
			AppState.setFontSize( fontSize );
			AppState.saveClientState();
		}
		// Returns true for every command code, not only select.
		return true;
	}
}
