/*
 * On web-app start, copies three context init parameters into context attributes and static
 * fields, exposing defaults when a parameter is absent. The config file name keyed with the JVM's
 * os.name takes precedence over the plain one once set. The static getters answer from the fields
 * once any parameter was found, else from the context attributes.
 */
package config;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public final class snConfigFile implements ServletContextListener 
{
	private static final String OS_NAME			=	System.getProperty("os.name");
	
	/**
	 * The key includes os.name, e.g. snConfigFile-Linux, so one web.xml can name a file per
	 * platform.
	 */
	private static final String CFG_FILE_KEY_OS		=	"snConfigFile-" + OS_NAME;
	private static final String CFG_FILE_KEY		=	"snConfigFile";
	private static final String APPLN_NAME_KEY		=	"ApplicationName";
	private static String cfgFileNameOS				=	"";
	private static String cfgFileName				=	"";
	private static String applicationName			= 	"Please set 'ApplicationName' in web.xml->context";
	private static boolean initialized				=	false;
	private static boolean OS_specificCfgFile		=	false;

	public void contextInitialized(ServletContextEvent event) 
	{
		ServletContext context		=	event.getServletContext();

		setInitialAttribute(context,CFG_FILE_KEY_OS,cfgFileNameOS);
		setInitialAttribute(context,CFG_FILE_KEY,cfgFileName);
		setInitialAttribute(context,APPLN_NAME_KEY,applicationName);
	}

	public void contextDestroyed(ServletContextEvent event) 
	{
	}
	private void setInitialAttribute(ServletContext context, String initParamName, String defaultValue)
	{
		String initialValue		=	context.getInitParameter(initParamName);
		
		// Finding any one parameter marks initialized, even if the others fell back to defaults.
		if(initialValue!= null)
		{
			context.setAttribute(initParamName,initialValue);
			
			if(initParamName.equals(CFG_FILE_KEY_OS))
			{
				cfgFileNameOS		=	initialValue;
				OS_specificCfgFile	=	true;
			}
			else if(initParamName.equals(CFG_FILE_KEY))
			{
				cfgFileName		=	initialValue;
			}
			else if(initParamName.equals(APPLN_NAME_KEY))
			{
				applicationName		=	initialValue;
			}
			
			initialized		=	true;
		}
		else
		{
			// Absent parameters still get an attribute, so getContextParamValue finds a value
			// after startup.
			context.setAttribute(initParamName,defaultValue);
		}
	}
	public static String getContextParamValue(ServletContext context, String paramName, String defaultValue)
	{
		String name		=	(String) context.getAttribute(paramName);
		if(name			==	null)
		{
			name	=	defaultValue;
		}
		return name;
	}
	/**
	 * Before initialization, an OS-specific attribute differing from the plain name is taken as
	 * the file to use and cached in the static fields.
	 */
	public static String getConfigFileName(ServletContext context)
	{
		if(initialized)
		{
			return OS_specificCfgFile?cfgFileNameOS:cfgFileName;
		}
		String retStr;
		retStr				=	getContextParamValue(context, CFG_FILE_KEY_OS, cfgFileName);
		if(!cfgFileName.equals(retStr))
		{
			cfgFileNameOS		=	retStr;
			OS_specificCfgFile	=	true;
		}
		return	retStr;
	}
	public static String getConfigFileName()
	{
		return OS_specificCfgFile?cfgFileNameOS:cfgFileName;
	}
	public static String getApplicationName(ServletContext context)
	{
		if(initialized)
		{
			return applicationName;
		}
		return	getContextParamValue(context, APPLN_NAME_KEY, applicationName);
	}
	public static String getApplicationName()
	{
		return applicationName;
	}
}// end of class
