// Stand-in for the IDE's Java runner: told when an embedded server is ready.
package oracle.jdeveloper.runner;

public interface EmbeddedServerCallback
{
  void postInitEmbeddedServer(boolean isNewServerProcess);
}
