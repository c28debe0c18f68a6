/*
 * Tracks the top page and the cursor position of a paged view, and turns changes into flags for
 * whoever draws it. A new top page sets redrawAll, and a new cursor page or line sets cursorMoved.
 */
import java.util.Vector;

final class DisplayState
{
	private int topPage;
	private int cursorPage;
	private int cursorLine;

	/**
	 * This class never sets these flags back to false after construction.
	 */
	public boolean redrawAll;
	public boolean placeCursor;
	public boolean cursorMoved;

	public final Vector framedPages = new Vector( 2 );

	public DisplayState()
	{
		this.topPage = 0;
		this.cursorPage = 0;
		this.cursorLine = 0;

		this.redrawAll = false;
		this.placeCursor = true;
		this.cursorMoved = false;
	}

	public final int getTopPage()
	{
		return this.topPage;
	}

	/**
	 * Setting the same page again leaves redrawAll untouched, so repeated calls cause no extra
	 * redraw.
	 */
	public final void setTopPage( final int topPage )
	{
		if ( this.topPage != topPage )
		{
			this.topPage = topPage;
			this.redrawAll = true;
		}
	}

	public final int getCursorPage()
	{
		return this.cursorPage;
	}

	public final void setCursorPage( final int cursorPage )
	{
		if ( this.cursorPage != cursorPage )
		{
			this.cursorPage = cursorPage;
			this.cursorMoved = true;
		}
	}

	public final int getCursorLine()
	{
		return this.cursorLine;
	}

	public final void setCursorLine( final int cursorLine )
	{
		if ( this.cursorLine != cursorLine )
		{
			this.cursorLine = cursorLine;
			cursorMoved = true;
		}
	}
}
