package oracle.jdeveloper.server.lifecycle;

/**
 * The status of a server instance. Statuses are compared by identity.
 */
public enum InstanceStatus
{
  STARTED, STOPPED, STARTING, STOPPING, ERROR, UNKNOWN
}
