// Stand-in for the IDE's app-server adapter extension: the descriptor of WebLogic connections.
package oracle.rc.asadapter.connection;

public class WebLogicDescriptor extends ConnectionDescriptor
{
}
