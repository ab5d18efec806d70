// Stand-in for the IDE's Java runner: the administration of an embedded server.
package oracle.jdeveloper.runner;

public interface EmbeddedServerAdmin
{
}
