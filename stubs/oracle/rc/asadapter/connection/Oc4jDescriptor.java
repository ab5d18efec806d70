// Stand-in for the IDE's app-server adapter extension: the descriptor of OC4J connections.
package oracle.rc.asadapter.connection;

public class Oc4jDescriptor extends ConnectionDescriptor
{
}
