// Stand-in for the IDE's deployment extension: the kinds of server platform.
package oracle.jdeveloper.deploy.meta;

public enum PlatformType
{
  WEBLOGIC, OC4J
}
