package oracle.jdeveloper.server.lifecycle.ide;

import java.io.PrintWriter;
import java.net.URL;

import oracle.ide.Context;
import oracle.ide.log.LogPrintWriter;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.runner.JRunProcess;

/**
 * Holds the paths and credentials of one WebLogic server in a domain, tied to the JRun process
 * that runs it.
 */
public final class WlsAdmin
{
	/**
	 * Create a WlsAdmin Object
	 * @param jrunProcess the JRun process object
	 * @param domainHome the URL of the Domain Home
	 * @param serverName the server name
	 */
	public WlsAdmin(final JRunProcess jrunProcess, final URL domainHome,
			final String domainName, final String serverName,
			final String adminUser, final String adminPassword)
	{
		this(jrunProcess);

		// With a null domain home only the process is set; every path, name and credential field
		// stays null.
		if (domainHome != null)
		{
			_domainHome    = domainHome;
			_domainName    = domainName;
			_serverName    = serverName;
			_adminUser     = adminUser;
			_adminPassword = adminPassword;

			// The paths derive from the domain home. For server "s1" this gives
			// domainHome/servers/s1/, then servers/s1/data/nodemanager/, then the pid file s1.pid
			// inside it.
			_serverURL  = URLFactory.newDirURL(_domainHome, "servers/"+_serverName);
			_nodemanagerURL = URLFactory.newDirURL(_serverURL, "data/nodemanager");
			_pidFileURL = URLFactory.newURL(_nodemanagerURL, _serverName+".pid");
			_printWriter = null;
		}
	}

	void release()
	{}
	/**
	 * Return the Domain's PrintWriter
	 */
	public PrintWriter getPrintWriter()
	{
		// The writer is created on first use, so the process log page is only touched when output
		// is written.
		if (_printWriter == null)
			_printWriter = new LogPrintWriter( _jrunProcess.getLogPage() );

		return _printWriter;
	}
	/**
	 * Return the Domain home
	 */
	public URL getDomainHomeURL()
	{
		return _domainHome;
	}

	/**
	 * Return the domain name
	 */
	public String getDomainName()
	{
		return _domainName;
	}

	/**
	 * Return the server name
	 */
	public String getServerName()
	{
		return _serverName;
	}

	/**
	 * Return the Admin user
	 */
	public String getAdminUser()
	{
		return _adminUser;
	}

	/**
	 * Return the Admin password
	 */
	public String getAdminPassword()
	{
		return _adminPassword;
	}

	/**
	 * Return the server dir
	 */
	public URL getServerURL()
	{
		return _serverURL;
	}

	/**
	 * Return the nodemanager dir
	 */
	public URL getNodemanagerURL()
	{
		return _nodemanagerURL;
	}

	/**
	 * Return the pid file URL
	 */
	public URL getPidFileURL()
	{
		return _pidFileURL;
	}

	/**
	 * Get the target context
	 */
	public Context getTargetContext()
	{
		return _jrunProcess.getContext();
	}

	/**
	 * Get the project
	 */
	public Project getJProject()
	{
		return _jrunProcess.getJProject();
	}

	/**
	 * Get the JRun process
	 */
	JRunProcess getJRunProcess()
	{
		return _jrunProcess;
	}

	private WlsAdmin(final JRunProcess jrunProcess)
	{
		// A null process is rejected so that accessors which go through it can rely on it being
		// set.
		if (jrunProcess == null)
		{
			throw new IllegalArgumentException();
		}
		_jrunProcess = jrunProcess;
	}

	private final JRunProcess _jrunProcess;

	private URL    _domainHome;
	private String _domainName;
	private String _serverName;
	private String _adminUser;
	private String _adminPassword;
	private PrintWriter _printWriter;
	private URL    _serverURL;

	private URL    _nodemanagerURL;
	private URL    _pidFileURL;
}
