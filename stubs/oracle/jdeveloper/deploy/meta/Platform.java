// Stand-in for the IDE's deployment extension: a server platform, equal to another of its type.
package oracle.jdeveloper.deploy.meta;

public class Platform
{
  public Platform(PlatformType type)
  {
    type_ = type;
  }

  public PlatformType getType()
  {
    return type_;
  }

  public boolean equals(Object other)
  {
    return other instanceof Platform && ((Platform)other).type_ == type_;
  }

  public int hashCode()
  {
    return type_.hashCode();
  }

  private final PlatformType type_;
}
