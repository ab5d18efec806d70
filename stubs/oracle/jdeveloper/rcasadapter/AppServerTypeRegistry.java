// Stand-in for the IDE's app-server adapter extension: the installed kinds of app server.
package oracle.jdeveloper.rcasadapter;

import java.util.List;

import oracle.javatools.icons.OracleIcons;
import oracle.jdeveloper.deploy.meta.Platform;
import oracle.jdeveloper.deploy.meta.PlatformType;
import oracle.rc.asadapter.connection.Oc4jDescriptor;
import oracle.rc.asadapter.connection.WebLogicDescriptor;

public class AppServerTypeRegistry
{
  private static final AppServerTypeRegistry INSTANCE = new AppServerTypeRegistry();

  private final List<AppServerType> types_ = List.of(
    new AppServerType(new Platform(PlatformType.WEBLOGIC), WebLogicDescriptor.class,
                      "WebLogic", "WebLogic Server", OracleIcons.getIcon("weblogic.png")),
    new AppServerType(new Platform(PlatformType.OC4J), Oc4jDescriptor.class,
                      "OC4J", "OC4J Server", OracleIcons.getIcon("oc4j.png")));

  public static AppServerTypeRegistry getInstance()
  {
    return INSTANCE;
  }

  public List<AppServerType> getAppServerTypes()
  {
    return types_;
  }
}
