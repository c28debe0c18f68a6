/*
 * Represents a translation direction as a source and a target Language, built either by parsing a
 * direction string or by reading two Language values from a stream. It renders the pair in four
 * text forms, each joining one Language accessor for each end with a hyphen. Pairs are compared by
 * calling isSameAs on both ends.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LangPair
{
	private Language from;
	private Language to;

	/**
	 * Only lengths 5, 8 and 9 are parsed. "en-en" splits into two 2-character codes around the
	 * hyphen, an 8-character string into two 4-character halves with no separator, and a
	 * 9-character string into 4-character codes on either side of the fifth character. Any other
	 * length leaves from and to null.
	 */
	public LangPair( String directionString )
	{
		if ( directionString.length() == 5 )
		{
			from = new Language( directionString.substring( 0, 2 ) );
			to = new Language( directionString.substring( 3, 5 ) );
		}
		else if ( directionString.length() == 8 )
		{
			from = new Language( directionString.substring( 0, 4 ) );
			to = new Language( directionString.substring( 4, 8 ) );
		}
		else if ( directionString.length() == 9 )
		{
			from = new Language( directionString.substring( 0, 4 ) );
			to = new Language( directionString.substring( 5, 9 ) );
		}
	}

	private LangPair( final Language from, final Language to )
	{
		this.from = from;
		this.to = to;
	}

	public final boolean matches( final LangPair direction )
	{
		if ( true == this.from.isSameAs( direction.from )
				 && true == this.to.isSameAs( direction.to ) )
			return true;
		return false;
	}

	public final String displayForm()
	{
		return new StringBuffer().append( from.getShortName() ).append( "-" ).append( to.getShortName() ).toString();
	}

	public final String fullName()
	{
		return new StringBuffer().append( from.getLocaleCode() ).append( "-" ).append( to.getLocaleCode() ).toString();
	}

	public final String asciiForm()
	{
		return new StringBuffer().append( from.getLookupKey() ).append( "-" ).append( to.getLookupKey() ).toString();
	}

	public final String plainForm()
	{
		return new StringBuffer().append( from.getLocalizedName() ).append( "-" ).append( to.getLocalizedName() ).toString();
	}

	public final LangPair reversed()
	{
		return new LangPair( to, from );
	}

	final public void write( final DataOutputStream out )
			throws IOException
	{
		from.writeTo( out );
		to.writeTo( out );
	}

	/**
	 * Reads from and then to, the same order write uses.
	 */
	public static LangPair read( final DataInputStream in )
			throws IOException
	{
		return new LangPair( Language.readFrom( in ), Language.readFrom( in ) );
	}

	public final Language getFrom()
	{
		return from;
	}

	public final Language getTo()
	{
		return to;
	}

	/**
	 * The argument is cast directly, so it must be a LangPair.
	 */
	public final boolean equals( final Object t )
	{
		LangPair p = (LangPair)t;
		if ( true == p.getFrom().isSameAs( this.from )
				 && true == p.getTo().isSameAs( this.to ) )
			return true;
		else
			return false;
	}
}
