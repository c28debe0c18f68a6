/*
 * MIDlet entry point: loads persisted state, applies the interface locale, builds and starts the
 * UI controller, and stops the background fetcher on destroy.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class SlovoEd
	extends MIDlet
{
	private final UiController controller;

	public SlovoEd()
	{
		// Must run before the locale check, which reads the restored auto-locale flag and
		// language.
		AppState.initialize(this);

		if ( AppState.isAutoLocale() )
		{
			LocalizedStrings.detectLocale();
			AppState.setInterfaceLang( LocalizedStrings.getLocale() );
		}
		else
		{
			LocalizedStrings.setLocale( AppState.getInterfaceLang() );
		}
		// Built after the locale is set.
		this.controller = new UiController( this );
	}

	protected final void startApp()
			throws MIDletStateChangeException
	{
		controller.goStart();
	}

	protected final void pauseApp()
	{
	}

	public final void destroyApp( final boolean unconditional )
	{
		BackgroundFetcher.getInstance().stop();
		this.notifyDestroyed();
	}
}
