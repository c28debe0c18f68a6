import java.util.Vector;

final class DisplayState
{
	private int fontSize;
	private int scrollPosition;
	private int totalHeight;

	public boolean fontSizeChanged;
	public boolean initialized;
	public boolean layoutChanged;

	public final Vector listeners = new Vector( 2 );

	public DisplayState()
	{
		this.fontSize = 0;
		this.scrollPosition = 0;
		this.totalHeight = 0;

		this.fontSizeChanged = false;
		this.initialized = true;
		this.layoutChanged = false;
	}

	public final int getFontSize()
	{
		return this.fontSize;
	}

	public final void setFontSize( final int fontSize )
	{
		if ( this.fontSize != fontSize )
		{
			this.fontSize = fontSize;
			this.fontSizeChanged = true;
		}
	}

	public final int getScrollPosition()
	{
		return this.scrollPosition;
	}

	public final void setScrollPosition( final int scrollPosition )
	{
		if ( this.scrollPosition != scrollPosition )
		{
			this.scrollPosition = scrollPosition;
			this.layoutChanged = true;
		}
	}

	public final int getTotalHeight()
	{
		return this.totalHeight;
	}

	public final void setTotalHeight( final int totalHeight )
	{
		if ( this.totalHeight != totalHeight )
		{
			this.totalHeight = totalHeight;
			layoutChanged = true;
		}
	}
}
