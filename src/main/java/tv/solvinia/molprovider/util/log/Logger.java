/*
 * Routes tagged messages to a console or file sink chosen at init, prefixing each message with
 * "[tag] " and using the header as the sink's name. Debug output also needs the debug flag, while
 * e, v and w write whenever a sink exists. After destory, every call writes nothing.
 */
package tv.solvinia.molprovider.util.log;

public class Logger
{
	public static final int MODE_NONE = 0;
	public static final int MODE_CONSOLE = 1;
	public static final int MODE_FILE = 2; 
	
	private boolean isDebug = false;
	private String header = "Log";
	private int mode = MODE_NONE;
	private ILog logInstance = null;

	
	private String getMessage(String tag, String msg)
	{
		return new StringBuffer("[").append(tag).append("] ").append(msg).toString();
	}
	
	public void d(String tag, String msg)
	{
		// Only debug output checks both mode and isDebug; a logger set up without debug drops
		// these messages.
		if( mode != MODE_NONE && isDebug && logInstance != null)
			logInstance.logD(header, getMessage(tag, msg));
	}
	
	public void destory()
	{
		if( logInstance != null)
		{
			logInstance.destroy();
		}
		
		logInstance = null;
		mode = MODE_NONE;
		header = null;
	}
	
	public void e(String tag, String msg)
	{
		if( logInstance != null)
			logInstance.logE(header, getMessage(tag, msg));
	}
	
	public int getMode()
	{
		return mode;
	}
	
	
	public void i(String tag, String msg)
	{
		if( mode == MODE_NONE)
			return ;
		
		if( logInstance != null)
			logInstance.logI(header, getMessage(tag, msg));
	}
	
	public void init(int loggerMode, String headerString, boolean isdebugMode)
	{
		init(loggerMode, headerString, isdebugMode, null);
	}
	
	public boolean isDebug()
	{
		return this.isDebug;
	}

	public void v(String tag, String msg)
	{
		if( logInstance != null)
			logInstance.logV(header, getMessage(tag, msg));

	}
	
	public void w(String tag, String msg)
	{
		if( logInstance != null)
			logInstance.logW(header, getMessage(tag, msg));
	}

	public void init(int loggerMode, String headerString, boolean isdebugMode, String dir)
	{
		// A mode other than file or console is stored as MODE_NONE, and no sink is created for it.
		if(loggerMode == MODE_FILE) {
			logInstance = new LogFile(dir);
			logInstance.init();
		} else if(loggerMode == MODE_CONSOLE){
			logInstance = new LogConsole();
			logInstance.init();
		} else {
			loggerMode = MODE_NONE;
		}

		mode = loggerMode;
		header = headerString;
		isDebug = isdebugMode;
	}
}
